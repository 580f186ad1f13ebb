/*
 * A command-line entry point that parses the logging specification and writes the generated
 * sources in a fixed order: the record enum, the field class, one file per record, and finally
 * removal of stale files from the output package. Parsing must come first, because every writer
 * reads the same class-name-to-record map. main computes a timestamp from the newest modification
 * time among the specification and any extra path arguments. Each writer then leaves alone output
 * that is newer than this timestamp.
 */
package lib.logging.generation;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;

public class LogRecordGenerator {

    /*
     * usage: LogRecordGenerator <path_to_logging-format.xml> <output-src-directory>
     */
    private final static String usage = LogRecordGenerator.class.getSimpleName() +
            ": <path_to_logging-format.xml> <output-src-directory>\n"
            + "\tpath_to_logging-format.xml: path to the specification file for all the logs\n"
            + "\toutput-src-directory: path to the output directory (not including packages)";

    /**
     * The package serves both as the output subdirectory and as the package passed to each writer
     * for the generated declarations.
     */
    private static final String generationPackage = "lib.logging";
    private final String loggingXml;
    private final String outputRoot;
    /**
     * This is the freshness threshold. A generated file whose modification time is greater than
     * this value is not rewritten.
     */
    private final long maxLastUpdate;

    private LogRecordGenerator(final String loggingXml, final String outputRoot, final long maxLastUpdate) {
        this.loggingXml = loggingXml;
        this.outputRoot = outputRoot;
        this.maxLastUpdate = maxLastUpdate;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("SFDC_REGEX_STR_FUNC_INVOCATION")
    public static File getFilenameForClass(final String outputRoot, final String generationPackage, final String className) {
        // The regex "\\." matches literal dots. For example, outputRoot "gen", package
        // "lib.logging" and class "LogRecordEnum" give gen/lib/logging/LogRecordEnum.java.
        return new File(outputRoot + "/" + generationPackage.replaceAll("\\.", "/"), className + ".java");
    }

    private void generateClasses() throws SAXException, IOException {

        final Map<String, GeneratingLogRecord> classNamesToRecords = LogFormatHandler.parse(loggingXml);

        LogRecordEnumGenerator.writeJavaFile(maxLastUpdate, outputRoot, generationPackage, classNamesToRecords);

        LogRecordFieldEnumGenerator.writeJavaFile(maxLastUpdate, outputRoot, generationPackage, classNamesToRecords.values());

        for (final GeneratingLogRecord record : classNamesToRecords.values()) {
            record.writeJavaFile(maxLastUpdate, outputRoot, generationPackage, classNamesToRecords);
        }

        // Runs after all writers, with the map's keys as the record class names to keep.
        cleanOldClasses(classNamesToRecords.keySet());

    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("SFDC_REGEX_STR_FUNC_INVOCATION")
    private void cleanOldClasses(final Set<String> classNames) throws IOException {

        final File sourceDir = new File(outputRoot + "/" + generationPackage.replaceAll("\\.", "/"));

        if (sourceDir.exists() && sourceDir.isDirectory()) {
            final File[] files = sourceDir.listFiles();

            for (final File file : files) {
                if (file.isFile()) {
                    final String javaName = file.getName();
                    final int idx = javaName.indexOf(".java");
                    // The name is cut at the first ".java". "FooRecord.java" gives "FooRecord",
                    // and "LogRecordEnum.java.tmp" also gives "LogRecordEnum". A name without
                    // ".java" is compared whole.
                    final String className = idx > -1 ? javaName.substring(0, idx) : javaName;

                    // Any plain file whose derived name is neither a record class nor one of the
                    // two enum classes is deleted, whatever its extension.
                    if (! classNames.contains(className)
                            && ! LogRecordEnumGenerator.OUTPUTCLASSNAME.equals(className)
                            && ! LogRecordFieldEnumGenerator.OUTPUTCLASSNAME.equals(className)) {

                        if (file.delete()) {
                            System.out.println("deleted old " + javaName);
                        }
                        else {
                            System.out.println("could not delete " + javaName + " clean may be needed");
                        }

                    }
                }
            }
        }
    }

    /**
     * For a file, returns its own modification time. For a directory, it returns the newest time
     * among its direct entries only, without recursing; an empty directory yields 0. A missing
     * path also yields 0.
     */
    private static long getGreatestLastModified(final File file) {

        if (file.exists()) {
            if (file.isFile())
                return file.lastModified();
            if (file.isDirectory()) {
                final File[] files = file.listFiles();
                long max = 0;
                for (final File listFile : files) {
                    max = Math.max(max, listFile.lastModified());
                }
                return max;
            }
        }

        return 0;
    }

    public static void main(final String[] args) throws Exception {

        // Two arguments are required. Any further arguments are paths whose modification times
        // also count toward the threshold.
        if (args.length < 2) {
            throw new IllegalArgumentException("Wrong number of arguments (" + args.length + ") expected\n"+usage);
        }

        final String loggingXml = args[0];
        final String outputRoot = args[1];

        System.out.println("Generating LogRecord classes from " + loggingXml + " to " + outputRoot);

        long maxLastUpdateTime = 0;

        for (int i = 2; i < args.length; i++) {
            maxLastUpdateTime = Math.max(maxLastUpdateTime, getGreatestLastModified(new File(args[i])));
        }

        // The specification's own time is always included, so editing it makes every older
        // generated file eligible for rewriting.
        maxLastUpdateTime = Math.max(maxLastUpdateTime, getGreatestLastModified(new File(loggingXml)));

        // nothing found to compare against: treat existing output as up to date
        if (maxLastUpdateTime == 0) maxLastUpdateTime = Long.MAX_VALUE;

        final LogRecordGenerator lrg = new LogRecordGenerator(loggingXml, outputRoot, maxLastUpdateTime);

        // Generation starts only after the threshold is final, because each writer compares
        // against this fixed value.
        lrg.generateClasses();

        System.out.println("Generatation of LogRecord classes complete");
    }

}
