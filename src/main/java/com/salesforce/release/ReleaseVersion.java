package com.salesforce.release;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import lib.logging.SFDCLog;

/**
* Access to release properties.
*
*/
public class ReleaseVersion {
  private static final Logger logger = SFDCLog.open(ReleaseVersion.class);

  private static final Map<Object, Object> versions;

  public static final String CORE_CHANGELIST = "core_changelist";
  public static final String THIS_CHANGELIST = "this_changelist";
  public static final String CORE_BRANCH = "core_branch";
  public static final String CREATE_DATE = "create_date";
  public static final String JAVA_RELEASE = "java_release";
  public static final String JDBC_DRIVER_VERSION = "jdbc_driver_version";
  public static final String SERIAL_NUMBER = "serial_number";
  public static final String CACHE_ID = "cache_id";

  private static final java.util.Date createDate;
  private static final long serialNumber;
  private static final long cacheId;
  private static String jdbcDriverVersion = "UNKNOWN";

  private static final String RELEASE_NAME_FILENAME = "release.properties";
  private static final String RELEASE_NAME_PROPNAME = "release.name";
  private static final String RELEASE_NAME = "release_name";
  private static final String DEPLOY_CL_FILENAME = "deploy.properties";
  private static final String DEPLOY_CL_PROPNAME = "deploy.cl";
  private static final String DEPLOY_CL = "deploy_changelist";
  private static AtomicReference<String> VAL_RELEASE_NAME = new AtomicReference("");
  private static AtomicReference<String> VAL_DEPLOY_CL = new AtomicReference("");
  
  static {
    Date tmpDate = null;
    Properties versionProps = new Properties();

    // make sure the .properties file is copied to the same directory as this
    // file
    InputStream propsStream =
      ReleaseVersion.class.getResourceAsStream(ReleaseVersion.class
          .getSimpleName()
          + ".properties");

    // fall back to the system class loader
    if (propsStream == null) {
        propsStream = ClassLoader.getSystemResourceAsStream(
                               ReleaseVersion.class.getName().replace(".", "/")
                                + ".properties");
    }

    try {
      if (propsStream != null) {
        versionProps.load(propsStream);
      } else {
        logger.info(ReleaseVersion.class.getName() + ".properties: not found in classpath, using defaults");
      }
    }
    catch (IOException e) {
      logger.log(Level.WARNING, ReleaseVersion.class.getSimpleName()
          + ": exception while loading ReleaseVersion.properties", e);
    }
    finally {
      if (propsStream != null) {
        try {
          propsStream.close();
        }
        catch (IOException e) {
          logger.log(Level.WARNING, ReleaseVersion.class.getSimpleName()
              + ": exception while closing props stream", e);
        }
      }
    }
    // Properties is used read-only from here on. If loading failed or no file was found, the map
    // is empty and every getVersion call returns "".
    versions = Collections.unmodifiableMap(versionProps);

    try {
      // A missing create_date falls back to the current time. A present value must match
      // MM-dd-yyyy_HH:mm:ss, for example 03-15-2020_14:05:00; otherwise the parse fails and the
      // current time is used instead.
      tmpDate = (versions.get(CREATE_DATE) == null) ? new Date() : new SimpleDateFormat("MM-dd-yyyy_HH:mm:ss")
          .parse(getVersion(CREATE_DATE));
    }
    catch (ParseException e) {
      logger.log(Level.WARNING, ReleaseVersion.class.getSimpleName()
          + ": bad create date", e);
      tmpDate = new Date();
    }
    createDate = tmpDate;

    // With no serial_number the value comes from System.nanoTime(), so it differs on every JVM
    // start. A value that is not a number throws NumberFormatException here, which fails class
    // initialization.
    serialNumber = (versions.get(SERIAL_NUMBER) == null) ? System.nanoTime() : Long.parseLong(getVersion(SERIAL_NUMBER));
    // The system property ReleaseVersion.cache_id takes precedence over the file's cache_id.
    // Without either, nanoTime is used; a value that is not a number fails class initialization.
    String cacheIdStr = System.getProperty(
        ReleaseVersion.class.getSimpleName() + "." + CACHE_ID,
        versions.get(CACHE_ID) != null ? getVersion(CACHE_ID) : null);
    cacheId = (cacheIdStr == null)?System.nanoTime():Long.parseLong(cacheIdStr);
  }

  /** Load release-related information. */
  private static void loadReleaseInfo() {
    // first check if we have loaded release info, in which case the release_name will be set
    // Note: if we failed to load that info, that means we have probably loaded the info but we won't consider
    // that to preclude trying to load the info a second time.
    if(VAL_RELEASE_NAME.get().equals("")) {
      // An empty release name counts as not loaded. A missing file or property also leaves it
      // empty, so the next call tries to load both values again.
      VAL_RELEASE_NAME.set(loadProperty(RELEASE_NAME_FILENAME, RELEASE_NAME_PROPNAME));
      VAL_DEPLOY_CL.set(loadProperty(DEPLOY_CL_FILENAME, DEPLOY_CL_PROPNAME));
    }
  }

