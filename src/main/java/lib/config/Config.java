/*
 * Holds one process-wide SfdcSettings instance and a production flag, both set once by initialize,
 * and resolves the settings directory from system properties. getConfig returns null until
 * initialize has run. getSettingsDir prefers the settings property and otherwise builds a path
 * from the config property.
 */
package lib.config;

import common.util.SfdcSettings;

import java.io.File;

import shared.util.TextUtil;

public class Config {
    public static final String CONFIG_DIR_PROPERTY = "config";
    public static final String SETTINGS_DIR_PROPERTY = "settings";
    public static final String SETTINGS_PATH = "settingsPath";
    
	private final SfdcSettings config;
	/**
	 * This static variable is shared between threads
	 */
	private static Config CONFIG;
	/**
	 * This static variable is shared between threads
	 */
	private static boolean productionMode;
	public static void initialize( final SfdcSettings config ) {
		// A second call throws, so the stored settings and production flag can only be set once.
		if( Config.CONFIG != null ) throw new IllegalStateException();
		Config.CONFIG = new Config( config );
		// Any value above zero, such as 1, turns production mode on; 0 or a negative value leaves
		// it off.
		Config.productionMode = config.getInt( "Mode", "Production", 0 ) > 0;
	}

	private Config( final SfdcSettings config ) {
		this.config = config;
	}
	public static SfdcSettings getConfig() {
		// Returns null rather than throwing when called before initialize.
		if( Config.CONFIG == null ) return null;
		return CONFIG.config;
	}
	
	public static String getSettingsPath() {
		return TextUtil.trimAndNoEmpty(System.getProperty(SETTINGS_PATH));
	}
	public static String getSettingsDir() {
		String settingsDir = TextUtil.trimAndNoEmpty(System.getProperty(SETTINGS_DIR_PROPERTY));
		if (settingsDir == null) {
            // need to check and see if we were given the config directory
			String configDir = TextUtil.trimAndNoEmpty(System.getProperty(CONFIG_DIR_PROPERTY));
            // A null from trimAndNoEmpty on both properties counts as missing, and this fails at
            // once.
            if (configDir == null) {
                throw new RuntimeException("Missing the " + SETTINGS_DIR_PROPERTY + " and " + CONFIG_DIR_PROPERTY
                                + " properties, please make sure one has been set correctly.");
            }
            // For example, a config property of /srv/app gives /srv/app/settings with a
            // forward-slash separator.
            settingsDir = configDir + File.separator + "settings";
		}
		return settingsDir;
	}
	public static boolean isProduction() {
		return productionMode;
	}
	
}
