/*
 * Generates the Java source of an enum with one constant per parsed log record, each built from
 * the record's code string plus whatever extra constructor arguments the record appends. The text
 * goes to a temporary file beside the target, which then replaces the target and is marked
 * read-only. Nothing is written when the existing target was modified after maxLastUpdate. The
 * emitted field and accessor names come from CODE and CONTEXT_PARAMS.
 */
package lib.logging.generation;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

public class LogRecordEnumGenerator {

    final static String OUTPUTCLASSNAME = "LogRecordEnum";
    final static String ENUM = "enum ";
    final static String CODE = "code";
    final static String CONTEXT_PARAMS = "logContextParams";

    public static void writeJavaFile(final long maxLastUpdate, final String outputRoot, final String generationPackage, final Map<String, GeneratingLogRecord> classNameToGenerator) throws IOException {

        final File file = LogRecordGenerator.getFilenameForClass(outputRoot, generationPackage, OUTPUTCLASSNAME);

        final File tmpFile = new File(file.getPath() + ".tmp");

        // The write is skipped only when the target is strictly newer: a target at time 2000 with
        // maxLastUpdate 1500 is kept, while an equal time is rewritten. A missing target reports 0
        // from lastModified, so it is written for any maxLastUpdate of zero or more.
        if (file.lastModified() > maxLastUpdate) {
            return;
        }

        System.out.println("writing " + OUTPUTCLASSNAME);

        // Registers the temporary path for removal at JVM exit, so a run that stops before the
        // rename leaves no .tmp file behind.
        tmpFile.deleteOnExit();

        // ensure that the parent directory exists so we can write the temp file
        tmpFile.getParentFile().mkdirs();

        final BufferedWriter writer = new BufferedWriter(new FileWriter(tmpFile));

        GeneratingLogRecord.writeCopyright(writer);

        GeneratingLogRecord.writePackage(writer, generationPackage);

        writer.write("/**");
        writer.newLine();
        writer.write(" * " + OUTPUTCLASSNAME);
        writer.newLine();
        writer.write(" * Enum for tracking all log record types.");
        writer.newLine();
        writer.write(GeneratingLogRecord.DONOTEDIT);
        writer.newLine();
        writer.write(" */");
        writer.newLine();
        writer.write("public enum " + OUTPUTCLASSNAME + " {");
        writer.newLine();

        // Commas go only between constants. With an empty map no constant is written, and the body
        // opens directly with the ";" below, which is still a valid enum.
        boolean wroteRecord = false;

        // Constant order in the emitted enum follows the map's iteration order.
        for (final GeneratingLogRecord record : classNameToGenerator.values()) {

            if (wroteRecord) {
                writer.write(",");
                writer.newLine();
            }
            else {
                wroteRecord = true;
            }

            writer.write("\t" + record.getName() + "(");
            writer.write("\"" + record.getCode()  + "\"");

            // The record appends its own arguments after the code string; they bind to the varargs
            // LogRecordFieldEnum parameter of the constructor emitted below.
            record.writeFieldEnumParams(writer, generationPackage, classNameToGenerator);

            writer.write(")");
        }

        // This semicolon ends the constant list and is required before the fields that follow.
        writer.write(";");
        writer.newLine();
        writer.newLine();

        writer.write("\tprivate final " + String.class.getName() + " " + CODE + ";");
        writer.newLine();
        writer.write("\tprivate final " + "LogRecordFieldEnum[]" + " " + CONTEXT_PARAMS + ";");
        writer.newLine();
        writer.newLine();
        writer.write("\tprivate " + OUTPUTCLASSNAME + "(" + String.class.getName() + " " + CODE + ", LogRecordFieldEnum... " + CONTEXT_PARAMS + ") {");
        writer.newLine();
        writer.write("\t\tthis." + CODE + " = " + CODE + ";");
        writer.newLine();
        writer.write("\t\tthis." + CONTEXT_PARAMS + " = " + CONTEXT_PARAMS + ";");
        writer.newLine();
        writer.write("\t}");
        writer.newLine();
        writer.newLine();
        // Capitalises only the first letter of the field name, so "code" becomes the getter name
        // "getCode".
        writer.write("\tpublic " + String.class.getName() + " get" + CODE.substring(0, 1).toUpperCase() + CODE.substring(1) + "() {");
        writer.newLine();
        writer.write("\t\treturn " + CODE + ";");
        writer.newLine();
        writer.write("\t}");
        writer.newLine();
        writer.newLine();
        writer.write("\tpublic LogRecordFieldEnum[] get" + CONTEXT_PARAMS.substring(0, 1).toUpperCase() + CONTEXT_PARAMS.substring(1) + "() {");
        writer.newLine();
        writer.write("\t\treturn " + CONTEXT_PARAMS + ";");
        writer.newLine();
        writer.write("\t}");
        writer.newLine();

        writer.write("}");
        writer.newLine();

        writer.flush();
        writer.close();

        // delete original file
        if (file.exists()) {
            // The old file is removed before the rename, because File.renameTo may fail when the
            // destination exists. A failed delete is only logged; if the rename then fails, the
            // exception below reports it.
            if (!file.delete()) {
                System.out.println("failed to delete " + file.getPath());
            }
        }

        if (! tmpFile.renameTo(file)) {
            throw new RuntimeException("failed to rename " + tmpFile.getPath() + " to " + file.getPath());
        }

        file.setReadOnly();
    }

}
