/*
 * Parses a notification argument object that can carry a video element, an audio element, an old
 * position and an error code. The field name picks the target. Each nested element is created on
 * demand and filled by its own serializer, while OldPos and Error are read as ints. Only reading
 * is supported: toJson writes nothing and just logs a debug line.
 */
package tv.evs.clientMulticam.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.android.util.EvsLog;
import tv.evs.clientMulticam.data.timeline.AudioElement;
import tv.evs.clientMulticam.data.timeline.VideoElement;
import tv.evs.clientMulticam.notifications.AudioVideoElementArg;

public class AudioVideoElementsAgsJsonSerializer extends JsonSerializer<AudioVideoElementArg> {

	private VideoElementJsonSerializer videoElementJsonSerializer;
	private AudioElementJsonSerializer audioElementJsonSerializer;
	
	public AudioVideoElementsAgsJsonSerializer() {
		super(AudioVideoElementArg.class);
		videoElementJsonSerializer = new VideoElementJsonSerializer();
		audioElementJsonSerializer = new AudioElementJsonSerializer();
	}
	
	@Override
	protected void fromJson(JsonParser jp, AudioVideoElementArg result) throws IOException, InstantiationException, IllegalAccessException {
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
			
			Field field = Field.fromString(jp.getCurrentName());
			// Advances onto the value; for the two element fields this is the START_OBJECT that
			// the nested fromJson checks for.
			jp.nextToken();
			
			if (field != null) {
				switch(field) {
				case VideoElement: {
					// An element already on the result is reused, so a second VideoElement key is
					// parsed into the same object instead of a new one.
					VideoElement ve = result.getVideoElement();
					if (ve == null) {
						ve = new VideoElement();
						result.setVideoElement(ve);
					}
					this.videoElementJsonSerializer.fromJson(jp, ve);
				} break;
				case AudioElement: {
					AudioElement ae = result.getAudioElement();
					if (ae == null) {
						ae = new AudioElement();
						result.setAudioElement(ae);
					}
					this.audioElementJsonSerializer.fromJson(jp, ae);
				} break;
				// The switch names all four constants, so every recognised field has a case.
				case OldPos:
					result.setOldPosition(jp.getIntValue());
					break;
				case Error:
					result.setError(jp.getIntValue());
					break;
				}
			}
		}
	}
	
	@Override
	protected void toJson(JsonGenerator jg, AudioVideoElementArg obj) throws JsonGenerationException, IOException {
		// The generator is left untouched, so nothing is written for this argument.
		EvsLog.d("JsonSerializer", "AudioVideoElementArgs to json not implemented");
	}
	
	private enum Field {
		VideoElement("VideoElement"),
		AudioElement("AudioElement"),
		OldPos("OldPos"),
		Error("Error");

	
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
