/*
 * Converts a PlaylistHeader to and from a JSON object. It adds one member, AuxClipId, on top of
 * the timeline header handled by a TimelineHeaderJsonSerializer. Reading passes every member to
 * the timeline header's parseContent, and for AuxClipId it also stores the text. Writing emits
 * BoType, then the timeline header members, then AuxClipId, in that order.
 */
package tv.evs.multicamGateway.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.multicamGateway.data.playlist.PlaylistHeader;

public class PlaylistHeaderJsonSerializer extends JsonSerializer<PlaylistHeader> {

	private TimelineHeaderJsonSerializer timelineHeaderJsonSerializer;


	{
		// One nested serializer per instance, used for both reading and writing.
		timelineHeaderJsonSerializer = new TimelineHeaderJsonSerializer();
	}

	public PlaylistHeaderJsonSerializer() {
		super(PlaylistHeader.class);
	}

	@Override
	public void fromJson(JsonParser jsonParser, PlaylistHeader object) throws IOException, InstantiationException, IllegalAccessException {
		if(jsonParser.getCurrentToken() != JsonToken.START_OBJECT)
			reportIllegal(jsonParser, JsonToken.START_OBJECT);

		fromBoTypeJson(jsonParser, object);

	}

	/**
	 * Holds the member names this class adds. Only AuxClipId is acted on when reading.
	 */
	private static enum Field {
		BoType("BoType"),
		AuxClipId("AuxClipId");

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

		public static Field fromString(String string) {
			return mapFields.get(string);
		}

	}

	public void fromBoTypeJson(JsonParser jsonParser, PlaylistHeader object) throws JsonParseException, IOException, InstantiationException, IllegalAccessException {
		Field field;
		JsonToken currentToken;
		while(true) {
			currentToken = jsonParser.nextToken();
			if(currentToken == JsonToken.END_OBJECT)
				break;
			if(currentToken != JsonToken.FIELD_NAME)
				reportIllegal(jsonParser, JsonToken.FIELD_NAME);

			// The name is taken while the parser is still on it, before parseContent is given the
			// parser.
			field = Field.fromString(jsonParser.getCurrentName());
			timelineHeaderJsonSerializer.parseContent(jsonParser, object);
			if(field == null)
				continue;
			switch(field) {
				case AuxClipId:
					// Relies on parseContent leaving the parser on the AuxClipId value, so that
					// getText returns the value and not the name.
					object.setAuxClipId(jsonParser.getText());
					break;
			}
		}
	}

	@Override
	protected void toJson(JsonGenerator jsonGenerator, PlaylistHeader object) throws IOException {
		// A fixed BoType of 6, the same number PlaylistJsonSerializer writes.
		jsonGenerator.writeNumberField(Field.BoType.getFieldName(), 6);

		timelineHeaderJsonSerializer.toContentJson(jsonGenerator, object);

		// Written last, after the timeline header members. Jackson writes a JSON null when the id
		// is null.
		jsonGenerator.writeStringField(Field.AuxClipId.getFieldName(), object.getAuxClipId());
	}

}
