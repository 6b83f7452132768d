/*
 * Defines the multicam client's numeric error codes as int constants and turns any code into a
 * readable message. Each code is declared as the previous one plus one, so the values run without
 * gaps from ErrorCodeNoError at 0 to ErrorCodeDbPacketLost at 40. Inserting a constant in the
 * middle would shift every later value. The constants are compile-time constants, which lets the
 * static toString method use them directly as switch labels. toString keeps its own text for each
 * code, separate from the Javadoc above each constant, so a message change has to be made in the
 * switch to show at run time. Values outside the defined range are not rejected; they are rendered
 * as a hexadecimal fallback string.
 */
package tv.evs.clientMulticam;

import tv.evs.android.util.EnumSet;

/**
 * List of error codes 
 */
public class EvsError extends EnumSet {


    /**
     * No error occurred
     */
    public static final int ErrorCodeNoError = 0;

    /**
     * Operation could not be completed
     */
    public static final int ErrorCodeOperationFailed = (ErrorCodeNoError + 1); // 1

    /**
     * An internal error occurred while performing the requested operation
     */
    public static final int ErrorCodeInternalError = (ErrorCodeOperationFailed + 1); // 2

    /**
     * An unknown error occurred
     */
    public static final int ErrorCodeUnknown = (ErrorCodeInternalError + 1); // 3

    /**
     * Invalid parameter value
     */
    public static final int ErrorCodeInvalidParam = (ErrorCodeUnknown + 1); // 4

    /**
     * Invalid operation
     */
    public static final int ErrorCodeInvalidOperation = (ErrorCodeInvalidParam + 1); // 5

    /**
     * Invalid port number
     */
    public static final int ErrorCodeInvalidPortNumber = (ErrorCodeInvalidOperation + 1); // 6

    /**
     * Invalid command value
     */
    public static final int ErrorCodeInvalidCommand = (ErrorCodeInvalidPortNumber + 1); // 7

    /**
     * No more connection available
     */
    public static final int ErrorCodeNoMoreConnection = (ErrorCodeInvalidCommand + 1); // 8

    /**
     * Too many retries
     */
    public static final int ErrorCodeTooManyRetries = (ErrorCodeNoMoreConnection + 1); // 9

    /**
     * A time-out occurred
     */
    public static final int ErrorCodeTimeout = (ErrorCodeTooManyRetries + 1); // 10

    /**
     * Application error
     */
    public static final int ErrorCodeApplicationError = (ErrorCodeTimeout + 1); // 11

    /**
     * Event callback timeout error
     */
    public static final int ErrorCodeEventCallbackTimeout = (ErrorCodeApplicationError + 1); // 12

    /**
     * Incompatible version
     */
    public static final int ErrorCodeIncompatibleVersion = (ErrorCodeEventCallbackTimeout + 1); // 13

    /**
     * LSM not activated
     */
    public static final int ErrorCodeLSMNotActivated = (ErrorCodeIncompatibleVersion + 1); // 14

    /**
     * LSM already connected
     */
    public static final int ErrorCodeLSMAlreadyAssociated = (ErrorCodeLSMNotActivated + 1); // 15

    /**
     * LSM Association failed
     */
    public static final int ErrorCodeLSMAssociationFailed = (ErrorCodeLSMAlreadyAssociated + 1); // 16

    /**
     * LSM Association removed
     */
    public static final int ErrorCodeLSMAssociationRemoved = (ErrorCodeLSMAssociationFailed + 1); // 17

    /**
     * Multicam stopped
     */
    public static final int ErrorCodeMulticamStopped = (ErrorCodeLSMAssociationRemoved + 1); // 18

    /**
     * Connection lost
     */
    public static final int ErrorCodeConnectionLost = (ErrorCodeMulticamStopped + 1); // 19

    /**
     * Connection failed
     */
    public static final int ErrorCodeConnectionFailed = (ErrorCodeConnectionLost + 1); // 20

    /**
     * DataBase update failed
     */
    public static final int ErrorCodeDataBaseUpdateFailed = (ErrorCodeConnectionFailed + 1); // 21

    /**
     * Command event Callback timeout
     */
    public static final int ErrorCodeCommandEventCallbackTimeout = (ErrorCodeDataBaseUpdateFailed + 1); // 22

