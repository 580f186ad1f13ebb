package lib.logging;

import java.util.List;

/**
 * Base for territory realignment log records; adds no fields of its own.
 */
public abstract class TerritoryRealignLogRecord extends BaseLogRecord
{
	protected TerritoryRealignLogRecord(String logRecordCode)
	{
		super(logRecordCode);
	}
	
	@Override
	public List<String> getLogFields()
	{
		// Adds nothing of its own. Subclasses append their fields after the base ones.
		List<String> fields = super.getLogFields();
		return fields;
	}

	@Override
	public List<Object> getRawLogFields()
	{
		List<Object> fields = super.getRawLogFields();
		return fields;
	}
}
