/*
 * Log filter that passes records whose message contains a match for a settable regex, and passes
 * every record while no regex is set.
 */
package lib.logging;

import java.util.logging.Filter;
import java.util.logging.LogRecord;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import lib.gack.BaseGack;
import lib.gack.GackLevel;

public class RegexLogFilter
	implements Filter
{
	/**
	 * Volatile, so a pattern set on one thread is seen by threads doing the filtering.
	 */
	private volatile Pattern pattern;
	private volatile String regex;

	public String getRegex()
	{
		return this.regex;
	}

	public void setRegex(String regex)
	{
		if (regex == null)
		{
			pattern = null;
			this.regex = null;
		}
		else
		{
			try
			{
				pattern = Pattern.compile(regex, Pattern.MULTILINE);
				this.regex = regex;
			}
			catch (PatternSyntaxException x)
			{
				// an invalid regex keeps the previous filter in place
				new BaseGack(GackLevel.INFO, "Regex fail, RegexLogFilter", x).send();
			}
		}
	}

	@Override
	public boolean isLoggable(LogRecord record)
	{
		// Read once into a local so that a concurrent setRegex(null) cannot clear it between the
		// null check and the match.
		Pattern p = pattern;
		if (p == null)
			return true;

		String message = record.getMessage();
		if (message == null)
			return false;

		Matcher matcher = p.matcher(message);
		// find matches anywhere in the message, and MULTILINE makes ^ match after each line break,
		// so "^ERROR" passes "ok\nERROR x".
		return matcher.find();
	}
}
