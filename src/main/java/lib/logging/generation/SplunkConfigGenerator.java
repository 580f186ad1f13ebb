/*
 * Builds three Splunk configuration files from the log record definitions parsed out of
 * logging-format.xml. generateConfig walks the records in sorted class-name order. For each record
 * it keeps, it drives the inner SplunkConfig through startLogType, one addField per field
 * (inherited fields first, via addFields) and then endLogType. SplunkConfig collects text in
 * string buffers shared across those calls and only writes to disk in writeAndClose, which
 * produces props.conf, transforms.conf and fields.conf in the output directory. createAndOpen has
 * to run first, since it creates the aggregate buffers that startLogType and endLogType append to.
 */
package lib.logging.generation;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * This class generates splunk indexing configuration.  
 */
public class SplunkConfigGenerator {
	
	private static final String usage = LogRecordGenerator.class.getSimpleName() 
	+ ": <release> <path_to_logging-format.xml> <output-file>\n" 
	+ "\trelease (164, 166 etc).\n" 
	+ "\tpath_to_logging-format.xml: path to the specification file for all the logs\n" 
	+ "\tpath_to_output: where the splunk configuration should be written";

	private final String loggingXml;

	/**
	 * Directory that the three .conf files are written into; each file name is resolved against it
	 * in writeToConf.
	 */
	private final String outputRoot;

	/**
	 * Embedded in every stanza and REPORT name, e.g. release 166 gives stanzas named app166regex0,
	 * app166regex1 and so on.
	 */
	private final String release;

	/**
	 * Constructor
	 * 
	 * @param release
	 *            - application release
	 * 
	 * @param loggingXmlPath
	 *            - path to logging-format.xml
	 * 
	 * @param outputRoot
	 *            - path to the SplunkConfig root location
	 */
	
	public SplunkConfigGenerator(String release, String loggingXmlPath, String outputRoot) {
		this.loggingXml = loggingXmlPath;
		this.outputRoot = outputRoot;
		this.release = release;
	}

    /**
     * Generate Splunk config based on logging-format.xml
     *
     * @throws SAXException - on any issue parsing XML
     */

    public void generateConfig() throws SAXException, IOException {
    	int logTypeCount = 0;

    	SplunkConfig splunkConfig = new SplunkConfig();
    	splunkConfig.createAndOpen();


        Map<String, GeneratingLogRecord> classNamesToRecords = LogFormatHandler.parse(loggingXml);
        // Sorting the class names fixes the order of log types across runs, and with it which
        // app<release>regexN number each type receives.
        String[] classes = classNamesToRecords.keySet().toArray(new String[0]);
        Arrays.sort(classes);
        for (String className : classes) {
            GeneratingLogRecord record = classNamesToRecords.get(className);
            // Records that are not loggable are left out unless their code is exactly G or starts
            // with gg.
            if (!record.isLoggable() && !record.getCode().equals("G") && !record.getCode().startsWith("gg")) {
            	continue;
            	}
            
            splunkConfig.startLogType(record.getCode());
            addFields(splunkConfig, classNamesToRecords, record);
            splunkConfig.endLogType();
            logTypeCount += 1;
        }
        splunkConfig.writeAndClose();
    }

    /**
     * Adds the fields of the record's parent chain before its own, recursing through
     * getExtendsClassName, so inherited fields come first and take the lowest $N numbers.
     */
    private void addFields(SplunkConfig splunkConfig, Map<String, GeneratingLogRecord> classNamesToRecords, GeneratingLogRecord record) throws IOException {

        if (record.getExtendsClassName() != null) {
            addFields(splunkConfig, classNamesToRecords, classNamesToRecords.get(record.getExtendsClassName()));
        }
        for (GeneratingLogField field : record.getFields()) {
            splunkConfig.addField(field.getName());
        }
    }


