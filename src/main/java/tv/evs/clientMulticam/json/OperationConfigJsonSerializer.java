/*
 * Fills an OperationConfig from a JSON object, setting booleans, integers and a keyword file name
 * directly and building the audio and video effect durations as TimecodeSpan objects. fromJson
 * checks the opening brace and then shares the member loop in fromBoTypeJson.
 * NotificationArgsJsonSerializer calls fromBoTypeJson directly after reading BoType 17, with the
 * parser already inside the object. Names are matched exactly through the Field enum, and unknown
 * members are skipped. Writing to JSON only logs a debug message.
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
import tv.evs.clientMulticam.data.config.OperationConfig;
import tv.evs.clientMulticam.data.timecode.TimecodeSpan;

public class OperationConfigJsonSerializer extends JsonSerializer<OperationConfig> {

	public OperationConfigJsonSerializer() {
		super(OperationConfig.class);
	}

	@Override
	protected void fromJson(JsonParser jsonParser, OperationConfig result) throws IOException {
        if (jsonParser.getCurrentToken()!=JsonToken.START_OBJECT) {
        	reportIllegal(jsonParser, JsonToken.START_OBJECT);
        }
        fromBoTypeJson(jsonParser, result);
	}
	
	/**
	 * Starts from either the START_OBJECT or the BoType value and consumes tokens through the
	 * object's END_OBJECT, leaving the parser there for the caller.
	 */
	public void fromBoTypeJson(JsonParser jsonParser, OperationConfig result) throws JsonParseException, IOException {
        JsonToken t;
        while ((t=jsonParser.nextToken()) != JsonToken.END_OBJECT) {
      		if (t != JsonToken.FIELD_NAME) {
       			reportIllegal(jsonParser, JsonToken.FIELD_NAME);
       		}
      		Field field = Field.fromString(jsonParser.getCurrentName());
      		jsonParser.nextToken();
      		// For unknown names, skipChildren passes over a nested object or array value; a scalar
      		// value needs no skipping.
      		if (field == null) {
      			jsonParser.skipChildren();
      			continue;
      		}
      		// BoType is a known name with no case here, so its scalar value is simply stepped over
      		// by the next nextToken.
      		switch (field) {
			case KeywordFileName:
				result.setKeywordFilename(jsonParser.getValueAsString());
				break;
			case AudioEffectDuration:
				// Each duration span is created on first use and then reused. The duration count
				// and the VideoStandard member therefore end up on the same object, whichever of
				// them arrives first.
				TimecodeSpan tcs = result.getAudioEffectDuration();
				if (tcs == null) {
					tcs = new TimecodeSpan();
					result.setAudioEffectDuration(tcs);
				}
				tcs.setFields(jsonParser.getLongValue());
				break;
			case AudioLockedToVideo:
				result.setAudioLockedToVideo(jsonParser.getBooleanValue());
				break;
			case InsertInPlaylistMode:
				result.setInsertInPlaylistMode(jsonParser.getIntValue());
				break;
			case VideoEffectDuration:
				tcs = result.getVideoEffectDuration();
				if (tcs == null) {
					tcs = new TimecodeSpan();
					result.setVideoEffectDuration(tcs);
				}
				tcs.setFields(jsonParser.getLongValue());
				break;
			case VideoStandard:
				// The video standard is stored on both spans, creating either one if it is
				// missing. Example: VideoEffectDuration 500 followed by VideoStandard 2 sets
				// fields from 500 on a new video span, then sets standard 2 on that span and on a
				// new audio span.
				int tcstd = jsonParser.getIntValue();
				tcs = result.getAudioEffectDuration();
				if (tcs == null) {
					tcs = new TimecodeSpan();
					result.setAudioEffectDuration(tcs);
				}
				tcs.setTimecodeStandard(tcstd);
				tcs = result.getVideoEffectDuration();
				if (tcs == null) {
					tcs = new TimecodeSpan();
					result.setVideoEffectDuration(tcs);
				}
				tcs.setTimecodeStandard(tcstd);
				break;
			case ConfirmInsDelClips:
				result.setConfirmInsDelClips(jsonParser.getBooleanValue());
				break;
			case PushTarget1:
				result.setPushTarget1(jsonParser.getIntValue());
				break;
			case PushTarget2:
				result.setPushTarget2(jsonParser.getIntValue());
				break;
			}
        }
	}

	@Override
	protected void toJson(JsonGenerator jsonGenerator, OperationConfig lsmRemoteState) throws JsonGenerationException, IOException {
		// Only logs; no JSON is produced.
		EvsLog.d("JsonSerializer", "Global config to json not implemented");
	}
	
	/**
	 * Member names accepted in the object. BoType is listed so that the tag is recognized instead
	 * of being treated as unknown.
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
		PushTarget2("PushTarget2")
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
