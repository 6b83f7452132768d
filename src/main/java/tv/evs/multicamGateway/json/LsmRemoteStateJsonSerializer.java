/*
 * Converts an LsmRemoteState to and from a JSON object with BoType, ServerId, PageNumber,
 * BankNumber and FxMode, each an integer. fromJson checks the opening brace and delegates to
 * fromBoTypeJson. fromBoTypeJson is public so NotificationArgsJsonSerializer can call it after
 * reading the leading BoType field itself and choosing this type from its value. The Field enum
 * maps JSON names to constants for the switch, and toJson writes all five fields into an object
 * the caller opens.
 */
package tv.evs.multicamGateway.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.multicamGateway.data.server.LsmRemoteState;

public class LsmRemoteStateJsonSerializer extends JsonSerializer<LsmRemoteState> {
	private static enum Field {
		BoType("BoType"),
		ServerId("ServerId"),
		PageNumber("PageNumber"),
		BankNumber("BankNumber"),
		FxMode("FxMode");

		/**
		 * Lookup is exact and case-sensitive, so "pageNumber" gives null and its value is not
		 * applied.
		 */
		private static HashMap<String, Field> mapFields = new HashMap<String, LsmRemoteStateJsonSerializer.Field>();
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

	public LsmRemoteStateJsonSerializer() {
		super(LsmRemoteState.class);
	}

	@Override
	protected void fromJson(final JsonParser parser, final LsmRemoteState remoteState) throws IOException {
		if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
			reportIllegal(parser, JsonToken.START_OBJECT);
		}

		fromBoTypeJson(parser, remoteState);
	}

	public void fromBoTypeJson(final JsonParser parser, final LsmRemoteState remoteState) throws JsonParseException,
			IOException {
		// Reads field and value pairs until the object's END_OBJECT; a repeated field overwrites
		// the earlier value.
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
				case ServerId:
					remoteState.setServerId(parser.getIntValue());
					break;
				case PageNumber:
					remoteState.setPageNumber(parser.getIntValue());
					break;
				case BankNumber:
					remoteState.setBankNumber(parser.getIntValue());
					break;
				case FxMode:
					remoteState.setFxMode(parser.getIntValue());
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void toJson(final JsonGenerator generator, final LsmRemoteState remoteState) throws JsonGenerationException, IOException {
		// BoType is fixed at 18, the value NotificationArgsJsonSerializer dispatches to this type;
		// on reading it hits the default branch and is ignored.
		generator.writeNumberField(Field.BoType.getFieldName(), 18);
		generator.writeNumberField(Field.ServerId.getFieldName(), remoteState.getServerId());
		generator.writeNumberField(Field.PageNumber.getFieldName(), remoteState.getPageNumber());
		generator.writeNumberField(Field.BankNumber.getFieldName(), remoteState.getBankNumber());
		generator.writeNumberField(Field.FxMode.getFieldName(), remoteState.getFxMode());
	}
}
