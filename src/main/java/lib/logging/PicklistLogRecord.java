/*
 * Abstract base that adds no fields of its own: it passes the record code up, and both getters
 * return the parent's lists unchanged.
 */
package lib.logging;

import java.util.List;

public abstract class PicklistLogRecord
	extends BaseLogRecord
{
	protected PicklistLogRecord(String logRecordCode)
	{
		super(logRecordCode);
	}

	@Override
	public List<String> getLogFields()
	{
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
