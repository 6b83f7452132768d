/*
 * Decodes the positional argument array of a notification into a NotificationArgs, storing each
 * decoded element under a running index. Integers and nulls are stored directly. Objects are told
 * apart by a leading BoType or ArgType member and handed to the matching object or list
 * serializer, each created once as a field and reused on every call. The parser must already be on
 * the array's START_ARRAY token, which is where NotificationJsonSerializer leaves it when it
 * reaches the Args value. Writing arguments back to JSON produces no output.
 */
package tv.evs.clientMulticam.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

import tv.evs.android.util.EvsLog;
import tv.evs.clientMulticam.data.channels.Player;
import tv.evs.clientMulticam.data.channels.PlayerState;
import tv.evs.clientMulticam.data.clip.Clip;
import tv.evs.clientMulticam.data.config.ChannelConfig;
import tv.evs.clientMulticam.data.config.GlobalConfig;
import tv.evs.clientMulticam.data.config.OperationConfig;
import tv.evs.clientMulticam.data.config.ServerConfig;
import tv.evs.clientMulticam.data.playlist.Playlist;
import tv.evs.clientMulticam.data.server.Controller;
import tv.evs.clientMulticam.data.server.LsmRemoteState;
import tv.evs.clientMulticam.data.server.Server;
import tv.evs.clientMulticam.data.timeline.Timeline;
import tv.evs.clientMulticam.notifications.AudioVideoElementArg;
import tv.evs.clientMulticam.notifications.NotificationArgs;

public class NotificationArgsJsonSerializer extends JsonSerializer<NotificationArgs> {
	
	/**
	 * One serializer per supported payload type, kept for the life of this instance so that nested
	 * elements are parsed without creating a serializer each time.
	 */
	private ClipJsonSerializer clipJsonSerializer = new ClipJsonSerializer();
	private PlaylistJsonSerializer playlistJsonSerializer = new PlaylistJsonSerializer();
	private TimelineJsonSerializer timelineJsonSerializer = new TimelineJsonSerializer();
	private ServerJsonSerializer serverJsonSerializer = new ServerJsonSerializer();
	private ControllerJsonSerializer controllerJsonSerializer = new ControllerJsonSerializer();
	private PlayerJsonSerializer playerJsonSerializer = new PlayerJsonSerializer();
	private PlayerStateJsonSerializer playerStateJsonSerializer = new PlayerStateJsonSerializer();
	private GlobalConfigJsonSerializer globalConfigJsonSerializer = new GlobalConfigJsonSerializer();
	private OperationConfigJsonSerializer operationConfigJsonSerializer = new OperationConfigJsonSerializer();
	private ServerConfigJsonSerializer serverConfigJsonSerializer = new ServerConfigJsonSerializer();
	private ChannelConfigJsonSerializer channelConfigJsonSerializer = new ChannelConfigJsonSerializer();
	private LsmRemoteStateJsonSerializer lsmRemoteStateJsonSerializer = new LsmRemoteStateJsonSerializer();
	private AudioVideoElementsAgsJsonSerializer audioVideoElementsAgsJsonSerializer = new AudioVideoElementsAgsJsonSerializer();
	
	public NotificationArgsJsonSerializer() {
		super(NotificationArgs.class);
	}

