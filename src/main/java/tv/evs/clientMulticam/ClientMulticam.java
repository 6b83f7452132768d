package tv.evs.clientMulticam;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import tv.evs.android.util.EvsLog;
import tv.evs.clientMulticam.cache.CursorCache;
import tv.evs.clientMulticam.cache.QueryCache;
import tv.evs.clientMulticam.cache.RowCache;
import tv.evs.clientMulticam.data.channels.Player;
import tv.evs.clientMulticam.data.channels.PlayerState;
import tv.evs.clientMulticam.data.clip.Clip;
import tv.evs.clientMulticam.data.clip.Keyword;
import tv.evs.clientMulticam.data.config.GlobalConfig;
import tv.evs.clientMulticam.data.playlist.AudioVideoElement;
import tv.evs.clientMulticam.data.playlist.Playlist;
import tv.evs.clientMulticam.data.server.Controller;
import tv.evs.clientMulticam.data.server.LsmRemoteState;
import tv.evs.clientMulticam.data.server.Server;
import tv.evs.clientMulticam.data.timeline.AudioElement;
import tv.evs.clientMulticam.data.timeline.AudioTrack;
import tv.evs.clientMulticam.data.timeline.Timeline;
import tv.evs.clientMulticam.data.timeline.VideoElement;
import tv.evs.clientMulticam.data.timeline.VideoTrack;
import tv.evs.clientMulticam.json.AudioElementJsonSerializer;
import tv.evs.clientMulticam.json.AudioTrackJsonSerializer;
import tv.evs.clientMulticam.json.AudioVideoElementJsonSerializer;
import tv.evs.clientMulticam.json.ClipJsonSerializer;
import tv.evs.clientMulticam.json.ControllerJsonSerializer;
import tv.evs.clientMulticam.json.DownloadApkNotificationJsonSerializer;
import tv.evs.clientMulticam.json.GlobalConfigJsonSerializer;
import tv.evs.clientMulticam.json.KeywordJsonSerializer;
import tv.evs.clientMulticam.json.LsmRemoteStateJsonSerializer;
import tv.evs.clientMulticam.json.NotificationJsonSerializer;
import tv.evs.clientMulticam.json.PlayerJsonSerializer;
import tv.evs.clientMulticam.json.PlayerStateJsonSerializer;
import tv.evs.clientMulticam.json.PlaylistJsonSerializer;
import tv.evs.clientMulticam.json.QueryCacheJsonSerializer;
import tv.evs.clientMulticam.json.RowCacheJsonSerializer;
import tv.evs.clientMulticam.json.ServerJsonSerializer;
import tv.evs.clientMulticam.json.TimelineJsonSerializer;
import tv.evs.clientMulticam.json.VideoElementJsonSerializer;
import tv.evs.clientMulticam.json.VideoTrackJsonSerializer;
import tv.evs.clientMulticam.notifications.ClipNotification;
import tv.evs.clientMulticam.notifications.ClipPendingNotification;
import tv.evs.clientMulticam.notifications.ConnectionStatusNotification;
import tv.evs.clientMulticam.notifications.DownloadApkNotification;
import tv.evs.clientMulticam.notifications.LSMRemoteStateNotifcation;
import tv.evs.clientMulticam.notifications.NetworkNotification;
import tv.evs.clientMulticam.notifications.NotificationObservable;
import tv.evs.clientMulticam.notifications.OperationConfigNotification;
import tv.evs.clientMulticam.notifications.PlayerStateNotification;
import tv.evs.clientMulticam.notifications.PlaylistElementNotification;
import tv.evs.clientMulticam.notifications.PlaylistNotification;
import tv.evs.clientMulticam.notifications.TimelineNotification;

/**
 * Static facade over the native ClientMulticam library. Objects cross the native boundary as JSON
 * byte arrays, built and read by the shared serializers below. Most public calls are synchronized
 * on the class, so only one of them runs native code at a time. The Receive* callbacks are not
 * synchronized, so they can run while another thread holds the class lock.
 */
public class ClientMulticam {
	public final static String TAG = "ClientMulticam_Java";

	static {
		// Runs once, when the class is initialised, before any native method can be called. If the
		// library cannot be loaded, class initialisation fails and no method of this class is
		// usable.
		System.loadLibrary("ClientMulticam");
	}

	/**
	 * Single shared serializer instances. They are used by both the synchronized API calls and the
	 * unsynchronized notification callbacks.
	 */
	private static ClipJsonSerializer clipJsonSerializer = new ClipJsonSerializer();
	private static QueryCacheJsonSerializer queryCacheJsonSerializer = new QueryCacheJsonSerializer();
	private static RowCacheJsonSerializer rowCacheJsonSerializer = new RowCacheJsonSerializer();
	private static ServerJsonSerializer serverJsonSerializer = new ServerJsonSerializer();
	private static ControllerJsonSerializer controllerJsonSerializer = new ControllerJsonSerializer();
	private static TimelineJsonSerializer timelineJsonSerializer = new TimelineJsonSerializer();
	private static PlaylistJsonSerializer playlistJsonSerializer = new PlaylistJsonSerializer();
	private static AudioVideoElementJsonSerializer audioVideoElementJsonSerializer = new AudioVideoElementJsonSerializer();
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
	private static DownloadApkNotificationJsonSerializer downloadApkNotificationJsonSerializer = new DownloadApkNotificationJsonSerializer();
	
	/**
	 * Optional listener. Every Receive* callback checks it for null before dispatching, so with no
	 * receiver set, notifications reach only the observables (or nothing, for those without one).
	 * It is written under the class lock but read by the callbacks without it.
	 */
	static INotificationsReceiver notificationReceiver = null;

	/**
	 * Set the notification receiver
	 * 
	 * @param _notificationReceiver
	 *            Notification receiver
	 */
	public static synchronized void setNotificationsReceiver(INotificationsReceiver _notificationReceiver) {
		notificationReceiver = _notificationReceiver;
	}

	/**
	 * Return a list of all the available servers on the network
	 * 
	 * @return List of the available servers
	 * @throws Exception
	 *             on failure
	 */
	public static synchronized List<Server> DiscoverServers() throws Exception {
		List<Server> result = new ArrayList<Server>();
		// A null reply gives an empty list, not an exception.
		byte[] serversJs = _DiscoverServers();
		if (serversJs != null) {
			serverJsonSerializer.fromJson(serversJs, result);
		}
		return result;
	}

	/**
	 * Open a session with an LSM server with remote controller creation
	 * 
	 * @param server
	 *            LSM server to connect
	 * @param remote
	 *            Remote parameters to create
	 * @return Session object with the new handle
	 */
	public static synchronized Session OpenSession(Server server, Controller remote) {
		Session s = new Session();
		long sessionHandle = 0;
		// Passes the Session's current handle and the Session itself to native code. The returned
		// handle is stored whatever its value, so callers must check it to know whether the open
		// succeeded. Overloads without options pass -1.
		sessionHandle = _OpenSession(s.getHandle(), serverJsonSerializer.toJson(server),
				controllerJsonSerializer.toJson(remote), s, -1);
		s.setHandle(sessionHandle);
		return s;
	}

	/**
	 * Open a session with an LSM server
	 * 
	 * @param server
	 *            LSM server to connect
	 * @return Session object with the new handle
	 */
	public static synchronized Session OpenSession(Server server) {
		Session s = new Session();
		long sessionHandle = 0;
		// Same as the remote variant, but the native overload takes no controller JSON.
		sessionHandle = _OpenSession(s.getHandle(), serverJsonSerializer.toJson(server), s, -1);
		s.setHandle(sessionHandle);
		return s;
	}

	/**
	 * Open a session with an LSM server with remote controller creation and
	 * session options
	 * 
	 * @param server
	 *            LSM server to connect
	 * @param remote
	 *            Remote parameters to create
	 * @param sessionOptions
	 *            Session options
	 * @return Session object with the new handle
	 */
	public static synchronized Session OpenSession(Server server, Controller remote, int sessionOptions) {
		Session s = new Session();
		long sessionHandle = 0;
		sessionHandle = _OpenSession(s.getHandle(), serverJsonSerializer.toJson(server),
				controllerJsonSerializer.toJson(remote), s, sessionOptions);
		s.setHandle(sessionHandle);
		return s;
	}

	/**
	 * Open a session with an LSM server and session options
	 * 
	 * @param server
	 *            LSM server to connect
	 * @param sessionOptions
	 *            Session options
	 * @return Session object with the new handle
	 */
	public static synchronized Session OpenSession(Server server, int sessionOptions) {
		Session s = new Session();
		long sessionHandle = 0;
		sessionHandle = _OpenSession(s.getHandle(), serverJsonSerializer.toJson(server), s, sessionOptions);
		s.setHandle(sessionHandle);
		return s;
	}

	/**
	 * Close a session with the associated LSM server
	 * 
	 * @param s
	 *            Session object to close
	 * @return true on success false on failure
	 */
	public static synchronized boolean CloseSession(Session s) {
		// The handle is reset to 0 only when native close reports success. After a failure the
		// Session keeps its handle, so the close can be retried.
		boolean ret = _CloseSession(s.getHandle());
		if (ret) {
			s.setHandle(0);
		}
		return ret;
	}

