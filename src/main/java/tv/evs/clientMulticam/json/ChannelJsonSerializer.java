/*
 * Converts a channel to and from a flat JSON object with Number and Type, both stored on the
 * channel's ChannelId. fromJson checks the opening brace and passes each field name to
 * parseContent, which steps onto the value and either sets one part of the id or skips the value.
 * toJson writes the two fields only. The caller supplies the braces and must pass a channel whose
 * id is not null.
 */
package tv.evs.clientMulticam.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.clientMulticam.data.channels.Channel;
import tv.evs.clientMulticam.data.channels.ChannelId;

public class ChannelJsonSerializer extends JsonSerializer<Channel> {

	public ChannelJsonSerializer() {
		super(Channel.class);
	}

	@Override
	protected void fromJson(JsonParser jp, Channel result) throws IOException {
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

	/**
	 * Expects the parser on a FIELD_NAME token and returns with it on the last token of that
	 * field's value, ready for the loop's next nextToken.
	 */
	protected void parseContent(JsonParser jp, Channel result) throws JsonParseException, IOException {
		Field field = Field.fromString(jp.getCurrentName());
		jp.nextToken();
		
		if (field != null) {
			switch(field) {
			case Number: {
				// Whichever of Number or Type comes first creates the id, and the other reuses it,
				// so the order of the two keys does not matter.
				ChannelId id = result.getId();
				if (id == null) {
					id = new ChannelId();
					result.setId(id);
				}
				
				id.setNumber(jp.getIntValue());
			} break;
			case Type: {
				ChannelId id = result.getId();
				if (id == null) {
					id = new ChannelId();
					result.setId(id);
				}

				id.setChannelType(jp.getIntValue());
			}	
			// The Type case has no break and falls into default, which only breaks, so the effect
			// is the same as a break.
			default:
				break;
			}
		} else {
			// For an object or array value this skips to its closing token, so the loop stays at
			// this object's level; for a scalar value it does nothing.
			jp.skipChildren();
		}
	}
	
	@Override
	protected void toJson(JsonGenerator jg, Channel obj) throws JsonGenerationException, IOException {
		// The id must be set; with a null id this call throws NullPointerException before anything
		// is written.
		jg.writeNumberField(Field.Number.getFieldName(), obj.getId().getNumber());
		jg.writeNumberField(Field.Type.getFieldName(), obj.getId().getChannelType());
	}


	private enum Field {
		Number("Number"),
		Type("Type");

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