  /**
   * Get the value at the given key in a properties file located in the current release.
   * @param propFileName Name of property file with target information.
   * @param sourcePropName Name of property for which to retrieve the value.
   * @return value of given property
   */
  private static String loadProperty(String propFileName, String sourcePropName) {
    final String appHome = System.getProperty("app.home");
    if (appHome != null) {
      // The properties file is looked up in a build directory next to the app.home directory, not
      // inside it: for app.home /x/app the file is /x/build/release.properties.
      final File fAppRoot = new File(appHome).getParentFile();
      final File propsFile = new File(new File(fAppRoot, "build"), propFileName);
      if (propsFile.exists()) {
        try {
          final InputStream is = new BufferedInputStream(new FileInputStream(propsFile));
          try {
            final Properties p = new Properties();
            p.load(is);
            final String v = p.getProperty(sourcePropName, null);
            // A missing property is returned as "" so callers never see null.
            if (v == null) return "";
            return v;
          }
          finally {
            is.close();
          }
        }
        catch (IOException x) {
          logger.log(Level.WARNING, "IOException loading properties file '" + propsFile.getAbsolutePath() + "'", x);
          return "";
        }
      }
      else logger.warning("properties file '" + propsFile.getAbsolutePath() + "' doesn't exist");
    }
    else logger.log(Level.WARNING, "System property app.home is not set");
    // Every failure path ends in "" rather than an exception, after a warning has been logged.
    return "";
  }

  private static String getVersion(String key) {
    return (versions.get(key) != null) ? (String.valueOf(versions.get(key))) : ("");
  }

  public static String getReleaseName() { return VAL_RELEASE_NAME.get(); }
  public static String getDeployedChangelist() { return VAL_DEPLOY_CL.get(); }
  public static String getCoreChangelist() { return getVersion(CORE_CHANGELIST); }
  public static String getThisChangelist() { return getVersion(THIS_CHANGELIST); }
  public static String getCoreBranch() { return getVersion(CORE_BRANCH); }
  /**
   * Date is mutable, so callers get a copy and cannot change the shared create date.
   */
  public static Date getCreateDate() { return (Date) createDate.clone(); }
  public static String getJavaRelease() { return getVersion(JAVA_RELEASE); }  
  public static long getSerialNumber() { return serialNumber; }  
  public static long getCacheId() { return cacheId; }
  public static String getJdbcDriverVersion() { return jdbcDriverVersion; }
  /**
   * This value is not final and not synchronized; only the default "UNKNOWN" is set here.
   */
  public static void setJdbcDriverVersion(String driverVersion) { 
      jdbcDriverVersion = driverVersion;
  }
  
  /** Return a map of all versions. */
  public static Map<String, Object> getAllVerisons() {
      Map<String, Object> versions = new LinkedHashMap<String, Object>();
      versions.put(CORE_CHANGELIST, getCoreChangelist());
      versions.put(THIS_CHANGELIST, getThisChangelist());
      versions.put(CORE_BRANCH, getCoreBranch());
      versions.put(CREATE_DATE, getCreateDate());
      versions.put(JAVA_RELEASE, getJavaRelease());
      versions.put(JDBC_DRIVER_VERSION, getJdbcDriverVersion());
      versions.put(SERIAL_NUMBER, getSerialNumber());
      versions.put(CACHE_ID, getCacheId());
      // The release name and deploy changelist stay "" until initReleaseNameInfo has been called.
      versions.put(RELEASE_NAME, getReleaseName());
      versions.put(DEPLOY_CL, getDeployedChangelist());
      
      return Collections.unmodifiableMap(versions);
  }

  /**
   * get the string describing the version info in the default format
   * 
   * @return version info
   */
  private static String getStringForOutput () {
    StringBuilder sb = new StringBuilder();
    sb.append("Release Version Information").append("\n");
    sb.append("  Release Name:         ").append(getReleaseName()).append("\n");
    sb.append("  Deployment Changelist:").append(getDeployedChangelist()).append("\n");
    sb.append("  This Changelist:      ").append(getVersion(THIS_CHANGELIST)).append("\n");
    sb.append("  Core Changelist:      ").append(getVersion(CORE_CHANGELIST)).append("\n");
    sb.append("  Core Branch:          ").append(getVersion(CORE_BRANCH)).append("\n");
    // The raw property text is shown next to the value actually in use, so a missing or fallback
    // value can be seen. Serial number and cache ID below follow the same pattern.
    sb.append("  Create Date:          ").append(getVersion(CREATE_DATE)).append(" (").append(getCreateDate()).append(")").append("\n");
    sb.append("  Java Release:         ").append(getVersion(JAVA_RELEASE)).append("\n");
    sb.append("  Serial Number:        ").append(getVersion(SERIAL_NUMBER)).append(" (").append(getSerialNumber()).append(")").append("\n");
    sb.append("  Cache ID:             ").append(getVersion(CACHE_ID)).append(" (").append(getCacheId()).append(")").append("\n");
    return sb.toString();
  }

  /**
   * Initialize the release name information.
   * It is kept separate from the rest of the properties and only loaded when this method is called.
   */
  public static void initReleaseNameInfo () {
    loadReleaseInfo();
  }
  
  /**
   * log the version information to INFO
   */
  public static void logVersionInformation() {
    logger.info(getStringForOutput());
  }

  /**
   * Prints the release version information to standard output.
   *
   * @param argv None supported, ignored
   */
  public static void main(String[] argv) {
    // main loads the release info itself, so the name and deploy changelist appear in the output.
    loadReleaseInfo();
    System.out.println(getStringForOutput());
  }
}
