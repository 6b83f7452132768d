/*
 * Reads and writes a Channel as a JSON object whose Number and ServerId keys both belong to the
 * channel's ChannelId. fromJson checks for START_OBJECT and then calls parseContent once per field
 * name until END_OBJECT. parseContent advances to the value itself and either stores it or skips
 * it. toJson writes the same two keys from c.getId().
 */
package tv.evs.multicamGateway.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.multicamGateway.data.channels.Channel;
import tv.evs.multicamGateway.data.channels.ChannelId;

public class ChannelJsonSerializer extends JsonSerializer<Channel> {

	private enum Field {

		Number   ("Number"),
		ServerId ("ServerId");

		private static HashMap<String, Field> mapFields = new HashMap<String, ChannelJsonSerializer.Field>();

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

	public ChannelJsonSerializer() {
		super(Channel.class);
	}

	@Override
	protected void fromJson(JsonParser parser, Channel c) throws IOException {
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
			parseContent(parser, c);
			token = parser.nextToken();
		}
	}

	/**
	 * Called with the parser on a FIELD_NAME; it leaves the parser on the last token of that
	 * field's value, which the caller's nextToken then steps past.
	 */
	protected void parseContent(JsonParser parser, Channel c) throws JsonParseException, IOException {
		Field f = Field.fromString(parser.getCurrentName());
		parser.nextToken();
		if (f != null) {
			ChannelId cid;
			switch (f) {
			case Number:
				cid = c.getId();
				// The id is created on first use, so Number and ServerId end up in one shared
				// ChannelId whichever key comes first; an existing id is updated, not replaced.
				if (cid == null) {
					cid = new ChannelId();
					c.setId(cid);
				}
				cid.setNumber(parser.getIntValue());
				break;

			case ServerId:
				cid = c.getId();
				if (cid == null) {
					cid = new ChannelId();
					c.setId(cid);
				}
				cid.setServerId(parser.getIntValue());
				break;

			default:
				break;
			}
		} else {
			// skipChildren jumps over a whole nested object or array under an unknown key and
			// leaves a scalar value in place, so the caller's nextToken always lands on the next
			// key.
			parser.skipChildren();
		}
	}

	@Override
	protected void toJson(JsonGenerator generator, Channel c) throws JsonGenerationException, IOException {
		// c.getId() must be non-null here, otherwise this line throws a NullPointerException
		// before anything is written.
		generator.writeNumberField(Field.Number.getFieldName(), c.getId().getNumber());
		generator.writeNumberField(Field.ServerId.getFieldName(), c.getId().getServerId());
	}

}