	/**
	 * Return a list of all the available servers on the network that can be
	 * reached from the server linked to the session
	 * 
	 * @param s
	 *            Session object to check for visible servers
	 * @return List of the available visible servers
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized List<Server> GetVisibleServers(Session s) throws Exception {
		List<Server> result = new ArrayList<Server>();
		// A null reply gives an empty list.
		byte[] serversJs = _GetVisibleServers(s.getHandle());
		if (serversJs != null)
			serverJsonSerializer.fromJson(serversJs, result);
		return result;
	}

	/**
	 * Returns the global configuration of the server linked to the session
	 * 
	 * @param s
	 *            Session object to check for the configuration
	 * @return GlobalConfig object that contains the configuration
	 */
	public static synchronized GlobalConfig GetConfiguration(Session s) {
		byte[] ret = _GetConfiguration(s.getHandle());
		GlobalConfig config = new GlobalConfig();
		globalConfigJsonSerializer.fromJson(ret, config);
		return config;
	}

	/**
	 * Returns the current player state of a channel on an LSM
	 * 
	 * @param s
	 *            Session object to check for the configuration
	 * @param player
	 *            Player used to get the state : indicates both the channel id
	 *            and the screen id
	 * @return PlayerState object
	 */
	public static synchronized PlayerState GetPlayerState(Session s, Player player) {
		// Calls the private native overload, chosen by its long handle parameter. The player JSON
		// identifies both the channel and the screen.
		byte[] ret = GetPlayerState(s.getHandle(), playerJsonSerializer.toJson(player));
		PlayerState playerState = new PlayerState();
		playerStateJsonSerializer.fromJson(ret, playerState);
		return playerState;
	}

	/**
	 * Clear the cached metadata of a server
	 * 
	 * @param id
	 *            Serial number of the server
	 * @return 0 on success -1 on failure
	 */
	private static native long ClearMetadataCache(int id);

	/**
	 * Clear the cached metadata of the given server
	 * 
	 * @return 0 on success -1 on failure
	 */
	public static synchronized long ClearMetadataCache(Server server) {
		// Delegates by the server's serial number to the private native overload that takes an int
		// id.
		return ClearMetadataCache(server.getSerialNumber());
	}

	/**
	 * Export and store all the LOG files pulled from an LSM server for a
	 * specified remote into "/mnt/sdcard/LsmTablet"
	 * 
	 * @param server
	 *            LSM server whose MTPC address is used, the files are read from
	 *            "ftp://<mtpcIPAddress>/C/LSMCE/DATA/LOG/LConnect/Remote<n>/"
	 * @param controller
	 *            Remote whose number selects the log folder
	 * @return 0 on success non 0 on failure
	 */
	public static synchronized int ExportLog(Server server, Controller controller) {
		// The remote's number selects the log folder: controller number 2 reads from
		// ".../LConnect/Remote2/". Files are written under the fixed local directory given as the
		// first argument.
		return ExportLog("/mnt/sdcard/LsmTablet", "ftp://" + server.getMtpcIpAddress() + "/C/LSMCE/DATA/LOG/LConnect/Remote" + controller.getNumber() + "/");
	}

