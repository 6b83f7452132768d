/*
 * Serializes a controller id held in a MutableInt as a JSON object of IdType and ControllerId, and
 * parses such an object back into the same holder. fromJson checks for START_OBJECT, then
 * fromIdTypeJson walks key and value pairs to END_OBJECT and stores ControllerId in id.value.
 * toJson writes IdType as the constant 4, followed by id.value.
 */
package tv.evs.multicamGateway.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.multicamGateway.data.util.MutableInt;

public class ControllerIdJsonSerializer extends JsonSerializer<MutableInt> {

	private enum Field {
		
		IdType ("IdType"),
		ControllerId ("ControllerId");
		
		private static HashMap<String, Field> mapFields = new HashMap<String, ControllerIdJsonSerializer.Field>();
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
	
	public ControllerIdJsonSerializer() {
		// The target is a MutableInt so that fromJson can set the id through the reference it is
		// given, which a plain int parameter could not do.
		super(MutableInt.class);
	}

	@Override
	public void fromJson(JsonParser parser, MutableInt id)
			throws IOException, InstantiationException, IllegalAccessException {
		// check the parser is currently sitting on a START_OBJECT token
		if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
			reportIllegal(parser, JsonToken.START_OBJECT);
		}
		fromIdTypeJson(parser, id);
	}
	
	/**
	 * If ControllerId is absent, id.value keeps whatever it held before the call; if it appears
	 * twice, the last value wins, and IdType is matched but never stored.
	 */
	public void fromIdTypeJson(JsonParser parser, MutableInt id) 
			throws JsonParseException, IOException, InstantiationException, IllegalAccessException {
		final JsonToken t = JsonToken.FIELD_NAME;
		JsonToken token = parser.nextToken();
		while (token != JsonToken.END_OBJECT) {				// should be a FIELD_NAME
			// parse this object
			if (token != t) {
				reportIllegal(parser, t);
			}
			
			Field f = Field.fromString(parser.getCurrentName());
			token = parser.nextToken();
			if (f != null) {
				switch (f) {
				case ControllerId:
					id.value = parser.getIntValue();
					break;
					
				default:
					break;
				}
			}
			token = parser.nextToken();
		}
	}

	@Override
	protected void toJson(JsonGenerator generator, MutableInt id) throws JsonGenerationException, IOException {
		generator.writeNumberField(Field.IdType.getFieldName(), 4);
		generator.writeNumberField(Field.ControllerId.getFieldName(), id.value);
	}

}
