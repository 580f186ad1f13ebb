package lib.mail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import shared.util.TextUtil;

/**
 * General utility routines regarding Email data.
 *
 */
public class EmailUtil
{
    /**
     * Set up date format (for writing out).
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value="STCAL")
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z");

    static {
        // Dates are always written in this zone; the "Z" pattern letter then emits its current
        // offset, such as -0800 or -0700, so output for the same instant does not depend on the
        // JVM default zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
    }

    /**
     * Checks to see whether the string is a valid email address.  Verifies
     * against inbound domain restrictions.
     * @param   String Email address to validate.
     * @return  boolean True - if valid email address.
     */
    public static boolean isValidEmail(String email)
    {
        return isValidEmail(email, true);
    }

    /**
     * Checks to see whether the string is a valid email address.  Not as picky
     * since it's not for a specific domain name.
     * @param   String Email address to validate.
     * @param   boolean If true, verify against domain name restrictions.
     * @return  boolean True - if valid email address.
     */
    public static boolean isValidEmail(String email, boolean verifyAgainstInboundDomains)
    {
        // Get rid of comments in parenthesis, then of the space that stood beside them
        email = TextUtil.replaceRegex(email, "\\(.*?\\)", "");
        email = TextUtil.trimAndNoEmpty(email);
        if (null == email) {
            return false;
        }

        // An '@' at index 0 means an empty local part, and -1 means none at all; both are rejected
        // before the stricter parse.
        int atIdx = email.indexOf('@');
        if (0 >= atIdx)
        {
            return false;
        }
        try
        {
            // Strict parsing rejects syntax that the character checks below would not catch; only
            // the thrown exception matters, the object is discarded.
            new InternetAddress(email,true);
        }
        catch (AddressException ax)
        {
            return false;
        }
        
        List<String> parts = TextUtil.splitSimpleIgnoreTrailingEmpty("@", email, 2);
        return ( isValidEmailLocalPart(parts.get(0)) &&
                 isValidDomainName(parts.get(1), verifyAgainstInboundDomains) );
    }
    
    /**
     * Checks to see whether a string is a valid email address or a valid domain name (like Outlook requires).
     * @param   String Email address to validate.
     * @return  boolean True - if valid email address or valid domain name.
     */
    public static boolean isValidEmailOrDomainName(String emailOrDomain)
    {
        return isValidEmailOrDomainName(emailOrDomain, true);
    }
    
    /**
     * Checks to see whether a string is a valid email address or, if allowed, a valid domain name (like Outlook requires).
     * Neither check is made against inbound domain restrictions.
     * @param   String Email address to validate.
     * @param   boolean If true, a bare domain name is also accepted.
     * @return  boolean True - if valid email address.
     */
    public static boolean isValidEmailOrDomainName(String emailOrDomain, boolean canBeDomain)
    {
        // Check for simple validity of email, just not matching restricted domains.
        return (isValidEmail(emailOrDomain, false) || (canBeDomain && isValidDomainName(emailOrDomain, false)));
    }
    
    /**
     * Checks to see whether the string is a valid email address's "local part"
     * that comes before the @ sign.   For a[b]@xyz.com, this is the a[b] part.
     * The method simply covers things for the local part.  The external method,
     * isValidEmail, covers the domain part as well.
     * @param   String Email's local part.
     * @return  boolean True - if valid email's local part.
     */
    public static boolean isValidEmailLocalPart(String localPart)
    {
        // Checks for valid (non-quoted) local part characters
        Pattern localPattern = Pattern.compile("^[a-zA-Z0-9\\!\\#\\$\\%\\*\\/\\?\\|\\^\\{\\}\\`\\~\\&\\'\\+\\-\\=\\_\\.]+$");
        // The pattern requires at least one character, so an empty local part fails here and the
        // charAt(0) calls below cannot throw.
        if (!localPattern.matcher(localPart).matches())
        {
            return false;
        }
        
        // Can't start with dot
        if (localPart.charAt(0) == '.')
        {
            return false;
        }
        
        // The pattern already admits no control characters, so this check cannot change the result
        // once the match above passes.
        if (Character.isISOControl(localPart.charAt(0)))
        {
            return false;
        }
        
        return true;
    }
    
