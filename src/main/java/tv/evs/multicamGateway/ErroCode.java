/*
 * Lists the gateway's numeric error codes as int constants and maps each one to a readable
 * message. Callers may pass any int to toString. Codes with a case get a fixed phrase, and all
 * others get a hex form from the default branch, so the result is never null. The constants only
 * carry numbers, and nothing here checks that a value passed in is one of them.
 */
package tv.evs.multicamGateway;

import tv.evs.android.util.EnumSet;

public class ErroCode extends EnumSet
{
	/**
	 * Values run from 0 to 50 with no gaps or repeats. A repeated value used in two case labels
	 * would stop the switch from compiling, so a new code needs a fresh number and, for its own
	 * message, a new case.
	 */
	public final static int NoError = 0,
	OperationFailed  = 1,
	InternalError    = 2,
	Unknown          = 3,
	InvalidParam     = 4,
	InvalidOperation = 5,
	InvalidPortNumber = 6,
	InvalidCommand   =7,
	NoMoreConnection = 8,
	TooManyRetries   = 9,
	CodeTimeout      = 10,
	ApplicationError = 11,
	EventCallbackTimeout = 12,
	IncompatibleVersion = 13,
	LSMNotActivated  = 14,
	LSMAlreadyAssociated = 15,
	LSMAssociationFailed = 16,
	LSMAssociationRemoved = 17,
	MulticamStopped       = 18,
	ConnectionLost        = 19,
	ConnectionFailed      = 20,
	DataBaseUpdateFailed = 21,
	CommandEventCallbackTimeout = 22,
	DatabaseSynchronizationProcessFailed = 23,
	OpenSessionFailed                    = 24,
	SessionAlreadyOpened                 = 25,
	InvalidClip                          = 26,
	InvalidMachine                       = 27,
	MachineNotReady                      = 28,
	NotEnoughResources                   = 29,
	DatabaseFull                         = 30,
	BufferFull                           = 31,
	FtpConnection                        = 32,
	ReadingKeywords                      = 33,
	ClipProtected                        = 34,
	ClipLocked                           = 35,
	PlaylistLockedBecauseUsedAsAnEditClip = 36,
	PlaylistLoadedOnplayer                = 37,
	ClipLoadedOnplayer                    = 38,
	ProcessAbortedByUser                  = 39,
	BufferOverflow                        = 40,
	DbPacketLost                          = 41,
	MulticamEventQueueOverflow             = 42,
	ClientEventQueueOverflowDuringDbSynchonization = 43,
	EventProcessFailed                    = 44,
	InvalidBaseConfiguration = 45,
	NotSupported = 46,
	DataNotFound =47,
	SessionNotOpened =48,
	AlreadySynchronized=49,
	DuplicateVarId=50;
	
