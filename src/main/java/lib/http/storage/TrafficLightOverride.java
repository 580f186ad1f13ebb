/*
 * Holds one process-wide nullable flag; volatile makes each set visible across threads.
 */
package lib.http.storage;

public class TrafficLightOverride {
	private static volatile Boolean IS_RED;
	
	public static void setIsRed(Boolean isRed){
		IS_RED = isRed;
	}
	
	public static Boolean isRed(){
		return IS_RED;
	}	
}
