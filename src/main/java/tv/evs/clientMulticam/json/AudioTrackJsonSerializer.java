/*
 * Reads and writes an audio track object that holds an id, a track number and a list of audio
 * elements. fromJson checks for the opening brace, and then fromBoTypeJson reads one field at a
 * time, stepping onto each value before the switch. The elements are handled by an
 * AudioElementJsonSerializer. Reading goes through the base class's list overload, and writing
 * wraps each element's fields in its own object inside the Elements array. Names missing from
 * Field are passed over without action.
 */
package tv.evs.clientMulticam.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import tv.evs.clientMulticam.data.timeline.AudioElement;
import tv.evs.clientMulticam.data.timeline.AudioTrack;

public class AudioTrackJsonSerializer extends JsonSerializer<AudioTrack> {

	private AudioElementJsonSerializer audioElementJsonSerializer;
	
	public AudioTrackJsonSerializer() {
		super(AudioTrack.class);
		audioElementJsonSerializer = new AudioElementJsonSerializer();
	}
	
	
	@Override
	protected void fromJson(JsonParser jp, AudioTrack result) throws IOException, InstantiationException, IllegalAccessException {
		if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
			reportIllegal(jp, JsonToken.START_OBJECT);
		}
		
		fromBoTypeJson(jp, result);
	}
	
	public void fromBoTypeJson(JsonParser jp, AudioTrack result) throws JsonParseException, IOException, InstantiationException, IllegalAccessException {
		while (true) {
			JsonToken token = jp.nextToken();
			if (token == JsonToken.END_OBJECT) {
				break;
			}
			else if (token != JsonToken.FIELD_NAME) {
				reportIllegal(jp, JsonToken.FIELD_NAME);
			}
			
			Field field = Field.fromString(jp.getCurrentName());
			// Moves from the field name to its value, so the getters in the switch read the value
			// and not the name.
			jp.nextToken();
			
			if (field != null) {
				switch(field) {
				case ObjectId:
					result.setObjectId(jp.getLongValue());
					break;
				case Number:
					result.setNumber(jp.getIntValue());
					break;
				case Elements:
					// The track's own list is refilled in place. After parsing it holds only the
					// elements from this JSON, not any left from an earlier parse.
					ArrayList<AudioElement> audioElements = result.getAudioElements();
					if (audioElements.size() > 0) {
						audioElements.clear();
					}

					// Passes the list to the base-class overload that takes a list, with the
					// parser on the Elements value token.
					this.audioElementJsonSerializer.fromJson(jp, audioElements);

					break;
				default:
					//Field not used
					break;
				}
			}
		}
	}
	
	@Override
	protected void toJson(JsonGenerator jg, AudioTrack obj) throws JsonGenerationException, IOException {
		// BoType 1 marks a track, against the 0 written for an audio element.
		jg.writeNumberField(Field.BoType.getFieldName(), 1);
		jg.writeNumberField(Field.ObjectId.getFieldName(), obj.getObjectId());
		jg.writeNumberField(Field.Number.getFieldName(), obj.getNumber());

		jg.writeArrayFieldStart(Field.Elements.getFieldName());
		for (AudioElement ae : obj.getAudioElements()) {
			// AudioElementJsonSerializer.toJson writes fields only, so each element gets its own
			// braces here; two elements give Elements: [{...},{...}].
			jg.writeStartObject();
			audioElementJsonSerializer.toJson(jg, ae);
			jg.writeEndObject();
		}
		jg.writeEndArray();
	}
	
	private enum Field {
		BoType("BoType"),
		ObjectId("ObjectId"),
		Number("Number"),
		Elements("Elements");
		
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
