/*
 * Maps a ChannelId to a flat JSON object of IdType, Number and ServerId, and back. fromJson is
 * public and only checks for START_OBJECT before fromIdTypeJson walks the fields up to END_OBJECT,
 * storing Number and ServerId as ints. toJson writes IdType as the constant 5. On read, IdType is
 * recognised but not stored, so it has no effect on the parsed id.
 */
package tv.evs.multicamGateway.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.multicamGateway.data.channels.ChannelId;

public class ChannelIdJsonSerializer extends JsonSerializer<ChannelId> {

	private enum Field {
		
		IdType   ("IdType"),
		Number   ("Number"),
		ServerId ("ServerId");
		
		private static HashMap<String, Field> mapFields = new HashMap<String, ChannelIdJsonSerializer.Field>();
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
	
	public ChannelIdJsonSerializer() {
		super(ChannelId.class);
	}

	@Override
	public void fromJson(JsonParser parser, ChannelId cid) 
			throws IOException, InstantiationException, IllegalAccessException {
		// check the parser is currently sitting on a START_OBJECT token
		if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
			reportIllegal(parser, JsonToken.START_OBJECT);
		}
		fromIdTypeJson(parser, cid);
	}
	
	/**
	 * The parser must already be on START_OBJECT; a field missing from the JSON leaves the
	 * matching value in cid untouched, so a reused ChannelId keeps its old number or server id,
	 * and a key given twice keeps its last value.
	 */
	public void fromIdTypeJson(JsonParser parser, ChannelId cid) 
			throws JsonParseException, IOException, InstantiationException, IllegalAccessException {
		final JsonToken t = JsonToken.FIELD_NAME;
		JsonToken token = parser.nextToken();
		while (token != JsonToken.END_OBJECT) {				// should be a FIELD_NAME
			// parse this object
			if (token != t) {
				reportIllegal(parser, t);
			}
			
			Field f = Field.fromString(parser.getCurrentName());
			// Advances from the key to its value before any getIntValue call below; the nextToken
			// at the bottom of the loop then moves to the next key.
			token = parser.nextToken();
			if (f != null) {
				switch (f) {
				case Number:
					cid.setNumber(parser.getIntValue());
					break;
					
				case ServerId:
					cid.setServerId(parser.getIntValue());
					break;
					
				default:
					break;
				}
			}
			token = parser.nextToken();
		}
	}

	@Override
	protected void toJson(JsonGenerator generator, ChannelId cid) throws JsonGenerationException, IOException {
		generator.writeNumberField(Field.IdType.getFieldName(), 5);
		generator.writeNumberField(Field.Number.getFieldName(), cid.getNumber());
		generator.writeNumberField(Field.ServerId.getFieldName(), cid.getServerId());
	}

}
