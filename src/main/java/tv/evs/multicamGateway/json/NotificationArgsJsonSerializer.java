/*
 * Decodes a JSON array of notification arguments into a NotificationArgs, giving each stored
 * element the next integer slot in order. Scalars go straight in. An object is identified by its
 * first field, IdType, BoType or ArgType with an integer value, and that code picks one of the
 * held serializers to read the rest of the object. An ArgType object wraps a named list that is
 * read into an ArrayList. Unrecognised codes are skipped through skipRestOfObject without using a
 * slot, and the sub-serializers are created once per instance and reused on every call.
 */
package tv.evs.multicamGateway.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.notification.NotificationArgs;
import tv.evs.multicamGateway.data.channels.ChannelId;
import tv.evs.multicamGateway.data.channels.Player;
import tv.evs.multicamGateway.data.channels.PlayerState;
import tv.evs.multicamGateway.data.channels.RecorderState;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.clip.Keyword;
import tv.evs.multicamGateway.data.clip.LsmId;
import tv.evs.multicamGateway.data.config.ChannelConfig;
import tv.evs.multicamGateway.data.config.GlobalConfig;
import tv.evs.multicamGateway.data.config.OperationConfig;
import tv.evs.multicamGateway.data.config.ServerConfig;
import tv.evs.multicamGateway.data.playlist.Playlist;
import tv.evs.multicamGateway.data.playlist.PlaylistHeader;
import tv.evs.multicamGateway.data.server.Controller;
import tv.evs.multicamGateway.data.server.LsmRemoteState;
import tv.evs.multicamGateway.data.server.Server;
import tv.evs.multicamGateway.data.timeline.Timeline;
import tv.evs.multicamGateway.data.timeline.TimelineHeader;
import tv.evs.multicamGateway.data.timeline.TimelineId;
import tv.evs.multicamGateway.data.util.MutableInt;
import tv.evs.multicamGateway.data.util.MutableString;
import tv.evs.multicamGateway.notifications.VideoAudioElementArg;

public class NotificationArgsJsonSerializer extends JsonSerializer<NotificationArgs> {
	/**
	 * Codes for the ArgType field; because they are static final int constants they serve directly
	 * as case labels in fromJson.
	 */
	private static class ArgObjectType {
		public static final int AudioVideoElementsArg = 1;
		public static final int ClipsArg = 2;
		public static final int KeywordsArg = 3;
	}

	/**
	 * One serializer per element kind; fromIdTypeJson and fromBoTypeJson are called on them
	 * mid-object, after this class has already read the discriminator field and its value.
	 */
	private ClipJsonSerializer clipJsonSerializer = new ClipJsonSerializer();
	private PlaylistHeaderJsonSerializer playlistHeaderJsonSerializer = new PlaylistHeaderJsonSerializer();
	private TimelineHeaderJsonSerializer timelineHeaderJsonSerializer = new TimelineHeaderJsonSerializer();
	private PlaylistJsonSerializer playlistJsonSerializer = new PlaylistJsonSerializer();
	private TimelineJsonSerializer timelineJsonSerializer = new TimelineJsonSerializer();
	private ServerJsonSerializer serverJsonSerializer = new ServerJsonSerializer();
	private ControllerJsonSerializer controllerJsonSerializer = new ControllerJsonSerializer();
	private PlayerJsonSerializer playerJsonSerializer = new PlayerJsonSerializer();
	private PlayerStateJsonSerializer playerStateJsonSerializer = new PlayerStateJsonSerializer();
	private RecorderStateJsonSerializer recorderStateJsonSerializer = new RecorderStateJsonSerializer();
	private GlobalConfigJsonSerializer globalConfigJsonSerializer = new GlobalConfigJsonSerializer();
	private OperationConfigJsonSerializer operationConfigJsonSerializer = new OperationConfigJsonSerializer();
	private ServerConfigJsonSerializer serverConfigJsonSerializer = new ServerConfigJsonSerializer();
	private ChannelConfigJsonSerializer channelConfigJsonSerializer = new ChannelConfigJsonSerializer();
	private LsmRemoteStateJsonSerializer lsmRemoteStateJsonSerializer = new LsmRemoteStateJsonSerializer();
	private VideoAudioElementsAgsJsonSerializer audioVideoElementsAgsJsonSerializer = new VideoAudioElementsAgsJsonSerializer();
	private KeywordJsonSerializer keywordJsonSerializer = new KeywordJsonSerializer();
	private LsmIdJsonSerializer lsmIdJsonSerializer = new LsmIdJsonSerializer();
	private UmIdJsonSerializer umIdJsonSerializer = new UmIdJsonSerializer();
	private TimelineIdJsonSerializer timelineIdJsonSerializer = new TimelineIdJsonSerializer();
	private ServerIdJsonSerializer serverIdJsonSerializer = new ServerIdJsonSerializer();
	private ControllerIdJsonSerializer controllerIdJsonSerializer = new ControllerIdJsonSerializer();
	private ChannelIdJsonSerializer channelIdJsonSerializer = new ChannelIdJsonSerializer();

