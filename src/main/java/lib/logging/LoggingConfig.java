/*
 * Installs java.util.logging handler setups built from the "Loggers" section of an IniFile, or a
 * default that puts one SFDCLogHandler at INFO on the root logger. LogConfig maps logger names to
 * a useParentHandlers flag and a list of handlers. installConfig detaches the current config's
 * handlers from their loggers and attaches the new ones, with the thread context class loader set
 * to this class's loader for the duration. overrideConfig saves the config that was in force
 * before the first override so resetConfig can restore it, and handlers are closed on removal
 * unless they belong to that saved config. The public methods are synchronized on the class, which
 * guards both static config fields.
 */
package lib.logging;

import common.util.collection.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import lib.statistic.MonitorableStatistic;

import shared.resource.IniFile;
import shared.util.TestAccessible;
import shared.util.TextUtil;

public class LoggingConfig {

	private static final String LOGGER_SECTION = "Loggers";
	private static final ClassLoader contextLoader = LoggingConfig.class.getClassLoader();
	private static final Logger logger = shared.logging.SFDCLog.open(LoggingConfig.class);
	/**
	 * Config in force before the first override; null while no override is active.
	 */
	private static LogConfig originalConfig;
	private static LogConfig currentConfig;

	/**
	 * Returns the monitorable statistics related to the logging subsystem.
	 *
	 * @return The monitorable statistics.
	 */
	public static MonitorableStatistic[] getLoggingStats() {
		// Drop statistics from both the file writer and the socket writer.
		return new MonitorableStatistic[] { LogWriter.TOTAL_DROPPED, LogWriter.LATEST_DROPPED, SocketLogWriter.TOTAL_DROPPED, SocketLogWriter.LATEST_DROPPED };
	}

	/**
	 * Setup the default logging behavior.
	 *
	 * @deprecated no longer needed. Just call static methods.
	 */
	@Deprecated
	public LoggingConfig() {
		initialize(null);
	}

	public static synchronized void overrideConfig(IniFile config) {
		overrideConfig(buildConfig(config));
	}

	public static synchronized void overrideConfig(List<LogElement> loggers) {
		overrideConfig(new LogConfig(loggers));
	}

	/**
	 * Only the first of several overrides saves originalConfig, so resetConfig returns to the
	 * config from before any override, not to the previous override.
	 */
	private static void overrideConfig(LogConfig config) {
		if (originalConfig == null) {
			originalConfig = currentConfig;
		}
		installConfig(config);
		if (logger.isLoggable(Level.INFO)) {
			StringBuilder message = new StringBuilder(200);
			message.append("Overriding logging configuration:\n");
			message.append(getCurrentConfig());
			logger.info(message.toString());
		}
	}

	public static synchronized void resetConfig() {
		// Without an active override this only logs. The saved config's handlers were left open
		// when it was replaced, which lets it be reinstalled here, while installConfig closes the
		// override's handlers.
		if (originalConfig != null) {
			installConfig(originalConfig);
			originalConfig = null;
		}
		if (logger.isLoggable(Level.INFO)) {
			StringBuilder message = new StringBuilder(200);
			message.append("Resetting original logging configuration");
			logger.info(message.toString());
		}
	}

	/**
	 * Reports the live Logger state for each configured name, sorted, as tab-indented XML; it
	 * needs currentConfig to be set by initialize or an override.
	 */
	public static synchronized String getCurrentConfig() {
		StringBuilder sb = new StringBuilder();
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		try {
			Thread.currentThread().setContextClassLoader(contextLoader);
			List<String> loggerNames = new ArrayList<>(currentConfig.handlerMap.keySet());
			Collections.sort(loggerNames);
			for (String loggerName : loggerNames) {
				Logger logger = Logger.getLogger(loggerName);
				Handler[] handlers = logger.getHandlers();
				List<Handler> hlist = (handlers != null) ? Arrays.asList(handlers) : Collections.emptyList();
				try {
					LogElement log = new LogElement(logger.getName(), logger.getUseParentHandlers(), hlist);
					sb.append(log.getXML("", "\t"));
					sb.append("\n");
				} catch (Exception ex) {
					// The local logger hides the class field, so this message goes to the logger
					// being described.
					logger.log(Level.INFO, "Unable to generate XML for logger '" + logger.getName() + "' due to", ex);
				}
			}
		} finally {
			Thread.currentThread().setContextClassLoader(loader);
		}
		return sb.toString();
	}