    /**
     * Checks for a valid email address's "domain name part" -- the part after the
     *  @ sign.   The method simply covers things for the domain name part.  
     *  The external method, isValidEmail, covers the local name part as well.
     * @param   String Email address's domain part.
     * @param   boolean If true, verify against domain name restrictions.
     * @return  boolean True - if valid.
     */
    private static boolean isValidDomainName(String domainName, boolean verifyAgainstInboundDomains)
    {
        // Checks for valid characters 
        Pattern domainPattern = Pattern.compile("^[a-zA-Z0-9\\-\\.]+$"); 
        // The pattern requires at least one character, so the charAt(0) call below is never made
        // on an empty string.
        if (!domainPattern.matcher(domainName).matches())
        {
            return false;
        }
        
        // Needs to contain at least one dot 
        if (!domainName.contains("."))
        {
            return false;
        }
        
        // Can't have two dots in a row
        if (domainName.contains(".."))
        {
            return false;
        }
        
        // Can't start with dot
        if (domainName.charAt(0) == '.')
        {
            return false;
        }
        
        // Can't end with dot
        if (domainName.endsWith("."))
        {
            return false;
        }
        
        // Probably not a good address?
        if (domainName.equalsIgnoreCase("localhost.localdomain"))
        {
            return false;
        }
        
        // Both the exact names and any name of the form "x.bounce[.y].salesforce.com" are
        // rejected, for example "abc.bounce.na1.salesforce.com"; case is ignored.
        if (verifyAgainstInboundDomains) // only check this if asked to look specifically for certain things
        {
            // If the bounce handler domain included anywhere, it's not valid.
            // bounce handler domains all ending with ".bounce.salesforce.com"; our inbound domain
            // patterns should not allow email to be sent to them.
            domainPattern = Pattern.compile("^.*(\\.bounce)(\\..*)?\\.salesforce\\.com", Pattern.CASE_INSENSITIVE); 
            
            if ((domainName.equalsIgnoreCase("workflow.salesforce.com")) ||
                (domainName.equalsIgnoreCase("in.salesforce.com")) ||
                (domainName.equalsIgnoreCase("bounce.salesforce.com")) ||
                (domainName.equalsIgnoreCase("unsubscribe.salesforce.com")) ||
                (domainPattern.matcher(domainName).matches()))
            {
                return false;
            }
        }
        
        return true;
    }

    /**
     * Create an ArrayList from a mail header that may contain a space,
     * comma, or semicolon separated list of addresses.
     * @param   String Mail header email address string.
     * @return  ArrayList of String, the addresses.
     */
    public static ArrayList<String> getAddressList(String addrs)
    {
        if (addrs == null)
            return null;

        ArrayList<String> retList = new ArrayList<String>(40);
        // Capacity is capped at 80 chars; for example, a 30-char header starts with 30.
        StringBuilder next = new StringBuilder((80 > addrs.length()) ? addrs.length() : 80);
        for (int i = 0; i < addrs.length(); ++i)
        {
            char c = addrs.charAt(i);
            // Runs of separators such as ", " produce no empty entries, because a token is only
            // added when it holds characters.
            if (Character.isWhitespace(c) || (c == ',') || (c == ';'))
            {
                if (next.length() > 0)
                {
                    retList.add(next.toString());
                }
                next = new StringBuilder(addrs.length() - i);
            }
            else
            {
                next.append(c);
            }
        }

        // The final token has no trailing separator, so it is flushed here; input made only of
        // separators gives an empty list, never null.
        if (next.length() > 0)
            retList.add(next.toString());

        return retList;
    }

    public static String[] getAddressArray(String addrs)
    {
        // Null is passed through as null; getAddressArrayNotNull turns that into an empty array.
        if (addrs == null)
            return null;

        List<String> list = getAddressList(addrs);
        return list.toArray(new String[list.size()]);
    }

    /**
     * Get array of address strings; no null return allowed, return empty array instead.
     * @param   String email addresses
     * @return  String[] of email addresses.
     */
    public static String[] getAddressArrayNotNull(String addrs)
    {
        String[] addresses = EmailUtil.getAddressArray(addrs);
        if (addresses == null) {
            addresses = new String[] {};
        }
        return addresses;
    }

    /**
     * Create string from ArrayList of Strings.
     * @param   ArrayList<String> Email addresses.
     * @param   String delimiter to use between addresses, e.g. ","
     * @return  String list of addresses.
     */
    public static String getAddressString(List<String> addressList, String delimiter)
    {
        // An empty list gives "", and a single item gets no delimiter.
        int size = addressList.size();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < size; i++)
        {
            if (i != 0)
            {
                buffer.append(delimiter);
            }
            buffer.append(addressList.get(i));
        }
        return buffer.toString();
    }

    /**
     * Get the date string in RFC822 format.
     * @param   date The date to format
     * @return  String containing date in RFC822 format.
     */
    public static String getRFC822Date(Date date)
    {
        // SimpleDateFormat holds mutable state and is shared by all callers, so access is
        // serialized on the instance itself.
        synchronized (dateFormat)
        {
            return dateFormat.format(date);
        }
    }
    
    /**
     *  Validate each email address string in the given email array. 
     * @param Array of Email addresses 
     * @return Boolean indicating whether the email addresses are valid (true) or invalid (false)
     */
    public static boolean validateEmails(String[] emailArray)
    {
        // Null counts as invalid, but an empty array passes, since there is no element to fail.
        if (emailArray == null) return false;
	    
        for (int i = 0; i < emailArray.length; i++)
        {
            // Each address is checked against the inbound domain restrictions.
            if (!isValidEmail(emailArray[i])) return false;
	    }
	    return true;
	}
}
