/*
 * Ties each gack severity to a java.util.logging Level, an email priority ("1" for CRITICAL and
 * SEVERE, "3" otherwise), a log record type and a logger. CRITICAL prefixes its subcategory.
 * LOGGING_ONLY uses its own record and logger.
 */
package lib.gack;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public enum GackLevel {
	CRITICAL(Level.SEVERE) {
		public String toEmailPriority() {
			return  "1";
		}
		public String formatSubcategory(BaseGack gack) {
			return CRITICAL_GACK_PREFIX + gack.getSubCategory();
		}
	},
	SEVERE(Level.SEVERE) {
		public String toEmailPriority() {
			return  "1";
		}
	},
	WARNING(Level.WARNING),
	INFO(Level.INFO),	
	LOGGING_ONLY(Level.INFO) {
		public LogRecord getLogRecord(BaseGack gack) {
			return new LogOnlyGackLogRecord(this, gack);
		}
		public Logger getLogger() {
			return GackLogOnlyLogger.get();
		}
	};
	
	private final Level level;
	
	public final static String CRITICAL_GACK_PREFIX = "CRITICAL GACK: ";;
	
	GackLevel(Level level) { this.level = level; }
	
	public Level getLevel() { return level; }
	
	/**
	 * Any level above INFO maps to SEVERE, and all others to INFO. For example, WARNING (900 >
	 * 800) becomes SEVERE, and FINE becomes INFO.
	 */
	public static GackLevel mapLevel(Level level) {
		if(level.intValue() > Level.INFO.intValue()) { return SEVERE; }
		else { return INFO; }
	}
	public String toEmailPriority() { return "3"; }
	public LogRecord getLogRecord(BaseGack gack) { return new GackLogRecord(this, gack); }
	public Logger getLogger() { return GackLogger.get(); }
	public String formatSubcategory(BaseGack gack) { return gack.getSubCategory(); }
}
