/*
 * Bridges Java callers to the native Epsio FX gateway library, which is loaded once when the class
 * initialises. Each public static wrapper turns Java objects into JSON byte arrays with the shared
 * serializers, calls a private native method, and turns JSON or error codes back into Java
 * results. Most wrappers are synchronized on the class, so only one of them reaches the native
 * side at a time. Native code calls back into the Receive* methods with JSON notifications. These
 * are decoded, published to the matching observable where one exists, and then passed to the
 * single optional receiver. Cursors follow an open, read or count, then close sequence, with the
 * native handle held inside a CursorCache.
 */
package tv.evs.epsioFxGateway;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.cache.CursorCache;
import tv.evs.commons.cache.QueryCache;
import tv.evs.commons.notification.NotificationObservable;
import tv.evs.epsioFxGateway.data.EpsioFxEffect;
import tv.evs.epsioFxGateway.data.EpsioFxEffectCategory;
import tv.evs.epsioFxGateway.data.EpsioFxElementEffect;
import tv.evs.epsioFxGateway.data.EpsioFxPreset;
import tv.evs.epsioFxGateway.data.EpsioFxPresetCategory;
import tv.evs.epsioFxGateway.json.EpsioFxEffectCategoryJsonSerializer;
import tv.evs.epsioFxGateway.json.EpsioFxEffectJsonSerializer;
import tv.evs.epsioFxGateway.json.EpsioFxElementEffectJsonSerializer;
import tv.evs.epsioFxGateway.json.EpsioFxPresetCategoryJsonSerializer;
import tv.evs.epsioFxGateway.json.EpsioFxPresetJsonSerializer;
import tv.evs.epsioFxGateway.json.EpsiofxNotificationJsonSerializer;
import tv.evs.epsioFxGateway.notifications.EpsioFxConnectionStatusNotification;
import tv.evs.epsioFxGateway.notifications.EpsioFxElementEffectsNotification;
import tv.evs.epsioFxGateway.notifications.EpsioFxNotification;
import tv.evs.epsioFxGateway.notifications.EpsioFxStatusNotification;
import tv.evs.epsioFxGateway.notifications.PresetChangeNotification;
import tv.evs.epsioFxGateway.notifications.TgaTransferNotification;
import tv.evs.multicamGateway.data.channels.Player;
import tv.evs.multicamGateway.data.server.Server;
import tv.evs.multicamGateway.data.timeline.TimelineId;
import tv.evs.multicamGateway.json.PlayerJsonSerializer;
import tv.evs.multicamGateway.json.QueryCacheJsonSerializer;

/**
 * <p/>
 * Java interface to the jni Epsio FX Gateway library Includes multicam gateway functionality Provides functions to use the
 * library Parameters serialization/deserialization and storage
 */
public class EpsioFxGateway
{
    // TODO: add NullPointerException management if cPP method sends a NULL byte[]
    static
    {
        // Both libraries load in this order the first time the class is used. If either cannot be
        // found, System.loadLibrary throws UnsatisfiedLinkError out of the static initialiser, and
        // no method of this class becomes usable.
        System.loadLibrary("LinXApi");
        System.loadLibrary("MulticamGatewayExt");
    }

    /**
     * Log tag used by the error logging in GetElementEffects.
     */
    public static final String TAG = "EpsioFxGateway_Java";

    // private API at the C++ level
    private static native int Connect(String localInterfaceIp, String serverIp, String serverName, int serialNumber,
            int connectionTimeout, byte[] playerJson, boolean enablePlayerTimeline, String nodeName);

    /**
     * Returns the raw native result code; the deleteAllPresets flag is passed through unchanged by
     * DisconnectFromServer.
     */
    private static native int Disconnect(boolean deleteAllPresets);

    // Epsio FX API
    private static native int GetUpdatePresetStatus(String presetName);

    /**
     * Takes a name for the TGA and a file path; the transfer's progress is reported later through
     * ReceiveEpsioFxTgaTransferNotification rather than by this return value.
     */
    private static native int StartTgaTransfer(final String tgaName, final String tgaPath);

    /**
     * Returns an int code, like ClearTga below; the public wrappers hand these codes back
     * unchanged.
     */
    private static native int CancelTgaTransfer();

    private static native int ClearTga(final String tgaName);
	
	/**
	 * Targets a timeline by server id and number, with the element effects as one JSON payload;
	 * the wrapper returns the long result unchanged.
	 */
	private static native long SetElementEffects(final int serverId, final int number, final byte[] jsonList);
	private static native long SetAllElementEffects(final int serverId, final int number, final byte[] json);
	
