package lib.logging.generation;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * SAX Parser helper to read an XML file that describes what to log
 */
public class LogFormatHandler {

    public static Map<String, GeneratingLogRecord> parse(String loggingXml) throws SAXException, FileNotFoundException, IOException {

        // Use the default (non-validating) parser
        LogRecordSpecHandler logRecordHandler;
        logRecordHandler = new LogRecordSpecHandler();

        XMLReader xmlReader = XMLReaderFactory.createXMLReader();
        // do not resolve external entities
        xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        xmlReader.setContentHandler(logRecordHandler);
        xmlReader.parse(new InputSource(new FileInputStream(loggingXml)));

        // Returns the map the handler built while parsing; malformed XML surfaces earlier as
        // SAXException.
        return logRecordHandler.getClassNamesToLogRecords();
    }

}
