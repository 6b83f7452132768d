/*
 * Reads a PlayerState by passing every member to the shared ChannelStateJsonSerializer, then also
 * applying the player-only members listed in Field: on-air clip, timeline position, timeline id
 * and status. fromJson checks the opening brace and reuses fromBoTypeJson, which is the entry
 * point NotificationArgsJsonSerializer uses after reading BoType 15. The on-air timeline id is
 * assembled from two separate members. Writing to JSON only logs a debug message.
 */
package tv.evs.clientMulticam.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.android.util.EvsLog;
import tv.evs.clientMulticam.data.channels.PlayerState;
import tv.evs.clientMulticam.data.timeline.TimelineId;

public class PlayerStateJsonSerializer extends JsonSerializer<PlayerState> {

	private ChannelStateJsonSerializer channelStateJsonSerializer = new ChannelStateJsonSerializer();
	public PlayerStateJsonSerializer() {
		super(PlayerState.class);
	}

	@Override
	protected void fromJson(JsonParser jsonParser, PlayerState result) throws IOException {
        if (jsonParser.getCurrentToken()!=JsonToken.START_OBJECT) {
        	reportIllegal(jsonParser, JsonToken.START_OBJECT);
        }
        fromBoTypeJson(jsonParser, result);
	}
	
	public void fromBoTypeJson(JsonParser jsonParser, PlayerState result) throws JsonParseException, IOException {
        JsonToken t;
        while ((t=jsonParser.nextToken()) != JsonToken.END_OBJECT) {
        	if (t != JsonToken.FIELD_NAME) {
            	reportIllegal(jsonParser, JsonToken.FIELD_NAME);
        	}
        	// The name is looked up while the parser is on the field name. After parseContent
        	// returns, the switch reads the current token as that member's value.
        	Field field = Field.fromString(jsonParser.getCurrentName());
        	channelStateJsonSerializer.parseContent(jsonParser, result);
        	// Members not listed in Field are handled by the channel-state parsing alone.
        	if (field == null) {
        		continue;
       		}
       		switch (field) {
			case ClipUmIdOnAir:
				result.setUmIdClipOnAir(jsonParser.getText());
				break;
			case ElemPosTimelineOnAir:
				result.setElemPosOnAir(jsonParser.getIntValue());
				break;
			case ServerIdOfTimelineOnAir:
				// The TimelineId is created by whichever of the two timeline members arrives first
				// and completed by the other. Example: TimelineNumberOnAir 3 followed by
				// ServerIdOfTimelineOnAir 1 creates an id with number 3, then sets server 1 on
				// that same id.
				TimelineId timelineId = result.getTimelineIdOnAir();
				if (timelineId == null) {
					timelineId = new TimelineId();
					result.setTimelineIdOnAir(timelineId);
				}
				timelineId.setServerId(jsonParser.getIntValue());
				break;
			case Status:
				result.setPlayerStatus(jsonParser.getIntValue());
				break;
			case TimelineNumberOnAir:
				timelineId = result.getTimelineIdOnAir();
				if (timelineId == null) {
					timelineId = new TimelineId();
					result.setTimelineIdOnAir(timelineId);
				}
				timelineId.setNumber(jsonParser.getIntValue());
				break;
			}
        }
	}

	@Override
	protected void toJson(JsonGenerator jsonGenerator, PlayerState channel) throws JsonGenerationException, IOException {
		// Only logs; nothing is written to the generator.
		EvsLog.d("JsonSerializer", "Channel to json not implemented");
	}

	/**
	 * Exact-case member names handled in addition to the channel-state members.
	 */
	private static enum Field {
		Status("Status"),
		ClipUmIdOnAir("ClipUmIdOnAir"),
        TimelineNumberOnAir("TimelineNumberOnAir"),
        ServerIdOfTimelineOnAir("ServerIdOfTimelineOnAir"),
        ElemPosTimelineOnAir("ElemPosTimelineOnAir")
		;
		
		private String name;
		
        private static HashMap<String, Field> mapFields = new HashMap<String, Field>();
        static {
            for (Field field: values()) {
            	mapFields.put(field.name, field);
            }
        }
        
		Field(String name) { 
			this.name = name;
		}
		
		public String getFieldName() {
			return name;
		}
		
        public static Field fromString(String key) { 
        	return mapFields.get(key); 
        }
	}	
}
