package lib.logging;

import java.util.List;

/**
 * Abstract base for workflow records that add no fields of their own. Subclasses append their
 * fields after the base record's fields.
 */
public abstract class WorkflowDeprecatedLogRecord extends BaseLogRecord
{
	// Note that this general constructor is not public;
	// it is meant to be called by subclasses.
	protected WorkflowDeprecatedLogRecord(String logRecordCode)
	{
		super(logRecordCode);

	}

	///////////////////////
	// Class Inheritance //
	///////////////////////

  @Override
  public List<String> getLogFields()
  {
      // Both overrides return the superclass lists unchanged, so subclasses extend exactly the
      // base columns.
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