    /**
     * Database synchronization process failed
     */
    public static final int ErrorCodeDatabaseSynchronizationProcessFailed = (ErrorCodeCommandEventCallbackTimeout + 1); // 23

    /**
     * Open session failed
     */
    public static final int ErrorCodeOpenSessionFailed = (ErrorCodeDatabaseSynchronizationProcessFailed + 1); // 24

    /**
     * Session already opened
     */
    public static final int ErrorCodeSessionAlreadyOpened = (ErrorCodeOpenSessionFailed + 1); // 25

    /**
     * Invalid Clip
     */
    public static final int ErrorCodeInvalidClip = (ErrorCodeSessionAlreadyOpened + 1); // 26

    /**
     * Invalid Machine
     */
    public static final int ErrorCodeInvalidMachine = (ErrorCodeInvalidClip + 1); // 27

    /**
     * Machine not ready
     */
    public static final int ErrorCodeMachineNotReady = (ErrorCodeInvalidMachine + 1); // 28

    /**
     * Not enough resources
     */
    public static final int ErrorCodeNotEnoughResources = (ErrorCodeMachineNotReady + 1); // 29

    /**
     * Database is full
     */
    public static final int ErrorCodeDatabaseFull = (ErrorCodeNotEnoughResources + 1); // 30

    /**
     * Ftp connection error
     */
    public static final int ErrorCodeFtpConnection = (ErrorCodeDatabaseFull + 1); // 31

    /**
     * Reading keywords
     */
    public static final int ErrorCodeReadingKeywords = (ErrorCodeFtpConnection + 1); // 32

    /**
     * Clip protected
     */
    public static final int ErrorCodeClipProtected = (ErrorCodeReadingKeywords + 1); // 33
    
    /**
     * Clip locked
     */
    public static final int ErrorCodeClipLocked = (ErrorCodeClipProtected + 1); // 34
    
    /**
     * Playlist used as an edit clip
     */
    public static final int ErrorCodePlaylistLockedBecauseUsedAsAnEditClip = (ErrorCodeClipLocked + 1); // 35
    
    /**
     * Playlist loaded on a player
     */
    public static final int ErrorCodePlaylistLoadedOnplayer = (ErrorCodePlaylistLockedBecauseUsedAsAnEditClip + 1); // 36
    
    /**
     * Clip loaded on a player
     */
    public static final int ErrorCodeClipLoadedOnplayer = (ErrorCodePlaylistLoadedOnplayer + 1); // 37
    
    /**
     * Process abort by user
     */
    public static final int ErrorCodeprocessAbortedByUser = (ErrorCodeClipLoadedOnplayer + 1); // 38
    
    /**
     * Buffer Overflow
     */
    public static final int ErrorCodeBufferOverflow = (ErrorCodeprocessAbortedByUser + 1); // 39
    
    /**
     * Database Packet Lost
     */
    public static final int ErrorCodeDbPacketLost = (ErrorCodeBufferOverflow + 1); // 40
    
    
    
