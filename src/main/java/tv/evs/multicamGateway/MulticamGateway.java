/*
 * Static bridge between Java callers and the two native libraries loaded when the class
 * initializes. Most public methods turn their arguments into JSON bytes with one of the shared
 * serializers, call a native method with a session, cursor or snapshot handle, and parse the
 * returned JSON into model objects. Reads through a query follow a fixed order: open a cursor,
 * read a range of items, then close it, which also sets the handle held in CursorCache to 0. The
 * Receive* methods take a JSON notification, parse it, publish it to the matching observable when
 * one exists, and then pass it to the single registered receiver. Almost every other entry point
 * holds the class lock, so Java-side native calls run one at a time, while the Receive* methods
 * take no lock.
 */
package tv.evs.multicamGateway;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.cache.CursorCache;
import tv.evs.commons.cache.PlaylistSnapshot;
import tv.evs.commons.cache.QueryCache;
import tv.evs.commons.cache.RowCache;
import tv.evs.commons.notification.NotificationObservable;
import tv.evs.lsmTablet.utils.PackageUtils;
import tv.evs.multicamGateway.data.channels.ChannelId;
import tv.evs.multicamGateway.data.channels.Player;
import tv.evs.multicamGateway.data.channels.PlayerState;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.clip.Keyword;
import tv.evs.multicamGateway.data.clip.LsmId;
import tv.evs.multicamGateway.data.config.GlobalConfig;
import tv.evs.multicamGateway.data.playlist.Playlist;
import tv.evs.multicamGateway.data.playlist.PlaylistHeader;
import tv.evs.multicamGateway.data.playlist.VideoAudioElement;
import tv.evs.multicamGateway.data.server.DiscoveredServer;
import tv.evs.multicamGateway.data.server.LsmRemoteState;
import tv.evs.multicamGateway.data.server.Server;
import tv.evs.multicamGateway.data.timeline.AudioElement;
import tv.evs.multicamGateway.data.timeline.AudioTrack;
import tv.evs.multicamGateway.data.timeline.ElementId;
import tv.evs.multicamGateway.data.timeline.Timeline;
import tv.evs.multicamGateway.data.timeline.TimelineId;
import tv.evs.multicamGateway.data.timeline.VideoElement;
import tv.evs.multicamGateway.data.timeline.VideoTrack;
import tv.evs.multicamGateway.json.AudioElementJsonSerializer;
import tv.evs.multicamGateway.json.AudioTrackJsonSerializer;
import tv.evs.multicamGateway.json.ChannelIdJsonSerializer;
import tv.evs.multicamGateway.json.ClipJsonSerializer;
import tv.evs.multicamGateway.json.DownloadApkNotificationJsonSerializer;
import tv.evs.multicamGateway.json.GlobalConfigJsonSerializer;
import tv.evs.multicamGateway.json.KeywordJsonSerializer;
import tv.evs.multicamGateway.json.LsmIdJsonSerializer;
import tv.evs.multicamGateway.json.LsmRemoteStateJsonSerializer;
import tv.evs.multicamGateway.json.NotificationJsonSerializer;
import tv.evs.multicamGateway.json.PlayerJsonSerializer;
import tv.evs.multicamGateway.json.PlayerStateJsonSerializer;
import tv.evs.multicamGateway.json.PlaylistHeaderJsonSerializer;
import tv.evs.multicamGateway.json.PlaylistJsonSerializer;
import tv.evs.multicamGateway.json.QueryCacheJsonSerializer;
import tv.evs.multicamGateway.json.RecorderStateJsonSerializer;
import tv.evs.multicamGateway.json.RowCacheJsonSerializer;
import tv.evs.multicamGateway.json.ServerJsonSerializer;
import tv.evs.multicamGateway.json.TimelineHeaderJsonSerializer;
import tv.evs.multicamGateway.json.TimelineJsonSerializer;
import tv.evs.multicamGateway.json.VideoAudioElementJsonSerializer;
import tv.evs.multicamGateway.json.VideoElementJsonSerializer;
import tv.evs.multicamGateway.json.VideoTrackJsonSerializer;
import tv.evs.multicamGateway.notifications.ChannelConfigNotification;
import tv.evs.multicamGateway.notifications.ClipNotification;
import tv.evs.multicamGateway.notifications.ClipPendingNotification;
import tv.evs.multicamGateway.notifications.ConnectionStatusNotification;
import tv.evs.multicamGateway.notifications.DownloadApkNotification;
import tv.evs.multicamGateway.notifications.KeywordsNotification;
import tv.evs.multicamGateway.notifications.LSMRemoteStateNotifcation;
import tv.evs.multicamGateway.notifications.MulticamNotification;
import tv.evs.multicamGateway.notifications.NetworkNotification;
import tv.evs.multicamGateway.notifications.OperationConfigNotification;
import tv.evs.multicamGateway.notifications.PlayerStateNotification;
import tv.evs.multicamGateway.notifications.PlaylistElementNotification;
import tv.evs.multicamGateway.notifications.PlaylistNotification;
import tv.evs.multicamGateway.notifications.RecorderStateNotification;
import tv.evs.multicamGateway.notifications.TimelineNotification;
import tv.evs.multicamGateway.notifications.TransportNotification;

public class MulticamGateway {

	/**
	 * Log tag used by every error and debug message this class writes when parsing fails or a
	 * lookup finishes.
	 */
	public final static String TAG = "MulticamGateway_Java";

	static {
		// Runs once, when the class is first initialized, so that every native method declared at
		// the bottom can be resolved. If either library cannot be loaded, class initialization
		// fails and no method of this class can be used at all.
		System.loadLibrary("LinXApi");
		System.loadLibrary("MulticamGatewayExt");
	}
	
	/**
	 * Values for the mode argument of CopyClip, which passes them unchanged to the native copyMode
	 * parameter.
	 */
	public static final int COPY_MODE_LONG = 0;
	public static final int COPY_MODE_SHORT = 1;
	
	/**
	 * Serializer instances are created once and shared by all calls. Most callers reach them while
	 * holding the class lock, but the Receive* methods use notificationJsonSerializer and
	 * downloadApkNotificationJsonSerializer without holding that lock.
	 */
	private static ClipJsonSerializer clipJsonSerializer = new ClipJsonSerializer();
	private static QueryCacheJsonSerializer queryCacheJsonSerializer = new QueryCacheJsonSerializer();
	private static RowCacheJsonSerializer rowCacheJsonSerializer = new RowCacheJsonSerializer();
	private static ServerJsonSerializer serverJsonSerializer = new ServerJsonSerializer();
	private static TimelineHeaderJsonSerializer timelineHeaderJsonSerializer = new TimelineHeaderJsonSerializer();
	private static PlaylistHeaderJsonSerializer playlistHeaderJsonSerializer = new PlaylistHeaderJsonSerializer();
	private static TimelineJsonSerializer timelineJsonSerializer = new TimelineJsonSerializer();
	private static PlaylistJsonSerializer playlistJsonSerializer = new PlaylistJsonSerializer();
	private static VideoAudioElementJsonSerializer videoAudioElementJsonSerializer = new VideoAudioElementJsonSerializer();
	private static VideoTrackJsonSerializer videoTrackJsonSerializer = new VideoTrackJsonSerializer();
	private static VideoElementJsonSerializer videoElementJsonSerializer = new VideoElementJsonSerializer();
	private static AudioTrackJsonSerializer audioTrackJsonSerializer = new AudioTrackJsonSerializer();
	private static AudioElementJsonSerializer audioElementJsonSerializer = new AudioElementJsonSerializer();
	private static NotificationJsonSerializer notificationJsonSerializer = new NotificationJsonSerializer();
	private static KeywordJsonSerializer keywordJsonSerializer = new KeywordJsonSerializer();
	private static GlobalConfigJsonSerializer globalConfigJsonSerializer = new GlobalConfigJsonSerializer();
    private static LsmRemoteStateJsonSerializer lsmRemoteStateJsonSerializer = new LsmRemoteStateJsonSerializer();
	private static PlayerJsonSerializer playerJsonSerializer = new PlayerJsonSerializer();
	private static PlayerStateJsonSerializer playerStateJsonSerializer = new PlayerStateJsonSerializer();
	private static RecorderStateJsonSerializer recorderStateJsonSerializer = new RecorderStateJsonSerializer();
	private static DownloadApkNotificationJsonSerializer downloadApkNotificationJsonSerializer = new DownloadApkNotificationJsonSerializer();
	private static LsmIdJsonSerializer lsmIdJsonSerializer = new LsmIdJsonSerializer();
	private static ChannelIdJsonSerializer channelIdJsonSerializer = new ChannelIdJsonSerializer();

	/**
     * Receiver of the notifications.
     */
    static IMulticamGatewayNotificationsReceiver notificationReceiver = null;
    
	// Observables for notifications management
	public static NotificationObservable<MulticamNotification> clipNotificationsObservable = new NotificationObservable<MulticamNotification>();
	/**
	 * Each observable gets every notification of its kind before the registered receiver does. LSM
	 * remote state, operation config, channel config, keywords, transport, network and download
	 * notifications have no observable and reach only the receiver.
	 */
	public static NotificationObservable<MulticamNotification> playlistNotificationObservable = new NotificationObservable<MulticamNotification>();
	public static NotificationObservable<MulticamNotification> timelineNotificationObservable = new NotificationObservable<MulticamNotification>();
	public static NotificationObservable<MulticamNotification> elementPlaylistNotificationObservable = new NotificationObservable<MulticamNotification>();
	
	/**
	 * These three observables cover connection status, player state and pending clips, and work
	 * the same way as the ones above.
	 */
	public static NotificationObservable<MulticamNotification> connectionStatusNotificationObservable = new NotificationObservable<MulticamNotification>();
	public static NotificationObservable<MulticamNotification> playerStateNotificationObservable = new NotificationObservable<MulticamNotification>();
	public static NotificationObservable<MulticamNotification> clipPendingNotificationsObservable = new NotificationObservable<MulticamNotification>();

	// Json parser
	private static JsonFactory jsonFactory = new JsonFactory();

	
	// 	-------------------------------------------------------------------------------------------------------
	// |										Registration methods												 |
	//  -------------------------------------------------------------------------------------------------------
	public synchronized static void setNotificationsReceiver(IMulticamGatewayNotificationsReceiver receiver){
		// Replaces any receiver set before. Passing null stops the receiver callbacks, while the
		// observables keep receiving notifications. The Receive* methods read this field without
		// the lock, so a change made here becomes visible to them on their next read.
		notificationReceiver = receiver;
	}
	
	
	//  -------------------------------------------------------------------------------------------------------
	// |											 Discovery												 |
	//  -------------------------------------------------------------------------------------------------------
	public synchronized static List<DiscoveredServer> DiscoverServers() throws Exception{
		// The list stays empty when the native discovery returns null. Otherwise each parsed
		// Server is wrapped in a DiscoveredServer, one for one and in the order the serializer
		// produced them.
		List<DiscoveredServer> servers = new ArrayList<>();
		
		byte[] jsonServers = _DiscoverServers();		
		if (jsonServers != null) {
			List<Server> serversWithoutRemoteIds = new ArrayList<>();
			serverJsonSerializer.fromJson(jsonServers, serversWithoutRemoteIds);

			for (Server serverWithoutRemoteIds : serversWithoutRemoteIds) {
				servers.add(new DiscoveredServer(serverWithoutRemoteIds));
			}
		}
		
		return servers;
	}

	
	//  -------------------------------------------------------------------------------------------------------
	// |											 Session												 |
	//  -------------------------------------------------------------------------------------------------------
	public synchronized static Session OpenSession(String mtpcIp, int remote, int lsmNumber) {
		// The Session is created first so that its starting handle and the Session object itself
		// can both be handed to native code. The handle the native side returns is then stored
		// back into the same object. Session and remote come before lsmNumber in the native
		// argument list.
		Session session = new Session();
		long handle = _OpenSessionAndAssociateLSM(session.getHandle(), mtpcIp, remote, session, lsmNumber);
		session.setHandle(handle);
		
		return session;
	}
	
