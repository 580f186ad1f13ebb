package lib.logging;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.Nullable;

import java.util.Arrays;
import java.util.logging.Filter;
import java.util.logging.LogRecord;

/**
 * Filter that only passes log records whose type code starts with one of the configured type characters.
 * With no types set, every record passes.
 */
public class BaseFilter implements Filter
{
  /**
   * Sorted copy of the types passed to setTypes, or null when no filter is set.
   */
  @Nullable
  private char[] typesSorted;

  @CheckForNull
  public String getTypes()
  {
    if ( typesSorted == null )
    {
      return null;
    }
    return new String( typesSorted );
  }

  private boolean isValidType( char type )
  {
    for ( final LogRecordEnum l : LogRecordEnum.values() )
    {
      if ( l.getCode().charAt( 0 ) == type )
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Sets the types that will be shown.
   */
  public void setTypes( String typestr )
  {
    if ( typestr == null )
    {
      typesSorted = null;
    }
    else
    {
      // Every character is checked before the field changes. A bad string throws and leaves the
      // previous types in force.
      for ( int i = 0; i < typestr.length(); i++ )
      {
        final char type = typestr.charAt( i );
        if ( !isValidType( type ) )
        {
          throw new IllegalArgumentException( "Unknown log type: " + type );
        }
      }
      final char[] chs = typestr.toCharArray();
      // Sorted because isLoggable uses binarySearch. For example, "ca" is stored, and returned by
      // getTypes, as "ac".
      Arrays.sort( chs );
      typesSorted = chs;
    }
  }

  @Override
  public boolean isLoggable( LogRecord record )
  {
    assert ( record != null );
    // A null array passes everything. An empty string gives an empty array, which blocks every
    // record.
    if ( typesSorted != null )
    {
      if ( record instanceof BaseLogRecord )
      {
        final BaseLogRecord baseLogRecord = (BaseLogRecord) record;
        // Only the first character of the code counts.
        if ( Arrays.binarySearch( typesSorted, baseLogRecord.getLogRecordCode().charAt( 0 ) ) < 0 )
        {
          return false;
        }
      }
      // Records that are not BaseLogRecords count as the Undefined type
      else if ( Arrays.binarySearch( typesSorted, LogRecordEnum.Undefined.getCode().charAt( 0 ) ) < 0 )
      {
        return false;
      }
    }
    return true;
  }
}
