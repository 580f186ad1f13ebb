/*
 * Checked exception for a rejected id that carries the offending value; the package-private
 * constructor limits creation to lib.id.
 */
package lib.id;

public class InvalidIdException
        extends Exception
{

    private static final long serialVersionUID = 7875194862266276591L;
    private final String val;

    InvalidIdException(String msg, String val)
    {
        super(msg);
        this.val = val;
    }

    public String getIdValue()
    {
        return val;
    }
}