	/**
	 * Same sequence as the overload above, without associating an LSM number. Here the native
	 * argument order puts the Session before the remote index.
	 */
	public synchronized static Session OpenSession(String mtpcIp, int remote) {
		Session session = new Session();
		long handle = _OpenSession(session.getHandle(), mtpcIp, session, remote);
		session.setHandle(handle);
		
		return session;
	}
	
	
	public synchronized static boolean CloseSession(final Session session){
		// The handle is set to 0 only when the native close reports success. After a failure the
		// Session keeps its handle, so the caller can still see it as open and try again.
		boolean res = _CloseSession(session.getHandle());
		if (res) {
			session.setHandle(0);
		}

		return res;
	}

	
	public synchronized static List<Server> GetVisibleServers(final Session session) throws Exception {
		List<Server> servers = new ArrayList<>();
		
		// A null reply from native code yields an empty list rather than an exception.
		byte[] jsonServers = _GetVisibleServers(session.getHandle());		
		if (jsonServers != null) {
			serverJsonSerializer.fromJson(jsonServers, servers);
		}
		
		return servers;
	}
	
	
	public synchronized static GlobalConfig GetConfiguration(final Session session){
		
		// The native reply goes to the serializer without a null check, and the GlobalConfig is
		// always a new instance filled from that reply.
		byte[] jsonGlobalConfig = _GetConfiguration(session.getHandle());
		GlobalConfig globalConfig = new GlobalConfig();
		globalConfigJsonSerializer.fromJson(jsonGlobalConfig, globalConfig);
		return globalConfig;
	}
	
	public synchronized static PlayerState GetPlayerState(final Session session, Player player){
		// Calls the private native overload that takes a raw handle. The player is sent as JSON,
		// and the JSON reply fills a fresh PlayerState that is returned to the caller.
		byte[] jsonPlayerState = GetPlayerState(session.getHandle(), playerJsonSerializer.toJson(player));
		PlayerState state = new PlayerState();
		playerStateJsonSerializer.fromJson(jsonPlayerState, state);
		return state;
	}
	
	//  -------------------------------------------------------------------------------------------------------
	// |											 Metadata											 	 |
	//  -------------------------------------------------------------------------------------------------------
	public synchronized static long ClearMetadataCache(Server server) {
		// Only the server's serial number reaches native code, and the native result is returned
		// unchanged.
		return ClearMetadataCache(server.getSerialNumber());
	}

	public static ArrayList<Integer> GetServerIds_In_Metadata() {
		// Holds the same class lock as the synchronized methods, taken as a block instead of
		// through the method modifier.
		synchronized (MulticamGateway.class) {
			ArrayList<Integer> serverIds = new ArrayList<Integer>();
			byte[] serverIdsArray = MulticamGateway.GetServerIdsInMetadata();
			if (serverIdsArray != null) {
				ByteArrayInputStream is = new ByteArrayInputStream(serverIdsArray);
				try {
					JsonParser parser = MulticamGateway.jsonFactory.createJsonParser(new InputStreamReader(is, Charset.forName("UTF-8")));
					// Moves the parser onto the first token. If the reply is not a top-level
					// array, the loop is skipped and an empty list is returned.
					parser.nextToken();
					if (parser.getCurrentToken() == JsonToken.START_ARRAY) 
					{
						while (parser.nextToken() != JsonToken.END_ARRAY) 
						{
							// Only integer tokens are kept, and any other token in the array is
							// ignored. For example, a reply of [3, 5, "x", 7] gives [3, 5, 7].
							if (parser.getCurrentToken() == JsonToken.VALUE_NUMBER_INT) 
							{
								
								serverIds.add(parser.getIntValue());
								
							}
						}
					}
				} catch (Exception e) {
					// When parsing fails, the error is logged and the ids collected before the
					// failure are still returned.
					EvsLog.e(MulticamGateway.TAG, "GetServerIds_In_Metadata: Parser failed!", e);
				}
			}
			EvsLog.d(MulticamGateway.TAG, "GetServerIds_In_Metadata");
			
			return serverIds;
		}
	}

		/**
		 * Builds an FTP source folder from the server's MTPC IP address and the remote index, then
		 * asks native code to copy it to the app's external log path. The folder layout and the
		 * credentials are chosen by the server's reported version.
		 */
		public static synchronized int ExportLog(	Server server, int remoteID) {
			
			// The boundary is 15.0.0, and the check uses >= 0, so exactly 15.0.0 takes the newer
			// branch.
			ProductVersion version15 = new ProductVersion(15, 0, 0);
					
			ProductVersion mcamVersion = server.getMulticamVersion();
			final StringBuilder evsFtp = new StringBuilder("ftp://");
			String login = "";
			String passwd = "";

			evsFtp.append(server.getMtpcIpAddress());
			
			// The log folder layout and the credentials depend on the Multicam version
			if(mcamVersion.compareTo(version15) >= 0){
				
				evsFtp.append("/data/log/lconnect/remote");
				// The folder number is remoteID plus one. remoteID 0 gives a path ending in
				// remote1/, and remoteID 2 gives remote3/.
				evsFtp.append(remoteID+1);
				evsFtp.append("/");
				
				login = "evsApps";
				passwd = "<FTP_PASSWORD>";
				
			}else{
				
				evsFtp.append("/C/LSMCE/DATA/LOG/LConnect/Remote");
				// In the older layout, remoteID 0 gives a path ending in
				// /C/LSMCE/DATA/LOG/LConnect/Remote1/.
				evsFtp.append(remoteID+1);
				evsFtp.append("/");
				login = "evs";
				passwd = "<LEGACY_FTP_PASSWORD>";
			}
			
			final String src = evsFtp.toString();
			final String dst = PackageUtils.getLogsExternalStoragePath();

			// The native argument order is destination first, then source, login and password. The
			// int result is returned without interpretation.
			return ExportLog(dst, src, login, passwd);

		}

		
	/**
	 * Every Open*Cursor method wraps the native handle in a new CursorCache. The caller owns that
	 * cursor and is expected to read from it with the matching Read* method and release it with
	 * CloseCursor. This overload opens server rows with no filter.
	 */
	public synchronized static CursorCache OpenServerCursor() throws Exception
	{
		long handle = _OpenServerCursor();
		CursorCache cursorHandle = new CursorCache(handle);
		return cursorHandle;
	}	
	
	public synchronized static CursorCache OpenServerCursor(final QueryCache query) throws Exception
	{
		// The query is serialized to JSON and sent as the filter for the native server cursor.
		byte[] json = queryCacheJsonSerializer.toJson(query);		
		long handle = _OpenServerCursor(json);
		CursorCache cursor = new CursorCache(handle);
		return cursor;
	}	
	
	/**
	 * Opens an unfiltered keyword cursor, read with ReadKeywordCursor.
	 */
	public synchronized static CursorCache OpenKeywordCursor() throws Exception
	{
		long handle = _OpenKeywordCursor();
		CursorCache cursorHandle = new CursorCache(handle);
		return cursorHandle;
	}
	
	/**
	 * Opens an unfiltered clip cursor, read with ReadClipCursor.
	 */
	public synchronized static CursorCache OpenClipCursor() throws Exception{
		long handle = _OpenClipCursor();
		CursorCache cursorHandle = new CursorCache(handle);
		return cursorHandle;
	}
	
	public synchronized static CursorCache OpenKeywordCursor(final QueryCache query) throws Exception
	{
		byte[] json = queryCacheJsonSerializer.toJson(query);		
		long handle = _OpenKeywordCursor(json);
		CursorCache cursor = new CursorCache(handle);
		return cursor;
	}
	
	/**
	 * requestId is passed as is to the native view cursor. Rows from a view cursor are read with
	 * ReadViewCursor into RowCache objects.
	 */
	public synchronized static CursorCache OpenViewCursor(int requestId) throws Exception
	{
		long handle = _OpenViewCursor(requestId);
		CursorCache cursorHandle = new CursorCache(handle);
		return cursorHandle;
	}
	
	public synchronized static CursorCache OpenClipCursor(final QueryCache query) throws Exception{
		
		byte[] json = queryCacheJsonSerializer.toJson(query);		
		long handle = _OpenClipCursor(json);
		CursorCache cursor = new CursorCache(handle);
		return cursor;
	}
	
	public synchronized static Clip getClipByUmId(String umId) throws Exception{
		
		QueryCache query = new QueryCache();
		// Builds a single UmId equality filter on a new query, so no state from other lookups is
		// shared.
		query.equals("UmId", umId);
		
		byte[] json = queryCacheJsonSerializer.toJson(query);		
		long handle = _OpenClipCursor(json);
		CursorCache cursor = new CursorCache(handle);
		// A one-element array, so at most one matching clip is read, starting at index 0, with a
		// full update.
		Clip clip[] = new Clip[1];
		
		// The read and close happen only when the cursor reports it is open. Otherwise the method
		// returns clip[0], which is still null.
		if(cursor.isOpened()){
			try {
				byte[] jsonData = _ReadClipCursor(cursor.getHandle(), 0, clip.length, true);
				clipJsonSerializer.fromJson(jsonData, clip);
			} finally {
				MulticamGateway.CloseCursor(cursor);
			}
		}
		// Returns whatever the serializer placed in slot 0. The slot stays null when nothing was
		// written to it.
		return clip[0];
	}
	
	/**
	 * Holds the OR query most recently built by getClipsByUmId. It is written only inside that
	 * synchronized method.
	 */
	private static QueryCache query = null;
	
	/**
	 * An empty collection returns null without touching native code. Otherwise the query is UmId =
	 * first, then OR UmId = next for each further id, so three ids a, b, c give a OR b OR c. The
	 * result array has umIds.size() slots no matter how many clips match, so slots the serializer
	 * does not fill stay null.
	 */
	public synchronized static Clip[] getClipsByUmId(final Collection<String> umIds) throws Exception{
		
		Iterator<String> iterator = umIds.iterator();		
		Clip[] clips = null;
		if(iterator.hasNext()){
			query = new QueryCache();
			query.equals("UmId", iterator.next());
			
			while(iterator.hasNext()){
				query = query.or(new QueryCache().equals("UmId", iterator.next()));
			}
			
			byte[] json = queryCacheJsonSerializer.toJson(query);		
			long handle = _OpenClipCursor(json);
			CursorCache cursor = new CursorCache(handle);
			clips = new Clip[umIds.size()];
			
			try {
				// Reads as many items as ids were given, starting at index 0. The finally block
				// closes the cursor even when reading or parsing throws.
				byte[] jsonData = _ReadClipCursor(cursor.getHandle(), 0, umIds.size(), true);
				clipJsonSerializer.fromJson(jsonData, clips);
			} finally {
				MulticamGateway.CloseCursor(cursor);
			}
		}
		
		return clips;
	}
	