	public NotificationArgsJsonSerializer() {
		super(NotificationArgs.class);
	}

	@Override
	protected void fromJson(final JsonParser parser, final NotificationArgs args) throws IOException,
			InstantiationException, IllegalAccessException {
		if (parser.getCurrentToken() != JsonToken.START_ARRAY) {
			reportIllegal(parser, JsonToken.START_ARRAY);
		}

		// Next slot to fill; it advances only when a value is stored, so skipped elements leave no
		// gaps. For example, [null, "x", 7, {"IdType":0,"Page":1}] puts null in slot 0, "x" in
		// slot 1, the int 7 in slot 2 and an LsmId in slot 3.
		int idx = 0;
		while (true) {
			final JsonToken startToken = parser.nextToken();
			if (startToken == JsonToken.END_ARRAY) {
				return;
			}
			switch (startToken) {
				case START_OBJECT: {
					// The discriminator must be the object's first field; only that one name is
					// read before choosing how to parse the rest.
					if (parser.nextToken() != JsonToken.FIELD_NAME) {
						EvsLog.e("JsonSerializer", "Object does not have a BoType or ArgType");
						reportIllegal(parser, JsonToken.START_OBJECT);
						break;
					}
					final String fieldName = parser.getCurrentName();

					// The value is read here so each branch below starts with the parser on the
					// integer code, and each delegate then continues from the next field.
					final JsonToken valueToken = parser.nextToken();
					// Names match case-insensitively, so "idtype" is accepted as well as "IdType".
					if (fieldName.equalsIgnoreCase("IdType") && (valueToken == JsonToken.VALUE_NUMBER_INT)) {
						switch (parser.getIntValue()) {
							case 0: {
								final LsmId id = new LsmId();
								lsmIdJsonSerializer.fromIdTypeJson(parser, id);
								args.putObject(idx++, id);
								break;
							}
							// This id kind comes back as a plain string through MutableString, so
							// the slot holds a String rather than an id object.
							case 1: {
								final MutableString mutableId = new MutableString();
								umIdJsonSerializer.fromIdTypeJson(parser, mutableId);
								args.putObject(idx++, mutableId.value);
								break;
							}
							case 2: {
								final TimelineId id = new TimelineId();
								timelineIdJsonSerializer.fromIdTypeJson(parser, id);
								args.putObject(idx++, id);
								break;
							}
							// Server and controller ids are single ints, so they are stored with
							// putInt through MutableInt rather than as objects.
							case 3: {
								final MutableInt mutableId = new MutableInt();
								serverIdJsonSerializer.fromIdTypeJson(parser, mutableId);
								args.putInt(idx++, mutableId.value);
								break;
							}
							case 4: {
								final MutableInt mutableId = new MutableInt();
								controllerIdJsonSerializer.fromIdTypeJson(parser, mutableId);
								args.putInt(idx++, mutableId.value);
								break;
							}
							case 5: {
								final ChannelId id = new ChannelId();
								channelIdJsonSerializer.fromIdTypeJson(parser, id);
								args.putObject(idx++, id);
								break;
							}
							default:
								skipRestOfObject(parser);
								break;
						}
					}
					// Each BoType case builds an empty instance, lets fromBoTypeJson fill it from
					// the remaining fields and then stores it; a code not listed here, such as 4,
					// is skipped.
					if (fieldName.equalsIgnoreCase("BoType") && (valueToken == JsonToken.VALUE_NUMBER_INT)) {
						switch (parser.getIntValue()) {
							case 2: {
								final Clip clip = new Clip();
								clipJsonSerializer.fromBoTypeJson(parser, clip);
								args.putObject(idx++, clip);
								break;
							}
							case 6: {
								final Playlist playlist = new Playlist();
								playlistJsonSerializer.fromBoTypeJson(parser, playlist);
								args.putObject(idx++, playlist);
								break;
							}
							case 5: {
								final PlaylistHeader header = new PlaylistHeader();
								playlistHeaderJsonSerializer.fromBoTypeJson(parser, header);
								args.putObject(idx++, header);
								break;
							}
							case 13: {
								final Timeline timeline = new Timeline();
								timelineJsonSerializer.fromBoTypeJson(parser, timeline);
								args.putObject(idx++, timeline);
								break;
							}
							case 12: {
								final TimelineHeader header = new TimelineHeader();
								timelineHeaderJsonSerializer.fromBoTypeJson(parser, header);
								args.putObject(idx++, header);
								break;
							}
							case 9: {
								final Server server = new Server();
								serverJsonSerializer.fromBoTypeJson(parser, server);
								args.putObject(idx++, server);
								break;
							}
							case 3: {
								final Controller controller = new Controller();
								controllerJsonSerializer.fromBoTypeJson(parser, controller);
								args.putObject(idx++, controller);
								break;
							}
							case 16: {
								final Player player = new Player();
								playerJsonSerializer.fromBoTypeJson(parser, player);
								args.putObject(idx++, player);
								break;
							}
							case 17: {
								final PlayerState state = new PlayerState();
								playerStateJsonSerializer.fromBoTypeJson(parser, state);
								args.putObject(idx++, state);
								break;
							}
							case 24: {
								final RecorderState state = new RecorderState();
								recorderStateJsonSerializer.fromBoTypeJson(parser, state);
								args.putObject(idx++, state);
								break;
							}
							case 18: {
								final LsmRemoteState remoteState = new LsmRemoteState();
								lsmRemoteStateJsonSerializer.fromBoTypeJson(parser, remoteState);
								args.putObject(idx++, remoteState);
								break;
							}
							case 22: {
								final GlobalConfig config = new GlobalConfig();
								globalConfigJsonSerializer.fromBoTypeJson(parser, config);
								args.putObject(idx++, config);
								break;
							}
							case 19: {
								final OperationConfig config = new OperationConfig();
								operationConfigJsonSerializer.fromBoTypeJson(parser, config);
								args.putObject(idx++, config);
								break;
							}
							case 21: {
								final ChannelConfig config = new ChannelConfig();
								channelConfigJsonSerializer.fromBoTypeJson(parser, config);
								args.putObject(idx++, config);
								break;
							}
							case 20: {
								final ServerConfig config = new ServerConfig();
								serverConfigJsonSerializer.fromBoTypeJson(parser, config);
								args.putObject(idx++, config);
								break;
							}
							default:
								skipRestOfObject(parser);
								break;
						}
					}
					// An ArgType object carries one more field, whose name must match the code:
					// Clips for ClipsArg, Keywords for KeywordsArg, AudioVideoElements for
					// AudioVideoElementsArg.
					if (fieldName.equalsIgnoreCase("ArgType") && (valueToken == JsonToken.VALUE_NUMBER_INT)) {
						switch (parser.getIntValue()) {
							case ArgObjectType.ClipsArg: {
								if (parser.nextToken() != JsonToken.FIELD_NAME
										|| !parser.getCurrentName().equalsIgnoreCase("Clips")) {
									EvsLog.e("JsonSerializer", "ClipsArg not valid");
									reportIllegal(parser, JsonToken.FIELD_NAME);
									break;
								}
								// Moves onto the list value; an explicit null still puts an empty
								// list in the slot, not null.
								parser.nextToken();
								final ArrayList<Clip> clipArray = new ArrayList<Clip>();
								if (parser.getCurrentToken() != JsonToken.VALUE_NULL) {
									clipJsonSerializer.fromJson(parser, clipArray);
								}
								args.putObject(idx++, clipArray);
								break;
							}
							// Same pattern as ClipsArg, with the items read by the keyword
							// serializer.
							case ArgObjectType.KeywordsArg: {
								if (parser.nextToken() != JsonToken.FIELD_NAME
										|| !parser.getCurrentName().equalsIgnoreCase("Keywords")) {
									EvsLog.e("JsonSerializer", "KeywordsArg not valid");
									reportIllegal(parser, JsonToken.FIELD_NAME);
									break;
								}
								parser.nextToken();
								final ArrayList<Keyword> keywordArray = new ArrayList<Keyword>();
								if (parser.getCurrentToken() != JsonToken.VALUE_NULL) {
									keywordJsonSerializer.fromJson(parser, keywordArray);
								}
								args.putObject(idx++, keywordArray);
								break;
							}
							case ArgObjectType.AudioVideoElementsArg: {
								if (parser.nextToken() != JsonToken.FIELD_NAME
										|| !parser.getCurrentName().equalsIgnoreCase("AudioVideoElements")) {
									EvsLog.e("JsonSerializer", "AudioVideoElementsArg not valid");
									reportIllegal(parser, JsonToken.FIELD_NAME);
									break;
								}
								parser.nextToken();
								final ArrayList<VideoAudioElementArg> clipArray = new ArrayList<VideoAudioElementArg>();
								if (parser.getCurrentToken() != JsonToken.VALUE_NULL) {
									audioVideoElementsAgsJsonSerializer.fromJson(parser, clipArray);
								}
								args.putObject(idx++, clipArray);
								break;
							}
							default:
								skipRestOfObject(parser);
								break;
						}
					}
					break;

				}
				// A JSON null still takes a slot, holding null.
				case VALUE_NULL:
					args.putObject(idx++, null);
					break;
				case VALUE_STRING:
					args.putObject(idx++, parser.getText());
					break;
				// getIntValue is used, so Jackson throws on a number outside int range rather than
				// storing it.
				case VALUE_NUMBER_INT:
					args.putInt(idx++, parser.getIntValue());
					break;
				// A nested array is skipped whole and takes no index.
				case START_ARRAY:
					parser.skipChildren();
					break;
				// Floats, booleans and any other token without a case are dropped without taking a
				// slot.
				default:
					break;
			}
		}
	}

	@Override
	protected void toJson(final JsonGenerator generator, final NotificationArgs object) throws JsonGenerationException, IOException {
		EvsLog.d("JsonSerializer", "");
	}

	protected void fromBoTypeJson(final JsonParser parser, final NotificationArgs object) throws IOException,
			InstantiationException, IllegalAccessException {
	}

	/**
	 * Reads past the remaining fields of the current object through its END_OBJECT, so an
	 * element with an unknown code takes no slot.
	 */
	private static void skipRestOfObject(final JsonParser parser) throws IOException {
		JsonToken token = parser.nextToken();
		// Each pass reads a field name and then its value. skipChildren does nothing on the name
		// or on a scalar but consumes a nested object or array whole, so their inner END_OBJECT
		// tokens never end the loop. A null token means the input ran out.
		while (token != null && token != JsonToken.END_OBJECT) {
			parser.skipChildren();
			token = parser.nextToken();
		}
	}
}
