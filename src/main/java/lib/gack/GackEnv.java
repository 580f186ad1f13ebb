package lib.gack;

/**
 * Determines which environment the code needs to execute in.
 */
public enum GackEnv
{
    /** used for development environment */
    DEV,

    /** the production environment */
    PROD,

    /** the filter should take place in all possible environments */
    ALL

}