	public synchronized static Clip getClipByLsmId(LsmId lsmId) throws Exception{
		QueryCache query = new QueryCache();
		
		// All five parts of the LsmId must match. The camera char becomes a one-character string
		// before it is compared, so camera 'B' is matched as "B".
		query.equals("ServerId", lsmId.getServerId())
		.and(new QueryCache().equals("Clip", lsmId.getClip()))
		.and(new QueryCache().equals("Page", lsmId.getPage()))
		.and(new QueryCache().equals("Bank", lsmId.getBank()))
		.and(new QueryCache().equals("Camera", Character.toString(lsmId.getCamera())));
		
		byte[] json = queryCacheJsonSerializer.toJson(query);		
		long handle = _OpenClipCursor(json);
		CursorCache cursor = new CursorCache(handle);
		Clip clip[] = new Clip[1];
		
		try {
			// Unlike getClipByUmId, this method reads without first checking that the cursor is
			// open.
			byte[] jsonData = _ReadClipCursor(cursor.getHandle(), 0, clip.length, true);
			clipJsonSerializer.fromJson(jsonData, clip);
		} finally {
			CloseCursor(cursor);
		}
		
		return clip[0];
	}
	
	public synchronized static List<Server> getAllServers() throws Exception{
		List<Server> servers = new ArrayList<>();
		
		CursorCache cursor = OpenServerCursor();
		try {
			// At most 32 servers are read, from index 0 with a full update. Servers after the 32nd
			// are not returned.
			byte[] jsonData = _ReadServerCursor(cursor.getHandle(), 0, 32, true);
			serverJsonSerializer.fromJson(jsonData, servers);
		} finally {
			CloseCursor(cursor);
		}
		
		return servers;
	}
	
	public synchronized static Server getServerBySerialNumber(int serialNumber) throws Exception{
		QueryCache query = new QueryCache();
		
		// Matches a single server by serial number. The result is read into slot 0 and returned,
		// and is null when the slot stays unset.
		query.equals("SerialNumber", serialNumber);

		byte[] json = queryCacheJsonSerializer.toJson(query);		
		long handle = _OpenServerCursor(json);
		CursorCache cursor = new CursorCache(handle);

		Server server[] = new Server[1];
		try {
			byte[] jsonData = _ReadServerCursor(cursor.getHandle(), 0, server.length, true);
			serverJsonSerializer.fromJson(jsonData, server);
		} finally {
			CloseCursor(cursor);
		}
				
		return server[0];
	}


	
	public synchronized static Timeline getTimelineByNumber(int serverId, int timelineNumber, boolean fullUpdate) throws Exception{
		QueryCache query = new QueryCache();
		
		// The timeline must match both its number and its server. fullUpdate is passed through to
		// the native read.
		query.equals("Number", timelineNumber)
		.and(new QueryCache().equals("ServerId", serverId));

		byte[] json = queryCacheJsonSerializer.toJson(query);		
		long handle = _OpenTimelineCursor(json);
		CursorCache cursor = new CursorCache(handle);

		Timeline timeline[] = new Timeline[1];
		try {
			byte[] jsonData = _ReadTimelineCursor(cursor.getHandle(), 0, timeline.length, fullUpdate);
			timelineJsonSerializer.fromJson(jsonData, timeline);
		} finally {
			CloseCursor(cursor);
		}
				
		return timeline[0];
	}
	
	
	public synchronized static Playlist getPlayListByNumber(int serverId, int playlistNumber, boolean withElements) throws Exception{
		QueryCache query = new QueryCache();
		
		// Playlists are the rows whose TracksSynchronized is true, the same rule
		// OpenPlaylistCursor applies. withElements is passed to the native read as its fullUpdate
		// flag.
		query.equals("Number", playlistNumber)
		.and(new QueryCache().equals("ServerId", serverId))
		.and(new QueryCache().equals("TracksSynchronized", true));

		byte[] json = queryCacheJsonSerializer.toJson(query);		
		long handle = _OpenPlaylistCursor(json);
		CursorCache cursor = new CursorCache(handle);

		Playlist playlist[] = new Playlist[1];
		try {
			byte[] jsonData = _ReadPlaylistCursor(cursor.getHandle(), 0, playlist.length, withElements);
			playlistJsonSerializer.fromJson(jsonData, playlist);
		} finally {
			CloseCursor(cursor);
		}
				
		return playlist[0];
	}
	
	
	public synchronized static VideoTrack getVideoTrack(Timeline timeline) throws Exception {
		
		QueryCache query = new QueryCache();		
		// The track is looked up by the timeline's object id, and only the first match is
		// returned.
		query.equals("TimelineId", timeline.getObjectId());

		
		byte[] json = queryCacheJsonSerializer.toJson(query);		
		long handle = _OpenVideoTrackCursor(json);
		CursorCache cursor = new CursorCache(handle);
		VideoTrack videoTrack[] = new VideoTrack[1];

		try {
			byte[] jsonData = _ReadVideoTrackCursor(cursor.getHandle(), 0, videoTrack.length, true);
			videoTrackJsonSerializer.fromJson(jsonData, videoTrack);
		} finally {
			CloseCursor(cursor);
		}
		
		return videoTrack[0];
	}
	
	
	public synchronized static VideoElement[] getVideoElementsByTrack(VideoTrack videoTrack) throws Exception{
		QueryCache query = new QueryCache();		
		query.equals("TrackId", videoTrack.getObjectId());
		
		byte[] json = queryCacheJsonSerializer.toJson(query);		
		long handle = _OpenVideoElementCursor(json);
		CursorCache cursor = new CursorCache(handle);
		// TotalItemsCursor sizes the array to the full match count, so one read returns every
		// element of the track. A track with no elements gives an empty array.
		VideoElement[] videoElements = new VideoElement[TotalItemsCursor(cursor)];
		
		try {
			byte[] jsonData = _ReadVideoElementCursor(cursor.getHandle(), 0, videoElements.length, true);
			videoElementJsonSerializer.fromJson(jsonData, videoElements);
		} finally {
			CloseCursor(cursor);
		}
		return videoElements;
	}
	
	public synchronized static AudioTrack getPlayListAudioTrack(Playlist playlist) throws Exception {
		QueryCache query = new QueryCache();
		AudioTrack audioTrack[] = new AudioTrack[1];

		// The playlist's object id is used as the TimelineId. Sorting by Number ascending means
		// the lowest-numbered audio track is the one returned.
		query.equals("TimelineId", playlist.getObjectId())
		.orderByAsc("Number");

		byte[] json = queryCacheJsonSerializer.toJson(query);		
		long handle = _OpenAudioTrackCursor(json);
		CursorCache cursor = new CursorCache(handle);

		try {
			byte[] jsonData = _ReadAudioTrackCursor(cursor.getHandle(), 0, audioTrack.length, true);
			audioTrackJsonSerializer.fromJson(jsonData, audioTrack);
		} finally {
			CloseCursor(cursor);
		}
		return audioTrack[0];
	}
	
	
	public synchronized static AudioElement[] getAudioElementsByTrack(AudioTrack audioTrack) throws Exception{
		QueryCache query = new QueryCache();		
		query.equals("TrackId", audioTrack.getObjectId());
		
		byte[] json = queryCacheJsonSerializer.toJson(query);		
		long handle = _OpenAudioElementCursor(json);
		CursorCache cursor = new CursorCache(handle);
		// Sized like getVideoElementsByTrack, so one read returns all audio elements of the track.
		AudioElement[] audioElements = new AudioElement[TotalItemsCursor(cursor)];
		
		try {
			byte[] jsonData = _ReadAudioElementCursor(cursor.getHandle(), 0, audioElements.length, true);
			audioElementJsonSerializer.fromJson(jsonData, audioElements);
		} finally {
			CloseCursor(cursor);
		}
		return audioElements;
	}
	
	public synchronized static VideoAudioElement[] getVideoAudioElementsByTimelineId(TimelineId timelineId) throws Exception{
		QueryCache query = new QueryCache();	
		
		// Matches elements by the timeline's server and number, not by an object id. The array is
		// sized from the match count.
		query.equals("ServerId", timelineId.getServerId())
		.and(new QueryCache().equals("Number", timelineId.getNumber()));
		
		byte[] json = queryCacheJsonSerializer.toJson(query);		
		long handle = _OpenVideoAudioElementCursor(json);
		CursorCache cursor = new CursorCache(handle);
		VideoAudioElement[] videoAudioElements = new VideoAudioElement[TotalItemsCursor(cursor)];
		
		try {
			byte[] jsonData = _ReadVideoAudioElementCursor(cursor.getHandle(), 0, videoAudioElements.length, true);
			videoAudioElementJsonSerializer.fromJson(jsonData, videoAudioElements);
		} finally {
			CloseCursor(cursor);
		}
		return videoAudioElements;
	}
	
	public synchronized static VideoAudioElement getVideoAudioElementByElementId(ElementId elementId) throws Exception{
		QueryCache query = new QueryCache();		
		// The element's server comes from its TimelineId, and its id is matched directly. Only one
		// element is read.
		query.equals("ServerId", elementId.getTimelineId().getServerId())
		.and(new QueryCache().equals("Id", elementId.getId()));
		
		byte[] json = queryCacheJsonSerializer.toJson(query);		
		long handle = _OpenVideoAudioElementCursor(json);
		CursorCache cursor = new CursorCache(handle);
		VideoAudioElement[] videoAudioElements = new VideoAudioElement[1];
		
		try {
			byte[] jsonData = _ReadVideoAudioElementCursor(cursor.getHandle(), 0, videoAudioElements.length, true);
			videoAudioElementJsonSerializer.fromJson(jsonData, videoAudioElements);
		} finally {
			CloseCursor(cursor);
		}
		return videoAudioElements[0];
	}

	/**
	 * Same as the overload without a query, with the query JSON added as a filter.
	 */
	public synchronized static CursorCache OpenViewCursor(int requestId,final QueryCache query) throws Exception
	{
		byte[] json = queryCacheJsonSerializer.toJson(query);		
		long handle = _OpenViewCursor(requestId, json);
		CursorCache cursor = new CursorCache(handle);
		return cursor;
	}
	
	public synchronized static CursorCache OpenTimelineCursor() throws Exception{
		QueryCache query = new QueryCache();
		// Timelines are the rows with TracksSynchronized false, and playlists are the rows with it
		// true. That one flag is what separates the two cursor kinds.
		query.equals("TracksSynchronized", false);

		byte[] json = queryCacheJsonSerializer.toJson(query);
		long handle = _OpenTimelineCursor(json);
		CursorCache cursorHandle = new CursorCache(handle);
		return cursorHandle;
	}
	
	public synchronized static CursorCache OpenTimelineCursor(final QueryCache query) throws Exception{
		// queryCache points to the caller's object, so the added condition changes the query
		// passed in. Reusing one QueryCache across calls adds another TracksSynchronized term each
		// time.
		QueryCache queryCache = query;
		
		// A query that already has a filter gets the timeline condition ANDed onto it. An empty
		// query gets the condition as its only filter.
		if (queryCache.hasFilter()) {
			queryCache.and(new QueryCache().equals("TracksSynchronized", false));
		} else {
			queryCache.equals("TracksSynchronized", false);
		}

		byte[] json = queryCacheJsonSerializer.toJson(queryCache);		
		long handle = _OpenTimelineCursor(json);
		CursorCache cursor = new CursorCache(handle);
		return cursor;
	}
	
	public synchronized static CursorCache OpenPlaylistCursor() throws Exception{
		QueryCache query = new QueryCache();
		// Same flag as OpenTimelineCursor with the opposite value, so this cursor returns only
		// playlists.
		query.equals("TracksSynchronized", true);
		
		byte[] json = queryCacheJsonSerializer.toJson(query);
		long handle = _OpenPlaylistCursor(json);
		CursorCache cursorHandle = new CursorCache(handle);
		return cursorHandle;
	}
	