	/**
	 * May return null, which GetElementEffects treats as failure and logs.
	 */
	private static native byte[] GetElementEffects(final int serverId, final int number);
	/**
	 * Returns the JSON of a single element effect for the given layer type.
	 */
	private static native byte[] GetElementEffect( final int serverId, final int number, final int layerType);
	
	// Cursor functions
	private static native long _OpenEffectCategoryCursor();
	/**
	 * The returned long is a native cursor handle; the byte[] overloads carry a QueryCache
	 * serialized to JSON.
	 */
	private static native long _OpenEffectCategoryCursor(final byte[] cacheJson);
	
	private static native long _OpenPresetCategoryCursor();
	private static native long _OpenPresetCategoryCursor(final byte[] cacheJson);
	
	private static native long _OpenEffectCursor();
	private static native long _OpenEffectCursor(final byte[] cacheJson);
	
	private static native long _OpenPresetCursor();
	private static native long _OpenPresetCursor(final byte[] cacheJson);
	
	/**
	 * Reads up to numItems entries from position startIndex of an open cursor and returns them as
	 * a JSON array.
	 */
	private static native byte[] _ReadEffectCategoryCursor(final long hCursor, final int startIndex, final int numItems);
	private static native byte[] _ReadPresetCategoryCursor(final long hCursor, final int startIndex, final int numItems);
	
	private static native byte[] _ReadEffectCursor(final long hCursor, final int startIndex, final int numItems);
	private static native byte[] _ReadPresetCursor(final long hCursor, final int startIndex, final int numItems);
	
	/**
	 * Both take the handle stored in a CursorCache; after _CloseCursor the Java side resets that
	 * handle to 0.
	 */
	private static native int _TotalItemsCursor(final long hCursor);
	private static native int _CloseCursor(final long qCursor);
	
	// Set the epsio FX local ip related to the specified connection
	public synchronized static native void SetLocalIpAddress(final String szLocalIpAddress);

	/**
	 * These two natives are public and called directly, without a synchronized Java wrapper.
	 */
	public native static void SetPresetFavorite(String presetName, boolean favoriteState);

	public native static void SetAllPresetsAsFavorite(boolean favoriteState);

	/**
	 * The path arrives as bytes encoded with the platform default charset by ExportFavoritePresets
	 * and ImportFavoritePresets.
	 */
	private native static int _ExportFavoritePresets(final byte[] path);

	private native static int _ImportFavoritePresets(final byte[] path);
	
	/**
	 * Returns the thumbnail bytes, or null, which GetPresetThumbnail turns into a null stream.
	 */
	private native static byte[] GetPresetThumbnail( final byte[] name, final int presetCategoryId);

	// Serializers
	// Shared
	private static QueryCacheJsonSerializer queryCacheJsonSerializer = new QueryCacheJsonSerializer();
	/**
	 * A single instance decodes every notification kind received from native code, whatever its
	 * type.
	 */
	private static EpsiofxNotificationJsonSerializer epsiofxNotificationJsonSerializer = new EpsiofxNotificationJsonSerializer();
	
    // Epsio FX
    private static EpsioFxEffectCategoryJsonSerializer epsioFxEffectCategoryJsonSerializer = new EpsioFxEffectCategoryJsonSerializer();
    private static EpsioFxPresetCategoryJsonSerializer epsioFxPresetCategoryJsonSerializer = new EpsioFxPresetCategoryJsonSerializer();
    private static EpsioFxEffectJsonSerializer epsioFxEffectJsonSerializer = new EpsioFxEffectJsonSerializer();
    private static EpsioFxPresetJsonSerializer epsioFxPresetJsonSerializer = new EpsioFxPresetJsonSerializer();
	/**
	 * Handles both a list of element effects and a single one, for the set and get wrappers.
	 */
	private static EpsioFxElementEffectJsonSerializer epsioFxElementEffectJsonSerializer = new EpsioFxElementEffectJsonSerializer();
    
    // used to serialize the player for the Epsio FX connection
    private static PlayerJsonSerializer playerJsonSerializer = new PlayerJsonSerializer();
	/**
	 * Written under the class lock by setNotificationsReceiver, but read without it by the
	 * Receive* callbacks, so a callback can still use the previous receiver.
	 */
	static IEpsioFxGatewayNotificationReceiver notificationReceiver = null;

