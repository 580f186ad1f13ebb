package lib.context;

/**
 * The superclass for all contexts, this has no base implementation
 */
public interface Context
{
}
