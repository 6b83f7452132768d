package tv.evs.epsioFxGateway;

import tv.evs.android.util.EnumSet;

/**
 * Error codes are plain int constants rather than a Java enum, so callers compare against the ints
 * returned by the native gateway and use toString(int) for text.
 */
@SuppressWarnings("WeakerAccess")
public class EpsioFxError extends EnumSet
{
	/**
	 * Only NoError means success; ConnectToServer turns every other code into false.
	 */
	public static final int NoError = 0;
	public static final int UnexpectedError = 1;

	/**
	 * XT and MCMS version are not compatible
	 */
	public static final int IncompatibleVersion = 2;
	public static final int XtServerConnectionTimeOut = 3;

	/**
	 * Connection request is performed while already connected. User should disconnect or restart the application so that a
	 * new connection can be established.
	 */
	public static final int AlreadyConnected = 4;

	/**
	 * Connection request is performed while the server is rebooting
	 */
	public static final int RebootInProgress = 5;

	/**
	 * Connection request is performed while the server is in any state except "IDLE"
	 */
	public static final int XtServerInPLayout = 6;

	/**
	 * Asked operation failed on the server because of internal issue
	 */
	public static final int OperationFailed = 7;

	public static final int SynchronizationLost = 8;
	public static final int NotConnectedToAnXtServer = 9;

	/**
	 * Epsio FX effects desynchronisation occured
	 */
	public static final int EffectSynchronizationFailure = 10;

	public static final int TgaTransferAbortedByUser = 11;

	public static final int EpsioFxDisconnectedByUser = 12;
	public static final int EpsioFxConnectionLost = 13;
	public static final int EpsioFxIpConnectionFailed = 14;
	public static final int EpsioFxDeleteEffectConfirmationRequested = 15;

	/**
	 * This error is transmitted when trying to transfer a Tga that is not RGBA
	 */
	public static final int InvalidFileFormat = 16;
	
	/**
	 * Maps each code from 0 to 16 to fixed text. Any other value goes to the default branch, so
	 * the method never returns null.
	 */
	public static String toString(int errorCode)
	{
		String szString;
		Integer.toString(errorCode);
		switch (errorCode) {
			case NoError: {
				szString = "No error";
				break;
			}
			case UnexpectedError: {
				szString = "Unexpected error";
				break;
			}
			case IncompatibleVersion: {
				szString = "Incompatible version";
				break;
			}
			case XtServerConnectionTimeOut: {
				szString = "XT server connection timed out";
				break;
			}
			case AlreadyConnected: {
				szString = "Already connected";
				break;
			}
			case RebootInProgress: {
				szString = "Reboot in progress";
				break;
			}
			case XtServerInPLayout: {
				szString = "XT server in playout";
				break;
			}
			case OperationFailed: {
				szString = "Operation failed";
				break;
			}
			case SynchronizationLost: {
				szString = "Synchronization lost";
				break;
			}
			case NotConnectedToAnXtServer: {
				szString = "Not connected to an XT server";
				break;
			}
			case EffectSynchronizationFailure: {
				szString = "Effect synchronization failure";
				break;

			}
			case TgaTransferAbortedByUser: {
				szString = "TGA transfer aborted by user";
				break;
			}
            case EpsioFxDisconnectedByUser:
            {
                szString = "Epsio FX disconnected by user";
                break;
            }
			case EpsioFxConnectionLost:
			{
				szString = "Epsio FX connection lost";
				break;
			}
			case EpsioFxIpConnectionFailed:
			{
				szString = "Epsio FX IP connection failed";
				break;
			}
			// Confirm delete
			case EpsioFxDeleteEffectConfirmationRequested:
			{
				szString = "Epsio FX delete effect confirmation requested";
				break;
			}
			case InvalidFileFormat:
			{
				szString = "Format not supported. Format should be RGBA.";
				break;
			}
			default: {
				// Widening to long keeps the hexadecimal form unsigned for positive codes. For
				// example, 255 gives "ff", and -1 gives sixteen 'f' digits, because the sign is
				// extended.
				szString = "error 0x" + Long.toHexString(errorCode);
				break;
			}
		}
		return szString;
	}
}
