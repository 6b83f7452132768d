/*
 * Converts an LsmId to and from a JSON object of IdType, Page, Bank, Clip, Camera and ServerId.
 * fromJson checks the opening brace and hands over to fromIdTypeJson, which reads the remaining
 * fields into the given LsmId. fromIdTypeJson is public so that a caller that has already consumed
 * the object's first field can carry on from there. toJson writes all six fields with IdType fixed
 * at 0, the code NotificationArgsJsonSerializer maps back to LsmId.
 */
package tv.evs.multicamGateway.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.multicamGateway.data.clip.LsmId;

public class LsmIdJsonSerializer extends JsonSerializer<LsmId> {
	private static enum Field {
		IdType("IdType"),
		Page("Page"),
		Bank("Bank"),
		Clip("Clip"),
		Camera("Camera"),
		ServerId("ServerId");

		private static HashMap<String, Field> mapFields = new HashMap<String, LsmIdJsonSerializer.Field>();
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

	public LsmIdJsonSerializer() {
		super(LsmId.class);
	}

	@Override
	public void fromJson(final JsonParser parser, final LsmId id) throws IOException, InstantiationException,
			IllegalAccessException {
		if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
			reportIllegal(parser, JsonToken.START_OBJECT);
		}

		fromIdTypeJson(parser, id);
	}

	public void fromIdTypeJson(final JsonParser parser, final LsmId id) throws JsonParseException, IOException,
			InstantiationException, IllegalAccessException {
		// Expects the parser to be inside the object and returns once it has consumed that
		// object's END_OBJECT; fields may arrive in any order.
		while (true) {
			final JsonToken token = parser.nextToken();
			if (token == JsonToken.END_OBJECT) {
				return;
			}
			if (token != JsonToken.FIELD_NAME) {
				reportIllegal(parser, JsonToken.FIELD_NAME);
			}
			final Field field = Field.fromString(parser.getCurrentName());

			parser.nextToken();
			if (field == null) {
				continue;
			}

			switch (field) {
				case Page:
					id.setPage(parser.getIntValue());
					break;
				case Bank:
					id.setBank(parser.getIntValue());
					break;
				case Clip:
					id.setClip(parser.getIntValue());
					break;
				case Camera:
					// Camera travels as a string holding one character: "A" sets 'A', "AB" also
					// sets 'A', and an empty string leaves the current camera unchanged.
					if (!parser.getValueAsString().isEmpty()) {
						id.setCamera(parser.getValueAsString().charAt(0));
					}
					break;
				case ServerId:
					id.setServerId(parser.getIntValue());
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void toJson(final JsonGenerator generator, final LsmId id)
			throws JsonGenerationException, IOException {
		// IdType is written but never read back; on input it falls to the default branch.
		generator.writeNumberField(Field.IdType.getFieldName(), 0);
		generator.writeNumberField(Field.Page.getFieldName(), id.getPage());
		generator.writeNumberField(Field.Bank.getFieldName(), id.getBank());
		generator.writeNumberField(Field.Clip.getFieldName(), id.getClip());
		// String.valueOf turns the single char into a one-character string, the form the Camera
		// case reads back.
		generator.writeStringField(Field.Camera.getFieldName(), String.valueOf(id.getCamera()));
		generator.writeNumberField(Field.ServerId.getFieldName(), id.getServerId());
	}

}