	public synchronized static CursorCache OpenPlaylistCursor(final QueryCache query) throws Exception{

		QueryCache queryCache = query;
		
		// As in OpenTimelineCursor(QueryCache), this changes the caller's query in place: AND when
		// a filter exists, otherwise the condition becomes the only filter.
		if (queryCache.hasFilter()) {
			queryCache.and(new QueryCache().equals("TracksSynchronized", true));
		} else {
			queryCache.equals("TracksSynchronized", true);
		}
		
		byte[] json = queryCacheJsonSerializer.toJson(queryCache);
		long handle = _OpenPlaylistCursor(json);
		CursorCache cursor = new CursorCache(handle);
		return cursor;
	}
	
	/**
	 * The track and element cursor openers below come in pairs: one with no filter, and one taking
	 * a QueryCache serialized to JSON. Each returns a CursorCache the caller must close.
	 */
	public synchronized static CursorCache OpenVideoTrackCursor() throws Exception{
		long handle = _OpenVideoTrackCursor();
		CursorCache cursorHandle = new CursorCache(handle);
		return cursorHandle;
	}
	
	public synchronized static CursorCache OpenVideoTrackCursor(final QueryCache query) throws Exception{
		byte[] json = queryCacheJsonSerializer.toJson(query);
		long handle = _OpenVideoTrackCursor(json);
		CursorCache cursor = new CursorCache(handle);
		return cursor;
	}
	
	public synchronized static CursorCache OpenAudioTrackCursor() throws Exception{
		long handle = _OpenAudioTrackCursor();
		CursorCache cursorHandle = new CursorCache(handle);
		return cursorHandle;
	}
	
	public synchronized static CursorCache OpenAudioTrackCursor(final QueryCache query) throws Exception{
		byte[] json = queryCacheJsonSerializer.toJson(query);
		long handle = _OpenAudioTrackCursor(json);
		CursorCache cursor = new CursorCache(handle);
		return cursor;
	}
	
	public synchronized static CursorCache OpenVideoElementCursor() throws Exception{
		long handle = _OpenVideoElementCursor();
		CursorCache cursorHandle = new CursorCache(handle);
		return cursorHandle;
	}
	
	public synchronized static CursorCache OpenVideoElementCursor(final QueryCache query) throws Exception{
		byte[] json = queryCacheJsonSerializer.toJson(query);
		long handle = _OpenVideoElementCursor(json);
		CursorCache cursor = new CursorCache(handle);
		return cursor;
	}

	
	public synchronized static CursorCache OpenAudioElementCursor() throws Exception{
		long handle = _OpenAudioElementCursor();
		CursorCache cursorHandle = new CursorCache(handle);
		return cursorHandle;
	}
	
	public synchronized static CursorCache OpenAudioElementCursor(final QueryCache query) throws Exception{
		byte[] json = queryCacheJsonSerializer.toJson(query);
		long handle = _OpenAudioElementCursor(json);
		CursorCache cursor = new CursorCache(handle);
		return cursor;
	}
	
	
	public synchronized static CursorCache OpenVideoAudioElementCursor() throws Exception{
		long handle = _OpenVideoAudioElementCursor();
		CursorCache cursorHandle = new CursorCache(handle);
		return cursorHandle;
	}
	
	public synchronized static CursorCache OpenVideoAudioElementCursor(final QueryCache query) throws Exception{
		byte[] json = queryCacheJsonSerializer.toJson(query);
		long handle = _OpenVideoAudioElementCursor(json);
		CursorCache cursor = new CursorCache(handle);
		return cursor;
	}
	
	public synchronized static void CloseCursor(CursorCache cursorHandle){
		// The native close result is ignored, and the handle is set to 0 afterwards in every case.
		// Read* methods then throw "Cursor not opened" when given this cursor.
		_CloseCursor(cursorHandle.getHandle());
		cursorHandle.setHandle(0);
	}
	
	
	public synchronized static int ReadServerCursor(CursorCache cursor, int startIndex, Server[] servers) throws Exception {
		// Convenience overload that always asks for a full update.
		return ReadServerCursor(cursor, startIndex, servers, true);
	}
	
	/**
	 * Reads servers.length items starting at startIndex; for example, startIndex 20 with a 10-slot
	 * array asks for items 20 to 29. The cursor's operations number is taken after the native read
	 * and before parsing. A serializer result of -1 becomes an exception; any other count is
	 * returned.
	 */
	public synchronized static int ReadServerCursor(CursorCache cursor, int startIndex, Server[] servers, boolean fullUpdate) throws Exception {
		if (!cursor.isOpened())
		{
			throw new Exception("Cursor not opened");
		}
			
		byte[] jsonData = _ReadServerCursor(cursor.getHandle(), startIndex, servers.length, fullUpdate);
		cursor.setLastOperationsNumber(_GetCursorOperationsNumber(cursor.getHandle()));
		int serversRead = serverJsonSerializer.fromJson(jsonData, servers);
		if (serversRead == -1) {
			throw new Exception("Read servers error");
		}
		
		return serversRead;
	}
	
	public synchronized static int ReadClipCursor(CursorCache cursor, int startIndex, Clip[] clips) throws Exception{
		if(!cursor.isOpened()){
			throw new Exception("Cursor not opened");
		}
			
		// Follows the same steps as ReadServerCursor, but the serializer's count is returned
		// directly, -1 included.
		byte[] jsonData = _ReadClipCursor(cursor.getHandle(), startIndex, clips.length, true);
		cursor.setLastOperationsNumber(_GetCursorOperationsNumber(cursor.getHandle()));
		return clipJsonSerializer.fromJson(jsonData, clips);
	}
	

	public synchronized static int ReadKeywordCursor(CursorCache cursor, int startIndex, Keyword[] keywords) throws Exception {
		if (!cursor.isOpened()) {
			throw new Exception("Cursor not opened");
		}

		// Reads keywords.length items starting at startIndex, always with a full update. A -1
		// parse result throws.
		byte[] jsonData = _ReadKeywordCursor(cursor.getHandle(), startIndex, keywords.length, true);
		cursor.setLastOperationsNumber(_GetCursorOperationsNumber(cursor.getHandle()));
		
		int keywordRead = keywordJsonSerializer.fromJson(jsonData, keywords);
		if (keywordRead == -1) {
			throw new Exception("Read keywords error");
		}

		return keywordRead;
	}
	
	public synchronized static int ReadViewCursor(CursorCache cursor, int startIndex, RowCache[] rows) throws Exception {
		if (!cursor.isOpened()) {
			throw new Exception("Cursor not opened");
		}
			
		// The native view read has no fullUpdate flag. The count is keywords' rows.length, and -1
		// from the row serializer throws.
		byte[] jsonData = _ReadViewCursor(cursor.getHandle(), startIndex, rows.length);
		cursor.setLastOperationsNumber(_GetCursorOperationsNumber(cursor.getHandle()));
		int rowsRead = rowCacheJsonSerializer.fromJson(jsonData, rows);
		
		if (rowsRead == -1) {
			throw new Exception("Read clips error");
		}
		
		return rowsRead;
	}
	
	public synchronized static int ReadTimelineCursor(CursorCache cursor, int startIndex, Timeline[] timelines) throws Exception {
		// Convenience overload that always asks for a full update.
		return ReadTimelineCursor(cursor, startIndex, timelines, true);
	}
	
	
	public synchronized static int ReadTimelineCursor(CursorCache cursor, int startIndex, Timeline[] timelines, boolean fullUpdate) throws Exception{
		if(!cursor.isOpened()){
			throw new Exception("Cursor not opened");
		}
			
		// Same steps as ReadServerCursor: check the cursor is open, read the range, record the
		// operations number, parse, and reject -1. fullUpdate is chosen by the caller.
		byte[] jsonData = _ReadTimelineCursor(cursor.getHandle(), startIndex, timelines.length, fullUpdate);
		cursor.setLastOperationsNumber(_GetCursorOperationsNumber(cursor.getHandle()));
		int timelinesRead = timelineJsonSerializer.fromJson(jsonData, timelines);
		
		if (timelinesRead == -1) {
			throw new Exception("Read timeline error");
		}
		
		return timelinesRead;
	}
	
	
	public synchronized static int ReadPlaylistCursor(CursorCache cursor, int startIndex, Playlist[] playlists) throws Exception{
		// Convenience overload that always asks for a full update.
		return ReadPlaylistCursor(cursor, startIndex, playlists, true);
	}
	
	
	public synchronized static int ReadPlaylistCursor(CursorCache cursor, int startIndex, Playlist[] playlists, boolean fullUpdate) throws Exception{
		if(!cursor.isOpened()){
			throw new Exception("Cursor not opened");
		}
			
		// Same steps as ReadTimelineCursor, using the playlist native read and serializer.
		byte[] jsonData = _ReadPlaylistCursor(cursor.getHandle(), startIndex, playlists.length, fullUpdate);
		cursor.setLastOperationsNumber(_GetCursorOperationsNumber(cursor.getHandle()));
		
		int playlistsRead = playlistJsonSerializer.fromJson(jsonData, playlists);
		if (playlistsRead == -1) {
			throw new Exception("Read timeline error");
		}
		return playlistsRead;
	}
	
	
	public synchronized static int ReadVideoTrackCursor(CursorCache cursor, int startIndex, VideoTrack[] videoTracks) throws Exception{
		if(!cursor.isOpened()){
			throw new Exception("Cursor not opened");
		}

		// The video track, audio track and element readers below share one pattern. Each requires
		// an open cursor, always asks for a full update, records the operations number after the
		// native read, and throws when parsing returns -1.
		byte[] jsonData = _ReadVideoTrackCursor(cursor.getHandle(), startIndex, videoTracks.length, true);
		cursor.setLastOperationsNumber(_GetCursorOperationsNumber(cursor.getHandle()));
		int videoTracksRead = videoTrackJsonSerializer.fromJson(jsonData, videoTracks);
		
		if (videoTracksRead == -1) {
			throw new Exception("Read video track error");
		}
		
		return videoTracksRead;
	}
	
