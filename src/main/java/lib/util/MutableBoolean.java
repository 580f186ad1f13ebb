/*
 * Holds one boolean that can be changed after creation through set and read through get, starting
 * false unless given a value.
 */
package lib.util;

public class MutableBoolean {

    private boolean value;
    
    public MutableBoolean() {
        this(false);
    }
    
    public MutableBoolean(boolean intialValue) {
        this.value = intialValue;
    }
    
    public void set(boolean newValue) {
        value = newValue;
    }
    
    public boolean get() {
        return value;
    }
    
    @Override
    public String toString() {
        return Boolean.toString(value);
    }
    
}
