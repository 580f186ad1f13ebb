/*
 * Writes a sample log file, sample.app.log, with one formatted entry for each matching record
 * factory method, followed by two gack entries. For each record parsed from logging-format.xml it
 * loads the record's class by reflection, finds the method named make_ plus the record code,
 * builds placeholder arguments from the record's field names and invokes it. Each result is
 * wrapped in FormattableLogRecord with SFDCLogFormatter and appended to the file. The process
 * exits with status 0 on success and -1 when field and parameter counts disagree.
 */
package lib.logging.generation.testdata;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lib.gack.BaseGack;
import lib.gack.GackLevel;
import lib.gack.GackLogRecord;
import lib.gack.LogOnlyGackLogRecord;
import lib.logging.BaseLogRecord;
import lib.logging.FormattableLogRecord;
import lib.logging.SFDCLogFormatter;
import lib.logging.generation.GeneratingLogField;
import lib.logging.generation.GeneratingLogRecord;
import lib.logging.generation.LogFormatHandler;
import lib.logging.generation.LogRecordGenerator;

/**
 * This class generates a sample log file containing samples of the logs defined
 * in logging-format.xml. Output file is defined based on argument.<br/>
 *
 */

public class SplunkTestDataGenerator {

    private static final String usage = LogRecordGenerator.class.getSimpleName() + ": <release> <path_to_logging-format.xml> <output-file>\n"  
            + "\tpath_to_logging-format.xml: path to the specification file for all the logs\n" 
            + "\tpath_to_output: where the sample log file should be written";

 
	public static void main(String[] args) throws Exception {
		// Takes the XML path and the output directory, in that order.
		if (args.length < 2) {
			throw new IllegalArgumentException("Wrong number of arguments (" + args.length + ") expected\n" + usage);
		}

		String loggingXml = args[0];
		String outputDir = args[1];
		
		// A slash is added only when the directory does not already end with one, so out and out/
		// both give out/sample.app.log.
		File sampleLogFile = new File(args[1] + (outputDir.endsWith("/")?"":"/") + "sample.app.log");
		BufferedWriter outputWriter = new BufferedWriter(new FileWriter(sampleLogFile));
		
        Map<String, GeneratingLogRecord> classNamesToRecords = LogFormatHandler.parse(loggingXml);
        
        for (GeneratingLogRecord record : classNamesToRecords.values()) {
 			// Record class names are resolved inside the lib.logging package.
 			Class c = Class.forName("lib.logging." + record.getClassName());
  			Method[] methods = c.getDeclaredMethods();
            for (Method m  : methods) {
                // The matching method is invoked with a null target below, so it has to be static.
                if (m.getName().equals("make_" + record.getCode())) {

                    Class<?>[] parmTypes = m.getParameterTypes();
                    Object[] methodArgs = new Object[parmTypes.length];
                    List<String> fields = new ArrayList<>(); 

                    getFields(fields, classNamesToRecords, record);
                    
                    // A parameter count equal to the field count, or one more, is accepted;
                    // anything else prints the mismatch, closes the file and exits with -1.
                    if (fields.size() != parmTypes.length && fields.size() != parmTypes.length-1) {
                        System.out.println("processing record type " + record.getClassName()
                            + "number logging format fields = " + fields.size()
                            + " number of method parms is " + parmTypes.length);
                        System.out.println("fields are " + fields);
                        outputWriter.flush();
                        outputWriter.close();
                        System.exit(-1);
                    }

                    // String parameters get the field name at their position, or a three-line text
                    // once past the end of the field list. Number parameters get the Integer
                    // position i, and Boolean parameters get true; any other type stays null.
                    // Example: fields [org, count] with parameters (String, Number, String) give
                    // "org", 1 and the three-line text.
                    for (int i=0; i<parmTypes.length; i++) {
                        if (parmTypes[i].getName().contains("java.lang.String")) {
                            if (i < fields.size())
                                methodArgs[i] = fields.get(i);
                            else
                                methodArgs[i] = "extended line 1\nextended line2\nextended line3";
                        } else if (parmTypes[i].getName().contains("java.lang.Number")) {
                            methodArgs[i] = i;
                        } else if (parmTypes[i].getName().contains("java.lang.Boolean")) {
                            methodArgs[i] = true;
                        }
                    }
                    
                    
                    FormattableLogRecord rec = new FormattableLogRecord((BaseLogRecord)m.invoke(null, methodArgs), new SFDCLogFormatter());
                    outputWriter.write(rec.format());

                 }
            }
		}

        // After all the generated records, two gack records are written from a single BaseGack, at
        // INFO and LOGGING_ONLY level.
        BaseGack gack = new BaseGack(GackLevel.INFO, "testGackLogRecord");
        FormattableLogRecord rec = new FormattableLogRecord(new GackLogRecord(GackLevel.INFO, gack), new SFDCLogFormatter());
        outputWriter.write(rec.format());

        rec = new FormattableLogRecord(new LogOnlyGackLogRecord(GackLevel.LOGGING_ONLY, gack), new SFDCLogFormatter());
        outputWriter.write(rec.format());

        outputWriter.flush();
        outputWriter.close();
		// System.exit ends the JVM with status 0 once the writer has been flushed and closed.
		System.exit(0);
	}

	/**
	 * Collects field names parent record first, with the same underscore truncation as
	 * SplunkConfig.addField; main matches their positions to the factory method's parameters by
	 * index.
	 */
	private static void getFields(List<String> fields, Map<String, GeneratingLogRecord> classNamesToRecords, GeneratingLogRecord record) throws IOException {
		
	        if (record.getExtendsClassName() != null) {
	        	getFields(fields, classNamesToRecords, classNamesToRecords.get(record.getExtendsClassName()));
	        }
	        for (GeneratingLogField field : record.getFields()) {
	    		String fieldToWrite = field.getName();
	    		if (fieldToWrite.contains("_")) {
	    			fieldToWrite = fieldToWrite.substring(0, fieldToWrite.indexOf("_"));
	    		}
	    		fields.add(fieldToWrite);
	        }		
	}
	
}
