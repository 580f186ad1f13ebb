/*
 * Builds and emits log records with the code "sbgns" on top of BasicLogRecord. The six basic
 * values are passed to the parent, and this class keeps four extra numbers: similar, owner,
 * maximum-closed and minimum-closed tallies. make_sbgns returns the record, while log_sbgns builds
 * it and passes it to BaseLogRecord.log. getLogFields and getRawLogFields append the four tallies
 * after the parent's fields, as strings or as raw values.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.NumberLogFieldType;

public class GeniusLogRecord extends BasicLogRecord {

   /**
    * The first six constants name fields stored by the parent; the last four name the tallies held
    * in this class.
    */
   public static final LogRecordFieldEnum<String> ORGANIZATIONID_basic = LogRecordFieldEnum.organizationId_basic;
   public static final LogRecordFieldEnum<String> USERID_basic = LogRecordFieldEnum.userId_basic;
   public static final LogRecordFieldEnum<Number> RUNTIME_basic = LogRecordFieldEnum.runTime_basic;
   public static final LogRecordFieldEnum<Number> CPUTIME_basic = LogRecordFieldEnum.cpuTime_basic;
   public static final LogRecordFieldEnum<String> REMOTEADDR_basic = LogRecordFieldEnum.remoteAddr_basic;
   public static final LogRecordFieldEnum<String> LOGNAME_basic = LogRecordFieldEnum.logName_basic;
   public static final LogRecordFieldEnum<Number> SIMILARTALLY_sbgns = LogRecordFieldEnum.similarTally_sbgns;
   public static final LogRecordFieldEnum<Number> OWNERTALLY_sbgns = LogRecordFieldEnum.ownerTally_sbgns;
   public static final LogRecordFieldEnum<Number> MAXCLOSEDTALLY_sbgns = LogRecordFieldEnum.maxClosedTally_sbgns;
   public static final LogRecordFieldEnum<Number> MINCLOSEDTALLY_sbgns = LogRecordFieldEnum.minClosedTally_sbgns;
   
   /**
    * Each tally is wrapped once in the constructor and never reassigned.
    */
   private final NumberLogFieldType similarTally_sbgns;
   private final NumberLogFieldType ownerTally_sbgns;
   private final NumberLogFieldType maxClosedTally_sbgns;
   private final NumberLogFieldType minClosedTally_sbgns;

      
   protected GeniusLogRecord(
            String logRecordCode,
            String organizationId_basic, 
            String userId_basic,
            Number runTime_basic,
            Number cpuTime_basic,
            String remoteAddr_basic,
            String logName_basic,
            Number similarTally_sbgns,
            Number ownerTally_sbgns,
            Number maxClosedTally_sbgns,
            Number minClosedTally_sbgns) {
      
      // Basic values go to BasicLogRecord first, so its fields precede the tallies in both field
      // lists.
      super(logRecordCode,
            organizationId_basic,
            userId_basic,
            runTime_basic,
            cpuTime_basic,
            remoteAddr_basic,
            logName_basic
      );
      
      this.similarTally_sbgns = new NumberLogFieldType(similarTally_sbgns);
      this.ownerTally_sbgns = new NumberLogFieldType(ownerTally_sbgns);
      this.maxClosedTally_sbgns = new NumberLogFieldType(maxClosedTally_sbgns);
      this.minClosedTally_sbgns = new NumberLogFieldType(minClosedTally_sbgns);

      
   }
   
   /**
    * Always uses the code "sbgns"; it returns the built record and leaves logging to the caller.
    */
   public static GeniusLogRecord make_sbgns(
            String organizationId_basic,
            String userId_basic,
            Number runTime_basic,
            Number cpuTime_basic,
            String remoteAddr_basic,
            String logName_basic,
            Number similarTally_sbgns,
            Number ownerTally_sbgns,
            Number maxClosedTally_sbgns,
            Number minClosedTally_sbgns) {
   
      GeniusLogRecord logRecord = new GeniusLogRecord("sbgns", 
            organizationId_basic,
            userId_basic,
            runTime_basic,
            cpuTime_basic,
            remoteAddr_basic,
            logName_basic,
            similarTally_sbgns,
            ownerTally_sbgns,
            maxClosedTally_sbgns,
            minClosedTally_sbgns
      );
      
      return logRecord;
   }

   /**
    * Same construction as make_sbgns with the same argument order, then BaseLogRecord.log on the
    * supplied logger.
    */
   public static void log_sbgns(
			Logger logger,
			String organizationId_basic,
			String userId_basic,
			Number runTime_basic,
			Number cpuTime_basic,
			String remoteAddr_basic,
			String logName_basic,
			Number similarTally_sbgns,
			Number ownerTally_sbgns,
			Number maxClosedTally_sbgns,
			Number minClosedTally_sbgns) {
   	BaseLogRecord logRecord = new GeniusLogRecord(
   			"sbgns",
   			organizationId_basic,
   			userId_basic,
   			runTime_basic,
   			cpuTime_basic,
   			remoteAddr_basic,
   			logName_basic,
   			similarTally_sbgns,
   			ownerTally_sbgns,
   			maxClosedTally_sbgns,
   			minClosedTally_sbgns);
   			
   	BaseLogRecord.log(logger, logRecord);

   }
         
   /**
    * Appends the four tallies as strings to the parent's list, in constructor order: similar,
    * owner, maximum closed, minimum closed.
    */
   @Override
   public List<String> getLogFields() {
      
      // The parent's list is extended with add, so it must be mutable.
      List<String> fields = super.getLogFields();
      
      fields.add(similarTally_sbgns.toString());
      fields.add(ownerTally_sbgns.toString());
      fields.add(maxClosedTally_sbgns.toString());
      fields.add(minClosedTally_sbgns.toString());
      
      return fields;
   }
   
   /**
    * Mirrors getLogFields with getValue results, keeping the same four positions.
    */
   @Override
   public List<Object> getRawLogFields() {
      
      List<Object> fields = super.getRawLogFields();
      
      fields.add(similarTally_sbgns.getValue());
      fields.add(ownerTally_sbgns.getValue());
      fields.add(maxClosedTally_sbgns.getValue());
      fields.add(minClosedTally_sbgns.getValue());
      
      return fields;
   }
   
}