    // This function is called from the cpp. It should read the jsonNotification into the correct notification object. It
    // notifies every observer registered for this notification type and it calls the notification receiver (if registered)
    // to allow asynchronous threads (ie. webServer thread) to use the notification.
    public static void ReceiveEpsioFxConnectionStatusNotification(byte[] jsonNotification)
    {
        // Runs on the thread native code calls back on; the observable is notified first, then the
        // receiver.
        EpsioFxConnectionStatusNotification notification = new EpsioFxConnectionStatusNotification();
        epsiofxNotificationJsonSerializer.fromJson(jsonNotification, notification);

        connectionStatusNotificationsObservable.receiveNotification(notification);

        // Copying the field to a local makes the null check and the call use the same reference,
        // even if setNotificationsReceiver replaces it in between.
        IEpsioFxGatewayNotificationReceiver receiver = notificationReceiver;
        if (null != receiver)
            receiver.receiveEpsioFxConnectionStatusNotification(notification);
    }

    public static void ReceiveEpsioFxStatusNotification(byte[] jsonNotification)
    {
        EpsioFxStatusNotification notification = new EpsioFxStatusNotification();
        epsiofxNotificationJsonSerializer.fromJson(jsonNotification, notification);

        epsioFxStatusNotificationsObservable.receiveNotification(notification);

        IEpsioFxGatewayNotificationReceiver receiver = notificationReceiver;
        if (null != receiver)
            receiver.receiveEpsioFxStatusNotification(notification);
    }
	
	/**
	 * Same flow as the connection status callback, using the element effects observable.
	 */
	public static void ReceiveEpsioFxElementEffectsNotification(byte[] jsonNotification)
	{
		EpsioFxElementEffectsNotification notification = new EpsioFxElementEffectsNotification();
		epsiofxNotificationJsonSerializer.fromJson(jsonNotification, notification);
		
		epsioFxElementEffectNotificationsObservable.receiveNotification(notification);
		
		IEpsioFxGatewayNotificationReceiver receiver = notificationReceiver;
		if (null != receiver)
			receiver.receiveEpsioFxElementEffectsNotification( notification );
	}
    
    /**
     * TGA transfer notifications have no observable, so with no receiver registered they are
     * decoded and then dropped.
     */
    public static void ReceiveEpsioFxTgaTransferNotification(byte[] jsonNotification)
    {
        TgaTransferNotification notification = new TgaTransferNotification();
        epsiofxNotificationJsonSerializer.fromJson(jsonNotification, notification);

        IEpsioFxGatewayNotificationReceiver receiver = notificationReceiver;
        if (null != receiver)
            receiver.receiveEpsioFxTgaTransferNotification(notification);
    }

    /**
     * Like TGA transfer notifications, preset changes reach only the receiver.
     */
    public static void ReceiveEpsioFxPresetChangeNotification(byte[] jsonNotification)
    {
        PresetChangeNotification notification = new PresetChangeNotification();
        epsiofxNotificationJsonSerializer.fromJson(jsonNotification, notification);

        IEpsioFxGatewayNotificationReceiver receiver = notificationReceiver;
        if (null != receiver)
            receiver.receiveEpsioFxPresetChangeNotification(notification);
    }

    // set an object that is also called, besides the observables, when a notification is received by the cPP API
    public static synchronized void setNotificationsReceiver(final IEpsioFxGatewayNotificationReceiver receiver)
    {
        // Passing null unregisters the receiver; the observables keep getting notifications either
        // way.
        EpsioFxGateway.notificationReceiver = receiver;
    }

	public synchronized static boolean ConnectToServer
	(	final String localInterfaceIpAddress
	,	final Server server
	,	final int connectionTimeout
	,	final Player player
	,	final boolean enablePlayerTimeline
	,	final String nodeName
	)
	{
		// The server supplies the MTPC IP address, name and serial number, and the player is sent
		// as JSON. Any native code other than NoError (0) returns false, so a caller cannot tell
		// AlreadyConnected (4) from RebootInProgress (5).
		final int errCode = EpsioFxGateway.Connect
		(	localInterfaceIpAddress
		,	server.getMtpcIpAddress()
		,	server.getServerName()
		,	server.getSerialNumber()
		,	connectionTimeout
		,	playerJsonSerializer.toJson(player)
		,	enablePlayerTimeline
		,	nodeName
		);
		
		return errCode == EpsioFxError.NoError ;
	}
	
    /**
     * Unlike ConnectToServer, this returns the native code itself, to be read with EpsioFxError.
     */
    public synchronized static int DisconnectFromServer(boolean deleteAllPresets)
    {
        return EpsioFxGateway.Disconnect(deleteAllPresets);
    }
	
    // Epsio FX API
    public static synchronized int GetUpdatePresetStatusFromEpsioFx(String presetName)
    {
        // Passes the preset name through and returns the native int status unchanged.
        return EpsioFxGateway.GetUpdatePresetStatus(presetName);
    }

