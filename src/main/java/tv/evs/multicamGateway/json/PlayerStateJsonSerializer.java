/*
 * Reads a PlayerState from a JSON object and shares the work with a ChannelStateJsonSerializer.
 * fromJson checks for the opening brace, then fromBoTypeJson passes each member to the
 * channel-state parseContent. If the name is one of this class's Field entries, the value also
 * goes to a player-specific setter, so a single member can feed both. The on-air timeline id is
 * put together from two separate members into one TimelineId.
 */
package tv.evs.multicamGateway.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.android.util.EvsLog;
import tv.evs.multicamGateway.data.channels.PlayerState;
import tv.evs.multicamGateway.data.timeline.TimelineId;

public class PlayerStateJsonSerializer extends JsonSerializer<PlayerState> {

	/**
	 * Created per instance in an initializer, before the constructor body runs.
	 */
	private ChannelStateJsonSerializer channelStateJsonSerializer;
	{ channelStateJsonSerializer = new ChannelStateJsonSerializer(); }

	public PlayerStateJsonSerializer() {
		super(PlayerState.class);
	}

	@Override
	protected void fromJson(JsonParser jsonParser, PlayerState object) throws IOException {
		if(jsonParser.getCurrentToken() != JsonToken.START_OBJECT)
			reportIllegal(jsonParser, JsonToken.START_OBJECT);

		fromBoTypeJson(jsonParser, object);
	}

	private static enum Field {
		Status("Status"),
		ClipUmIdOnAir("ClipUmIdOnAir"),
		TimelineNumberOnAir("TimelineNumberOnAir"),
		ServerIdOfTimelineOnAir("ServerIdOfTimelineOnAir"),
		ElemPosTimelineOnAir("ElemPosTimelineOnAir"),
		SpeedNumerator("SpeedNumerator"),
		SpeedDenominator("SpeedDenominator"),
		RemainingTime("RemainingTime"),
		Mode("Mode"),
		ClipUmIdPrvOnAir("ClipUmIdPrvOnAir");

		private static HashMap<String, Field> mapFields = new HashMap<String, Field>();
		static {
			for(Field field : Field.values())
				mapFields.put(field.getFieldName(), field);
		}
		/** the string id of the enum */
		private String name;

		Field(String pName) {
			this.name = pName;
		}

		public String getFieldName() {
			return this.name;
		}

		public static Field fromString(String pStr) {
			return mapFields.get(pStr);
		}

	}

	public void fromBoTypeJson(JsonParser jsonParser, PlayerState object) throws JsonParseException, IOException {
		Field field;
		JsonToken currentToken;
		while(true) {
			currentToken = jsonParser.nextToken();
			if(currentToken == JsonToken.END_OBJECT)
				break;
			if(currentToken != JsonToken.FIELD_NAME)
				reportIllegal(jsonParser, JsonToken.FIELD_NAME);

			// The name is taken while the parser is still on it, before parseContent is handed the
			// parser.
			field = Field.fromString(jsonParser.getCurrentName());
			// The switch below reads the current token after this call, so it relies on
			// parseContent leaving the parser on the member's scalar value.
			channelStateJsonSerializer.parseContent(jsonParser, object);
			// Names not listed in Field are left wholly to parseContent. Nothing is skipped here.
			if(field == null)
				continue;
			switch(field) {
				case Status:
					object.setPlayerStatus(jsonParser.getIntValue());
					break;
				case ClipUmIdOnAir:
					// Unlike the numeric members, the clip ids are stored as the raw token text.
					object.setUmIdClipOnAir(jsonParser.getText());
					break;
				case TimelineNumberOnAir:
					// TimelineNumberOnAir and ServerIdOfTimelineOnAir share one TimelineId,
					// created by whichever member arrives first. For example,
					// {"ServerIdOfTimelineOnAir":3,"TimelineNumberOnAir":12} gives one id with
					// server 3 and number 12.
					TimelineId timelineId = object.getTimelineIdOnAir();
					if(timelineId == null) {
						timelineId = new TimelineId();
						object.setTimelineIdOnAir(timelineId);
					}
					timelineId.setNumber(jsonParser.getIntValue());
					break;
				case ServerIdOfTimelineOnAir:
					timelineId = object.getTimelineIdOnAir();
					if(timelineId == null) {
						timelineId = new TimelineId();
						object.setTimelineIdOnAir(timelineId);
					}
					timelineId.setServerId(jsonParser.getIntValue());
					break;
				case ElemPosTimelineOnAir:
					object.setElemPosOnAir(jsonParser.getIntValue());
					break;
				case SpeedNumerator:
					object.setSpeedNumerator(jsonParser.getIntValue());
					break;
				case SpeedDenominator:
					object.setSpeedDenominator(jsonParser.getIntValue());
					break;
				case Mode:
					object.setMode(jsonParser.getIntValue());
					break;
				case RemainingTime:
					// RemainingTime is recognised, but its value is not stored.
					break;
				case ClipUmIdPrvOnAir:
					object.setUmIdClipPrvOnAir(jsonParser.getText());
					break;
			}
		}
	}

	@Override
	protected void toJson(JsonGenerator jsonGenerator, PlayerState object) throws JsonGenerationException, IOException {
		EvsLog.d("JsonSerializer", "Channel to json not implemented");
	}

}
