package lib.logging;

import java.util.List;

/**
 * Base for monitor records. It adds no fields of its own, so a subclass's fields follow directly
 * after the base record's fields.
 */
public abstract class MonitorLogRecord extends BaseLogRecord
{
   // ***********************************************************************************************
   // If you need to add a monitor log record, then create a sub class here.
   //
   // The new sub class must extend this abstract class.
   //

   protected MonitorLogRecord(String logRecordCode)
   {
      super(logRecordCode);
   }

   /**
    * Passes straight through to the base list so that subclasses can append to it.
    */
   public List<String> getLogFields()
   {
      return super.getLogFields();
   }

   public List<Object> getRawLogFields()
   {
      return super.getRawLogFields();
   }

}
