/*
 * A legacy gack fixed at SEVERE level that takes its category and subcategory from its
 * GackIDProvider when one is set. It can also carry an explicit recipient list.
 */
package lib.gack;

public class OldGackImpl extends BaseGack implements OldGack
{
    GackIDProvider id;
    String[] recipients;

    public OldGackImpl(GackIDProvider id, String subject)
    {
        super(GackLevel.SEVERE, subject);
        this.id = id;
    }

    public OldGackImpl(GackIDProvider id, Throwable thrown)
    {
        super(GackLevel.SEVERE, thrown);
        this.id = id;
    }

    public OldGackImpl(GackIDProvider id, String subject, Throwable thrown)
    {
        super(GackLevel.SEVERE, subject, thrown);
        this.id = id;
    }

    public OldGackImpl(GackIDProvider id, String subject, String extendedMessage, Throwable thrown)
    {
        super(GackLevel.SEVERE, subject, extendedMessage, thrown);
        this.id = id;
    }

    public String getCategory()
    {
        // Category is the package name of the provider's class. For example, PlatformGackID gives
        // "lib.gack".
        return id != null ? id.getClass().getPackage().getName() : super.getCategory();
    }

    public String getSubCategory()
    {
        // For example, PlatformGackID.API gives "Platform.API".
        return id != null ? id.toString() : super.getSubCategory();
    }

    public String[] getRecipients()
    {
        return recipients;
    }

    /**
     * Returns this, so it can be chained after the constructor.
     */
    public OldGackImpl setRecipients(String[] recipients)
    {
        this.recipients = recipients;
        return this;
    }

    public GackIDProvider getGackIDProvider()
    {
        return id;
    }
}