	public synchronized static int ReadAudioTrackCursor(CursorCache cursor, int startIndex, AudioTrack[] audioTracks) throws Exception{
		if(!cursor.isOpened()){
			throw new Exception("Cursor not opened");
		}
			
		byte[] jsonData = _ReadAudioTrackCursor(cursor.getHandle(), startIndex, audioTracks.length, true);
		cursor.setLastOperationsNumber(_GetCursorOperationsNumber(cursor.getHandle()));
		int audioTracksRead = audioTrackJsonSerializer.fromJson(jsonData, audioTracks);
		
		if (audioTracksRead == -1) {
			throw new Exception("Read audio track error");
		}
		
		return audioTracksRead;
	}
	
	
	public synchronized static int ReadVideoElementCursor(CursorCache cursor, int startIndex, VideoElement[] videoElements) throws Exception{
		if(!cursor.isOpened()){
			throw new Exception("Cursor not opened");
		}
			
		byte[] jsonData = _ReadVideoElementCursor(cursor.getHandle(), startIndex, videoElements.length, true);
		cursor.setLastOperationsNumber(_GetCursorOperationsNumber(cursor.getHandle()));
		int videoElementsRead = videoElementJsonSerializer.fromJson(jsonData, videoElements);
		
		if (videoElementsRead == -1) {
			throw new Exception("Read video element error");
		}
		
		return videoElementsRead;
	}
	
	
	public synchronized static int ReadAudioElementCursor(CursorCache cursor, int startIndex, AudioElement[] audioElements) throws Exception{
		if(!cursor.isOpened()){
			throw new Exception("Cursor not opened");
		}
			
		byte[] jsonData = _ReadAudioElementCursor(cursor.getHandle(), startIndex, audioElements.length, true);
		cursor.setLastOperationsNumber(_GetCursorOperationsNumber(cursor.getHandle()));
		int audioElementRead = audioElementJsonSerializer.fromJson(jsonData, audioElements);
		
		if (audioElementRead == -1) {
			throw new Exception("Read audio element error");
		}
		
		return audioElementRead;
	}
	
	
	public synchronized static int ReadVideoAudioElementCursor(CursorCache cursor, int startIndex, VideoAudioElement[] videoAudioElements) throws Exception{
		if(!cursor.isOpened()){
			throw new Exception("Cursor not opened");
		}
			
		byte[] jsonData = _ReadVideoAudioElementCursor(cursor.getHandle(), startIndex, videoAudioElements.length, true);
		cursor.setLastOperationsNumber(_GetCursorOperationsNumber(cursor.getHandle()));
		int videoAudioElementRead = videoAudioElementJsonSerializer.fromJson(jsonData, videoAudioElements);
		
		if (videoAudioElementRead == -1) {
			throw new Exception("Read audio video element error");
		}
		
		return videoAudioElementRead;
	}	
	
	/**
	 * Throws before any native call when the cursor is closed. Otherwise it returns the native
	 * count of items that match the cursor's query.
	 */
	public synchronized static int TotalItemsCursor(CursorCache cursor) throws Exception
	{
		if(!cursor.isOpened()){
			throw new Exception("Cursor not opened");
		}
		return _TotalItemsCursor(cursor.getHandle());
	}
	
	
	// 	-------------------------------------------------------------------------------------------------------
	// |										Clips management													 |
	//  -------------------------------------------------------------------------------------------------------
	public synchronized static long CreateClip(final Session session, final Clip newClip, final Clip locationClip) throws Exception{
		// Both clips are serialized in full. The native side receives the new clip and the
		// location clip in that order and returns a long result code.
		return CreateClip(session.getHandle(), clipJsonSerializer.toJson(newClip), clipJsonSerializer.toJson(locationClip));
	}
	
	
	/**
	 * deleteMediaFiles is forwarded as is, to say whether the media files associated with the clip
	 * are deleted too.
	 */
	public synchronized static long DeleteClip(final Session session, final Clip clip, final boolean deleteMediaFiles) throws Exception{
		return DeleteClip(session.getHandle(), clipJsonSerializer.toJson(clip), deleteMediaFiles);
	}
	
	/**
	 * mode is expected to be COPY_MODE_LONG or COPY_MODE_SHORT. It is forwarded without being
	 * checked.
	 */
	public synchronized static long CopyClip(final Session session, final Clip clipToCopy, final Clip locationClip, final int mode) throws Exception{
		return CopyClip(session.getHandle(), clipJsonSerializer.toJson(clipToCopy), clipJsonSerializer.toJson(locationClip), mode);
	}
	
	
	/**
	 * The destination comes before the clip being moved, both here and in the native call.
	 */
	public synchronized static long MoveClip(final Session session, final Clip destinationClip, final Clip clipToMove) throws Exception{
		return MoveClip(session.getHandle(), clipJsonSerializer.toJson(destinationClip), clipJsonSerializer.toJson(clipToMove));
	}
	
	
	/**
	 * The clip carrying the new metadata comes first, and the clip to be updated second.
	 */
	public synchronized static long UpdateClip(final Session session, final Clip newClip, final Clip clipToUpdate) throws Exception{
		return UpdateClip(session.getHandle(), clipJsonSerializer.toJson(newClip), clipJsonSerializer.toJson(clipToUpdate));
	}
	
	public synchronized static long PushClips(final Session session, final ArrayList<Clip> clipToPushList, Server Lsm) throws Exception{
		// The whole list is serialized as one JSON payload, and the target server as another.
		return PushClips(session.getHandle(), clipJsonSerializer.toJson(clipToPushList), serverJsonSerializer.toJson(Lsm));
	}
	
	public synchronized static long ClearAllClips(final Session session) throws Exception{
		return ClearAllClips(session.getHandle());
	}

	
	/*
	 * Notifications methods
	 */
	public static void ReceiveClipNotification(byte[] jsonNotification) {
		// Takes no lock. The notification is parsed into a new object and published to the
		// observable first, then passed to the receiver if one is set.
		ClipNotification notification = new ClipNotification();
		notificationJsonSerializer.fromJson(jsonNotification, notification);
		clipNotificationsObservable.receiveNotification(notification);
		
		// The receiver field is copied into a local once. A concurrent
		// setNotificationsReceiver(null) between the null check and the call therefore cannot
		// cause a NullPointerException. Every Receive* method below uses the same pattern.
		IMulticamGatewayNotificationsReceiver receiver = notificationReceiver;
		if(receiver != null){
        	receiver.receiveClipNotification(notification);
        }
	}
	
	
	//  -------------------------------------------------------------------------------------------------------
	// |									Playlists management													 |
	//  -------------------------------------------------------------------------------------------------------
	public synchronized static long ClearPlaylist(final Session session, final PlaylistHeader playlist) throws Exception{
		// Like the other playlist operations below, this sends only the PlaylistHeader as JSON and
		// returns the native long result.
		return ClearPlaylist(session.getHandle(), playlistHeaderJsonSerializer.toJson(playlist));
	}
	
	
	public synchronized static long UpdatePlaylist(final Session session, final PlaylistHeader updateWithPlaylist, final PlaylistHeader playlistToUpdate) throws Exception{
		return UpdatePlaylist(session.getHandle(), playlistHeaderJsonSerializer.toJson(updateWithPlaylist), playlistHeaderJsonSerializer.toJson(playlistToUpdate));
	}
	
	
	/**
	 * duplicatedFilesHandling is forwarded as an int without being checked. The destination
	 * playlist comes before the source.
	 */
	public synchronized static long MergePlaylists(final Session session, final PlaylistHeader destinationPlaylist, final PlaylistHeader sourcePlaylist, final int duplicatedFilesHandling) throws Exception{
		return MergePlaylists(session.getHandle(), playlistHeaderJsonSerializer.toJson(destinationPlaylist), playlistHeaderJsonSerializer.toJson(sourcePlaylist), duplicatedFilesHandling);
	}
	
	
	public synchronized static long SortPlaylist(final Session session, final PlaylistHeader playlist) throws Exception{
		return SortPlaylist(session.getHandle(), playlistHeaderJsonSerializer.toJson(playlist));
	}
	
	
	public synchronized static long CopyPlaylists(final Session session, final PlaylistHeader destinationPlaylist, final PlaylistHeader sourcePlaylist, final boolean targetOnly, final int duplicatedFilesHandling) throws Exception{
		// targetOnly and duplicatedFilesHandling are passed through in the same order as the
		// native parameters.
		return CopyPlaylists(session.getHandle(), playlistHeaderJsonSerializer.toJson(destinationPlaylist), playlistHeaderJsonSerializer.toJson(sourcePlaylist), targetOnly, duplicatedFilesHandling);
	}
	
	public synchronized static long makeLocal(final Session session, final PlaylistHeader sourcePlaylist, final int mode){
		// This public method throws no checked exception, and mode reaches the native parameter
		// named recordingFormat.
		return MakeLocal(session.getHandle(), playlistHeaderJsonSerializer.toJson(sourcePlaylist), mode);
	}

	
	public synchronized static long movePlaylist(final Session session, final PlaylistHeader destinationPlaylist, final PlaylistHeader sourcePlaylist){
		// The destination header is sent first and the playlist being moved second.
		return MovePlaylist(session.getHandle(), playlistHeaderJsonSerializer.toJson(destinationPlaylist), playlistHeaderJsonSerializer.toJson(sourcePlaylist));
	}
	
	
	public static void ReceivePlaylistNotification(byte[] jsonNotification){
		// Same flow as ReceiveClipNotification, through the playlist observable and
		// receiveClipNotification's playlist counterpart.
		PlaylistNotification notification = new PlaylistNotification();
		notificationJsonSerializer.fromJson(jsonNotification, notification);
		playlistNotificationObservable.receiveNotification(notification);
		
		IMulticamGatewayNotificationsReceiver receiver = notificationReceiver;
		if(receiver != null){
        	receiver.receivePlaylistNotification(notification);
        }
	}
	
	
	public static void ReceiveTimelineNotification(byte[] jsonNotification){
		// Same flow, through the timeline observable and the receiver's timeline callback.
		TimelineNotification notification = new TimelineNotification();
		notificationJsonSerializer.fromJson(jsonNotification, notification);
		timelineNotificationObservable.receiveNotification(notification);

		IMulticamGatewayNotificationsReceiver receiver = notificationReceiver;
		if(receiver != null){
        	receiver.receiveTimelineNotification(notification);
        }
	}
	
	
	//  -------------------------------------------------------------------------------------------------------
	// |									Video Audio Elements management											 |
	//  -------------------------------------------------------------------------------------------------------
	public synchronized static long DeleteVideoAudioElements(final Session session, final PlaylistHeader playlist, final List<VideoAudioElement> listVideoAudioElements){
		// The whole list goes to native code as one JSON payload, scoped to the playlist header.
		return DeleteVideoAudioElement(session.getHandle(), playlistHeaderJsonSerializer.toJson(playlist), videoAudioElementJsonSerializer.toJson(listVideoAudioElements));
	}
	
	
	public synchronized static long UpdateVideoAudioElements(final Session session, final PlaylistHeader playlist, final List<VideoAudioElement> listVideoAudioElements){
		// Uses the same payload shape as DeleteVideoAudioElements: a playlist header plus one JSON
		// list of elements.
		return UpdateVideoAudioElement(session.getHandle(), playlistHeaderJsonSerializer.toJson(playlist), videoAudioElementJsonSerializer.toJson(listVideoAudioElements));
	}

	
	public synchronized static long InsertVideoAudioElements(final Session session, final PlaylistHeader playlist, final int beforePosition, final List<VideoAudioElement> listVideoAudioElements){	
		// The elements are inserted before beforePosition in the given playlist. The position is
		// forwarded without a range check.
		return InsertVideoAudioElements(session.getHandle(), playlistHeaderJsonSerializer.toJson(playlist), beforePosition, videoAudioElementJsonSerializer.toJson(listVideoAudioElements));
	}
	
	
	public synchronized static long MoveVideoAudioElement(final Session session, final PlaylistHeader playlist, final int startPosition, final int endPosition, final int numberOfElements){
		// Only positions and a count are sent, with no element JSON. The three ints map, in order,
		// to the native first-visible index, moved index and moved count.
		return MoveVideoAudioElement(session.getHandle(), playlistHeaderJsonSerializer.toJson(playlist), startPosition, endPosition, numberOfElements);
	}
	
	
	public static void ReceiveElementPlaylistNotification(byte[] jsonNotification){
		// Same flow as the other Receive* methods, through the playlist element observable.
		PlaylistElementNotification notification = new PlaylistElementNotification();
		notificationJsonSerializer.fromJson(jsonNotification, notification);
		elementPlaylistNotificationObservable.receiveNotification(notification);

		IMulticamGatewayNotificationsReceiver receiver = notificationReceiver;
		if(receiver != null){
        	receiver.receiveElementPlaylistNotification(notification);
        }
	}
	
	
	//  -------------------------------------------------------------------------------------------------------
	// |											Other methods													 |
	//  -------------------------------------------------------------------------------------------------------
	public static void ReceiveConnectionStatusNotification(byte[] jsonNotification){
        
		// Connection status is published to its observable before the receiver gets it.
		ConnectionStatusNotification notification = new ConnectionStatusNotification();
		notificationJsonSerializer.fromJson(jsonNotification, notification);
		connectionStatusNotificationObservable.receiveNotification(notification);

		IMulticamGatewayNotificationsReceiver receiver = notificationReceiver;
		if (receiver != null) {
			receiver.receiveConnectionStatusNotification(notification);
		}
    }
    
    
   
    
    public static void ReceivePlayerStateNotification(byte[] jsonNotification){
    	// Player state changes are published to their observable before the receiver gets them.
    	PlayerStateNotification notification = new PlayerStateNotification();
		notificationJsonSerializer.fromJson(jsonNotification, notification);
		playerStateNotificationObservable.receiveNotification(notification);

		IMulticamGatewayNotificationsReceiver receiver = notificationReceiver;
		if (receiver != null) {
			receiver.receivePlayerStateNotification(notification);
		}
	}
	
	
	public static void ReceiveClipPendingNotification(byte[] jsonNotification){
		// Pending clip notifications are published to their observable before the receiver gets
		// them.
		ClipPendingNotification notification = new ClipPendingNotification();
		notificationJsonSerializer.fromJson(jsonNotification, notification);
		clipPendingNotificationsObservable.receiveNotification(notification);

		IMulticamGatewayNotificationsReceiver receiver = notificationReceiver;
		if (receiver != null) {
			receiver.receiveClipPendingNotification(notification);
		}
	}
	