	/**
	 * Get a list of all the Ids of the servers that were created in the
	 * metadata cache
	 * 
	 * @return The list of the Ids
	 */
	public static synchronized ArrayList<Integer> GetServerIds_In_Metadata() {
		byte[] json = GetServerIdsInMetadata();
		ArrayList<Integer> serverIds = new ArrayList<Integer>();
		if (json != null) {
			JsonParser parser;
			JsonFactory jsonFactory = new JsonFactory();
			ByteArrayInputStream stream = new ByteArrayInputStream(json);
			try {
				// ISO-8859-1 maps each byte to exactly one char, so the native byte array reaches
				// the parser byte for byte. Any multi-byte UTF-8 sequence inside a string value
				// arrives as several separate chars.
				parser = jsonFactory.createJsonParser(new InputStreamReader(stream, Charset.forName("ISO-8859-1")));
				// Moves the parser onto the first token. A reply that is not a JSON array yields
				// an empty list.
				parser.nextToken();
				if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
					while (parser.nextToken() != JsonToken.END_ARRAY) {
						// Only integer values are collected. Any other token inside the array is
						// skipped.
						if (parser.getCurrentToken() == JsonToken.VALUE_NUMBER_INT)
							serverIds.add(parser.getIntValue());
					}
				}
			} catch (Exception e) {
				// A parse failure is logged, not thrown. The ids read before the failure are still
				// returned.
				EvsLog.e(TAG, "GetServerIds_In_Metadata: Parser failed!", e);
			}
		}
		EvsLog.d(TAG, "GetServerIds_In_Metadata");
		return serverIds;
	}

	/**
	 * Assigned only by getClipsByUmId. It is shared across calls because it is static.
	 */
	private static QueryCache query;
	
	// Cursor Qualifier

	/**
	 * Open a cursor on servers
	 * 
	 * @return The cursor cache object open, null on failure
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized CursorCache OpenServerCursor() throws Exception {
		CursorCache cc = new CursorCache(_OpenServerCursor());
		return cc;
	}
	
	public static synchronized CursorCache OpenServerCursor(QueryCache query) throws Exception {
		CursorCache cc = new CursorCache(_OpenServerCursor(queryCacheJsonSerializer.toJson(query)));
		return cc;
	}
	
	public static synchronized CursorCache OpenKeywordCursor() throws Exception {
		CursorCache cc = new CursorCache(_OpenKeywordCursor());
		return cc;
	}
	
	public static synchronized CursorCache OpenClipCursor() throws Exception {
		CursorCache cc = new CursorCache(_OpenClipCursor());
		return cc;
	}

	/**
	 * Open a cursor on keywords
	 * 
	 * @return The cursor cache object open, null on failure
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized CursorCache OpenKeywordCursor(QueryCache query) throws Exception {
		CursorCache cc = new CursorCache(_OpenKeywordCursor(queryCacheJsonSerializer.toJson(query)));
		return cc;
	}

	public static synchronized CursorCache OpenViewCursor(int _viewCache) throws Exception {
		CursorCache cc = new CursorCache(_OpenViewCursor(_viewCache));
		return cc;
	}

	/**
	 * Open a cursor on the clips that satisfy the query conditions
	 * 
	 * @param query
	 *            Filter
	 * @return The cursor cache object open
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized CursorCache OpenClipCursor(QueryCache query) throws Exception {
		CursorCache cc = new CursorCache(_OpenClipCursor(queryCacheJsonSerializer.toJson(query)));
		return cc;
	}

	/**
	 * Open the clip with the specified UmId and return the Clip object found.
	 * 
	 * @param UmId
	 *            UmId of the clip to get
	 * @return the clip found for this UmId, null if none found.
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized Clip getClipByUmId(String UmId) throws Exception {
		// One-element array used as an out-parameter for the serializer. It stays null when
		// nothing is read, which is how "not found" becomes a null return.
		Clip[] clip = new Clip[1];
		
		QueryCache query = new QueryCache();
		query.equals("UmId", UmId);
		
		CursorCache cc = new CursorCache(_OpenClipCursor(queryCacheJsonSerializer.toJson(query)));
		// If the cursor did not open, nothing is read and null is returned. The cursor is closed
		// only on the path where it opened.
		if (cc.isOpened()) {
			byte[] clipsJs;
			clipsJs = _ReadClipCursor(cc.getHandle(), 0, 1, true);
			clipJsonSerializer.fromJson(clipsJs, clip);

			cc.close();
		}

		return clip[0];
	}

	/**
	 * Return array of clip objects for each of the passed VideoElements.
	 * 
	 * @param clipsToRead
	 *            Video elements whose clips are to be read
	 * @return the clips found for these UmIds.
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized Clip[] getClipsByUmId(ArrayList<VideoElement> clipsToRead) throws Exception {
		// Assigns the static field rather than a local, under the class lock like the other clip
		// lookups. Precondition: the list must be non-empty, because
		// get(0) throws IndexOutOfBoundsException on an empty list.
		query = new QueryCache();
		
		query.equals(" UmId", clipsToRead.get(0).getClipUmId());
		
		// Starts at 1 because element 0 seeded the query. Each further UmId is OR-ed on, so three
		// elements give UmId0 OR UmId1 OR UmId2.
		for (int i = 1; i <clipsToRead.size(); i++){
			query = query.or(new QueryCache().equals("UmId", clipsToRead.get(i).getClipUmId()));
		}
		
		CursorCache cc = new CursorCache(_OpenClipCursor(queryCacheJsonSerializer.toJson(query)));
		
		// One slot is reserved per requested element, and the read asks for the same count. Slots
		// the serializer does not fill stay null, for example when fewer clips match than elements
		// were passed.
		Clip[] clips = new Clip[clipsToRead.size()];

		byte[] clipsJs;
		clipsJs = _ReadClipCursor(cc.getHandle(), 0, clipsToRead.size(), true);
		clipJsonSerializer.fromJson(clipsJs, clips);

		cc.close();
	
		return clips;
	}

	/**
	 * Open the clip with the specified local ServerId Clip Id Page Bank and
	 * Camera and return the Clip object found
	 * 
	 * @param ServerId
	 *            Server id of the clip
	 * @param Clip
	 *            Clip id
	 * @param Page
	 *            Page of the clip
	 * @param Bank
	 *            Bank of the clip
	 * @param Camera
	 *            Camera of the clip
	 * @return the clip found, null if none found.
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized Clip getClipByLsmId(int ServerId, int Clip, int Page, int Bank, char Camera) throws Exception {

		QueryCache query = new QueryCache();
		// All five conditions are AND-ed into one filter. The camera char is sent as a
		// one-character string, e.g. 'B' becomes "B".
		query.equals("ServerId", ServerId)
		.and(new QueryCache().equals("Clip", Clip))
		.and(new QueryCache().equals("Page", Page))
		.and(new QueryCache().equals("Bank", Bank))
		.and(new QueryCache().equals("Camera", Character.toString(Camera)));
		
		CursorCache cc = new CursorCache(_OpenClipCursor(queryCacheJsonSerializer.toJson(query)));

		Clip[] clip = new Clip[1];

		byte[] clipsJs;
		clipsJs = _ReadClipCursor(cc.getHandle(), 0, 1, true);
		clipJsonSerializer.fromJson(clipsJs, clip);

		cc.close();
		return clip[0];
	}

	/**
	 * 
	 * this method returns a list of all the servers in EVS Media List server
	 * 
	 * @return List of Server objects
	 */

	public static synchronized List<Server> getAllServers() throws Exception {
		List<Server> result = new ArrayList<Server>();
		CursorCache cc = new CursorCache(_OpenServerCursor());
		// Reads at most 32 servers from offset 0. Servers beyond the first 32 in the cursor are
		// not returned.
		byte[] serversJs = _ReadServerCursor(cc.getHandle(), 0, 32, true);
		serverJsonSerializer.fromJson(serversJs, result);
		cc.close();
		return result;
	}

	/**
	 * this method returns a server object for that particular server serial
	 * number
	 * 
	 * @param serialNumber
	 *            : serial number of server
	 * 
	 * @return Server object
	 */

	public static synchronized Server getServerBySerialNumber(int serialNumber) throws Exception {
		
		QueryCache query = new QueryCache();
		query.equals("SerialNumber", serialNumber);
		
		CursorCache cc = new CursorCache(_OpenServerCursor(queryCacheJsonSerializer.toJson(query)));
		Server[] servers = new Server[1];
		// The count requested is the buffer length, 1, so only the first matching server is read.
		// It is null if none match.
		byte[] serverJS = _ReadServerCursor(cc.getHandle(), 0, servers.length, true);
		serverJsonSerializer.fromJson(serverJS, servers);
		cc.close();
		return servers[0];
	}

	/**
	 * this method returns a PlayList object for that particular server serial
	 * number and playlist number
	 * 
	 * @param serverSerialNumber
	 *            : serial number of server
	 * @param playListNumber
	 *            : playlist number
	 * 
	 * @return Playlist objects
	 */

	public static synchronized Playlist getPlayListByNumber(int serverSerialNumber, int playListNumber, boolean bFastRead) throws Exception {
		
		QueryCache query = new QueryCache();
		// Number, server id and TracksSynchronized true are AND-ed. Only the first match is read.
		query.equals("Number", playListNumber)
		.and(new QueryCache().equals("ServerId", serverSerialNumber))
		.and(new QueryCache().equals("TracksSynchronized", true));
		
		CursorCache cc = new CursorCache(_OpenPlaylistCursor(queryCacheJsonSerializer.toJson(query)));
		Playlist[] playlists = new Playlist[1];
		// bFastRead is forwarded as the native fast-mode flag.
		byte[] playlistJs = _ReadPlaylistCursor(cc.getHandle(), 0, 1, bFastRead);
		playlistJsonSerializer.fromJson(playlistJs, playlists);
		cc.close();
		return playlists[0];
	}

	/**
	 * this method returns a Timeline object for that particular server serial
	 * number and timeline number
	 * 
	 * @param serverSerialNumber
	 *            : serial number of server
	 * @param timelineNumber
	 *            : timeline number
	 * 
	 * @return TimeLine objects
	 */

	public static synchronized Timeline getTimelineByNumber(int serverSerialNumber, int timelineNumber, boolean bFastRead) throws Exception {

		QueryCache query = new QueryCache();
		query.equals("Number", timelineNumber)
		.and(new QueryCache().equals("ServerId", serverSerialNumber))
		.and(new QueryCache().equals("TracksSynchronized", true));
		
		CursorCache cc = new CursorCache(_OpenTimelineCursor(queryCacheJsonSerializer.toJson(query)));
		Playlist[] playlists = new Playlist[1];
		byte[] timelineJs = _ReadTimelineCursor(cc.getHandle(), 0, 1, bFastRead);
		timelineJsonSerializer.fromJson(timelineJs, playlists);
		cc.close();
		return playlists[0];
	}

	/**
	 * this method returns the primary video track of timeline passed to this
	 * 
	 * @param timeline
	 *            : whose video track is to be obtained
	 * @return VideoTrack objects
	 */
	public static synchronized VideoTrack getVideoTrack(Timeline timeline) throws Exception {

		QueryCache query = new QueryCache();
		query.equals("TimelineId", timeline.getObjectId());
		
		CursorCache cc = new CursorCache(_OpenVideoTrackCursor(queryCacheJsonSerializer.toJson(query)));
		VideoTrack[] videoTracks = new VideoTrack[1];
		byte[] videoTrackJs = _ReadVideoTrackCursor(cc.getHandle(), 0, 1, true);
		videoTrackJsonSerializer.fromJson(videoTrackJs, videoTracks);
		cc.close();
		return videoTracks[0];
	}

	/**
	 * this method returns the video elements of video track passed to this
	 * 
	 * @param track
	 *            : whose video elements are to be obtained
	 * @return Array of VideoElement objects
	 */
	public static synchronized VideoElement[] getVideoElementsByTrack(VideoTrack track) throws Exception {

		QueryCache query = new QueryCache();
		query.equals("TrackId", track.getObjectId());
		
		CursorCache cc = new CursorCache(_OpenVideoElementCursor(queryCacheJsonSerializer.toJson(query)));
		// The buffer is sized from the cursor's total count, so every element of the track is read
		// in a single call. An empty track gives a zero-length array.
		VideoElement[] videoElements = new VideoElement[cc.totalItemsCount()];
		byte[] elementJs = _ReadVideoElementCursor(cc.getHandle(), 0, videoElements.length, true);
		videoElementJsonSerializer.fromJson(elementJs, videoElements);
		cc.close();
		return videoElements;

	}

	/**
	 * this method returns the first audio track of Playlist passed to this
	 * method
	 * 
	 * @param playlist
	 *            : whose audio track is to be obtained
	 * @return AudioTrack object.
	 */
	public static synchronized AudioTrack getPlayListAudioTrack(Playlist playlist) throws Exception {

		QueryCache query = new QueryCache();
		// Ascending order on Number makes the single row read below the lowest-numbered audio
		// track of the playlist.
		query.equals("TimelineId", playlist.getObjectId())
		.orderByAsc("Number");
		
		CursorCache cc = new CursorCache(_OpenAudioTrackCursor(queryCacheJsonSerializer.toJson(query)));
		AudioTrack[] audioTracks = new AudioTrack[1];
		byte[] audioTrackJs = _ReadAudioTrackCursor(cc.getHandle(), 0, 1, true);
		audioTrackJsonSerializer.fromJson(audioTrackJs, audioTracks);
		cc.close();
		return audioTracks[0];
	}

	/**
	 * this method returns the audio elements of the audio track passed to this
	 * method
	 * 
	 * @param track
	 *            : whose audio elements are to be obtained
	 * @return Array of AudioElement objects
	 */
	public static synchronized AudioElement[] getAudioElementsByTrack(AudioTrack track) throws Exception {

		QueryCache query = new QueryCache();
		query.equals("TrackId", track.getObjectId());
		
		CursorCache cc = new CursorCache(_OpenAudioElementCursor(queryCacheJsonSerializer.toJson(query)));
		// Sized from the total count, as for video elements, so the whole track is read at once.
		AudioElement[] audioElements = new AudioElement[cc.totalItemsCount()];
		byte[] elements = _ReadAudioElementCursor(cc.getHandle(), 0, audioElements.length, true);
		audioElementJsonSerializer.fromJson(elements, audioElements);
		cc.close();
		return audioElements;

	}

	public static synchronized CursorCache OpenViewCursor(int _viewCache, QueryCache query) throws Exception {
		CursorCache cc = new CursorCache(_OpenViewCursor(_viewCache, queryCacheJsonSerializer.toJson(query)));
		return cc;
	}

	/**
	 * Open a cursor on the timelines
	 * 
	 * @return The cursor cache object open, null on failure
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized CursorCache OpenTimelineCursor() throws Exception {
		
		QueryCache q = new QueryCache();
		// Timeline cursors are restricted to TracksSynchronized false, playlist cursors to true.
		// That flag separates the two kinds in the cache.
		q.equals("TracksSynchronized", false);
		
		CursorCache cc = new CursorCache(_OpenTimelineCursor(queryCacheJsonSerializer.toJson(q)));
		return cc;
	}

	/**
	 * Open a cursor on the timelines
	 * 
	 * @return The cursor cache object open, null on failure
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized CursorCache OpenTimelineCursor(QueryCache query) throws Exception {
		// Modifies the caller's query in place. An existing filter gets the condition AND-ed on,
		// and an empty query gets it as its only filter.
		if (query.hasFilter()) {
			query.and(new QueryCache().equals("TracksSynchronized", false));
		} else {
			query.equals("TracksSynchronized", false);
		}
		
		CursorCache cc = new CursorCache(_OpenTimelineCursor(queryCacheJsonSerializer.toJson(query)));
		return cc;
	}

	/**
	 * Open a cursor on the Playlists
	 * 
	 * @return The cursor cache object open, null on failure
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized CursorCache OpenPlaylistCursor() throws Exception {
		
		QueryCache q = new QueryCache();
		// Playlists are the entries with TracksSynchronized true.
		q.equals("TracksSynchronized", true);
		
		CursorCache cc = new CursorCache(_OpenPlaylistCursor(queryCacheJsonSerializer.toJson(q)));
		return cc;
	}

	/**
	 * Open a cursor on the playlists
	 * 
	 * @return The cursor cache object open, null on failure
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized CursorCache OpenPlaylistCursor(QueryCache query) throws Exception {
		// Same in-place extension as for timelines, with the flag set to true.
		if (query.hasFilter()) {
			query.and(new QueryCache().equals("TracksSynchronized", true));
		} else {
			query.equals("TracksSynchronized", true);
		}
		
		CursorCache cc = new CursorCache(_OpenPlaylistCursor(queryCacheJsonSerializer.toJson(query)));
		return cc;
	}

	/**
	 * Open a cursor on all the video tracks
	 * 
	 * @return The cursor cache object open, null on failure
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized CursorCache OpenVideoTrackCursor() throws Exception {
		CursorCache cc = new CursorCache(_OpenVideoTrackCursor());
		return cc;
	}

	/**
	 * Open a cursor on all the video tracks that satisfy the query conditions
	 * 
	 * @param query
	 *            Query used to filter the track => cf. QueryCache
	 * @return The cursor cache object open, null on failure
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized CursorCache OpenVideoTrackCursor(QueryCache query) throws Exception {
		CursorCache cc = new CursorCache(_OpenVideoTrackCursor(queryCacheJsonSerializer.toJson(query)));
		return cc;
	}

	/**
	 * Open a cursor on all the audio tracks
	 * 
	 * @return The cursor cache object open, null on failure
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized CursorCache OpenAudioTrackCursor() throws Exception {
		CursorCache cc = new CursorCache(_OpenAudioTrackCursor());
		return cc;
	}

	/**
	 * Open a cursor on all the audio tracks that satisfy the query conditions
	 * 
	 * @param query
	 *            Query used to filter the track => cf. QueryCache
	 * @return The cursor cache object open, null on failure
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized CursorCache OpenAudioTrackCursor(QueryCache query) throws Exception {
		CursorCache cc = new CursorCache(_OpenAudioTrackCursor(queryCacheJsonSerializer.toJson(query)));
		return cc;
	}

	/**
	 * Open a cursor on all the video elements
	 * 
	 * @return The cursor cache object open, null on failure
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized CursorCache OpenVideoElementCursor() throws Exception {
		CursorCache cc = new CursorCache(_OpenVideoElementCursor());
		return cc;
	}

	/**
	 * Open a cursor on all the video elements that satisfy the query conditions
	 * 
	 * @param query
	 *            Query used to filter the track => cf. QueryCache
	 * @return The cursor cache object open, null on failure
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized CursorCache OpenVideoElementCursor(QueryCache query) throws Exception {
		CursorCache cc = new CursorCache(_OpenVideoElementCursor(queryCacheJsonSerializer.toJson(query)));
		return cc;
	}

	/**
	 * Open a cursor on all the audio elements
	 * 
	 * @return The cursor cache object open, null on failure
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized CursorCache OpenAudioElementCursor() throws Exception {
		CursorCache cc = new CursorCache(_OpenAudioElementCursor());
		return cc;
	}

	/**
	 * Open a cursor on all the audio elements that satisfy the query conditions
	 * 
	 * @param query
	 *            Query used to filter the track => cf. QueryCache
	 * @return The cursor cache object open, null on failure
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized CursorCache OpenAudioElementCursor(QueryCache query) throws Exception {
		CursorCache cc = new CursorCache(_OpenAudioElementCursor(queryCacheJsonSerializer.toJson(query)));
		return cc;
	}

	/**
	 * Close the cursor.
	 * 
	 * @param c
	 *            Cursor cache to close
	 */
	public static synchronized void CloseCursor(CursorCache c) {
		// Unlike CloseSession, the handle is cleared whatever the native result, so the cursor is
		// treated as closed even if native close failed.
		_CloseCursor(c.getHandle());
		c.setHandle(0);
	}

	/**
	 * Read from the server cursor with optional async downloading of metadata
	 * 
	 * @param c
	 *            Cursor cache object in use
	 * @param offset
	 *            Offset to start reading
	 * @param buffer
	 *            Array of server into which server(s) can be stored to perform
	 *            the read operation
	 * @return the number of items retrieved or -1 on failure
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized int ReadServerCursor(CursorCache c, int offset, Server[] buffer) throws Exception {
		return ReadServerCursor(c, offset, buffer, true);
	}

	/**
	 * Read from the server cursor with optional async downloading of metadata
	 * 
	 * @param c
	 *            Cursor cache object in use
	 * @param offset
	 *            Offset to start reading
	 * @param buffer
	 *            Array of server into which server(s) can be stored to perform
	 *            the read operation
	 * @param bFastMode
	 *            Set synchronous mode
	 * @return Number of items retrieved or -1 on failure
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized int ReadServerCursor(CursorCache c, int offset, Server[] buffer, boolean bFastMode) throws Exception {
		// Checked before any native call, so a closed cursor (handle 0) never reaches native code.
		if (c.isOpened() == false) {
			throw new Exception("Cursor not opened");
		}

		byte[] serversJs = _ReadServerCursor(c.getHandle(), offset, buffer.length, bFastMode);

		int ret;
		// The serializer returns the number of items stored, or -1. The -1 is turned into an
		// exception here, so callers only ever see a count.
		ret = serverJsonSerializer.fromJson(serversJs, buffer);

		if (ret == -1) {
			throw new Exception("Read servers error");
		}

		return ret;
	}

	/**
	 * Read from the clip cursor with optional async downloading of metadata
	 * 
	 * @param c
	 *            Cursor cache object in use
	 * @param offset
	 *            Offset to start reading
	 * @param buffer
	 *            Array of clip into which clip(s) can be stored to perform the
	 *            read operation
	 * @return Number of items retrieved or -1 on failure
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized int ReadClipCursor(CursorCache c, int offset, Clip[] buffer) throws Exception {
		if (c.isOpened() == false) {
			throw new Exception("Cursor not opened");
		}

		// Always reads in fast mode; this method has no flag to turn it off.
		byte[] clipsJs = _ReadClipCursor(c.getHandle(), offset, buffer.length, true);

		int nbClips;
		// Unlike the other cursor readers, this one returns -1 to the caller instead of throwing.
		nbClips = clipJsonSerializer.fromJson(clipsJs, buffer);

		return nbClips;
	}

	/**
	 * Read from the keyword cursor with optional async downloading of metadata
	 * 
	 * @param c
	 *            Cursor cache object in use
	 * @param offset
	 *            Offset to start reading
	 * @param buffer
	 *            Array of keyword into which keyword(s) can be stored to
	 *            perform the read operation
	 * @return Number of items retrieved or -1 on failure
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized int ReadKeywordCursor(CursorCache c, int offset, Keyword[] buffer) throws Exception {
		if (c.isOpened() == false) {
			throw new Exception("Cursor not opened");
		}

		byte[] keywordsJs = _ReadKeywordCursor(c.getHandle(), offset, buffer.length, true);

		int ret;
		ret = keywordJsonSerializer.fromJson(keywordsJs, buffer);

		if (ret == -1) {
			throw new Exception("Read keywords error");
		}

		return ret;
	}

	/**
	 * Read from the clip view cursor with optional async downloading of
	 * metadata
	 * 
	 * @param c
	 *            Cursor cache object in use
	 * @param offset
	 *            Offset to start reading
	 * @param buffer
	 *            Array of rows into which row(s) can be stored to perform the
	 *            read operation
	 * @return Number of items retrieved or -1 on failure
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized int ReadViewCursor(CursorCache c, int offset, RowCache[] buffer) throws Exception {
		if (c.isOpened() == false) {
			throw new Exception("Cursor not opened");
		}

		// The view read takes no fast-mode flag.
		byte[] rows = _ReadViewCursor(c.getHandle(), offset, buffer.length);

		int ret;
		ret = rowCacheJsonSerializer.fromJson(rows, buffer);

		if (ret == -1) {
			throw new Exception("Read clips error");
		}

		return ret;
	}

	/**
	 * Read from the timeline cursor with async downloading of metadata and
	 * vertical expansion
	 * 
	 * @param c
	 *            Cursor cache object in use
	 * @param offset
	 *            Offset to start reading
	 * @param buffer
	 *            Array of timeline into which timeline(s) can be stored to
	 *            perform the read operation
	 * @return Number of items retrieved or -1 on failure
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized int ReadTimelineCursor(CursorCache c, int offset, Timeline[] buffer) throws Exception {
		// Defaults to fast mode.
		return ReadTimelineCursor(c, offset, buffer, true);
	}

	/**
	 * Read from the timeline cursor with async downloading of metadata and
	 * vertical expansion
	 * 
	 * @param c
	 *            Cursor cache object in use
	 * @param offset
	 *            Offset to start reading
	 * @param buffer
	 *            Array of timeline into which timeline(s) can be stored to
	 *            perform the read operation
	 * @param bFastMode
	 *            Set synchronous mode
	 * @return Number of items retrieved or -1 on failure
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized int ReadTimelineCursor(CursorCache c, int offset, Timeline[] buffer, boolean bFastMode)
			throws Exception {
		if (c.isOpened() == false) {
			throw new Exception("Cursor not opened");
		}

		byte[] timlinesJs = _ReadTimelineCursor(c.getHandle(), offset, buffer.length, bFastMode);

		int ret;
		ret = timelineJsonSerializer.fromJson(timlinesJs, buffer);

		if (ret == -1) {
			throw new Exception("Read timeline error");
		}

		return ret;
	}

	/**
	 * Read from the playlist cursor with async downloading of metadata and
	 * vertical expansion
	 * 
	 * @param c
	 *            Cursor cache object in use
	 * @param offset
	 *            Offset to start reading
	 * @param buffer
	 *            Array of playlist into which playlist(s) can be stored to
	 *            perform the read operation
	 * @return Number of items retrieved or -1 on failure
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized int ReadPlaylistCursor(CursorCache c, int offset, Playlist[] buffer) throws Exception {
		// Defaults to fast mode.
		return ReadPlaylistCursor(c, offset, buffer, true);
	}

	/**
	 * Read from the playlist cursor with optional async downloading of metadata
	 * and vertical expansion
	 * 
	 * @param c
	 *            Cursor cache object in use
	 * @param offset
	 *            Offset to start reading
	 * @param buffer
	 *            Array of playlist into which playlist(s) can be stored to
	 *            perform the read operation
	 * @param bFastMode
	 *            Set synchronous mode
	 * @return Number of items retrieved or -1 on failure
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized int ReadPlaylistCursor(CursorCache c, int offset, Playlist[] buffer, boolean bFastMode)
			throws Exception {
		if (c.isOpened() == false) {
			throw new Exception("Cursor not opened");
		}

		byte[] playlistsJs = _ReadPlaylistCursor(c.getHandle(), offset, buffer.length, bFastMode);

		int ret;
		ret = playlistJsonSerializer.fromJson(playlistsJs, buffer);

		if (ret == -1) {
			throw new Exception("Read timeline error");
		}

		return ret;
	}

	/**
	 * Read from the video track cursor
	 * 
	 * @param c
	 *            Cursor cache object in use
	 * @param offset
	 *            Offset to start reading
	 * @param buffer
	 *            Array of video track into which track(s) can be stored to
	 *            perform the read operation
	 * @return Number of items retrieved or -1 on failure
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized int ReadVideoTrackCursor(CursorCache c, int offset, VideoTrack[] buffer) throws Exception {
		if (c.isOpened() == false) {
			throw new Exception("Cursor not opened");
		}

		byte[] videotracksJs = _ReadVideoTrackCursor(c.getHandle(), offset, buffer.length, true);

		int ret;
		ret = videoTrackJsonSerializer.fromJson(videotracksJs, buffer);

		if (ret == -1) {
			throw new Exception("Read video track error");
		}

		return ret;
	}

	/**
	 * Read from the audio track cursor
	 * 
	 * @param c
	 *            Cursor cache object in use
	 * @param offset
	 *            Offset to start reading
	 * @param buffer
	 *            Array of audio track into which track(s) can be stored to
	 *            perform the read operation
	 * @return Number of items retrieved or -1 on failure
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized int ReadAudioTrackCursor(CursorCache c, int offset, AudioTrack[] buffer) throws Exception {
		if (c.isOpened() == false) {
			throw new Exception("Cursor not opened");
		}

		byte[] audioTracksJs = _ReadAudioTrackCursor(c.getHandle(), offset, buffer.length, true);

		int ret;
		ret = audioTrackJsonSerializer.fromJson(audioTracksJs, buffer);

		if (ret == -1) {
			throw new Exception("Read audio track error");
		}

		return ret;

	}

	/**
	 * Read from the video element cursor
	 * 
	 * @param c
	 *            Cursor cache object in use
	 * @param offset
	 *            Offset to start reading
	 * @param buffer
	 *            Array of video element into which element can be stored to
	 *            perform the read operation
	 * @return Number of items retrieved or -1 on failure
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized int ReadVideoElementCursor(CursorCache c, int offset, VideoElement[] buffer) throws Exception {
		if (c.isOpened() == false) {
			throw new Exception("Cursor not opened");
		}

		byte[] videoElementsJs = _ReadVideoElementCursor(c.getHandle(), offset, buffer.length, true);
		int ret;
		ret = videoElementJsonSerializer.fromJson(videoElementsJs, buffer);
		if (ret == -1) {
			throw new Exception("Read video element error");
		}

		return ret;
	}

	/**
	 * Read from the audio element cursor
	 * 
	 * @param c
	 *            Cursor cache object in use
	 * @param offset
	 *            Offset to start reading
	 * @param buffer
	 *            Array of audio element into which element can be stored to
	 *            perform the read operation
	 * @return Number of items retrieved or -1 on failure
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized int ReadAudioElementCursor(CursorCache c, int offset, AudioElement[] buffer) throws Exception {
		if (c.isOpened() == false) {
			throw new Exception("Cursor not opened");
		}
		byte[] audioElementsJs = _ReadAudioElementCursor(c.getHandle(), offset, buffer.length, true);

		int ret;
		ret = audioElementJsonSerializer.fromJson(audioElementsJs, buffer);

		if (ret == -1) {
			throw new Exception("Read audio element error");
		}

		return ret;
	}

	/**
	 * Get the total amount of available data in the cursor
	 * 
	 * @param c
	 *            Cursor cache object in use
	 * @return Number of available items
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized int TotalItemsCursor(CursorCache c) throws Exception {
		if (c.isOpened() == false) {
			throw new Exception("Cursor not opened");
		}

		// Answered by native code from the cursor handle; nothing is read into Java objects.
		return _TotalItemsCursor(c.getHandle());
	}

	// CUD

	/**
	 * Create a new clip using passed parameters
	 * 
	 * @param SourceClip
	 *            Clip object with the clip which has to be server from some
	 *            channel
	 * @param newClip
	 *            Clip object with the information we want to store
	 *            (ServerControllerId, ServerId etc.)
	 * @return 0 on success -1 on failure
	 */
	public static synchronized long CreateClip(Session s, Clip SourceClip, Clip newClip) throws Exception {
		// The public wrappers share their names with private natives. Overload resolution picks
		// the native one through the leading long session handle.
		return CreateClip(s.getHandle(), clipJsonSerializer.toJson(SourceClip), clipJsonSerializer.toJson(newClip));
	}

	/**
	 * Delete the clip on the associated LSM server
	 * 
	 * @param clip
	 *            Clip object for which to perform the delete operation
	 * @param bForceDelete
	 *            Specific flag to indicate if the delete operation must be
	 *            forced. If true, delete the clip even is associated to a
	 *            timeline otherwise return an exception.
	 * @return 0 on success c -1 on failure
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized long DeleteClip(Session s, Clip clip, boolean bForceDelete) throws Exception {
		return DeleteClip(s.getHandle(), clipJsonSerializer.toJson(clip), bForceDelete);
	}

	/**
	 * Copy the clip on the to a new UmId
	 * 
	 * @param clip
	 *            Clip object to copy
	 * @param newClip
	 *            Clip object with the information of the new copy (ServerId,
	 *            ServerControllerId etc.)
	 * @return 0 on success -1 on failure
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized long CopyClip(Session s, Clip clip, Clip newClip) throws Exception {
		return CopyClip(s.getHandle(), clipJsonSerializer.toJson(clip), clipJsonSerializer.toJson(newClip));
	}

	/**
	 * Move the clip to a new location
	 * 
	 * @param clip
	 *            Clip object to move
	 * @param newClip
	 *            Clip object with the information of the new location
	 *            (ServerId, ServerControllerId etc.)
	 * @return 0 on success -1 on failure
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized long MoveClip(Session s, Clip clip, Clip newClip) throws Exception {
		return MoveClip(s.getHandle(), clipJsonSerializer.toJson(clip), clipJsonSerializer.toJson(newClip));
	}

	/**
	 * Update the specified clip with the new clip entity specified
	 * 
	 * @param clip
	 *            Clip object to be updated
	 * @param newClip
	 *            Clip object to update the clip with
	 * @return 0 on success -1 on failure
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized long UpdateClip(Session s, Clip clip, Clip newClip) throws Exception {
		return UpdateClip(s.getHandle(), clipJsonSerializer.toJson(clip), clipJsonSerializer.toJson(newClip));
	}

	/**
	 * Push the clip to the specified server
	 * 
	 * @param clip
	 *            Clip to push to the server
	 * @param server
	 *            Target server
	 * @return 0 on success -1 on failure
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized long PushClip(Session s, Clip clip, Server server) throws Exception {
		return PushClip(s.getHandle(), clipJsonSerializer.toJson(clip), serverJsonSerializer.toJson(server));
	}

	/**
	 * Delete all the clip on the associated LSM server
	 * 
	 * @return 0 on success -1 on failure
	 */
	public static synchronized long ClearAllClips(Session s) throws Exception {
		return ClearAllClips(s.getHandle());
	}

	/**
	 * Called with a JSON-encoded clip notification. The order is fixed: the clip observable is
	 * notified first, then the receiver if one is set.
	 */
	public static void ReceiveClipNotification(byte[] clipNotificationJs) {
		ClipNotification clipNotification = new ClipNotification();
		notificationJsonSerializer.fromJson(clipNotificationJs, clipNotification);
		clipNotificationsObservable.receiveNotification(clipNotification);
		if (notificationReceiver != null) {
			notificationReceiver.receiveClipNotification(clipNotification);
		}
	}

	// Playlist related API's

	/**
	 * clear all tracks of playlist given to this API
	 * 
	 * @param playlist
	 *            : to be cleared
	 * 
	 * @return 0 on success -1 on failure
	 */

	public static synchronized long ClearPlaylist(Session s, Playlist playlist) throws Exception {
		return ClearPlaylist(s.getHandle(), playlistJsonSerializer.toJson(playlist));
	}

	/**
	 * This would update the timeline/playlist with new property the flags of
	 * timeline could be synchronized with down-stream components and hence
	 * synchronization can me looked at these flags
	 * 
	 * @param playlist
	 *            : Original playlist
	 * @param newPlaylist
	 *            : Values to be updated
	 * 
	 * @return 0 on success -1 on failure
	 */

	public static synchronized long UpdatePlaylist(Session s, Playlist playlist, Playlist newPlaylist) throws Exception {
		return UpdatePlaylist(s.getHandle(), playlistJsonSerializer.toJson(playlist), playlistJsonSerializer.toJson(newPlaylist));
	}

	/**
	 * This method can be used for merging playlist1 into Another destination
	 * Playlist
	 * 
	 * @param playlistSrc
	 *            : Source playlist
	 * @param playlistDest
	 *            : Destination playlist
	 * 
	 * @return 0 on success -1 on failure
	 */

	public static synchronized long MergePlaylists(Session s, Playlist playlistSrc, Playlist playlistDest) throws Exception {
		return MergePlaylists(s.getHandle(), playlistJsonSerializer.toJson(playlistSrc), playlistJsonSerializer.toJson(playlistDest));
	}

	/**
	 * This method can be used for sorting the play list
	 * 
	 * @param playlist
	 *            : Playlist to sort
	 * 
	 * @return 0 on success -1 on failure
	 */
	public static synchronized long SortPlaylist(Session s, Playlist playlist) throws Exception {
		return SortPlaylist(s.getHandle(), playlistJsonSerializer.toJson(playlist));
	}

	public static void ReceivePlaylistNotification(byte[] playlistNotificationJs) {
		PlaylistNotification playlistNotification = new PlaylistNotification();
		notificationJsonSerializer.fromJson(playlistNotificationJs, playlistNotification);
		playlistNotificationObservable.receiveNotification(playlistNotification);
		if (notificationReceiver != null) {
			notificationReceiver.receivePlaylistNotification(playlistNotification);
		}
	}

	/**
	 * 
	 * @param timelineNotificationJs
	 */
	public static void ReceiveTimelineNotification(byte[] timelineNotificationJs) {
		TimelineNotification timelineNotification = new TimelineNotification();
		notificationJsonSerializer.fromJson(timelineNotificationJs, timelineNotification);
		timelineNotificationObservable.receiveNotification(timelineNotification);
		if (notificationReceiver != null) {
			notificationReceiver.receiveTimelineNotification(timelineNotification);
		}
	}

	/**
	 * Delete the list of video and audio elements from the specified playlist
	 * 
	 * @param playlist
	 *            Playlist object for which to perform the delete operation
	 * @param elements
	 *            Elements that are to be deleted
	 * @return 0 on success c -1 on failure
	 */
	public static synchronized long DeleteAudioVideoElements(Session s, Playlist playlist, List<AudioVideoElement> elements) {
		// The whole element list is sent as one JSON payload to a single native call.
		return DeleteAudioVideoElement(s.getHandle(), playlistJsonSerializer.toJson(playlist), audioVideoElementJsonSerializer.toJson(elements));
	}

	/**
	 * Update the list of video and audio elements
	 * 
	 * @param playlist
	 *            Playlist object for which to perform the update operation
	 * @param elements
	 *            Elements that are to be updated
	 * @return 0 on success c -1 on failure
	 */
	public static synchronized long UpdateAudioVideoElements(Session s, Playlist playlist, List<AudioVideoElement> elements) {
		return UpdateAudioVideoElement(s.getHandle(), playlistJsonSerializer.toJson(playlist), audioVideoElementJsonSerializer.toJson(elements));
	}

	/**
	 * Insert the list of video and audio elements into the specified playlist
	 * at the specified index
	 * 
	 * @param playlist
	 *            Playlist object for which to perform the insert operation
	 * @param idx
	 *            Index at which to insert the elements
	 * @param elements
	 *            Elements that are to be inserted
	 * @return 0 on success c -1 on failure
	 */
	public static synchronized long InsertAudioVideoElements(Session s, Playlist playlist, int idx, List<AudioVideoElement> elements) {
		// idx is the position in the playlist at which the serialized elements are inserted.
		return InsertAudioVideoElements(s.getHandle(), playlistJsonSerializer.toJson(playlist), idx, audioVideoElementJsonSerializer.toJson(elements));
	}

	/**
	 * Move an element in the specified playlist
	 * 
	 * @param playlist
	 *            Playlist object for which to perform the move operation
	 * @param oldIndex
	 *            Old index to move
	 * @param newIndex
	 *            New index to set
	 * @param nbElements
	 *            The number of elements to move
	 * @return 0 on success c -1 on failure
	 */
	public static synchronized long MoveAudioVideoElement(Session s, Playlist playlist, int oldIndex, int newIndex, int nbElements) {
		// Moves nbElements consecutive elements starting at oldIndex to newIndex.
		return MoveAudioVideoElement(s.getHandle(), playlistJsonSerializer.toJson(playlist), oldIndex, newIndex, nbElements);
	}

	// *********Notifications
	/**
	 * 
	 * @param elementPlaylistNotificationJs
	 */
	public static void ReceiveElementPlaylistNotification(byte[] elementPlaylistNotificationJs) {
		PlaylistElementNotification elementPlaylistNotification = new PlaylistElementNotification();
		notificationJsonSerializer.fromJson(elementPlaylistNotificationJs, elementPlaylistNotification);
		elementPlaylistNotificationObservable.receiveNotification(elementPlaylistNotification);
		if (notificationReceiver != null) {
			notificationReceiver.receiveElementPlaylistNotification(elementPlaylistNotification);
		}
	}

	/**
	 * 
	 * @param connectionStatusNotificationJs
	 */
	public static void ReceiveConnectionStatusNotification(byte[] connectionStatusNotificationJs) {
		ConnectionStatusNotification connectionStatusNotification = new ConnectionStatusNotification();
		notificationJsonSerializer.fromJson(connectionStatusNotificationJs, connectionStatusNotification);
		connectionStatusNotificationObservable.receiveNotification(connectionStatusNotification);
		if (notificationReceiver != null) {
			notificationReceiver.receiveConnectionStatusNotification(connectionStatusNotification);
		}
	}

	/**
	 * 
	 * @param playerStateNotificationJs
	 */
	public static void ReceivePlayerStateNotification(byte[] playerStateNotificationJs) {
		PlayerStateNotification playerStateNotification = new PlayerStateNotification();
		notificationJsonSerializer.fromJson(playerStateNotificationJs, playerStateNotification);
		playerStateNotificationObservable.receiveNotification(playerStateNotification);
		if (notificationReceiver != null) {
			notificationReceiver.receivePlayerStateNotification(playerStateNotification);
		}
	}

	/**
	 * 
	 * @param clipPendingNotificationJs
	 */
	public static void ReceiveClipPendingNotification(byte[] clipPendingNotificationJs) {
		ClipPendingNotification clipPendingNotification = new ClipPendingNotification();
		notificationJsonSerializer.fromJson(clipPendingNotificationJs, clipPendingNotification);
		clipPendingNotificationsObservable.receiveNotification(clipPendingNotification);
		if (notificationReceiver != null) {
			notificationReceiver.receiveClipPendingNotification(clipPendingNotification);
		}
	}

	/**
	 * 
	 * @param LSMRemoteStateNotificationJs
	 */
	public static void ReceiveLSMRemoteStateNotification(byte[] LSMRemoteStateNotificationJs) {
		// Unlike the clip, playlist and timeline callbacks, LSM remote state notifications have no
		// observable. They reach only the receiver, and are dropped when none is set.
		LSMRemoteStateNotifcation lsmRemoteStateNotifcation = new LSMRemoteStateNotifcation();
		notificationJsonSerializer.fromJson(LSMRemoteStateNotificationJs, lsmRemoteStateNotifcation);

		if (notificationReceiver != null) {
			notificationReceiver.receiveLsmRemoteStateNotification(lsmRemoteStateNotifcation);
		}
	}
	
	/**
	 * 
	 * @param OperationConfigNotificationJs
	 */
	public static void ReceiveOperationConfigNotification(byte[] OperationConfigNotificationJs) {
		// Operation config notifications likewise go only to the receiver and are dropped when
		// none is set.
		OperationConfigNotification operationConfigNotification = new OperationConfigNotification();
		notificationJsonSerializer.fromJson(OperationConfigNotificationJs, operationConfigNotification);
	
		if (notificationReceiver != null) {
			notificationReceiver.receiveOperationConfigNotification(operationConfigNotification);
		}
	}

	/**
	 * Download metadata associated with this clip to the cache database
	 * 
	 * @param Clip
	 *            Clip of pending clip to download metadata to cache
	 * @return 0 on success, -1 on failure
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized long UpdatePendingClips(Session s, Clip Clip) throws Exception {
		return UpdatePendingClips(s.getHandle(), clipJsonSerializer.toJson(Clip));
	}

	/**
	 * Preload the device player memory with the specific clip
	 * 
	 * @param Clip
	 *            Clip to preload
	 * @return 0 on success, -1 on failure
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized long Preload(Session s, Clip Clip) throws Exception {
		return Preload(s.getHandle(), clipJsonSerializer.toJson(Clip));
	}

	/**
	 * Preload the specified position of the playlist on a player
	 * 
	 * @param playlist
	 *            Playlist to preload
	 * @param position
	 *            Position in the playlist to preload
	 * @return 0 on success, -1 on failure
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized long Preload(Session s, Playlist playlist, int position) throws Exception {
		// The Java name Preload is overloaded for clips and playlists. The playlist variant maps
		// to a separately named native call.
		return PreloadPlaylist(s.getHandle(), playlistJsonSerializer.toJson(playlist), position);
	}

	/**
	 * Select a page and a bank
	 * 
	 * @param page
	 *            Page used on the remote
	 * @param bank
	 *            Bank used on the remote
	 * @return 0 on success, -1 on failure
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized long SelectPageBank(Session s, int page, int bank) throws Exception {
		return SelectPageBank(s.getHandle(), page, bank);
	}

	/**
	 * Select a server on a remote control
	 * 
	 * @param serverId
	 *            ServerId for the selection
	 * @return 0 on success, -1 on failure
	 * @throws Exception
	 *             An exception is thrown in case of error
	 */
	public static synchronized long SelectServerId(Session s, int serverId) throws Exception {
		return SelectServerId(s.getHandle(), serverId);
	}

	/**
	 * Returns the state of the LSM remote linked to the session
	 * 
	 * @param s
	 *            Session object in use
	 * @return LsmRemoteState object
	 */
	public static synchronized LsmRemoteState GetLsmRemoteState(Session s) {
		LsmRemoteState state = new LsmRemoteState();
		// The returned state object is created before the native call, so a reply the serializer
		// cannot fill still yields a non-null object.
		byte[] lsmRemoteStateJs = GetLsmRemoteState(s.getHandle());
		lsmRemoteStateJsonSerializer.fromJson(lsmRemoteStateJs, state);

		return state;
	}
	
	/**
	 * Create a snapshot of a playlist and read the playlist data into the
	 * given object
	 * 
	 * @param playlistToRead
	 *            Playlist to snapshot, filled with the data read
	 * @return Handle of the snapshot, 0 if none was read
	 */
	public synchronized static long CreatePlaylistSnapshot(Playlist playlistToRead) {
		// playlistToRead supplies the playlist number and server id that select the snapshot. It
		// also receives the playlist data parsed from the reply.
		byte[] playlistSnapshotJs = _CreatePlaylistSnapshot(playlistToRead.getNumber(), playlistToRead.getServerId());
		// Stays 0 if the reply has no SnapshotHandle field or parsing fails, so callers should
		// treat 0 as "no snapshot".
		long snapshotHandle = 0;
		
		JsonParser parser;
		JsonFactory jsonFactory = new JsonFactory();
		ByteArrayInputStream stream = new ByteArrayInputStream(playlistSnapshotJs);
		try {
			parser = jsonFactory.createJsonParser(new InputStreamReader(stream, Charset.forName("ISO-8859-1")));			
			
			parser.nextToken();
			// Only a top-level object is walked. Any other top-level token leaves the handle at 0
			// and the playlist untouched.
			if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
				while (parser.nextToken() != JsonToken.END_OBJECT) {
					if(parser.getCurrentToken() == JsonToken.FIELD_NAME){
						
						if(parser.getCurrentName() == "SnapshotHandle"){
							parser.nextToken();
							snapshotHandle =  parser.getLongValue();
						}
						else if(parser.getCurrentName() == "Playlist"){
							// Advances onto the value of the Playlist field so the serializer
							// starts parsing at its opening token.
							parser.nextToken();
							playlistJsonSerializer.fromJson(parser, playlistToRead);
						}
					}
				}	
			}
		} catch (Exception e) {
			// Parse errors are only logged. Fields read before the failure, including a handle,
			// are kept and returned.
			EvsLog.e(TAG, "CreatePlaylistSnapshot: Parser failed!", e);
		}
		
		return snapshotHandle;
	}
	
	/**
	 * 
	 * @param snapshotHandle
	 * @return Number of video elements in the snapshot
	 */
	public synchronized static int GetPlaylistSnapshotNbVideoElements(long snapshotHandle) {
		return _GetPlaylistSnapshotNbVideoElements(snapshotHandle);
	}
	
	/**
	 * 
	 * @param snapshotHandle
	 * @param position
	 * @param buffer
	 * @return Number of items retrieved
	 * @throws Exception
	 */
	public synchronized static int ReadPlaylistSnapshotVideoElements(long snapshotHandle, int position, VideoElement[] buffer) throws Exception {
		// Same contract as the cursor readers, -1 turning into an exception, but it reads through
		// a snapshot handle instead of a cursor and has no opened check.
		byte[] videoElementsJs = _ReadPlaylistSnapshotVideoElements(snapshotHandle, position, buffer.length);
		int ret;
		ret = videoElementJsonSerializer.fromJson(videoElementsJs, buffer);
		if (ret == -1) {
			throw new Exception("Read snapshot video element error");
		}
		return ret;
	}
	
	/**
	 * 
	 * @param snapshotHandle
	 * @param position
	 * @param buffer
	 * @return Number of items retrieved
	 * @throws Exception
	 */
	public synchronized static int ReadPlaylistSnapshotAudioElements(long snapshotHandle, int position, AudioElement[] buffer) throws Exception {
		byte[] audioElementsJs = _ReadPlaylistSnapshotAudioElements(snapshotHandle, position, buffer.length);
		int ret;
		ret = audioElementJsonSerializer.fromJson(audioElementsJs, buffer);
		if (ret == -1) {
			throw new Exception("Read snapshot audio element error");
		}
		return ret;
	}
	
	/**
	 * 
	 * @param snapshotHandle
	 */
	public synchronized static void ClosePlaylistSnapshot(long snapshotHandle) {
		// The snapshot handle returned by CreatePlaylistSnapshot should be passed here once reads
		// through it are done.
		_ClosePlaylistSnapshot(snapshotHandle);
	}

	/**
	 * get the latest apk version available on the server
	 * 
	 * @return: version code and version name of the APK
	 */

	public static synchronized AppMetadata GetAppMetadata(Server server) {
		AppMetadata appMetadata = new AppMetadata();
		// A null reply returns an AppMetadata with default values. A parse failure keeps whatever
		// fields were already set.
		byte[] apkMetadataJs = GetAppMetadata(serverJsonSerializer.toJson(server));
		if (apkMetadataJs != null) {
			JsonParser parser;
			JsonFactory jsonFactory = new JsonFactory();
			ByteArrayInputStream stream = new ByteArrayInputStream(apkMetadataJs);
			try {
				// Same one-byte-per-char decoding as the other hand-written parsers in this class.
				parser = jsonFactory.createJsonParser(new InputStreamReader(stream, Charset.forName("ISO-8859-1")));			
				
				parser.nextToken();
				if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
					while (parser.nextToken() != JsonToken.END_OBJECT) {
						if(parser.getCurrentToken() == JsonToken.FIELD_NAME){
							
							if(parser.getCurrentName() == "versionCode"){
								parser.nextToken();
								appMetadata.setVersionCode(parser.getIntValue());
							}
							else if(parser.getCurrentName() == "versionName"){
								parser.nextToken();
								appMetadata.setVersionName(parser.getText());
							}
						}
					}	
				}
			} catch (Exception e) {
				EvsLog.e(TAG, "GetAppMetadata: Parser failed!", e);
			}
		}
		return appMetadata;
	}

	/**
	 * Start asynchronous process to download an APK from EVS medialist server
	 * 
	 * @param server
	 *            Target server
	 * @return result of the request; the download status is reported through
	 *         download APK notifications
	 */
	public static synchronized boolean BeginDownloadApplication(Server server) {
		return BeginDownloadApk(serverJsonSerializer.toJson(server));
	}

	/**
	 * check weather download is currently on going
	 * 
	 * @return true to indicate that download is running false if download not
	 *         started or it was cancelled
	 */

	public static synchronized boolean IsApplicationDownloading() {
		return IsApkDownloading();
	}

	// ----------------------------------------------------------------------
	// Notifications
	// ----------------------------------------------------------------------

	/**
	 * Observable object for EvsMobileAPI Notifications associated with the
	 * local database
	 */
	public static NotificationObservable clipNotificationsObservable = new NotificationObservable();
	/**
	 * These observables are public, static and shared by every session. They are notified from the
	 * unsynchronized Receive* callbacks.
	 */
	public static NotificationObservable playlistNotificationObservable = new NotificationObservable();
	public static NotificationObservable timelineNotificationObservable = new NotificationObservable();
	public static NotificationObservable elementPlaylistNotificationObservable = new NotificationObservable();
	public static NotificationObservable connectionStatusNotificationObservable = new NotificationObservable();
	public static NotificationObservable playerStateNotificationObservable = new NotificationObservable();
	public static NotificationObservable clipPendingNotificationsObservable = new NotificationObservable();

	/**
	 * abort the running download
	 * 
	 * @return true if existing download is aborted else false
	 */

	public static synchronized boolean AbortDownloadApplication() {
		return AbortDownloadApk();
	}

	/**
	 * 
	 * @param netNotificationJs
	 */
	public static void ReceiveNetNotification(byte[] netNotificationJs) {
		// Network notifications likewise go only to the receiver.
		NetworkNotification netNotification = new NetworkNotification();
		notificationJsonSerializer.fromJson(netNotificationJs, netNotification);
		if (notificationReceiver != null) {
			notificationReceiver.receiveNetNotification(netNotification);
		}
	}

	/**
	 * 
	 * @param apkNotificationJs
	 */
	public static void ReceiveDownloadApkNotification(byte[] apkNotificationJs) {
		DownloadApkNotification apkNotification = new DownloadApkNotification();
		// Download-APK notifications are parsed with their own serializer, not the shared
		// notification serializer used by the other callbacks.
		downloadApkNotificationJsonSerializer.fromJson(apkNotificationJs, apkNotification);
		if (notificationReceiver != null) {
			notificationReceiver.receiveDownloadApkNotification(apkNotification);
		}
	}

	// ----------------------------------------------------------------------
	// JNI functions
	// ----------------------------------------------------------------------

	private native static byte[] _DiscoverServers();

	private native static long _OpenSession(long sessionHandle, byte[] server, Session s, int sessionOption);

	private native static long _OpenSession(long sessionHandle, byte[] server, byte[] remote, Session s, int sessionOption);

	private native static boolean _CloseSession(long sessionHandle);

	private native static byte[] _GetVisibleServers(long sessionHandle);

	private native static byte[] _GetConfiguration(long sessionHandle);
	
	private native static byte[] GetPlayerState(long sessionHandle, byte[] playerJs);

	private native static int ExportLog(String path, String connectionString);

	private native static byte[] GetServerIdsInMetadata();

	private native static long _OpenServerCursor();
	
	private native static long _OpenServerCursor(byte[] queryJs);
	
	private native static long _OpenKeywordCursor();
	
	private native static long _OpenClipCursor();
	
	private native static long _OpenKeywordCursor(byte[] queryJs);
	
	private native static long _OpenClipCursor(byte[] queryJs);
	
	private native static long _OpenViewCursor(int viewCache);

	private native static long _OpenViewCursor(int viewCache, byte[] queryJs);

	private native static int _CloseCursor(long cursorHandle);

	private native static int _TotalItemsCursor(long cursorHandle);

	private native static byte[] _ReadServerCursor(long cursorHandle, int offset, int count, boolean bFastMode);
	
	private native static byte[] _ReadClipCursor(long cursorHandle, int offset, int count, boolean bFastMode);
	
	private native static byte[] _ReadKeywordCursor(long cursorHandle, int offset, int count, boolean bFastMode);

	private native static byte[] _ReadViewCursor(long cursorHandle, int offset, int count);

	private native static byte[] _ReadTimelineCursor(long cursorHandle, int offset, int count, boolean bFastMode);

	private native static byte[] _ReadPlaylistCursor(long cursorHandle, int offset, int count, boolean bFastMode);

	private native static byte[] _ReadVideoTrackCursor(long cursorHandle, int offset, int count, boolean bFastMode);

	private native static byte[] _ReadAudioTrackCursor(long cursorHandle, int offset, int count, boolean bFastMode);

	private native static byte[] _ReadVideoElementCursor(long cursorHandle, int offset, int count, boolean bFastMode);

	private native static byte[] _ReadAudioElementCursor(long cursorHandle, int offset, int count, boolean bFastMode);

	private native static long CreateClip(long sessionHandle, byte[] cloner, byte[] clone);

	private native static long DeleteClip(long sessionHandle, byte[] clip, boolean bForceDelete);

	private native static long CopyClip(long sessionHandle, byte[] origClip, byte[] newClip);

	private native static long MoveClip(long sessionHandle, byte[] clip, byte[] newClip);

	private native static long UpdateClip(long sessionHandle, byte[] clip, byte[] newClip);

	private native static long UpdatePendingClips(long sessionHandle, byte[] clip);

	private native static long Preload(long sessionHandle, byte[] clip);

	private native static long PreloadPlaylist(long sessionHandle, byte[] playList, int position);

	private native static long SelectPageBank(long sessionHandle, int page, int bank);

	private native static long SelectServerId(long sessionHandle, int serverId);
	
	private native static int SendCommand(long sessionHandle, String command);

	private native static byte[] GetLsmRemoteState(long sessionHandle);

	private native static long _OpenPlaylistCursor();

	private native static long _OpenPlaylistCursor(byte[] queryJs);

	private native static long _OpenAudioElementCursor();

	private native static long _OpenAudioElementCursor(byte[] queryJs);

	private native static long _OpenVideoTrackCursor();

	private native static long _OpenAudioTrackCursor();

	private native static long _OpenVideoElementCursor();

	private native static long _OpenTimelineCursor();

	private native static long _OpenTimelineCursor(byte[] queryJs);

	private native static long _OpenVideoElementCursor(byte[] queryJs);

	private native static long _OpenVideoTrackCursor(byte[] queryJs);

	private native static long _OpenAudioTrackCursor(byte[] queryJs);

	private native static long ClearAllClips(long sessionHandle);

	private native static long PushClip(long sessionHandle, byte[] clip, byte[] server);

	private native static long ClearPlaylist(long sessionHandle, byte[] playList);

	private native static long MergePlaylists(long sessionHandle, byte[] playListSrc, byte[] playListDest);

	private native static long UpdatePlaylist(long sessionHandle, byte[] playListSrc, byte[] playListDest);

	private native static long SortPlaylist(long sessionHandle, byte[] playList);

	private native static long DeleteAudioVideoElement(long sessionHandle, byte[] playList, byte[] elements);

	private native static long UpdateAudioVideoElement(long sessionHandle, byte[] playList, byte[] elements);

	private native static long MoveAudioVideoElement(long sessionHandle, byte[] playList, int oldIndex, int newIndex, int nbElements);

	private native static long InsertAudioVideoElements(long sessionHandle, byte[] playList, int destIndex, byte[] elements);

	private native static int _GetPlaylistSnapshotNbVideoElements(long _snapshotHandle);

	private native static byte[] _CreatePlaylistSnapshot(int playlistNumber, int serverId);

	private native static byte[] _ReadPlaylistSnapshotVideoElements(long _snapshotHandle, int offset, int maxItems);

	private native static byte[] _ReadPlaylistSnapshotAudioElements(long _snapshotHandle, int offset, int maxItems);

	private native static void _ClosePlaylistSnapshot(long _snapshotHandle);

	private native static byte[] GetAppMetadata(byte[] server);
	
	private native static boolean BeginDownloadApk(byte[] server);

	private native static boolean IsApkDownloading();

	private native static boolean AbortDownloadApk();
	
	public native static String GetLibraryInfo();

	/**
	 * Synchronized on the class like the public wrappers, so it does not run while another
	 * synchronized call is executing native code.
	 */
	public native synchronized static void SetLocalIpAddress(String ipAddress);

}
