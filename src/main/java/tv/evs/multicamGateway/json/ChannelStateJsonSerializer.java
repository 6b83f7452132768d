/*
 * Fills a ChannelState's LTC and user Timecode objects from a flat JSON object in which each key
 * sets one Timecode property. fromJson checks for START_OBJECT and calls parseContent once per
 * field name until END_OBJECT. parseContent moves to the value, creates the matching Timecode on
 * first use and sets its video standard, timecode type or total field count. Unknown keys are
 * skipped whole, and BoType is recognised but not stored.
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
import tv.evs.multicamGateway.data.channels.ChannelState;
import tv.evs.multicamGateway.data.timecode.Timecode;

public class ChannelStateJsonSerializer extends JsonSerializer<ChannelState> {

	private enum Field {

		BoType                ("BoType"),
		/**
		 * The JSON key for this constant is LtcVideo_Standard, not the constant's name, so
		 * fromString matches only that string.
		 */
		LtcTimecode_Standard  ("LtcVideo_Standard"),
		LtcTimecode_Type      ("LtcTimecode_Type"),
		LtcTimecode_Fields    ("LtcTimecode_Fields"),
		UserTimecode_Standard ("UserTimecode_Standard"),
		UserTimecode_Type     ("UserTimecode_Type"),
		UserTimecode_Fields   ("UserTimecode_Fields");

		private static HashMap<String, Field> mapFields = new HashMap<String, ChannelStateJsonSerializer.Field>();

		static {
			Field[] fields = Field.values();
			for (Field field : fields) {
				mapFields.put(field.name, field);
			}
		}

		private String name;
		private Field(String name) {
			this.name = name;
		}

		public String getFieldName() {
			return this.name;
		}

		public static Field fromString(String s) {
			return mapFields.get(s);
		}

	};

	public ChannelStateJsonSerializer() {
		super(ChannelState.class);
	}

	@Override
	protected void fromJson(JsonParser parser, ChannelState cs) throws IOException {
		// check the parser is currently sitting on a START_OBJECT token
		if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
			reportIllegal(parser, JsonToken.START_OBJECT);
		}

		final JsonToken t = JsonToken.FIELD_NAME;
		JsonToken token = parser.nextToken();

		// iterate until done
		while (token != JsonToken.END_OBJECT) {

			// parse this object
			if (token != t) {
				reportIllegal(parser, t);
			}
			parseContent(parser, cs);
			token = parser.nextToken();
		}
	}

	/**
	 * Each key updates one property of the existing Timecode, or of a new one attached to cs, so
	 * the six keys can arrive in any order and still fill both timecodes; a key that appears twice
	 * overwrites its earlier value.
	 */
	protected void parseContent(JsonParser parser, ChannelState cs) throws JsonParseException, IOException {
		Field f = Field.fromString(parser.getCurrentName());
		parser.nextToken();
		if (f != null) {
			Timecode tc;
			switch (f) {
			case LtcTimecode_Standard:
				tc = cs.getLtcTimecode();
				if (tc == null) {
					tc = new Timecode();
					cs.setLtcTimecode(tc);
				}
				tc.setVideoStandard(parser.getIntValue());
				break;

			case LtcTimecode_Type:
				tc = cs.getLtcTimecode();
				if (tc == null) {
					tc = new Timecode();
					cs.setLtcTimecode(tc);
				}
				tc.setTimecodeType(parser.getIntValue());
				break;

			case LtcTimecode_Fields:
				tc = cs.getLtcTimecode();
				if (tc == null) {
					tc = new Timecode();
					cs.setLtcTimecode(tc);
				}
				// The total field count is read as a long, while the standard and type are read as
				// ints.
				tc.setTotalFields(parser.getLongValue());
				break;

			case UserTimecode_Standard:
				tc = cs.getUsrTimecode();
				if (tc == null) {
					tc = new Timecode();
					cs.setUsrTimecode(tc);
				}
				tc.setVideoStandard(parser.getIntValue());
				break;

			case UserTimecode_Type:
				tc = cs.getUsrTimecode();
				if (tc == null) {
					tc = new Timecode();
					cs.setUsrTimecode(tc);
				}
				tc.setTimecodeType(parser.getIntValue());
				break;

			case UserTimecode_Fields:
				tc = cs.getUsrTimecode();
				if (tc == null) {
					tc = new Timecode();
					cs.setUsrTimecode(tc);
				}
				tc.setTotalFields(parser.getLongValue());
				break;

			default:
				break;
			}
		} else {
			// Leaves the parser on the last token of the skipped value, so the caller's nextToken
			// lands on the next key.
			parser.skipChildren();
		}
	}

	@Override
	protected void toJson(JsonGenerator generator, ChannelState cs) throws JsonGenerationException, IOException {
		// unfinished
		EvsLog.d("JsonSerializer", "ChannelState to json not implemented");
	}

}