	@Override
	protected void fromJson(JsonParser jsonParser, NotificationArgs result) throws IOException, InstantiationException, IllegalAccessException {
        if (jsonParser.getCurrentToken()!=JsonToken.START_ARRAY) {
        	reportIllegal(jsonParser, JsonToken.START_ARRAY);
        }
        // Slot for the next stored element. It advances only when a value is stored, so skipped
        // nested arrays and unmatched tokens take no slot. Example: [5, [1,2], null] stores int 5
        // at 0, skips the inner array, and stores null at 1.
        int idx = 0;
        JsonToken t;
        while ((t=jsonParser.nextToken()) != JsonToken.END_ARRAY) {
       		// Tokens with no case here, such as strings, booleans, decimals and END_OBJECT, fall
       		// through the switch and are passed over without taking an index.
       		switch (t) {
       		case VALUE_NULL:
           		result.putObject(idx++, (Object) null);
       			break;
       		case VALUE_NUMBER_INT:
           		result.putInt(idx++, jsonParser.getIntValue());
       			break;
       		case START_ARRAY:
       			jsonParser.skipChildren();
       			break;
       		case START_OBJECT:
        		// {"BoType":nbType...} or {"ArgType":nbType...}
        		t= jsonParser.nextToken();
        		// Only the first member of an argument object is checked for the type tag, so it
        		// must be a name token.
        		if (t != JsonToken.FIELD_NAME) {
        			EvsLog.e("JsonSerializer", "Object does not have a BoType or ArgType");
                	reportIllegal(jsonParser, JsonToken.START_OBJECT);
                	break;
        		}
        		String fieldName = jsonParser.getCurrentName();
        		t = jsonParser.nextToken();
        		// The tag name is matched without regard to case, unlike the exact-case Field
        		// lookups in the other serializers. Its value must be an integer token for either
        		// branch to run.
        		if (fieldName.equalsIgnoreCase("BoType") && t==JsonToken.VALUE_NUMBER_INT) {
        			int boType = jsonParser.getIntValue();
       				// The parser is still on the BoType value when fromBoTypeJson is called. The
       				// fromBoTypeJson loops in this package read from there through the object's
       				// END_OBJECT, so the outer loop resumes on the next array element.
       				switch(boType) {
					case 2: // Clip
                		Clip c = new Clip();
                		clipJsonSerializer.fromBoTypeJson(jsonParser, c);
                		result.putObject(idx++, c);
						break;
					case 5: // Playlist
	            		Playlist p = new Playlist();
	            		playlistJsonSerializer.fromBoTypeJson(jsonParser, p);
	            		result.putObject(idx++, p);
						break;
					case 11: // Timeline
	            		Timeline tl = new Timeline();
	            		timelineJsonSerializer.fromBoTypeJson(jsonParser, tl);
	            		result.putObject(idx++, tl);
						break;
					case 8: // Server
	            		Server s = new Server();
	            		serverJsonSerializer.fromBoTypeJson(jsonParser, s);
	            		result.putObject(idx++, s);
						break;
					case 3: // Controller
	            		Controller cont = new Controller();
	            		controllerJsonSerializer.fromBoTypeJson(jsonParser, cont);
	            		result.putObject(idx++, cont);
						break;
					case 14: // Player
	            		Player player = new Player();
	            		playerJsonSerializer.fromBoTypeJson(jsonParser, player);
	            		result.putObject(idx++, player);
						break;
					case 15: // PlayerState
	            		PlayerState playerState = new PlayerState();
	            		playerStateJsonSerializer.fromBoTypeJson(jsonParser, playerState);
	            		result.putObject(idx++, playerState);
						break;
					case 16: // LsmRemoteState
						LsmRemoteState lsmRemoteState = new LsmRemoteState();
						lsmRemoteStateJsonSerializer.fromBoTypeJson(jsonParser, lsmRemoteState);
						result.putObject(idx++, lsmRemoteState);
						break;
					case 17: // OperationConfig
						OperationConfig opConfig = new OperationConfig();
						operationConfigJsonSerializer.fromBoTypeJson(jsonParser, opConfig);
						result.putObject(idx++, opConfig);
						break;
					case 18: // ServerConfig
						ServerConfig servCfg = new ServerConfig();
						serverConfigJsonSerializer.fromBoTypeJson(jsonParser, servCfg);
						result.putObject(idx++, servCfg);
						break;
					case 19: // ChannelConfig
						ChannelConfig channelCfg = new ChannelConfig();
						channelConfigJsonSerializer.fromBoTypeJson(jsonParser, channelCfg);
						result.putObject(idx++, channelCfg);
						break;
					case 20: // GlobalConfig
						GlobalConfig globalCfg = new GlobalConfig();
						globalConfigJsonSerializer.fromBoTypeJson(jsonParser, globalCfg);
						result.putObject(idx++, globalCfg);
						break;
					default:
						// Unknown BoType: the rest of the object is walked up to its END_OBJECT,
						// with skipChildren jumping over nested object or array values. Nothing is
						// stored and idx stays unchanged.
						while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
							jsonParser.skipChildren();
						}
						break;
					}
        		} else if (fieldName.equalsIgnoreCase("ArgType") && t==JsonToken.VALUE_NUMBER_INT) {
        			int argType = jsonParser.getIntValue();
        			switch(argType) {
        			// ArgType 2: the object must go on with a Clips member holding a clip array or
        			// null. A null value still stores an empty list, so later elements keep their
        			// index.
        			case ArgObjectType.ClipsArg:
                		t = jsonParser.nextToken();
                		if (t != JsonToken.FIELD_NAME || !jsonParser.getCurrentName().equalsIgnoreCase("Clips") ) {
	           				EvsLog.e("JsonSerializer", "ClipsArg not valid");
	                    	reportIllegal(jsonParser, JsonToken.FIELD_NAME);
	                    	break;
                		}
                		// Moves onto the Clips value, which is where the null check and the list
                		// deserializer expect the parser to be.
                		jsonParser.nextToken();
                		ArrayList<Clip> clips = new ArrayList<Clip>();
                		if (jsonParser.getCurrentToken() != JsonToken.VALUE_NULL) {
                			clipJsonSerializer.fromJson(jsonParser, clips);
                		}
                		result.putObject(idx++, clips);
        				break; 
        			// ArgType 1 has the same shape as the clips case, with an AudioVideoElements
        			// member and a list of AudioVideoElementArg.
        			case ArgObjectType.AudioVideoElementsArg:
        				t = jsonParser.nextToken();
        				if (t != JsonToken.FIELD_NAME || !jsonParser.getCurrentName().equalsIgnoreCase("AudioVideoElements") ) {
	           				EvsLog.e("JsonSerializer", "AudioVideoElementsArg not valid");
	                    	reportIllegal(jsonParser, JsonToken.FIELD_NAME);
	                    	break;
        				}
        				jsonParser.nextToken();
                		ArrayList<AudioVideoElementArg> avElements = new ArrayList<AudioVideoElementArg>();
                		if (jsonParser.getCurrentToken() != JsonToken.VALUE_NULL) {
                			audioVideoElementsAgsJsonSerializer.fromJson(jsonParser, avElements);
                		}
                		result.putObject(idx++, avElements);
        				break; 
        			default:
        				// Unknown ArgType codes are skipped to the closing brace, just like
        				// unknown BoType codes, and leave idx unchanged.
        				while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
        					jsonParser.skipChildren();
        				}
        				break;
        			}
        		}
        		break;
       		}
        }
	}

	@Override
	protected void toJson(JsonGenerator jsonGenerator, NotificationArgs notificationArgs) throws JsonGenerationException, IOException {
		// Nothing is written to the generator; only an empty debug line is logged.
		EvsLog.d("JsonSerializer", "");
	}
	
	/**
	 * Numeric codes carried in the ArgType member of list-valued arguments. The ArgType switch
	 * compares the tag value against these constants.
	 */
	private class ArgObjectType {
		public final static int ClipsArg = 2;
		public final static int AudioVideoElementsArg = 1;
	}

}
