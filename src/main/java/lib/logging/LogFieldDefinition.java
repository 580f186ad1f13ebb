package lib.logging;

import lib.logging.fieldtypes.BooleanLogFieldType;
import lib.logging.fieldtypes.CharacterLogFieldType;
import lib.logging.fieldtypes.EscapedStringLogFieldType;
import lib.logging.fieldtypes.IPLogFieldType;
import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.LogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

/**
 *  Defines the different types of self-documenting logging fields.
 *  Each field definition has an associated java class and an
 *  associated LogFieldType.
 */
public enum LogFieldDefinition
{
    /**
     * Each constant pairs the Java type of the value with the field type class that documents and
     * formats it.
     */
    Number(Number.class, NumberLogFieldType.class),
    String(String.class, StringLogFieldType.class),
    Char(Character.class, CharacterLogFieldType.class),

    // ID and IP are held as a String but are documented.
    Id(String.class, IdLogFieldType.class),
    IP(String.class, IPLogFieldType.class),

    Boolean(Boolean.class, BooleanLogFieldType.class),

    // Same as String but the string is escaped to fit all on one line.
    EscapedString(String.class, EscapedStringLogFieldType.class);

    private final Class javaClass;
    private final Class<? extends LogFieldType> logClass;

    LogFieldDefinition(
        Class javaClass,
        Class<? extends LogFieldType> logClass)
    {
        this.javaClass = javaClass;
        this.logClass = logClass;
    }

    public Class getJavaClass()
    {
        return javaClass;
    }

    public Class<? extends LogFieldType> getLogFieldTypeClass()
    {
        return logClass;
    }
}
