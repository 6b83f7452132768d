/*
 * Converts an AudioTrack to and from a JSON object whose Elements array holds audio elements,
 * handled by a nested AudioElementJsonSerializer. fromJson checks for START_OBJECT and hands off
 * to fromBoTypeJson, which steps through field name, value, field name until END_OBJECT. Along the
 * way it sets ObjectId and Number and rebuilds the element list. toJson writes BoType as the
 * constant 1, then ObjectId, Number and the Elements array, with one toJson call per entry of
 * getAudioElements.
 */
package tv.evs.multicamGateway.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import tv.evs.multicamGateway.data.timeline.AudioElement;
import tv.evs.multicamGateway.data.timeline.AudioTrack;

public class AudioTrackJsonSerializer extends JsonSerializer<AudioTrack> {

	private AudioElementJsonSerializer audioElementJsonSerializer = new AudioElementJsonSerializer();

	/**
	 * Keys not listed map to null and are not stored; BoType is listed but only written, since on
	 * read its case falls to default.
	 */
	private enum Field {

		BoType      ("BoType"),
		ObjectId    ("ObjectId"),
		Number      ("Number"),
		Elements    ("Elements");

		private static HashMap<String, Field> mapFields = new HashMap<String, AudioTrackJsonSerializer.Field>();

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

	public AudioTrackJsonSerializer() {
		super(AudioTrack.class);
	}

	@Override
	protected void fromJson(JsonParser parser, AudioTrack at) throws IOException, InstantiationException, IllegalAccessException {
		// check the parser is currently sitting on a START_OBJECT token
		if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
			reportIllegal(parser, JsonToken.START_OBJECT);
		}
		fromBoTypeJson(parser, at);
	}

	public void fromBoTypeJson(JsonParser parser, AudioTrack at) throws JsonParseException, IOException, InstantiationException, IllegalAccessException {
		final JsonToken t = JsonToken.FIELD_NAME;
		JsonToken token = parser.nextToken();
		while (token != JsonToken.END_OBJECT) {				// should be a FIELD_NAME
			// parse this object
			if (token != t) {
				reportIllegal(parser, t);
			}
			Field f = Field.fromString(parser.getCurrentName());
			// Moves from the field name onto its value so the getters below read the value; the
			// nextToken at the bottom of the loop then moves on to the next field name or
			// END_OBJECT.
			token = parser.nextToken();
			if (f != null) {
				switch (f) {
				case ObjectId:
					at.setObjectId(parser.getLongValue());
					break;

				case Number:
					at.setNumber(parser.getIntValue());
					break;

				case Elements:
					// The track's own list is cleared and refilled in place rather than replaced,
					// so a track parsed twice holds only the elements from the second parse; the
					// list form of fromJson reads the array into elems.
					ArrayList<AudioElement> elems = at.getAudioElements();
					if (elems.size() > 0) {
						elems.clear();
					}
					audioElementJsonSerializer.fromJson(parser, elems);
					break;

				default:
					break;
				}
			}
			token = parser.nextToken();
		}
	}

	@Override
	protected void toJson(JsonGenerator generator, AudioTrack at) throws JsonGenerationException, IOException {
		generator.writeNumberField(Field.BoType.getFieldName(), 1);
		generator.writeNumberField(Field.ObjectId.getFieldName(), at.getObjectId());
		generator.writeNumberField(Field.Number.getFieldName(), at.getNumber());

		// The array is opened and closed around the loop, so an empty element list still yields an
		// Elements key with an empty array.
		generator.writeArrayFieldStart(Field.Elements.getFieldName());
		for (AudioElement e : at.getAudioElements()) {
			audioElementJsonSerializer.toJson(generator, e);
		}
		generator.writeEndArray();
	}

}
