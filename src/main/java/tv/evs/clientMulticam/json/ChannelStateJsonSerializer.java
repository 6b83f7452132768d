/*
 * Reads a channel state object whose six flat fields describe two timecodes, LTC and user, each
 * split into fields, standard and type. fromJson checks the opening brace, and then parseContent
 * handles one field at a time: it steps onto the value and either skips it when the name is
 * unknown or writes it into the matching Timecode on the state. Each Timecode is created on the
 * first of its three keys, so partial input still yields an object. Writing is not supported:
 * toJson only logs.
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
import tv.evs.clientMulticam.data.channels.ChannelState;
import tv.evs.clientMulticam.data.timecode.Timecode;

public class ChannelStateJsonSerializer extends JsonSerializer<ChannelState> {

	public ChannelStateJsonSerializer(){
		super(ChannelState.class);
	}
			
	@Override
	protected void fromJson(JsonParser jp, ChannelState result) throws IOException {

		if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
			reportIllegal(jp, JsonToken.START_OBJECT);
		}
		
		while (true) {
			JsonToken token = jp.nextToken();
			if (token == JsonToken.END_OBJECT) {
				break;
			}
			else if (token != JsonToken.FIELD_NAME) {
				reportIllegal(jp, JsonToken.FIELD_NAME);
			}
			
			parseContent(jp, result);
		}
	
	}
	
	protected void parseContent(JsonParser jp, ChannelState result) throws JsonParseException, IOException {
		Field field = Field.fromString(jp.getCurrentName());
		jp.nextToken();
		// An unknown name with an object or array value is skipped as a whole, so the caller's
		// loop does not stop on a nested END_OBJECT.
		if (field == null) {
			jp.skipChildren();
		}
		
		// Every recognised name, BoType included, reaches the switch. BoType has no case, so its
		// value is left unread.
		if (field != null) {
			switch(field) {
			case LtcTimecode_Fields: {
				// Given {"LtcTimecode_Fields": 100, "LtcTimecode_Type": 1}, the first key creates
				// one LTC Timecode and the second sets the type on that same object, while the
				// user timecode is left untouched.
				Timecode tc = result.getLtcTimecode();
				if (tc == null) {
					tc = new Timecode();
					result.setLtcTimecode(tc);
				}
				// The fields value is read as a long, while standard and type are read as ints.
				tc.setFields(jp.getLongValue());
			} break;
			case LtcTimecode_Standard: {
				Timecode tc = result.getLtcTimecode();
				if (tc == null) {
					tc = new Timecode();
					result.setLtcTimecode(tc);
				}
				tc.setTimecodeStandard(jp.getIntValue());
			} break;
			case LtcTimecode_Type: {
				Timecode tc = result.getLtcTimecode();
				if (tc == null) {
					tc = new Timecode();
					result.setLtcTimecode(tc);
				}
				tc.setTimecodeType(jp.getIntValue());
			} break;
			case UserTimecode_Fields: {
				// The user cases work on the separate object from getUsrTimecode and
				// setUsrTimecode, never on the LTC one.
				Timecode tc = result.getUsrTimecode();
				if (tc == null) {
					tc = new Timecode();
					result.setUsrTimecode(tc);
				}
				tc.setFields(jp.getLongValue());
			} break;
			case UserTimecode_Standard: {
				Timecode tc = result.getUsrTimecode();
				if (tc == null) {
					tc = new Timecode();
					result.setUsrTimecode(tc);
				}
				tc.setTimecodeStandard(jp.getIntValue());
			} break;
			case UserTimecode_Type: {
				Timecode tc = result.getUsrTimecode();
				if (tc == null) {
					tc = new Timecode();
					result.setUsrTimecode(tc);
				}
				tc.setTimecodeType(jp.getIntValue());
			}
			// UserTimecode_Type falls into default, which only breaks.
			default:
				break;
			}
		}
	}
	
	@Override
	protected void toJson(JsonGenerator jg, ChannelState obj) throws JsonGenerationException, IOException {
		// Nothing is written to the generator for a channel state.
		EvsLog.d("JsonSerializer", "ChannelState to json not implemented");
	}
	
	private enum Field {
		BoType("BoType"),
		LtcTimecode_Standard("LtcTimecode_Standard"),
		LtcTimecode_Type("LtcTimecode_Type"),
		LtcTimecode_Fields("LtcTimecode_Fields"),
		UserTimecode_Standard("UserTimecode_Standard"),
		UserTimecode_Type("UserTimecode_Type"),
		UserTimecode_Fields("UserTimecode_Fields");
		
		private String name;
		private static HashMap<String, Field> mapFields = new HashMap<String, Field>();
		
		Field(String fieldName) {
			this.name = fieldName;
		}
		
		public String getFieldName() {
			return this.name;
		}
		
		public static Field fromString(String name) {
			return Field.mapFields.get(name);
		}
		
		static {
			for (Field field : Field.values()) {
				Field.mapFields.put(field.name, field);
			}
		}
	}
}
