/*
 * Reads and writes an AudioElement as a JSON object, handing the fields it shares with other
 * elements to an ElementJsonSerializer. fromJson checks that the parser sits on START_OBJECT, and
 * then fromBoTypeJson walks the field names up to END_OBJECT. Each field name goes to
 * elementJsonSerializer.parseContent before EffectType is applied here. toJson writes the constant
 * 0 as BoType, then the shared element fields, then EffectType, all as fields of an object the
 * caller has already opened.
 */
package tv.evs.multicamGateway.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.multicamGateway.data.timeline.AudioElement;

public class AudioElementJsonSerializer extends JsonSerializer<AudioElement> {

	private ElementJsonSerializer elementJsonSerializer = new ElementJsonSerializer();
	
	/**
	 * Maps JSON key strings to constants; fromString returns null for any key not listed, and the
	 * parse loop then ignores that key.
	 */
	private enum Field {
		
		BoType 	    ("BoType"),
		EffectType  ("EffectType");
		
		private static HashMap<String, Field> mapFields = new HashMap<String, AudioElementJsonSerializer.Field>();
		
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
	
	public AudioElementJsonSerializer() {
		super(AudioElement.class);
	}

	@Override
	protected void fromJson(JsonParser parser, AudioElement ae) throws IOException {
		// check the parser is currently sitting on a START_OBJECT token
		if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
			reportIllegal(parser, JsonToken.START_OBJECT);
		}
		fromBoTypeJson(parser, ae);
	}
	
	/**
	 * The parser must already be on START_OBJECT; each pass expects a FIELD_NAME token and ends by
	 * advancing the parser, and the loop stops once that advance lands on END_OBJECT.
	 */
	public void fromBoTypeJson(JsonParser parser, AudioElement ae) throws JsonParseException, IOException {
		final JsonToken t = JsonToken.FIELD_NAME;
		JsonToken token = parser.nextToken();
		while (token != JsonToken.END_OBJECT) {				// should be a FIELD_NAME
			// parse this object
			if (token != t) {
				reportIllegal(parser, t);
			}
			Field f = Field.fromString(parser.getCurrentName());
			// parse the shared element fields first
			elementJsonSerializer.parseContent(parser, ae);
			if (f != null) {
				switch (f) {
				case EffectType:
					ae.setEffectType(parser.getIntValue());
					break;
					
				default:
					break;
				}
			}
			token = parser.nextToken();
		}
	}

	@Override
	protected void toJson(JsonGenerator generator, AudioElement ae) throws JsonGenerationException, IOException {
		generator.writeNumberField(Field.BoType.getFieldName(), 0);
		elementJsonSerializer.toJson(generator, ae);
		generator.writeNumberField(Field.EffectType.getFieldName(), ae.getEffectType());
	}

}
