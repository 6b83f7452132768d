/*
 * Converts a Playlist to and from a JSON object by delegating to a TimelineJsonSerializer, and
 * adds only a BoType number when writing. fromJson checks for the opening brace. fromBoTypeJson
 * then feeds each member name to the timeline serializer's parseContent until the closing brace.
 * toJson writes BoType before the timeline members.
 */
package tv.evs.multicamGateway.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.multicamGateway.data.playlist.Playlist;

public class PlaylistJsonSerializer extends JsonSerializer<Playlist> {

	private TimelineJsonSerializer timelineJsonSerializer;


	{
		// A per-instance TimelineJsonSerializer, used in both directions.
		timelineJsonSerializer = new TimelineJsonSerializer();
	}

	public PlaylistJsonSerializer() {
		super(Playlist.class);
	}

	@Override
	public void fromJson(JsonParser jsonParser, Playlist object) throws IOException, InstantiationException, IllegalAccessException {
		if(jsonParser.getCurrentToken() != JsonToken.START_OBJECT)
			reportIllegal(jsonParser, JsonToken.START_OBJECT);

		fromBoTypeJson(jsonParser, object);

	}

	/**
	 * Names only the BoType member written by toJson. Reading never looks names up.
	 */
	private static enum Field {
		BoType("BoType");

		private static HashMap<String, Field> mapFields = new HashMap<String, Field>();
		static {
			for(Field field : Field.values())
				mapFields.put(field.getFieldName(), field);
		}

		/** the string id of the enum */
		private String name;

		Field(String name) {
			this.name = name;
		}

		public String getFieldName() {
			return this.name;
		}

	}

	public void fromBoTypeJson(JsonParser jsonParser, Playlist object) throws JsonParseException, IOException, InstantiationException, IllegalAccessException {
		JsonToken currentToken;
		while(true) {
			currentToken = jsonParser.nextToken();
			if(currentToken == JsonToken.END_OBJECT)
				break;
			if(currentToken != JsonToken.FIELD_NAME)
				reportIllegal(jsonParser, JsonToken.FIELD_NAME);

			// parseContent must consume every member's value, whether or not it knows the name.
			// Otherwise the next pass finds a value token where a name is expected and calls
			// reportIllegal.
			timelineJsonSerializer.parseContent(jsonParser, object);
		}
	}

	@Override
	protected void toJson(JsonGenerator jsonGenerator, Playlist object) throws JsonGenerationException, IOException {
		// BoType 6 is written before the timeline members.
		jsonGenerator.writeNumberField(Field.BoType.getFieldName(), 6);

		timelineJsonSerializer.toContentJson(jsonGenerator, object);
	}

}