    /**
     * Static, so it takes a raw int and needs no instance; it does not override Object.toString
     * because it takes a parameter. Example: toString(20) lands on ErrorCodeConnectionFailed and
     * returns "Connection failed", while toString(41), one past the last defined code, goes to the
     * default branch.
     */
    public static String toString(final int value) {
        final String strErrValue = Integer.toString(value);
        // Starts as null, but every case below and the default branch assign it before breaking,
        // so the method never returns null for any int input.
        String retValue = null;
        // Each label is a static final int built from a constant expression, which a switch
        // requires. If two constants ever came out equal, the duplicate case labels would stop
        // compilation rather than let one silently shadow the other.
        switch (value) {
            // Code 0, the success value, also yields a message, so formatting a result never needs
            // a separate check for success.
            case ErrorCodeNoError:
                retValue = "No Error";
                break;
            case ErrorCodeOperationFailed:
                retValue = "Operation could not be completed";
                break;
            case ErrorCodeInternalError:
                retValue = "An internal error occurred while performing the requested operation";
                break;
            case ErrorCodeUnknown:
                retValue = "An unknown error occurred";
                break;
            case ErrorCodeInvalidParam:
                retValue = "Invalid parameter value";
                break;
            case ErrorCodeInvalidOperation:
                retValue = "Invalid operation";
                break;
            case ErrorCodeInvalidPortNumber:
                retValue = "ErrorInvalidPortNumber";
                break;
            case ErrorCodeInvalidCommand:
                retValue = "Invalid command value";
                break;
            case ErrorCodeNoMoreConnection:
                retValue = "No more connection available";
                break;
            case ErrorCodeTooManyRetries:
                retValue = "Too many retries";
                break;
            // Code 10 is the general time-out; the callback time-outs 12 and 22 have their own
            // cases and messages, so comparing a result against ErrorCodeTimeout alone does not
            // match them.
            case ErrorCodeTimeout:
                retValue = "A time-out occurred";
                break;
            case ErrorCodeApplicationError:
                retValue = "Application error";
                break;
            case ErrorCodeEventCallbackTimeout:
                retValue = "Event callback timeout error";
                break;
            case ErrorCodeIncompatibleVersion:
                retValue = "Incompatible version";
                break;
            // Codes 14 through 17 form the LSM group, each mapping to its own message with no
            // shared fallback among them.
            case ErrorCodeLSMNotActivated:
                retValue = "LSM not activated";
                break;
            case ErrorCodeLSMAlreadyAssociated:
                retValue = "LSM already connected";
                break;
            case ErrorCodeLSMAssociationFailed:
                retValue = "LSM Association failed";
                break;
            case ErrorCodeLSMAssociationRemoved:
                retValue = "LSM Association removed";
                break;
            case ErrorCodeMulticamStopped:
                retValue = "Multicam stopped";
                break;
            case ErrorCodeConnectionLost:
                retValue = "Connection lost";
                break;
            case ErrorCodeConnectionFailed:
                retValue = "Connection failed";
                break;
            case ErrorCodeDataBaseUpdateFailed:
                retValue = "DataBase update failed";
                break;
            case ErrorCodeCommandEventCallbackTimeout:
                retValue = "Command event Callback timeout";
                break;
            case ErrorCodeDatabaseSynchronizationProcessFailed:
                retValue = "Database synchronization process failed";
                break;
            case ErrorCodeOpenSessionFailed:
                retValue = "Open session failed";
                break;
            case ErrorCodeSessionAlreadyOpened:
                retValue = "Session already opened";
                break;
            case ErrorCodeInvalidClip:
                retValue = "Invalid Clip";
                break;
            case ErrorCodeInvalidMachine:
                retValue = "Invalid Machine";
                break;
            case ErrorCodeMachineNotReady:
                retValue = "Machine not ready";
                break;
            case ErrorCodeNotEnoughResources:
                retValue = "Not enough resources";
                break;
            case ErrorCodeDatabaseFull:
                retValue = "Database is full";
                break;
            case ErrorCodeFtpConnection:
                retValue = "Ftp connection error";
                break;
            case ErrorCodeReadingKeywords:
                retValue = "Reading keywords";
                break;
            case ErrorCodeClipProtected:
                retValue = "Clip protected";
                break;
            case ErrorCodeClipLocked:
                retValue = "Clip locked";
                break;
            case ErrorCodePlaylistLockedBecauseUsedAsAnEditClip:
                retValue = "Playlist used as an edit clip";
                break;
            case ErrorCodePlaylistLoadedOnplayer:
                retValue = "Playlist loaded on a player";
                break;
            case ErrorCodeClipLoadedOnplayer:
                retValue = "Clip loaded on a player";
                break;
            case ErrorCodeprocessAbortedByUser:
                retValue = "Process aborted by user";
                break;
            case ErrorCodeBufferOverflow:
                retValue = "Buffer overflow";
                break;
            // Last defined code, 40. A constant added after ErrorCodeDbPacketLost needs its own
            // case here; otherwise its value falls to the default branch and shows only as hex,
            // for example 41 as "error 0x29".
            case ErrorCodeDbPacketLost:
                retValue = "Database Packet Lost";
                break;
            // Reached by any int that equals none of the 41 constants, including negative numbers
            // and values above 40.
            default:
                // The int is widened to long before formatting, which sign-extends it. So 255
                // gives "error 0xff", but -1 gives "error 0xffffffffffffffff" with sixteen digits
                // rather than eight. Long.toHexString uses lowercase digits and no leading zeros,
                // so 16 becomes "error 0x10".
                retValue = "error 0x" + Long.toHexString(value);
                break;
        }
        // There is a single return after the switch. Because each branch ends in break, no case
        // falls through into the next and overwrites retValue.
        return retValue;
    }
}