    public static synchronized int StartTgaTransferToEpsioFx(final String tgaName, final String tgaPath)
    {
        return EpsioFxGateway.StartTgaTransfer(tgaName, tgaPath);
    }

    public static synchronized int CancelTgaTransferToEpsioFx()
    {
        return EpsioFxGateway.CancelTgaTransfer();
    }

    public static synchronized int ClearTgaToEpsioFx(final String tgaName)
    {
        return EpsioFxGateway.ClearTga(tgaName);
    }
	
	// Element Effects
	public synchronized static long SetElementEffects( final TimelineId timelineId, final List<EpsioFxElementEffect> elementEffects)
	{
		// The TimelineId is split into server id and number for the native call, and the whole
		// list goes over as one JSON payload.
		return EpsioFxGateway.SetElementEffects( timelineId.getServerId()
											   , timelineId.getNumber()
											   , epsioFxElementEffectJsonSerializer.toJson(elementEffects)
											   );
	}
	
	public synchronized static long SetAllElementEffects(final TimelineId timelineId, final EpsioFxElementEffect elementEffect)
	{
		// Sends a single element effect as JSON to the same timeline addressing as
		// SetElementEffects.
		return EpsioFxGateway.SetAllElementEffects( timelineId.getServerId()
												  , timelineId.getNumber()
												  , epsioFxElementEffectJsonSerializer.toJson(elementEffect)
												  );
	}
	
	public synchronized static List<EpsioFxElementEffect> GetElementEffects(final TimelineId timelineId)
	{
		// Stays null when the native call returns null, so callers must tell failure (null) from a
		// timeline with no effects (empty list).
		List<EpsioFxElementEffect> elementEffects = null;
		
		byte[] jsonValue = EpsioFxGateway.GetElementEffects( timelineId.getServerId(), timelineId.getNumber() );
		
		if( jsonValue == null )
		{
			EvsLog.e(TAG, "Failed to get the epsio element effects for " + timelineId.toString() );
		}
		else
		{
			elementEffects = new ArrayList<EpsioFxElementEffect>();
			epsioFxElementEffectJsonSerializer.fromJson(jsonValue, elementEffects);
		}
		
		return elementEffects;
	}
	
	public synchronized static EpsioFxElementEffect GetElementEffect(final TimelineId timelineId, final int layerType)
	{
		// The result is always a new object, filled by the serializer from whatever the native
		// call returns; unlike GetElementEffects, this method makes no null check.
		EpsioFxElementEffect elementEffect = new EpsioFxElementEffect();
		
		byte[] jsonValue = EpsioFxGateway.GetElementEffect( timelineId.getServerId(), timelineId.getNumber() , layerType );
		
		epsioFxElementEffectJsonSerializer.fromJson(jsonValue, elementEffect);
		
		return elementEffect;
	}
	
	// Cursor functions
	public synchronized static CursorCache OpenEffectCategoryCursor() throws Exception
	{
		// The CursorCache now owns the native handle; it must be passed to CloseCursor to release
		// it.
		return new CursorCache( _OpenEffectCategoryCursor() );
	}
	
	public synchronized static CursorCache OpenEffectCategoryCursor(final QueryCache queryCache) throws Exception
	{
		// The QueryCache is serialized to JSON before the native open; the other
		// Open*Cursor(QueryCache) overloads work the same way.
		return new CursorCache( _OpenEffectCategoryCursor( queryCacheJsonSerializer.toJson(queryCache) ) );
	}
	
	public synchronized static CursorCache OpenPresetCategoryCursor() throws Exception
	{
		return new CursorCache( _OpenPresetCategoryCursor() );
	}
	
	public synchronized static CursorCache OpenPresetCategoryCursor(final QueryCache queryCache) throws Exception
	{
		return new CursorCache( _OpenPresetCategoryCursor( queryCacheJsonSerializer.toJson(queryCache) ) );
	}
	
	public synchronized static CursorCache OpenEffectCursor() throws Exception
	{
		return new CursorCache( _OpenEffectCursor() );
	}
	
	public synchronized static CursorCache OpenEffectCursor(final QueryCache queryCache) throws Exception
	{
		return new CursorCache( _OpenEffectCursor( queryCacheJsonSerializer.toJson(queryCache) ) );
	}
	
	public synchronized static CursorCache OpenPresetCursor() throws Exception
	{
		return new CursorCache( _OpenPresetCursor() );
	}
	
	public synchronized static CursorCache OpenPresetCursor(final QueryCache queryCache) throws Exception
	{
		return new CursorCache( _OpenPresetCursor( queryCacheJsonSerializer.toJson(queryCache) ) );
	}

