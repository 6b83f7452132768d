/*
 * Maps a Keyword to and from a flat JSON object with the fields BoType, ObjectId, Number and
 * Keyword. The nested Field enum ties each JSON name to a constant. fromJson walks the object's
 * tokens and fills a Keyword supplied by the caller. toJson writes the four fields into an object
 * the caller has already opened.
 */
package tv.evs.multicamGateway.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.multicamGateway.data.clip.Keyword;

public class KeywordJsonSerializer extends JsonSerializer<Keyword> {

	private static enum Field {
		BoType("BoType"),
		ObjectId("ObjectId"),
		Number("Number"),
		Keyword("Keyword");

		/**
		 * Built once in the static block from every constant, so fromString is a single hash
		 * lookup and a name not listed gives null.
		 */
		private static HashMap<String, Field> mapFields = new HashMap<String, KeywordJsonSerializer.Field>();
		static {
			for (Field field : Field.values()) {
				mapFields.put(field.name, field);
			}
		}

		private String name;
		private Field(String name) {
			this.name = name;
		}

		public static Field fromString(String name) {
			return (mapFields.get(name));
		}

		public String getFieldName() {
			return (name);
		}
	}

	public KeywordJsonSerializer() {
		super(Keyword.class);
	}

	@Override
	protected void fromJson(final JsonParser parser, final Keyword keyword) throws IOException {
		if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
			reportIllegal(parser, JsonToken.START_OBJECT);
		}

		while (true) {
			final JsonToken token = parser.nextToken();
			if (token == JsonToken.END_OBJECT) {
				return;
			}
			if (token != JsonToken.FIELD_NAME) {
				reportIllegal(parser, JsonToken.FIELD_NAME);
			}
			final Field field = Field.fromString(parser.getCurrentName());

			// Moves onto the value so the setters below and skipChildren see it; for an unknown
			// field skipChildren consumes a nested object or array whole and does nothing for a
			// scalar.
			parser.nextToken();
			if (field == null) {
				parser.skipChildren();
				continue;
			}

			switch (field) {
				case ObjectId:
					keyword.setObjectId(parser.getLongValue());
					break;
				case Number:
					keyword.setNumber(parser.getIntValue());
					break;
				case Keyword:
					// An explicit JSON null sets the keyword to null rather than to the text
					// "null".
					keyword.setKeyword(parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : parser.getText());
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void toJson(final JsonGenerator generator, final Keyword keyword)
	throws JsonGenerationException, IOException {
		// BoType is written as a fixed code; on reading it matches no case and is ignored.
		generator.writeNumberField(Field.BoType.getFieldName(), 4);
		generator.writeNumberField(Field.ObjectId.getFieldName(), keyword.getObjectId());
		generator.writeNumberField(Field.Number.getFieldName(), keyword.getNumber());
		generator.writeStringField(Field.Keyword.getFieldName(), keyword.getKeyword());
	}
}
