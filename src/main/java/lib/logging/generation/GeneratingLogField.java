/*
 * Describes one field of a generated log record and writes Java source snippets for it. The
 * snippets are a private field of its log field type, a parameter of its plain Java type, an
 * assignment wrapping that parameter into the field, a list add of its string form, and a public
 * constant pointing at a LogRecordFieldEnum entry in the generation package. Callers supply the
 * surrounding code.
 */
package lib.logging.generation;

import java.io.BufferedWriter;
import java.io.IOException;

import lib.logging.LogFieldDefinition;

/**
 * generation helper describing one field of a generated log record
 */
public class GeneratingLogField {

    private final LogFieldDefinition type;
    private final String name;
    private final String description;

    static final String FIELD = "private final ";
    static final String PUBLIC_FIELD = "public static final ";

    public GeneratingLogField(String type, String classCode, String name, String namespace, String description) {
        this.type = LogFieldDefinition.valueOf(type);

        // The suffix is the namespace when given, else the class code. For example, name "user",
        // namespace null and class code "AB" give "user_AB". The underscore inserted here is what
        // writeAsConstantField relies on.
        this.name = name + "_" + (namespace != null ? namespace : classCode);
        this.description = description;
    }

    public LogFieldDefinition getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }


    // write the declaration of this class as a java class field, with proper comments
    public void writeAsField(BufferedWriter writer, String ws) throws IOException {

        writer.write(ws + "/**");
        writer.newLine();
        writer.write(ws + " * " + getDescription());
        writer.newLine();
        writer.write(ws + " */");
        writer.newLine();

        writer.write(ws + FIELD + getType().getLogFieldTypeClass().getName() + " " + getName() + ";");
        writer.newLine();
    }

    // write the comment that will be written out for this field
    public void writeForComment(BufferedWriter writer) throws IOException {
        writer.write(getName() + " " + getDescription());
    }

    public void writeAsParameter(BufferedWriter writer) throws IOException {
        writer.write(getType().getJavaClass().getName() + " " + getName());
    }

    public void writeAssignment(BufferedWriter writer) throws IOException {
        // The field and the parameter share one name, so "this." is needed to assign the field
        // rather than the parameter.
        writer.write("this." + getName() + " = new " + getType().getLogFieldTypeClass().getName() + "(" + getName() + ");");
    }

    public void writeAddToList(BufferedWriter writer, String listName) throws IOException {
        // No semicolon is written, so the caller ends the statement.
        writer.write(listName + "." + "add(" + "this." + getName() + ".toString()" +
                ")");
    }

    public void writeAsConstantField(BufferedWriter writer, String ws, String generationPackage) throws IOException {
        writer.write(ws + "/**");
        writer.newLine();
        writer.write(ws + " * " + getDescription());
        writer.newLine();
        writer.write(ws + " */");
        writer.newLine();
        // An underscore is always found because the constructor inserts one. Only the part before
        // the first underscore is upper-cased, so "user_id_AB" becomes "USER_id_AB".
        int underscoreIdx = name.indexOf('_');
        writer.write(ws + PUBLIC_FIELD + generationPackage + "." + "LogRecordFieldEnum" + "<" + getType().getJavaClass().getName() + "> " + name.substring(0, underscoreIdx).toUpperCase() +
                name.substring(underscoreIdx) + " = ");

        writeAsFieldEnum(writer, generationPackage);

        writer.write(";");
        writer.newLine();
    }

    public void writeAsFieldEnum(BufferedWriter writer, String generationPackage) throws IOException {
        writer.write(generationPackage + "." + "LogRecordFieldEnum" + "." + name);
    }
}