	public static void ReceiveLSMRemoteStateNotification(byte[] jsonNotification){
		// This notification and the operation config, channel config, keywords and transport
		// notifications below have no observable. When no receiver is set they are parsed and then
		// dropped.
		LSMRemoteStateNotifcation notification = new LSMRemoteStateNotifcation();
		notificationJsonSerializer.fromJson(jsonNotification, notification);
		IMulticamGatewayNotificationsReceiver receiver = notificationReceiver;
		if (receiver != null) {
			receiver.receiveLsmRemoteStateNotification(notification);
		}
	}
	
	public static void ReceiveOperationConfigNotification(byte[] jsonNotification){
		OperationConfigNotification notification = new OperationConfigNotification();
		notificationJsonSerializer.fromJson(jsonNotification, notification);
		IMulticamGatewayNotificationsReceiver receiver = notificationReceiver;
		if (receiver != null) {
			receiver.receiveOperationConfigNotification(notification);
		}
	}
	
	public static void ReceiveChannelConfigNotification(byte[] jsonNotification){
		ChannelConfigNotification notification = new ChannelConfigNotification();
		notificationJsonSerializer.fromJson(jsonNotification, notification);
		IMulticamGatewayNotificationsReceiver receiver = notificationReceiver;
		if (receiver != null) {
			receiver.receiveChannelConfigNotification(notification);
		}
	}
	
	public static void ReceiveKeywordsNotification(byte[] jsonNotification){
		KeywordsNotification notification = new KeywordsNotification();
		notificationJsonSerializer.fromJson(jsonNotification, notification);
		IMulticamGatewayNotificationsReceiver receiver = notificationReceiver;
		if (receiver != null) {
			receiver.receiveKeywordsNotification(notification);
		}
	}
	
	public static void ReceiveTransportNotification(byte[] jsonNotification){
		TransportNotification notification = new TransportNotification();
		notificationJsonSerializer.fromJson(jsonNotification, notification);
		IMulticamGatewayNotificationsReceiver receiver = notificationReceiver;
		if (receiver != null) {
			receiver.receiveTransportNotification(notification);
		}
	}
	
	public static void ReceiveRecorderStateNotification(byte[] jsonNotification){
		RecorderStateNotification notification = new RecorderStateNotification();
		notificationJsonSerializer.fromJson(jsonNotification, notification);
	}
	
	
	public synchronized static long UpdatePendingClips(final Session session, final Clip destinationClip, final int numberOfClips) throws Exception{
		// The destination clip is serialized in full, and numberOfClips reaches the native
		// totalClipCount parameter.
		return UpdatePendingClips(session.getHandle(), clipJsonSerializer.toJson(destinationClip), numberOfClips);
	}
	
	
	public synchronized static long Call(final Session session, final LsmId call){
		// The overload without a channel calls the native Call. The overload with a ChannelId
		// calls CallOnChannel and also sends the channel as JSON.
		return Call(session.getHandle(), lsmIdJsonSerializer.toJson(call));
	}
	
	public synchronized static long Call(final Session session, final LsmId call, final ChannelId channelID){
		return CallOnChannel(session.getHandle(), lsmIdJsonSerializer.toJson(call), channelIdJsonSerializer.toJson(channelID));
	}
	
	
	public synchronized static long LoadTrain(final Session session, final LsmId call){
		// LoadTrain and LoadTrainOnChannel follow the same pattern as Call: one native method
		// without a channel, and one that also sends a ChannelId.
		return LoadTrain(session.getHandle(), lsmIdJsonSerializer.toJson(call));
	}

	public synchronized static long LoadTrainOnChannel(final Session session, final LsmId call, final ChannelId channelID){
		return LoadTrainOnChannel(session.getHandle(), lsmIdJsonSerializer.toJson(call), channelIdJsonSerializer.toJson(channelID));
	}

	public synchronized static long PlayOnChannel(final Session session, final ChannelId channelID, final byte playSpeed){
		// playSpeed is a byte and is passed as is. Its meaning is defined by the native side.
		return PlayOnChannel(session.getHandle(), channelIdJsonSerializer.toJson(channelID), playSpeed);
	}
	
	public synchronized static long Play(final Session session, final byte playSpeed){
		return Play(session.getHandle(), playSpeed);
	}

	public synchronized static long RecueOnChannel(final Session session, final ChannelId channelID){
		// Recue and RecueOnChannel follow the same pattern as Play and PlayOnChannel: with or
		// without a serialized ChannelId.
		return RecueOnChannel(session.getHandle(), channelIdJsonSerializer.toJson(channelID));
	}
	
	public synchronized static long Recue(final Session session){
		return Recue(session.getHandle());
	}
	
	public synchronized static long Preload(final Session session, final LsmId call) throws Exception{
		// Preload for a single LsmId. The overload below preloads a playlist starting at
		// startPosition instead.
		return Preload(session.getHandle(), lsmIdJsonSerializer.toJson(call));
	}

	
	public synchronized static long Preload(final Session session, final PlaylistHeader playlist, final int startPosition) throws Exception{
		return PreloadPlaylist(session.getHandle(), playlistHeaderJsonSerializer.toJson(playlist), startPosition);
	}
	
	
	public synchronized static long SelectPageBank(final Session session, final int page, final int bank) throws Exception{
		// page and bank are forwarded as plain ints without a range check.
		return SelectPageBank(session.getHandle(), page, bank);
	}
	
	public synchronized static long SelectServerId(final Session session, final int ServerId) throws Exception{		
		return SelectServerId(session.getHandle(), ServerId);
	}

	public synchronized static LsmRemoteState getLsmRemoteState(final Session session){		
		// Always returns a new LsmRemoteState, filled from the native JSON with no null check on
		// the reply.
		LsmRemoteState state = new LsmRemoteState();
		byte[] json = GetLsmRemoteState(session.getHandle());
		lsmRemoteStateJsonSerializer.fromJson(json, state);
		return state;
	}
	

