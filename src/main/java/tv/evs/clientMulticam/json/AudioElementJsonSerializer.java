/*
 * Reads and writes an audio element as a flat JSON object. The fields shared by all elements go to
 * an ElementJsonSerializer, and only EffectType is handled here. fromJson checks that the parser
 * is on the opening brace, then hands over to fromBoTypeJson, which walks the fields up to the
 * closing brace. toJson emits fields only, so the caller must open and close the object around it.
 */
package tv.evs.clientMulticam.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.clientMulticam.data.timeline.AudioElement;

public class AudioElementJsonSerializer extends JsonSerializer<AudioElement> {

	/**
	 * Handles the element fields common to all element types, for both reading and writing.
	 */
	private ElementJsonSerializer elementJsonSerializer;
	
	public AudioElementJsonSerializer() {
		super(AudioElement.class);
		elementJsonSerializer = new ElementJsonSerializer();
	}
	
	
	@Override
	protected void fromJson(JsonParser jp, AudioElement result) throws IOException {
		
		if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
			reportIllegal(jp, JsonToken.START_OBJECT);
		}
		
		fromBoTypeJson(jp, result);
	}
	
	/**
	 * Returns with the parser on the END_OBJECT token, so a caller must call nextToken before
	 * reading anything after this object.
	 */
	public void fromBoTypeJson(JsonParser jp, AudioElement result) throws JsonParseException, IOException {
		while (true) {
			JsonToken token = jp.nextToken();
			if (token == JsonToken.END_OBJECT) {
				break;
			}
			else if (token != JsonToken.FIELD_NAME) {
				reportIllegal(jp, JsonToken.FIELD_NAME);
			}
			
			// The name is looked up before parseContent runs. This method calls no nextToken of
			// its own, so the switch reads whatever value token parseContent leaves current.
			Field field = Field.fromString(jp.getCurrentName());
			elementJsonSerializer.parseContent(jp, result);
			if (field != null) {
				switch(field) {
				case EffectType:
					result.setEffectType(jp.getIntValue());
					break;
				default:
					//Field not used
					break;
				}
			}
		}
	}
	
	@Override
	protected void toJson(JsonGenerator jg, AudioElement obj) throws JsonGenerationException, IOException {
		// BoType is written as 0 for an audio element, while tracks use 1. On reading, BoType
		// matches no case and is ignored.
		jg.writeNumberField(Field.BoType.getFieldName(), 0);
		elementJsonSerializer.toJson(jg, obj);
		jg.writeNumberField(Field.EffectType.getFieldName(), obj.getEffectType());
	}
	
	private enum Field {
		BoType("BoType"),
		EffectType("EffectType");
		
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
			// This runs after all constants are built, so every listed name maps to its constant;
			// fromString returns null for any other name.
			for (Field field : Field.values()) {
				Field.mapFields.put(field.name, field);
			}
		}
	}
}
