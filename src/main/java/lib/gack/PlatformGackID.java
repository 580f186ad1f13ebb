package lib.gack;

/**
 * A collection of Gacks that are "platform" related.
 * Each enum's toString is "Platform." + the constant's name.
 */

public enum PlatformGackID implements GackIDProvider
{

    PROXIED_LOGIN,
    SCHEDULED_TASK,
    TASK_THREAD,
    TASK_REJECT,
    API,
    DIGITAL_THINK_GATEWAY,
    PROVISIONING,
    PROVISIONING_DOWN,
    WORKFLOW,
    LABEL,
    DEFAULT;

    public String toString()
    {
        return "Platform." + super.name();
    }

    /**
     * Ignores this constant and throws IllegalArgumentException for unknown names.
     */
    public GackIDProvider parse(String value)
    {
        return PlatformGackID.valueOf(value);
    }
}