    public synchronized static int ReadEffectCategoryCursor( final CursorCache cursor, final int start, final EpsioFxEffectCategory[] results) throws Exception
    {
        // results.length sets how many items are requested. For example, a 20-element array with
        // start 40 asks for items 40 to 59, and the serializer's return value from filling the
        // array is passed back.
        if( !cursor.isOpened() ) throw new Exception("Cursor not opened");
        byte[] jsonValue = EpsioFxGateway._ReadEffectCategoryCursor(cursor.getHandle(), start, results.length);
        return epsioFxEffectCategoryJsonSerializer.fromJson(jsonValue, results);
    }

    public synchronized static int ReadPresetCategoryCursor( final CursorCache cursor, final int start, final EpsioFxPresetCategory[] results) throws Exception
    {
        // Same guard and paging as ReadEffectCategoryCursor, decoded into preset categories.
        if( !cursor.isOpened() ) throw new Exception("Cursor not opened");
        byte[] jsonValue = EpsioFxGateway._ReadPresetCategoryCursor(cursor.getHandle(), start, results.length);
		return epsioFxPresetCategoryJsonSerializer.fromJson(jsonValue, results);
    }
	
	public synchronized static int ReadEffectCursor( final CursorCache cursor, final int start, final EpsioFxEffect[] results) throws Exception
    {
        // An unopened cursor raises a plain Exception before any native call is made.
        if( !cursor.isOpened() ) throw new Exception("Cursor not opened");
        byte[] jsonValue = EpsioFxGateway._ReadEffectCursor(cursor.getHandle(), start, results.length);
		return epsioFxEffectJsonSerializer.fromJson(jsonValue, results);
    }

    public synchronized static int ReadPresetCursor( final CursorCache cursor, final int start, final EpsioFxPreset[] results) throws Exception
    {
        // The results array is filled in place, with the array's length as the page size.
        if( !cursor.isOpened() ) throw new Exception("Cursor not opened");
        byte[] jsonValue = EpsioFxGateway._ReadPresetCursor(cursor.getHandle(), start, results.length);
		return epsioFxPresetJsonSerializer.fromJson(jsonValue, results);
    }
	
	public synchronized static void CloseCursor(final CursorCache cursor)
    {
        // Closes without checking isOpened, so the native close also receives a handle that is
        // already 0.
        EpsioFxGateway._CloseCursor( cursor.getHandle() );
        // Zeroing the handle stops this CursorCache from handing the released native handle to
        // later reads.
        cursor.setHandle(0L);
    }
	
	public synchronized static int TotalItemsCursor(final CursorCache cursor) throws Exception
    {
        // Counts the total items behind the cursor, as opposed to the number returned by one read.
        if( !cursor.isOpened() ) throw new Exception("Cursor not opened");
        return EpsioFxGateway._TotalItemsCursor( cursor.getHandle() );
    }
	
	public static int ExportFavoritePresets(final String path)
	{
		// Not synchronized, so it can run alongside the locked wrappers. The path is encoded with
		// the platform default charset.
		return EpsioFxGateway._ExportFavoritePresets(path.getBytes());
	}

	public static int ImportFavoritePresets(final String path)
	{
		// Mirrors ExportFavoritePresets: the path goes to native code as default-charset bytes,
		// and the int result comes back unchanged.
		return EpsioFxGateway._ImportFavoritePresets(path.getBytes());
	}
	
	public synchronized static InputStream GetPresetThumbnail(final String name, final int time)
	{
		// The time argument is passed to native code as presetCategoryId, and the name as
		// default-charset bytes.
		byte[] jpegUtf8 = EpsioFxGateway.GetPresetThumbnail(name.getBytes(), time);
		
		// Wraps the returned bytes in a stream without copying them; a null native result gives a
		// null stream rather than an empty one.
		return jpegUtf8 != null ? new ByteArrayInputStream(jpegUtf8) :
			null;
	}

    // observables that will be notified when the notification is received from the cPP api
    // /!\ warning! these are not called directly but all notifications are centralized by the receiveNotification methods

    // signals a change in the connection status to epsio FX. this is different from the multicamGateway connection status
    public static NotificationObservable<EpsioFxNotification> connectionStatusNotificationsObservable = new NotificationObservable<EpsioFxNotification>();

    // signals Epsio FX status notifications
    public static NotificationObservable<EpsioFxNotification> epsioFxStatusNotificationsObservable = new NotificationObservable<EpsioFxNotification>();

    // signals element effects notifications
    public static NotificationObservable<EpsioFxNotification> epsioFxElementEffectNotificationsObservable = new NotificationObservable<EpsioFxNotification>();
    }