	/**
	 * On failure the error is printed to the console only when SEVERE is not loggable, then
	 * rethrown, with checked throwables wrapped in RuntimeException.
	 */
	public static synchronized void initialize(IniFile config) {
		try {
			installConfig(buildConfig(config));

			if (logger.isLoggable(Level.INFO)) {
				StringBuilder message = new StringBuilder(200);
				message.append("Initialized logging configuration:\n");
				message.append(getCurrentConfig());
				String s = message.toString();
				logger.info(s);
				System.out.println(s);
			}

		} catch (Throwable t) {
			if (!logger.isLoggable(Level.SEVERE)) {
				LogWriter.reportConsoleError("Could not load logging configuration due to ", t);
			}
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			}
			if (t instanceof Error) {
				throw (Error) t;
			}
			throw new RuntimeException(t);
		}

	}

	private static LogConfig buildConfig(IniFile config) {
		LogConfig logConfig;
		// A null IniFile or a missing section gives the default config.
		Map<String, Object> section = (config != null) ? config.getSection(LOGGER_SECTION) : null;
		if (section == null) {
			// Use default.
			logConfig = new LogConfig();
			SFDCLogHandler handler = new SFDCLogHandler();
			handler.setLevel(Level.INFO);
			logConfig.addHandler("", handler, true);
		} else {
			ArrayList<LogElement> loggers = new ArrayList<>(section.size());
			for (Object logger : section.values()) {
				// Every value in the section must be a LogElement; any other value makes this cast
				// throw ClassCastException.
				loggers.add((LogElement)logger);
			}
			logConfig = new LogConfig(loggers);
		}
		return logConfig;
	}

	private static void installConfig(LogConfig logConfig) {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		try {
			Thread.currentThread().setContextClassLoader(contextLoader);
			// Handlers of the outgoing config are closed unless it is the saved original, which
			// stays reusable.
			if (currentConfig != null) {
				currentConfig.remove(currentConfig != originalConfig);
			}
			currentConfig = logConfig;
			currentConfig.install();
		} finally {
			Thread.currentThread().setContextClassLoader(loader);
		}

	}

	static class LogConfig {
		/**
		 * Map from logger name to handlers and 'useParentHandlers' value.
		 */
		@TestAccessible
		private final Map<String, Pair<Boolean, List<Handler>>> handlerMap = new HashMap<>();

		/**
		 * Strong references to the configured loggers, so they are not collected while configured.
		 */
		private final Map<String, Logger> installedLoggers = new HashMap<>();

		/**
		 * Build config from xml-like structure
		 *
		 * @param loggers
		 *            from iniFile.
		 */
		public LogConfig(List<LogElement> loggers) {
			assert loggers != null;
			for (LogElement log : loggers) {
				assert log.getHandlers() != null;
				Pair<Boolean, List<Handler>> handlers = new Pair<>(log.useParentHandlers(), log.getHandlers());
				// One entry may list several space-separated logger names; for example, "a.b c.d"
				// makes two keys sharing the same Pair, and therefore the same handler list.
				List<String> names = TextUtil.splitSimpleIgnoreTrailingEmpty(" ", log.getLoggerName());
				for (String name : names) {
					handlerMap.put(name, handlers);
				}
			}
		}

		/**
		 * Build an empty config.
		 */
		public LogConfig() {

		}

		/**
		 * Adds to an existing entry when there is one; useParentHandlers is used only when the
		 * entry is first created.
		 */
		public void addHandler(String logger, Handler handler, boolean useParentHandlers) {
			Pair<Boolean, List<Handler>> handlers = handlerMap.get(logger);
			if (handlers == null) {
				handlers = new Pair<>(useParentHandlers, new LinkedList<Handler>());
				handlerMap.put(logger, handlers);
			}
			handlers.second.add(handler);
		}

		/**
		 * Install the configuration.
		 */
		public void install() {
			// Each logger's level becomes the finest handler level but never coarser than INFO;
			// handlers at FINE and WARNING give FINE, a single WARNING handler gives INFO, and
			// handlers with a null level are skipped.
			for (Map.Entry<String, Pair<Boolean, List<Handler>>> entry : handlerMap.entrySet()) {
				String loggerName = entry.getKey();
				Pair<Boolean, List<Handler>> handlers = entry.getValue();
				Logger logger = Logger.getLogger(loggerName);
				installedLoggers.put(loggerName, logger);
				Level level = Level.INFO; // lowered only if a handler needs a finer level
				logger.setUseParentHandlers(handlers.first);
				for (Handler handler : handlers.second) {
					logger.addHandler(handler);
					Level handlerLevel = handler.getLevel();
					if (handlerLevel != null && handlerLevel.intValue() < level.intValue()) {
						level = handlerLevel;
					}
				}
				logger.setLevel(level);
			}
		}

		/**
		 * Looks up loggers through LogManager so none are created, restores useParentHandlers to
		 * true and detaches this config's handlers; the logger level set by install stays as it
		 * is.
		 */
		public void remove(boolean close) {
			for (Map.Entry<String, Pair<Boolean, List<Handler>>> entry : handlerMap.entrySet()) {
				String loggerName = entry.getKey();
				Pair<Boolean, List<Handler>> handlers = entry.getValue();
				final Logger logger = LogManager.getLogManager().getLogger(loggerName);
				if (null != logger) {
					logger.setUseParentHandlers(true);
					for (Handler handler : handlers.second) {
						logger.removeHandler(handler);
						if (close) {
							handler.close();
						}
					}
				}
			}
		}
	}

}
