/*
 * Integer codes 0 to 4 for a clip's recording state, with a static toString that maps each code to
 * its constant's name.
 */
package tv.evs.multicamGateway.data.clip;

public class RecordingStatus {
	
	public static final int NotPresent = 0;
	public static final int OnDisk = 1;
	public static final int InCreation = 2;
	public static final int RecordInProgress = 3;
	public static final int Reserved = 4;
	
	public static String toString(int recordingStatus) {
		String s;
		
		switch (recordingStatus) {
			case NotPresent:
				s = "NotPresent";
				break;
				
			case OnDisk:
				s = "OnDisk";
				break;

			case InCreation:
				s = "InCreation";
				break;
				
			case RecordInProgress:
				s = "RecordInProgress";
				break;
				
			case Reserved:
				s = "Reserved";
				break;
				
			// Codes outside 0..4, such as -1 or 5, return UnknownRecordingStatus instead of
			// throwing.
			default:
				s = "UnknownRecordingStatus";
				break;
		}
		
		return s;
	}
}