	public synchronized static int synchronizedPlaylist(final TimelineId timelineId){
		// Sends the timeline number first, then its server id, matching the native parameter
		// order.
		return _SynchronizePlaylist(timelineId.getNumber(), timelineId.getServerId());
	}
	
	
	public synchronized static int removeSynchronizedPlaylist(final TimelineId timelineId){
		// Uses the same argument order as synchronizedPlaylist.
		return _RemoveSynchronizedPlaylist(timelineId.getNumber(), timelineId.getServerId());
	}
	
	
	public static PlaylistSnapshot createPlaylistSnapshot(final PlaylistHeader playlistHeader) {
		// The snapshot starts with handle 0 and keeps it when the native reply is null or parsing
		// fails before SnapshotHandle is read. Callers can test the handle to tell whether a
		// snapshot was created.
		synchronized (MulticamGateway.class) {
			PlaylistSnapshot snapshot = new PlaylistSnapshot(0L);
		
			byte[] jsonResult = _CreatePlaylistSnapshot(playlistHeader.getNumber(), playlistHeader.getServerId());
			
			if (jsonResult != null) {
				ByteArrayInputStream is = new ByteArrayInputStream(jsonResult);
				try {
					JsonParser parser = MulticamGateway.jsonFactory.createJsonParser(new InputStreamReader(is, Charset.forName("UTF-8")));
					parser.nextToken();
					// Only a top-level object is parsed. Three fields are read: the snapshot
					// handle, the last operations number, and a nested playlist header.
					if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
						while (parser.nextToken() != JsonToken.END_OBJECT) {
							if (parser.getCurrentToken() == JsonToken.FIELD_NAME) {
								if(parser.getCurrentName() == "SnapshotHandle") {
									parser.nextToken();
									snapshot.setHandle(parser.getLongValue());
								}
								else if(parser.getCurrentName() == "LastOperationsNumber") {
									parser.nextToken();
									snapshot.setLastOperationsNumber(parser.getIntValue());
								}
								else if(parser.getCurrentName() == "PlaylistHeader") {
									parser.nextToken();
									// The nested header is parsed straight into the caller's
									// playlistHeader from the same parser. The argument passed in
									// is therefore updated as a side effect.
									MulticamGateway.playlistHeaderJsonSerializer.fromJson(parser, playlistHeader);
								}
							}
						}
					}
				} catch(Exception e){
					// On failure the snapshot is returned with whatever fields were already set.
					EvsLog.e(MulticamGateway.TAG, "CreatePlaylistSnapshot: Parser failed!", e);
				}
			}
			return snapshot;
		}
    }
	
	
	public synchronized static int readPlaylistSnapshotVideoElements(final PlaylistSnapshot snapshot, final int startIndex, final VideoElement[] videoElements) throws Exception {
		// Unlike the cursor readers, this does not check whether the snapshot is open. The count
		// requested is the array length, and -1 from the serializer throws.
		byte[] jsonData = _ReadPlaylistSnapshotVideoElements(snapshot.getHandle(), startIndex, videoElements.length);
		int videoElementRead = videoElementJsonSerializer.fromJson(jsonData, videoElements);
		
		if (videoElementRead == -1) {
			throw new Exception("Read snapshot video element error");
		}
		
		return videoElementRead;
	}
	
	public synchronized static int ReadPlaylistSnapshotAudioElements(final PlaylistSnapshot snapshot, final int startIndex, final AudioElement[] audioElements) throws Exception {
		// Reads audio elements the same way as readPlaylistSnapshotVideoElements.
		byte[] jsonData = _ReadPlaylistSnapshotAudioElements(snapshot.getHandle(), startIndex, audioElements.length);
		int audioElementRead = audioElementJsonSerializer.fromJson(jsonData, audioElements);
		
		if (audioElementRead == -1) {
			throw new Exception("Read snapshot audio element error");
		}
		
		return audioElementRead;
	}
	
	public synchronized static void ClosePlaylistSnapshot(PlaylistSnapshot snapshot) {
		// The handle is always set to 0 after the native close, which returns no status.
		_ClosePlaylistSnapshot(snapshot.getHandle());
		snapshot.setHandle(0);
	}
	
	public synchronized static ArrayList<AppMetadata> GetApplicationsMetadata(final Server server, final boolean onlyCurrentVersion) {
		// The server is sent as JSON. onlyCurrentVersion is forwarded to native code, and the
		// reply is decoded by decodeApkMetaData.
		byte[] json = GetApplicationsMetadata(serverJsonSerializer.toJson(server), onlyCurrentVersion);
		return decodeApkMetaData(json);
	}
	
	/**
	 * Returns an empty list for a null reply. Otherwise it returns one AppMetadata for each
	 * '#'-separated piece that begins with a JSON object.
	 */
	private static  ArrayList<AppMetadata> decodeApkMetaData(byte[] jsonApkMetaData) {
		ArrayList<AppMetadata> appMetadataList = new ArrayList<AppMetadata>();
		if (jsonApkMetaData != null) 
		{
			ByteArrayInputStream is = new ByteArrayInputStream(jsonApkMetaData);
			try 
			{
				// Each application's metadata is a separate JSON object, separated by '#'
				String jsonString = getStringFromInputStream(new InputStreamReader(is, Charset.forName("UTF-8")));
				// Splitting on '#' gives one JSON text per application. For example, "{…}#{…}"
				// yields two pieces and two AppMetadata entries. A piece that does not start with
				// an object is skipped and adds nothing.
				String[] jsonArrayString = jsonString.split("#");
				for(int i = 0; i < jsonArrayString.length; i++)
				{
					JsonParser parser = jsonFactory.createJsonParser(jsonArrayString[i]);
					parser.nextToken();
					if (parser.getCurrentToken() == JsonToken.START_OBJECT) 
					{
						AppMetadata data = new AppMetadata();
						while (parser.nextToken() != JsonToken.END_OBJECT) 
						{
							if (parser.getCurrentToken() == JsonToken.FIELD_NAME) 
							{
								// Only these five field names are copied, and any other field is
								// ignored. A field missing from the JSON leaves the AppMetadata
								// default in place.
								if("versionCode".equals(parser.getCurrentName())) 
								{
									parser.nextToken();
									data.setVersionCode(parser.getIntValue());
								}
								else if("versionName".equals(parser.getCurrentName())) 
								{
									parser.nextToken();
									data.setVersionName(parser.getText());
								}
								else if("applicationName".equals(parser.getCurrentName())) 
								{
									parser.nextToken();
									data.setApplicationName(parser.getText());
								}
								else if ("apkFilename".equals(parser.getCurrentName())) 
								{
									parser.nextToken();
									data.setApkFilename(parser.getText());
								}
								else if ("packagename".equals(parser.getCurrentName())) 
								{
									parser.nextToken();
									data.setPackageName(parser.getText());
								}
							}
						}
						appMetadataList.add(data);
					}
				}
			}
			catch (Exception e)
			{
				// A parse failure ends decoding, and the entries already added are still returned.
				EvsLog.e(TAG, "GetAppMetadata: Parser failed!", e);
			}
		}
		return appMetadataList; 
	}
	
	/**
	 * Reads the text line by line and joins the lines with no separator, so line breaks are
	 * dropped. An IOException is printed, and the text read so far is returned. Closing the
	 * BufferedReader also closes the reader it wraps.
	 */
	private static String getStringFromInputStream(InputStreamReader is)
	{
		StringBuilder sb = new StringBuilder();
		String line;
		BufferedReader br = null;
		try
		{
			br = new BufferedReader(is);
			while ((line = br.readLine()) != null) 
			{
				sb.append(line);
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		} 
		finally 
		{
			if (br != null) 
			{
				try 
				{
					br.close();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}
		
	public synchronized static boolean BeginDownloadApplication(final Server server, final String applicationName, final String localFile, final boolean useHttps) {
		// Starts a download in native code and returns its boolean result.
		// IsApplicationDownloading and AbortDownloadApplication below query and cancel it without
		// a session.
		return BeginDownloadApk(serverJsonSerializer.toJson(server), applicationName, localFile, useHttps);
	}
		
	public synchronized static boolean IsApplicationDownloading() {
		return IsApkDownloading();
	}
		
	public synchronized static boolean AbortDownloadApplication() {
		return AbortDownloadApk();
	}
	
	public static void ReceiveNetNotification(byte[] jsonNetNotification)
	{
		// Network notifications have no observable and go only to the receiver.
		NetworkNotification notification = new NetworkNotification();
		notificationJsonSerializer.fromJson(jsonNetNotification, notification);
		
		IMulticamGatewayNotificationsReceiver receiver = notificationReceiver;
		if(receiver != null){
        	receiver.receiveNetNotification(notification);
        }
	}
	
	public static void ReceiveDownloadApkNotification(byte[] jsonDownloadApkNotification)
	{
		DownloadApkNotification notification = new DownloadApkNotification();
		// Parsed with the dedicated download serializer instead of the general notification
		// serializer.
		downloadApkNotificationJsonSerializer.fromJson(jsonDownloadApkNotification, notification);
		
		IMulticamGatewayNotificationsReceiver receiver = notificationReceiver;
		if(receiver != null){
        	receiver.receiveDownloadApkNotification(notification);
        }
	}
	
		
	public synchronized static boolean RefreshKeywords(final Session session) {
		// Returns the native boolean for the session's keyword refresh.
		return _RefreshKeywords(session.getHandle());
	}	
	

	
	public static ArrayList<String> GetKeywordFileNamesFromServer(final Session session) {
		// Holds the class lock as a block. The list stays empty for a null reply or a reply that
		// is not an array. Only string elements are kept, so ["a.txt", 2, "b.txt"] gives ["a.txt",
		// "b.txt"].
		synchronized (MulticamGateway.class) {
			byte[] jsonKeywordFileNames = GetKeywordFileNames(session.getHandle());
			ArrayList<String> keywordsFileNameList = new ArrayList<String>();
			if (jsonKeywordFileNames != null) {
				ByteArrayInputStream is = new ByteArrayInputStream(jsonKeywordFileNames);
				try
				{
					JsonParser parser = MulticamGateway.jsonFactory.createJsonParser(new InputStreamReader(is, Charset.forName("UTF-8")));
					parser.nextToken();
					if (parser.getCurrentToken() == JsonToken.START_ARRAY)
					{
						while (parser.nextToken() != JsonToken.END_ARRAY)
						{
							if (parser.getCurrentToken() == JsonToken.VALUE_STRING)
							{
								keywordsFileNameList.add(parser.getText());
								
							}
						}
					}
				} catch (Exception e)
				{
					// A parse failure is logged, and the names collected so far are returned.
					EvsLog.e(TAG, "GetKeywordFileNamesFromServer: Parser failed!", e);
				}
			}
			EvsLog.d(TAG, "GetKeywordFileNamesFromServer");

			return keywordsFileNameList;
		}
	}
	
	public synchronized static ArrayList<Keyword> GetKeywordsFromServer(final Session session, String selectedKeyword) {
			// The selection is lower-cased with the default locale before it is sent as the path.
			// A null selectedKeyword throws a NullPointerException before any native call.
			byte[] jsonKeywords = GetKeywords(session.getHandle(), selectedKeyword.toLowerCase().toString());
			ArrayList<Keyword> keywords = new ArrayList<Keyword>();
			keywordJsonSerializer.fromJson(jsonKeywords, keywords);
		
			return keywords;
	}
		
	public synchronized static long ApplyKeywords(final Session session, String path, List<Keyword> keywords){	
		// The keywords are sent as one JSON list, together with the path, and the native long
		// result is returned.
		return ApplyKeywords(session.getHandle(), path, keywordJsonSerializer.toJson(keywords));
	}
	
	
	public synchronized static String getTotalRemainingCapacity(final Session session, int encodingMode, int nominalFormat) {	
		// Returns the native string unchanged. encodingMode and nominalFormat are forwarded
		// without being checked.
		return getTotalRemainingCapacity(session.getHandle(), encodingMode, nominalFormat);
	}

	
	public synchronized static int getTotalRemainingPercentage(final Session session, int encodingMode, int nominalFormat){
		return getTotalRemainingPercentage(session.getHandle(), encodingMode, nominalFormat);
	}
	
	
	public synchronized static int setEncodingMode(final Session session, int encodingMode){	
		// Returns the native int result for the given encoding mode.
		return setEncodingMode(session.getHandle(), encodingMode);
	}
		
		
	/**
	 * Sends the search text and a JSON array of session handles, such as [3, 7] for {3, 7}.
	 * Suggestions are appended to the caller's list without clearing it first. The text bytes use
	 * the platform default charset, because getBytes is called with no argument.
	 */
	public static void fillClipNameTextSearchSuggestions(String text, List<String> searchSuggestions, int[] sessionsHandle){
		synchronized (MulticamGateway.class) {
			//Create json serialized list of session handle.
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			try {
				JsonGenerator jsonGenerator = MulticamGateway.jsonFactory.createJsonGenerator(new OutputStreamWriter(stream, Charset.forName("UTF-8")));
				jsonGenerator.writeStartArray();
				for(int handle : sessionsHandle)
					jsonGenerator.writeNumber(handle);
				jsonGenerator.writeEndArray();
				// The generator must be closed before toByteArray. Closing flushes the buffered
				// JSON into the stream, and without it the array could be empty or cut short.
				jsonGenerator.close();
				
				byte[] sessionsJson = stream.toByteArray();	
				//Call method to get the text search suggestions.
				byte[] jsonResponse= _GetTextSearchSuggestions(text.getBytes(), sessionsJson);
				//Parse response and fill the suggestion list given as a parameter.
				if(jsonResponse != null){
					ByteArrayInputStream dataStream = new ByteArrayInputStream(jsonResponse);
					JsonParser parser = MulticamGateway.jsonFactory.createJsonParser(new InputStreamReader(dataStream, Charset.forName("UTF-8")));
					parser.nextToken();
					if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
						while (parser.nextToken() != JsonToken.END_OBJECT) {
							if (parser.getCurrentToken() == JsonToken.FIELD_NAME) {
								// Only the ClipNames array is read. The text of each element
								// becomes one suggestion, in the order it appears in the reply.
								if(parser.getCurrentName().equals("ClipNames")){
									if(parser.nextToken() == JsonToken.START_ARRAY){
										while (parser.nextToken() != JsonToken.END_ARRAY) {
											searchSuggestions.add(parser.getText());
										}
									}
								}
							}
						}
					}
				}
			} catch (Exception e){
				// Any failure, including one from building the request, is logged. Suggestions
				// already appended stay in the caller's list.
				EvsLog.e(MulticamGateway.TAG, "fillTextSearchSuggestions: Parser failed!", e);
			}
		}
	}
	
	
	/**
	 * Builds the same request and calls the same native method as
	 * fillClipNameTextSearchSuggestions. The only difference is that this method reads the
	 * Keywords array from the reply instead of ClipNames.
	 */
	public static void fillKeywordsTextSearchSuggestions(String text, List<String> searchSuggestions, int[] sessionsHandle){
		synchronized (MulticamGateway.class) {
			//Create json serialized list of session handle.
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			try {
				JsonGenerator jsonGenerator = MulticamGateway.jsonFactory.createJsonGenerator(new OutputStreamWriter(stream, Charset.forName("UTF-8")));
				jsonGenerator.writeStartArray();
				for(int handle : sessionsHandle)
					jsonGenerator.writeNumber(handle);
				jsonGenerator.writeEndArray();
				jsonGenerator.close();
				
				byte[] sessionsJson = stream.toByteArray();	
				//Call method to get the text search suggestions.
				byte[] jsonResponse= _GetTextSearchSuggestions(text.getBytes(), sessionsJson);
				//Parse response and fill the suggestion list given as a parameter.
				if(jsonResponse != null){
					ByteArrayInputStream dataStream = new ByteArrayInputStream(jsonResponse);
					JsonParser parser = MulticamGateway.jsonFactory.createJsonParser(new InputStreamReader(dataStream, Charset.forName("UTF-8")));
					parser.nextToken();
					if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
						while (parser.nextToken() != JsonToken.END_OBJECT) {
							if (parser.getCurrentToken() == JsonToken.FIELD_NAME) {
								// Each element of the Keywords array is appended, in the order it
								// appears in the reply.
								if(parser.getCurrentName().equals("Keywords")){
									if(parser.nextToken() == JsonToken.START_ARRAY){
										while (parser.nextToken() != JsonToken.END_ARRAY) {
											searchSuggestions.add(parser.getText());
										}
									}
								}
							}
						}
					}
				}
			} catch (Exception e){
				EvsLog.e(MulticamGateway.TAG, "fillTextSearchSuggestions: Parser failed!", e);
			}
		}
	}
	
	// -------------------------------------------------------------------------------------------------------
	// |										JNI methods														   |
	// -------------------------------------------------------------------------------------------------------
	private native static byte[] _DiscoverServers();

	/**
	 * The native methods below are implemented by the libraries loaded in the static block. Most
	 * take a session or cursor handle plus JSON byte arrays, and return either JSON bytes or a
	 * numeric result.
	 */
	private native static long _OpenSessionAndAssociateLSM(long currentHandle, String mtpcIp, int remote, Session caller, int LsmNumber);
	
	private native static long _OpenSession(long currentHandle, String mtpcIp, Session caller, int remote);

	private native static boolean _CloseSession(long handRemember);
	
	private native static byte[] GetPlayerState(long handRemember, byte[] jsonPlayerState);
	
	private native static int ExportLog(String inPathDest, String inSrc, String inLogin, String inPasswd);
	
	private native static long ClearMetadataCache(int serialNumber);

	private native static byte[] GetApplicationsMetadata(byte[] jsonServer, boolean onlyCurrentVersion);

	private native static boolean BeginDownloadApk(byte[] jsonServer, String applicationName, String localFile, boolean useHttps);

	private native static boolean IsApkDownloading();

	private native static boolean AbortDownloadApk();
	
	private native static long CopyClip(long handRemember, byte[] jsonCopyClip, byte[] jsonPasteClip, int copyMode);
	
	private native static long MakeLocal(long handRemember, byte[] jsonDestPasteClip, int recordingFormat);

	private native static long _OpenServerCursor();
	
	private native static long _OpenServerCursor(byte[] jsonQuery);
	
	private native static long _OpenKeywordCursor();
	
	private native static long _OpenKeywordCursor(byte[] jsonQuery);
	
	private native static long _OpenClipCursor();
	
	private native static long _OpenClipCursor(byte[] jsonQuery);
	
	private native static long _OpenViewCursor(int requestId);
	
	private native static long _OpenViewCursor(int requestId,byte[] jsonQuery);
	
	/**
	 * Called only through CloseCursor, which ignores the int this returns.
	 */
	private native static int _CloseCursor(long serverCursorHandle);
	
	private native static byte[] _ReadServerCursor(long ulCursorHandle, int startIndex, int itemsCount, boolean fullUpdate);

	private native static byte[] _ReadClipCursor(long clipCursorHandle, int startIndex, int itemsCount, boolean fullUpdate);
	
	private native static byte[] _ReadKeywordCursor(long keywordCursorHandle, int startIndex, int itemsCount, boolean fullUpdate);
	
	private native static byte[] _ReadViewCursor(long clipCursorHandle, int startIndex, int itemsCount);
	
	/**
	 * Read right after every cursor read and stored on the CursorCache as its last operations
	 * number.
	 */
	private native static int _GetCursorOperationsNumber(long cursorHandle);
	
	private native static byte[] GetServerIdsInMetadata();
	
	private native static long CreateClip(long handRemember, byte[] jsonInClip, byte[] jsonDestinationClip);
	
	private native static long DeleteClip(long handRemember, byte[] jsonClip, boolean deleteMediaFilesAssociated);
	
	private native static long MoveClip(long handRemember, byte[] jsonPaste, byte[] jsonCut);
	
	private native static long UpdateClip(long handRemember, byte[] jsonClipWithNewMetaData, byte[] jsonClipToBeUpdated);
	
	private native static long PushClips(long handRemember, byte[] jsonSourceList, byte[] jsonDestinationList);
	
	private native static long ClearAllClips(long handRemember);
	
	private native static long ClearPlaylist(long handRemember, byte[] jsonPlaylist);
	
	private native static long UpdatePlaylist(long handRemember, byte[] jsonPlaylistWithNewMetaData, byte[] jsonPlaylistToBeUpdated);
	
	private native static long MergePlaylists(long handRemember, byte[] jsonDestinationPlaylist, byte[] jsonSourcePlaylist, int duplicateFilesHandling);
	
	private native static long SortPlaylist(long handRemember, byte[] jsonPlaylist);
	
	private native static long CopyPlaylists(long handRemember, byte[] jsonDestinationPlaylist, byte[] jsonSourcePlaylist, boolean targetOnly, int duplicateFilesHandling);
	
	private native static long MovePlaylist(long handRemember, byte[] jsonDestinationPlaylist, byte[] jsonPlaylistToMove);
	
	private native static long InsertVideoAudioElements(long handRemember, byte[] jsonDestinationPlaylist, int beforeVideoAudioElementPosition, byte[] jsonVideoAudioElementsToInsert);
	
	private native static long UpdateVideoAudioElement(long handRemember, byte[] jsonDestinationPlaylist, byte[] jsonVideoAudioElements);
	
	private native static long DeleteVideoAudioElement(long handRemember, byte[] jsonPlaylist, byte[] jsonVideoAudioElementsToDelete);
	
	private native static long MoveVideoAudioElement(long handRemember, byte[] jsonPlaylist, int firstElementVisibleIndex, int movedElementVisibleIndex, int movedElementNumber);
	
	private native static long UpdatePendingClips(long handRemember, byte[] jsonDestinationClip, int totalClipCount);
	
	private native static long Call(long handRemember, byte[] jsonCallClip);

	private native static long CallOnChannel(long handRemember, byte[] jsonCallClip, byte[] jsonChannelId);
	
	private native static long LoadTrain(long handRemember, byte[] jsonClip);

	private native static long LoadTrainOnChannel(long handRemember, byte[] jsonClip, byte[] jsonChannelId);

	private native static long PlayOnChannel(long handRemember, byte[] jsonChannel, byte playSpeed);
	
	private native static long Play(long handRemember, byte playSpeed);

	private native static long RecueOnChannel(long handRemember, byte[] jsonChannelId);
	
	private native static long Recue(long handRemember);
	
	private native static long Preload(long handRemember, byte[] jsonClip);
	
	private native static long PreloadPlaylist(long handRemember, byte[] jsonPlaylist, int playlistIndex);
	
	private native static long SelectPageBank(long handRemember, int page, int bank);

	private native static long SelectServerId(long handRemember, int LsmId);
	
	private native static byte[] GetLsmRemoteState(long handRemember);
		
	private native static int _SynchronizePlaylist(int timelineNumber, int timelineServerId);
	
	private native static int _RemoveSynchronizedPlaylist(int timelineNumber, int timelineServerId);

	/**
	 * Backs TotalItemsCursor, which is used to size the result arrays before a single read.
	 */
	private native static int _TotalItemsCursor(long cursorHandle);
	
	private native static byte[] _ReadTimelineCursor(long timelineCursorHandle, int startIndex, int itemsCount, boolean fullUpdate);
	
	private native static long _OpenTimelineCursor();
	
	private native static long _OpenTimelineCursor(byte[] jsonQuery);
	
	private native static long _OpenPlaylistCursor();
	
	private native static long _OpenPlaylistCursor(byte[] jsonQuery);
	
	private native static byte[] _ReadPlaylistCursor(long playlistCursorHandle, int startIndex, int itemsCount, boolean fullUpdate);
	
	private native static byte[] _ReadVideoTrackCursor(long videoTrackCursorHandle, int startIndex, int itemsCount, boolean fullUpdate);
	
	private native static byte[] _ReadAudioTrackCursor(long audioTrackCursorHandle, int startIndex, int itemsCount, boolean fullUpdate);
	
	private native static byte[] _ReadVideoElementCursor(long videoElementCursorHandle, int startIndex, int itemsCount, boolean fullUpdate);
	
	private native static byte[] _ReadAudioElementCursor(long audioElementCursorHandle, int startIndex, int itemsCount, boolean fullUpdate);
	
	private native static byte[] _ReadVideoAudioElementCursor(long cursorHandle, int startIndex, int itemsCount, boolean fullUpdate);
	
	private native static long _OpenVideoTrackCursor();
	
	private native static long _OpenVideoTrackCursor(byte[] jsonQuery);
	
	private native static long _OpenAudioTrackCursor();
	
	private native static long _OpenAudioTrackCursor(byte[] jsonQuery);
	
	private native static long _OpenVideoElementCursor();
	
	private native static long _OpenVideoElementCursor(byte[] jsonQuery);
	
	private native static long _OpenAudioElementCursor();
	
	private native static long _OpenAudioElementCursor(byte[] jsonQuery);
	
	private native static long _OpenVideoAudioElementCursor();
	
	private native static long _OpenVideoAudioElementCursor(byte[] jsonQuery);

	private native static byte[] _ReadPlaylistSnapshotVideoElements(long handle, int startIndex, int itemsCount);
	
	private native static byte[] _ReadPlaylistSnapshotAudioElements(long handle, int startIndex, int itemsCount);
	
	private native static byte[] _CreatePlaylistSnapshot(int playlistNumber, int playlistServerId);
	
	private native static void _ClosePlaylistSnapshot(long handle);

	private native static byte[] GetKeywordFileNames(long SessionId);
	private native static byte[] GetKeywords(long SessionId, String path);
	private native static long ApplyKeywords(long SessionId, String path, byte[] jsonKeywords);
	private native static String getTotalRemainingCapacity(long SessionId, int encodingMode, int nominalFormat);
	private native static int getTotalRemainingPercentage(long SessionId, int encodingMode, int nominalFormat);
	private native static int setEncodingMode(long SessionId, int encodingMode);
	private native static boolean _RefreshKeywords(long SessionId);
	/**
	 * Shared by both text search methods. The text is sent as raw bytes, and the session handles
	 * as a JSON array.
	 */
	private native static byte[] _GetTextSearchSuggestions(byte[] text, byte[] sessionsHandles);
	
	private native static  int SendCommand(long LibxApiMgr, String command);
	/**
	 * This public native method is synchronized, so it takes the same class lock as the wrappers
	 * above. GetLibraryInfo, on the line below, is not synchronized.
	 */
	public synchronized native static void SetLocalIpAddress(String ipAddr);
	public native static String GetLibraryInfo();
	
	private native static  byte[] _GetVisibleServers(long Handle);
	private native static  byte[] _GetConfiguration(long Handle);
}
