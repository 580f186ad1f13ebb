package lib.context;

/**
 * Something that can be established and released, and that keeps a trace of who established it.
 */
public interface Establishable extends Traceable {
    
    boolean established();
    
    //check this provider and eventually release it
    //do this immediately if one is available to make sure there's no seemingly
    //established provider somewhere that would screw up auto -establishing.
    void release();
}
