/*
 * Generates an abstract generic class with one public static constant per distinct field name
 * across all records. Each constant is an anonymous subclass whose getFieldType wraps a value in
 * the field type's LogFieldType class. Fields are first deduplicated by name. The source is then
 * written to a temporary file, which replaces the target and is marked read-only. The write is
 * skipped when the target was modified after maxLastUpdate. Every emitted instance holds a name
 * and a LogFieldDefinition, set through a private constructor.
 */
package lib.logging.generation;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import lib.logging.LogFieldDefinition;
import lib.logging.fieldtypes.LogFieldType;

public class LogRecordFieldEnumGenerator {

    final static String OUTPUTCLASSNAME = "LogRecordFieldEnum";

    final static String FINAL = "final ";
    final static String PRIVATE = "private ";
    final static String ABSTRACT = "abstract ";

    final static String NAME_VAR = "name";
    final static String DEF_VAR = "definition";

    final static String RETURN = "return ";

    final static String GET_FIELD_TYPE = "getFieldType";
    final static String VALUE_PARAM = "value";

    public static void writeJavaFile(final long maxLastUpdate, final String outputRoot, final String generationPackage, final Collection<GeneratingLogRecord> logRecords) throws IOException {

        // reduced set of field enums - unique over all log records
        final Map<String, GeneratingLogField> namesToFields = new HashMap<String, GeneratingLogField>();
        for (final GeneratingLogRecord record : logRecords) {
            for (final GeneratingLogField field : record.getFields()) {
                // Because put overwrites, a field name declared by several records keeps only the
                // record visited last. For example, if records A and B both declare "userId" and B
                // is iterated later, B's type decides the emitted constant.
                namesToFields.put(field.getName(), field);
            }
        }

        final File file = LogRecordGenerator.getFilenameForClass(outputRoot, generationPackage, OUTPUTCLASSNAME);

        final File tmpFile = new File(file.getPath() + ".tmp");

        // This uses the same freshness rule as the record enum generator: the write is skipped
        // only when the existing target is strictly newer than maxLastUpdate.
        if (file.lastModified() > maxLastUpdate) {
            return;
        }

        System.out.println("writing " + OUTPUTCLASSNAME);

        // Ensures the temporary file is removed at JVM exit if the rename below never happens.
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
        writer.write(" * Enum for tracking all log record fields.");
        writer.newLine();
        writer.write(" * ");
        writer.newLine();
        writer.write(" * This has a list of statically constructed classes that represent individual log fields.  They are referenced through");
        writer.newLine();
        writer.write(" *   each extension of the BaseLogRecord so that people needing to add data to the LogContext can do so with common keys.");
        writer.newLine();
        writer.write(" *   This allows things like UriLogRecord and APILogRecord to share data when the LogContext changes shape. Most users");
        writer.newLine();
        writer.write(" *   should access these keys through the BaseLogRecord type being used and the public static in that class of the proper");
        writer.newLine();
        writer.write(" *   name.)");
        writer.newLine();
        writer.write(GeneratingLogRecord.DONOTEDIT);
        writer.newLine();
        writer.write(" */");
        writer.newLine();
        writer.write("public abstract class " + OUTPUTCLASSNAME + "<T> implements " + Serializable.class.getName() + " {");
        writer.newLine();

        // write the enums with logic
        for (final GeneratingLogField field : namesToFields.values()) {
            // Each field produces a typed constant named after the field. The field type's Java
            // class becomes the type argument T. The constructor receives the field name and the
            // field type's own constant, written as its class name, a dot and its name, as the
            // definition.
            writer.write("	public static final " + OUTPUTCLASSNAME + "<" + field.getType().getJavaClass().getName() + "> " + field.getName() + " =");
            writer.newLine();
            writer.write("		new " + OUTPUTCLASSNAME + "<" + field.getType().getJavaClass().getName() + ">(\"" + field.getName() + "\", " + field.getType().getClass().getName() + "." + field.getType().name()+ ") {");
            writer.newLine();
            writer.write("			@Override");
            writer.newLine();
            // The override declares the concrete LogFieldType class as its return type, and its
            // parameter uses the field's Java class, matching T for this constant.
            writer.write("			public " + field.getType().getLogFieldTypeClass().getName() + " " + GET_FIELD_TYPE + "(" + field.getType().getJavaClass().getName()+" "+VALUE_PARAM+") {");
            writer.newLine();
            writer.write("				return new " + field.getType().getLogFieldTypeClass().getName() + "(" + VALUE_PARAM + ");");
            writer.newLine();
            writer.write("			}");
            writer.newLine();
            writer.write("		};");
            writer.newLine();
            writer.newLine();
        }

        writer.newLine();

        writer.write("	" + PRIVATE + FINAL + LogFieldDefinition.class.getName() + " " + DEF_VAR + ";");
        writer.newLine();

        writer.write("	" + PRIVATE + FINAL + String.class.getName() + " " + NAME_VAR + ";");
        writer.newLine();
        writer.newLine();
        writer.newLine();

        // The constructor is private, so instances can only be created inside the generated class.
        // In practice these are the static constants emitted above.
        writer.write("	private " + OUTPUTCLASSNAME + "(String name, " + LogFieldDefinition.class.getName() + " definition) {");
        writer.newLine();
        writer.write("		this." + NAME_VAR + " = name;");
        writer.newLine();
        writer.write("		this." + DEF_VAR + " = definition;");
        writer.newLine();
        writer.write("	}");
        writer.newLine();
        writer.newLine();
        // Capitalises only the first letter, so "definition" becomes the getter name
        // "getDefinition".
        writer.write("	public " + LogFieldDefinition.class.getName() + " get" + DEF_VAR.substring(0, 1).toUpperCase() + DEF_VAR.substring(1) + "() {");
        writer.newLine();
        writer.write("		return " + DEF_VAR + ";");
        writer.newLine();
        writer.write("	}");
        writer.newLine();
        writer.write("	public " + String.class.getName() + " getName() {");
        writer.newLine();
        writer.write("		return " + NAME_VAR + ";");
        writer.newLine();
        writer.write("	}");
        writer.newLine();
        writer.write("	@Override");
        writer.newLine();
        writer.write("	public " + String.class.getName() + " toString() {");
        writer.newLine();
        writer.write("		return getName();");
        writer.newLine();
        writer.write("	}");
        writer.newLine();



        // Every constant above implements this abstract method. The parameter type T ties an
        // accepted value to that constant's type argument.
        writer.write("	public " + ABSTRACT +  LogFieldType.class.getName() + " " + GET_FIELD_TYPE +"(T " + VALUE_PARAM + ");");
        writer.newLine();

        writer.write("}");
        writer.newLine();
        writer.flush();
        writer.close();

        // delete original file
        if (file.exists()) {
            // The old file is deleted before the rename, as in the record enum generator. A failed
            // delete is only logged, and a failed rename throws.
            if (! file.delete()) {
                System.out.println("failed to delete " + file.getPath());
            }
        }

        if (! tmpFile.renameTo(file)) {
            throw new RuntimeException("failed to rename " + tmpFile.getPath() + " to " + file.getPath());
        }

        file.setReadOnly();

    }

}
