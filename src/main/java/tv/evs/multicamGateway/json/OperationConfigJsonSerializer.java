/*
 * Reads an operation configuration from a JSON object into an existing OperationConfig, using
 * Jackson's streaming parser. fromJson checks that the parser is on the opening brace and then
 * hands over to fromBoTypeJson. That method loops over the members, looks each name up in the
 * Field enum and calls the matching setter with a boolean, int, long or string value. The audio
 * and video effect durations are TimecodeSpan objects filled in by both the duration members and
 * VideoStandard, so their values combine whatever order the members arrive in.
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
import tv.evs.multicamGateway.data.config.OperationConfig;
import tv.evs.multicamGateway.data.timecode.TimecodeSpan;

public class OperationConfigJsonSerializer extends JsonSerializer<OperationConfig> {

	public OperationConfigJsonSerializer() {
		super(OperationConfig.class);
	}

	@Override
	protected void fromJson(JsonParser jsonParser, OperationConfig object)
			throws IOException {
		// fromBoTypeJson begins with nextToken, so the parser must be left on the opening brace
		// here. A caller that invokes fromBoTypeJson directly has the same precondition.
		if(jsonParser.getCurrentToken() != JsonToken.START_OBJECT)
			reportIllegal(jsonParser, JsonToken.START_OBJECT);

		fromBoTypeJson(jsonParser, object);

	}

	/**
	 * Maps JSON member names to switch cases. The strings must match the JSON spelling and case
	 * exactly.
	 */
	private static enum Field {
		BoType("BoType"),
		VideoStandard("VideoStandard"),
		ConfirmInsDelClips("ConfirmInsDelClips"),
		VideoEffectDuration("VideoEffectDuration"),
		AudioEffectDuration("AudioEffectDuration"),
		AudioLockedToVideo("AudioLockedToVideo"),
		InsertInPlaylistMode("InsertInPlaylistMode"),
		KeywordFileName("KeywordFileName"),
		PushTarget1("PushTarget1"),
		PushTarget2("PushTarget2"),
		ClipEditByNetwork("ClipEditByNetwork"),
		DeleteConfirmationMode("DeleteConfirmationMode"),
		IsDualLsmModeActive("IsDualLsmModeActive"),
		InsertInPlaylistModeOperator1("InsertInPlaylistModeOperator1"),
		InsertInPlaylistModeOperator2("InsertInPlaylistModeOperator2"),
		VideoFxDurationOperator1("VideoFxDurationOperator1"),
		VideoFxDurationOperator2("VideoFxDurationOperator2"),
		SerialNumberPushTarget1Operator1("SerialNumberPushTarget1Operator1"),
		SerialNumberPushTarget1Operator2("SerialNumberPushTarget1Operator2"),
		SerialNumberPushTarget2Operator1("SerialNumberPushTarget2Operator1"),
		SerialNumberPushTarget2Operator2("SerialNumberPushTarget2Operator2");

		/**
		 * Built once at class load from every constant. Lookups on a name that is not listed
		 * return null.
		 */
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

	/**
	 * Members may come in any order. The values of names not listed in Field are skipped whole,
	 * nested objects and arrays included.
	 */
	public void fromBoTypeJson(JsonParser jsonParser, OperationConfig object) throws JsonParseException, IOException {
		Field field;
		JsonToken currentToken;
		// Each pass consumes one member name and its value. The loop stops on the object's closing
		// brace and leaves the parser there.
		while(true) {
			currentToken = jsonParser.nextToken();
			if(currentToken == JsonToken.END_OBJECT)
				break;
			if(currentToken != JsonToken.FIELD_NAME)
				reportIllegal(jsonParser, JsonToken.FIELD_NAME);

			field = Field.fromString(jsonParser.getCurrentName());
			// Moves onto the value, so the getters and skipChildren below act on the value. For a
			// scalar value, skipChildren does nothing.
			jsonParser.nextToken();
			if(field == null) {
				jsonParser.skipChildren();
				continue;
			}
			switch(field) {
				case ClipEditByNetwork:
					// getBooleanValue throws unless the token is true or false, so 0, 1 or the
					// string "true" are rejected.
					object.setClipEditByNetwork(jsonParser.getBooleanValue());
					break;
				case ConfirmInsDelClips:
					object.setConfirmInsDelClips(jsonParser.getBooleanValue());
					break;
				case AudioEffectDuration:
					// With {"VideoStandard":2,"AudioEffectDuration":75}, VideoStandard first
					// creates the span with standard 2, and this case then sets 75 fields on that
					// same span. In the reverse order, this case creates the span and
					// VideoStandard fills in the standard afterwards.
					TimecodeSpan duration = object.getAudioEffectDuration();
					if(duration == null) {
						duration = new TimecodeSpan();
						object.setAudioEffectDuration(duration);
					}
					duration.setTotalFields(jsonParser.getLongValue());
					break;
				case AudioLockedToVideo:
					object.setAudioLockedToVideo(jsonParser.getBooleanValue());
					break;
				case InsertInPlaylistMode:
					object.setInsertInPlaylistMode(jsonParser.getIntValue());
					break;
				case KeywordFileName:
					// getValueAsString returns a string's text as it is, and null for a JSON null.
					object.setKeywordFilename(jsonParser.getValueAsString());
					break;
				case VideoEffectDuration:
					// An existing span is reused rather than replaced, so a VideoStandard read
					// earlier stays on it.
					TimecodeSpan duration2 = object.getVideoEffectDuration();
					if(duration2 == null) {
						duration2 = new TimecodeSpan();
						object.setVideoEffectDuration(duration2);
					}
					duration2.setTotalFields(jsonParser.getLongValue());
					break;
				case VideoStandard:
					// One standard is applied to both spans. Each span is reused if present.
					int videoStandard = jsonParser.getIntValue();
					// Each span is created here only if no duration member has made it yet, so the
					// field count already set on it is kept.
					TimecodeSpan t1 = object.getAudioEffectDuration();
					if(t1 == null) {
						t1 = new TimecodeSpan();
						object.setAudioEffectDuration(t1);
					}
					t1.setVideoStandard(videoStandard);
					TimecodeSpan t3 = object.getVideoEffectDuration();
					if(t3 == null) {
						t3 = new TimecodeSpan();
						object.setVideoEffectDuration(t3);
					}
					t3.setVideoStandard(videoStandard);
					break;
				case PushTarget1:
					object.setPushTarget1(jsonParser.getIntValue());
					break;
				case PushTarget2:
					object.setPushTarget2(jsonParser.getIntValue());
					break;
				case DeleteConfirmationMode:
					object.setDeleteConfirmationMode(jsonParser.getIntValue());
					break;
				case IsDualLsmModeActive:
					object.setIsDualLsmModeActive(jsonParser.getBooleanValue());
					break;
				case InsertInPlaylistModeOperator1:
					object.setInsertInPlaylistModeOperator1(jsonParser.getIntValue());
					break;
				case InsertInPlaylistModeOperator2:
					object.setInsertInPlaylistModeOperator2(jsonParser.getIntValue());
					break;
				case VideoFxDurationOperator1:
					// Each operator span is created new and holds only the field count read here.
					object.getVideoEffectDurationOperator1();
					// VideoStandard above does not reach the operator spans, so they carry no
					// standard from this JSON.
					TimecodeSpan duration4 = new TimecodeSpan();
					object.setVideoEffectDurationOperator1(duration4);
					duration4.setTotalFields(jsonParser.getLongValue());
					break;
				case VideoFxDurationOperator2:
					object.getVideoEffectDurationOperator2();
					// Same as for operator 1: a repeated member replaces the span instead of
					// updating it.
					TimecodeSpan duration6 = new TimecodeSpan();
					object.setVideoEffectDurationOperator2(duration6);
					duration6.setTotalFields(jsonParser.getLongValue());
					break;
				case SerialNumberPushTarget1Operator1:
					// The SerialNumberPushTarget members are stored through the pushTarget
					// operator setters, read as ints.
					object.setPushTarget1Operator1(jsonParser.getIntValue());
					break;
				case SerialNumberPushTarget1Operator2:
					object.setPushTarget1Operator2(jsonParser.getIntValue());
					break;
				case SerialNumberPushTarget2Operator1:
					object.setPushTarget2Operator1(jsonParser.getIntValue());
					break;
				case SerialNumberPushTarget2Operator2:
					object.setPushTarget2Operator2(jsonParser.getIntValue());
					break;
				// BoType is matched so that it counts as known, but its value is not stored.
				case BoType:
					break;
			}
		}
	}

	@Override
	protected void toJson(JsonGenerator jsonGenerator, OperationConfig object)
			throws JsonGenerationException, IOException {
		EvsLog.d("JsonSerializer", "Global config to json not implemented");
	}
}
