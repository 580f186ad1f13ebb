/*
 * A SAX handler that builds the record model from the specification. Component elements register
 * identifiers, and log-record elements open a record. Field elements attach to the open record.
 * Closing a record registers it by code and by class name and checks its extends chain. The parser
 * calls these methods in document order, and currentLogRecord is non-null only between a
 * log-record's start and end. An element other than these or the logging-format and components
 * containers aborts parsing. Results are read through the two getters once parsing ends.
 */
package lib.logging.generation;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LogRecordSpecHandler extends DefaultHandler {

    private final Map<String, GeneratingLogRecord> codesToLogRecords = new HashMap<String, GeneratingLogRecord>();
    private final Map<String, GeneratingLogRecord> classNamesToLogRecords = new HashMap<String, GeneratingLogRecord>();
    /**
     * Maps each component identifier to its description. It is used here only to check that a
     * record's component was declared.
     */
    private final Map<String, String> components = new HashMap<String, String>();

    private GeneratingLogRecord currentLogRecord;

    @Override
    public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException {
        if ("log-record".equals(qName)) {
            startLogRecord(attributes);
        }
        else if ("field".equals(qName)) {
            startField(attributes);
        }
        else if ("component".equals(qName)) {
            startComponent(attributes);
        }
        else if (!"logging-format".equals(qName) && !"components".equals(qName)) {
            throw new SAXException("unknown element: " + qName);
        }
    }

    @Override
    public void endElement(final String uri, final String localName, final String qName) throws SAXException {
        if ("log-record".equals(qName)) {
            endLogRecord();
        }
        else if ("field".equals(qName)) {
            endField();
        }
        else if ("component".equals(qName)) {
            endComponent();
        }
        else if (!"components".equals(qName) && !"logging-format".equals(qName)) {
            throw new SAXException("unknown end element: " + qName);
        }
    }

    private void startComponent(final Attributes attributes) {

        final String componentId = attributes.getValue(ComponentAttributes.IDENTIFIER.toString());

        // put returns the previous value for the identifier, so a non-null result signals a
        // repeated declaration.
        if (components.put(componentId, attributes.getValue(ComponentAttributes.DESCRIPTION.toString())) != null) {
            throw new IllegalStateException("Component " + componentId + " was specified multiple times in logging-format.xml");
        }
    }

    private void endComponent() {

    }


    private enum RecordAttributes {
        /**
         * toString lowercases each name to its attribute name, so DESC reads the "desc" attribute.
         */
        CODE, COMPONENT, SUBTYPE, CLASS, EXTENDS, DESC, MULTILINE, LOGGABLE;

        @Override
        public String toString() {
            return name().toLowerCase();
        }
    }


    private void startLogRecord(final Attributes attributes) {

        // Rejects a log-record nested inside another, since only one record can be open at a time.
        if (currentLogRecord != null) {
            throw new IllegalStateException("Unexpected log-record while parsing: " + currentLogRecord.getCode());
        }

        final String code = attributes.getValue(RecordAttributes.CODE.toString());
        final String component = attributes.getValue(RecordAttributes.COMPONENT.toString());
        final String subType = attributes.getValue(RecordAttributes.SUBTYPE.toString());
        final String className = attributes.getValue(RecordAttributes.CLASS.toString());
        final String extendsClassName = attributes.getValue(RecordAttributes.EXTENDS.toString());
        final String description = attributes.getValue(RecordAttributes.DESC.toString());
        // A missing multiline attribute parses as false. Loggable defaults to true only when
        // absent; any value other than a case-insensitive "true" gives false.
        final boolean multiline = Boolean.parseBoolean(attributes.getValue(RecordAttributes.MULTILINE.toString()));
        final String loggableString = attributes.getValue(RecordAttributes.LOGGABLE.toString());
        final boolean loggable = Boolean.parseBoolean(loggableString == null ? "true" : loggableString);

        // A null or empty component is allowed. Otherwise the component must have appeared earlier
        // in the document, because components are recorded only as they are parsed.
        if (component != null && !component.equals("") && !components.containsKey(component)) {
            throw new IllegalStateException("LogRecord using undeclared component " + component);
        }

        currentLogRecord = new GeneratingLogRecord(code, component, subType, className, description, extendsClassName, multiline, loggable);

        if (codesToLogRecords.containsKey(currentLogRecord.getCode())) {
            throw new IllegalStateException("LogRecord already define with code: " + currentLogRecord.getCode());
        }
    }

    private void endLogRecord() {

        // The record is registered before the walk so that lookups by class name see it. Each step
        // follows an extends name to its record and stops when a name is unknown or absent.
        codesToLogRecords.put(currentLogRecord.getCode(), currentLogRecord);
        classNamesToLogRecords.put(currentLogRecord.getClassName(), currentLogRecord);

        // walk the extends chain to reject cycles back to the current record
        GeneratingLogRecord checkingRecord = currentLogRecord;
        while (checkingRecord != null) {
            final String extended = checkingRecord.getExtendsClassName();

            if (extended != null) {
                // For example, if A was registered earlier as extending C, and C now closes
                // extending B, where B extends A: the walk goes C to B to A, finds A extends C,
                // and throws. A record extending itself fails on the first step.
                if (extended.equals(currentLogRecord.getClassName())) {
                    throw new IllegalArgumentException(currentLogRecord.getClassName() + " can not extend from " + currentLogRecord.getExtendsClassName() + " through " + extended);
                }

                checkingRecord = classNamesToLogRecords.get(extended);
            }
            else {
                checkingRecord = null;
            }
        }

        currentLogRecord = null;
    }

    private enum FieldAttributes {
        TYPE, NAME, NAMESPACE, DESC;

        @Override
        public String toString() {
            return name().toLowerCase();
        }
    }

    private void startField(final Attributes attributes) {

        // A field outside any log-record is rejected.
        if (currentLogRecord == null) {
            throw new IllegalStateException("Not in log-record");
        }

        final String type = attributes.getValue(FieldAttributes.TYPE.toString());
        final String name = attributes.getValue(FieldAttributes.NAME.toString());
        final String namespace = attributes.getValue(FieldAttributes.NAMESPACE.toString());
        final String description = attributes.getValue(FieldAttributes.DESC.toString());

        // Each field is tagged with the code of the record that owns it.
        currentLogRecord.addField(new GeneratingLogField(type, currentLogRecord.getCode(), name, namespace, description));
    }

    private void endField() {

    }

    /**
     * Returns the handler's own map, keyed by record code, as filled during parsing.
     */
    public Map<String, GeneratingLogRecord> getCodesToLogRecords() {
        return codesToLogRecords;
    }

    public Map<String, GeneratingLogRecord> getClassNamesToLogRecords() {
        return classNamesToLogRecords;
    }

    private enum ComponentAttributes {
        IDENTIFIER, DESCRIPTION;

        @Override
        public String toString() {
            return name().toLowerCase();
        }
    }

}