	/**
	 * Returns a readable message for a code. Not every code has a case: DuplicateVarId (50) falls
	 * to the default branch.
	 */
	public static String toString(int error)
	{
		// This decimal start value is overwritten on every path, because each case and the default
		// assign their own text.
		String errorStr = Integer.toString(error);
	
		switch (error)
		{
		case ErroCode.NoError:
			errorStr = "No Error";
			break;
	
		case ErroCode.OperationFailed:
			errorStr = "Operation could not be completed";
			break;
	
		case ErroCode.InternalError:
			errorStr = "An internal error occurred while performing the requested operation";
			break;
	
		case ErroCode.Unknown:
			errorStr = "An unknown error occurred";
			break;	        

		// Codes 4 to 7 report a bad parameter, operation, port or command; for example,
		// toString(7) gives "Invalid command value".
		case ErroCode.InvalidParam:
			errorStr = "Invalid parameter value";
			break;
	
		case ErroCode.InvalidOperation:
			errorStr = "Invalid operation";
			break;
	
		case ErroCode.InvalidPortNumber:
			errorStr = "ErrorInvalidPortNumber";
			break;
	
		case ErroCode.InvalidCommand:
			errorStr = "Invalid command value";
			break;

		case ErroCode.NoMoreConnection:
			errorStr = "No more connection available";
			break;
	
		case ErroCode.TooManyRetries:
			errorStr = "Too many retries";
			break;	        

		case ErroCode.CodeTimeout:
			errorStr = "A time-out occurred";
			break;
	
		case ErroCode.ApplicationError:
			errorStr = "Application error";
			break;
	
		case ErroCode.EventCallbackTimeout:
			errorStr = "Event callback timeout error";
			break;

		case ErroCode.IncompatibleVersion:
			errorStr = "Incompatible version";
			break;	        

		// Codes 14 to 17 concern the LSM association; code 15 is shown as "LSM already connected".
		case ErroCode.LSMNotActivated:
			errorStr = "LSM not activated";
			break;
	
		case ErroCode.LSMAlreadyAssociated:
			errorStr = "LSM already connected";
			break;
	
		case ErroCode.LSMAssociationFailed:
			errorStr = "LSM Association failed";
			break;
	
		case ErroCode.LSMAssociationRemoved:
			errorStr = "LSM Association removed";
			break;        
		// Codes 18 to 20 report multicam stopping and connection loss or failure; for example, 19
		// gives "Connection lost".
		case ErroCode.MulticamStopped:
			errorStr = "Multicam stopped";
			break;
			
		 case ErroCode.ConnectionLost:
		        errorStr = "Connection lost";
		        break;
		        
		 case ErroCode.ConnectionFailed:
			    errorStr = "Connection failed";
			    break;            

		 case ErroCode.DataBaseUpdateFailed:
			    errorStr = "DataBase update failed";
			    break;
			    
		 case ErroCode.CommandEventCallbackTimeout:
			    errorStr = "Command event Callback timeout";
			    break;
			    
		 case ErroCode.DatabaseSynchronizationProcessFailed:
			    errorStr = "Database synchronization process failed";
			    break;
			    
		// Session codes are split: 24 and 25 appear here, while SessionNotOpened (48) has its own
		// case further down.
		case ErroCode.OpenSessionFailed:
			errorStr = "Open session failed";
			break;
		case ErroCode.SessionAlreadyOpened:
			errorStr = "Session already opened";
			break;
		case ErroCode.InvalidClip:
			errorStr = "Invalid Clip";
			break;
		case ErroCode.InvalidMachine:
			errorStr = "Invalid Machine";
			break;
		case ErroCode.MachineNotReady:
			errorStr = "Machine not ready";
			break;
			case  ErroCode.NotEnoughResources:
			errorStr = "Not enough resources";
			break;
		// Codes 29 to 31 report storage limits; DatabaseFull (30) reads "Database is full".
		case  ErroCode.DatabaseFull:
			errorStr = "Database is full";
			break;
		case  ErroCode.BufferFull:
			errorStr = "Buffer full";
			break;
		case  ErroCode.FtpConnection:
			errorStr = "Ftp connection error";
			break;			
		case  ErroCode.ReadingKeywords:
			errorStr = "Reading keywords";
			break;
		case  ErroCode.ClipProtected:
			errorStr = "Clip protected";
			break;				
	    case  ErroCode.ClipLocked:
	        errorStr = "Clip locked";
	        break;               
	    case  ErroCode.PlaylistLockedBecauseUsedAsAnEditClip:
	        errorStr = "Playlist used as an edit clip";
	        break;                   
	    case  ErroCode.PlaylistLoadedOnplayer:
	        errorStr = "Playlist loaded on a player";
	        break;
	    case  ErroCode.ClipLoadedOnplayer:
	        errorStr = "Clip loaded on a player";
	        break;
	    case  ErroCode.ProcessAbortedByUser:
	        errorStr = "Process aborted by user";
	        break;
	    // Codes 40 to 44 cover overflows, lost database packets and failed event processing; 43
	    // gives "Client event queue overflow during DB synchronization".
	    case ErroCode.BufferOverflow:
        	errorStr = "Buffer overflow";
        	break;
	    case ErroCode.DbPacketLost:
        	errorStr = "Database Packet Lost";
        	break;
	    case ErroCode.MulticamEventQueueOverflow:
        	errorStr = "Multicam event queue overflow";
        	break;        	
	    case ErroCode.ClientEventQueueOverflowDuringDbSynchonization:	        	
        	errorStr = "Client event queue overflow during DB synchronization";
        	break;
	    case ErroCode.EventProcessFailed:	         	
        	errorStr = "Event process failed";
        	break;
	    case ErroCode.InvalidBaseConfiguration:
	    	errorStr = "Invalid base configuration";
	    	break;
	    case ErroCode.NotSupported:
	    	errorStr = "Operation not supported";
	    	break;
	    // The text for DataNotFound (47) says the data was missing from a cache, which is narrower
	    // than the constant name.
	    case ErroCode.DataNotFound:
	    	errorStr = "Data not found in cache";
	    	break;
	    case ErroCode.SessionNotOpened:
	    	errorStr = "Session not opened";
	    	break;
	    // Any int outside 0 to 49 passes all of the cases and reaches the default below.
	    case ErroCode.AlreadySynchronized:
	    	errorStr = "Data already synchronized";
	    	break;
		// The int is widened to long before hex conversion, so negatives sign-extend. 50 gives
		// "error 0x32" and -1 gives "error 0xffffffffffffffff".
		default:
			errorStr = "error 0x" +  Long.toHexString(error);	        
			break;
	
		}
		// The returned string is never null, so callers can log it without a check.
		return errorStr;	
	}
             
 }