    /**
     * Main method
     *
     * @param args
     *            <release> <path/to/logging-format.xml> <outputRoot>
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {
        // Only the first three arguments are read; any extra ones are ignored.
        if (args.length < 3) {
            throw new IllegalArgumentException("Wrong number of arguments (" + args.length + ") expected\n" + usage);
        }

        String release = args[0];
        String loggingXml = args[1];
        String outputRoot = args[2];

        System.out.println("Generating Splunk config from " + loggingXml + " to " + outputRoot);
        

        SplunkConfigGenerator scg = new SplunkConfigGenerator(release, loggingXml, outputRoot);
        scg.generateConfig();

        System.out.println("Generatation of LogRecord classes complete");
    }
    
    
    /**
     * Non-static inner class, so endLogType, writePropsConf and writeToConf can read the enclosing
     * generator's release and outputRoot.
     */
    private class SplunkConfig {
    	/**
    	 * Counts finished log types; it numbers the regex stanzas and bounds the loop in
    	 * writePropsConf.
    	 */
    	private int typeCount=0;
    	private int fieldIndex;
    	/**
    	 * The two per-type buffers are replaced in each startLogType, while the two aggregators
    	 * live for the whole run and become transforms.conf and fields.conf.
    	 */
    	private StringBuffer thisLogTypeRegexSb;
    	private StringBuffer thisLogTypeFieldListSb;
    	private StringBuffer regexConfigAggregator;
    	private StringBuffer fieldsAggregator;
    	
    	
    	public void createAndOpen() throws IOException {
    		regexConfigAggregator = new StringBuffer();
    		fieldsAggregator = new StringBuffer();
    	}
    	
    	
    	public  void writeAndClose() throws IOException  {
    		writePropsConf();
    		writeTransformsConf();
    		writeFieldsConf();
    	}


    	public  void startLogType(String type) {
    		thisLogTypeFieldListSb = new StringBuffer();
    		thisLogTypeRegexSb = new StringBuffer();
    		thisLogTypeRegexSb.append("^(" + type + ")");
    		
    		fieldsAggregator.append("[logRecordType" + type + "]\n");
    		fieldsAggregator.append("INDEXED = true\n");
    		fieldsAggregator.append("INDEXED_VALUE = true\n\n");
    		// Field references in the FORMAT line start at $4, since endLogType itself writes $1
    		// and $3.
    		fieldIndex = 4;
    	}


    	public  void addField(String fieldName) {
    		String fieldToWrite = fieldName;
    		// Only the text before the first underscore is kept as the field name, so org_id
    		// becomes org and a name starting with an underscore becomes empty.
    		if (fieldToWrite.contains("_")) {
    			fieldToWrite = fieldToWrite.substring(0, fieldToWrite.indexOf("_"));
    		}
    		thisLogTypeRegexSb.append(":([^:]*)");

    		// Example: fields org_id then count leave "org::$4 count::$5 " here and add one
    		// :([^:]*) group each to the regex.
    		thisLogTypeFieldListSb.append(fieldToWrite + "::" + "$" + fieldIndex + " ");
    		
    		fieldIndex++;
    	}


    	public  void endLogType() {
    		
    		
    		// The stanza uses typeCount before it is incremented, so the first log type is regex0.
    		regexConfigAggregator.append("[app" + release + "regex" + typeCount + "]\n");
    		// Two more colon-delimited groups close every regex, after the per-field groups.
    		regexConfigAggregator.append("REGEX=").append(thisLogTypeRegexSb)
    		.append(":([^:]*):([^:]*)\n");
    		
    		regexConfigAggregator.append("FORMAT=logRecordType::$1 threadId::$3 " )
    		.append(thisLogTypeFieldListSb).append("\n\n");
    		
    		typeCount++;
    	}

    	private void writeFieldsConf() throws IOException {
    	    String filename = "fields.conf";
    		writeToConf(fieldsAggregator.toString(), filename);		
    	}

    	private void writeTransformsConf() throws IOException {
    		String filename = "transforms.conf";
    		writeToConf(regexConfigAggregator.toString(), filename);

    	}

    	private void writePropsConf() throws IOException {
    		StringBuffer fullFieldList = new StringBuffer();
    		boolean startOfLine = true;
    		int numLines = 0;
    		// Lists every stanza name, ten per REPORT line. With 12 types the first line is
    		// REPORT-app166fields0=app166regex0 through app166regex9, and a second
    		// REPORT-app166fields1 line holds regex10 and regex11. Each line starts with a
    		// newline; zero types leave props.conf empty.
    		for(int i=0; i<typeCount; i++) {
    			if (startOfLine) {
    				fullFieldList.append("\nREPORT-app" + release + "fields" + numLines + "=");
    			} 
    			
    			if (!startOfLine) {
    				fullFieldList.append(",");
    			}
    			
   		
    			fullFieldList.append("app" + release + "regex" + i);
    			if ((i+1)%10 == 0) {
    				startOfLine = true;
    				numLines++;
    			} else {
    				startOfLine = false;
    			}
    		}
    		
    		writeToConf(fullFieldList.toString(), "props.conf");
    	}
    	 
    	private void writeToConf(String content, String fileName) throws IOException {
			// Each write replaces any existing file of that name under outputRoot.
			File f = new File(outputRoot, fileName);
			BufferedWriter bw = new BufferedWriter(new FileWriter(f));
			bw.write(content);
			bw.flush();
			bw.close();    	 
    	}

    }
}
