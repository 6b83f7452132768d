/*
 * Fills a caller-supplied MulticamNotification from a JSON object, read token by token with
 * Jackson's streaming parser. fromJson needs the parser to sit on the opening brace. It walks the
 * member names and maps each one through the private Field lookup, then calls the matching setter.
 * The Args member goes to a NotificationArgsJsonSerializer held by each instance, and unknown
 * members are skipped. The parser ends on the closing brace.
 */
package tv.evs.multicamGateway.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.commons.notification.NotificationArgs;
import tv.evs.multicamGateway.notifications.CacheNotification;
import tv.evs.multicamGateway.notifications.MulticamNotification;

public class NotificationJsonSerializer extends JsonSerializer<MulticamNotification> {

	public NotificationJsonSerializer() {
		super(MulticamNotification.class);
	}

	@Override
	protected void fromJson(JsonParser jsonParser, MulticamNotification object) throws IOException, InstantiationException, IllegalAccessException {
		if(jsonParser.getCurrentToken() != JsonToken.START_OBJECT)
			reportIllegal(jsonParser, JsonToken.START_OBJECT);

		while(true) {
			JsonToken token = jsonParser.nextToken();
			if(token == JsonToken.END_OBJECT)
				break;
			if(token != JsonToken.FIELD_NAME)
				reportIllegal(jsonParser, JsonToken.FIELD_NAME);
			// fromString is an exact, case-sensitive map lookup, so a name spelled "ticket" gives
			// null and its value is skipped.
			Field field = Field.fromString(jsonParser.getCurrentName());
			// Moves onto the value before the switch, so every getter below reads the value, not
			// the member name. The values of names not in Field are skipped whole.
			token = jsonParser.nextToken();
			if(field == null) {
				jsonParser.skipChildren();
				continue;
			}
			switch(field) {
				case Ticket:
					// Ticket is read as a long. The other numeric members use getIntValue, which
					// makes Jackson throw if the number does not fit in an int.
					object.setTicket(jsonParser.getLongValue());
					break;
				case NotificationType:
					object.setNotificationType(jsonParser.getIntValue());
					break;
				case EventType:
					object.setEventType(jsonParser.getIntValue());
					break;
				case Status:
					object.setStatus(jsonParser.getIntValue());
					break;
				case Error:
					object.setErrorCode(jsonParser.getIntValue());
					break;
				case Args:
					// A fresh NotificationArgs is built for each Args member, so a repeated Args
					// replaces the earlier one. The nested serializer starts on the value token.
					NotificationArgs notifArgs = new NotificationArgs();
					notificationArgsJsonSerializer.fromJson(jsonParser, notifArgs);
					object.setArgs(notifArgs);
					break;
				case CacheOperationsNumber:
					// Only cache notifications store this count. On any other notification the
					// number is passed over and dropped.
					if(object instanceof CacheNotification)
						((CacheNotification) object).setCacheOperationsNumber(jsonParser.getIntValue());
					break;
			}
		}
	}

	private static enum Field {
		Ticket("Ticket"),
		NotificationType("NotificationType"),
		EventType("EventType"),
		Status("Status"),
		CacheOperationsNumber("CacheOperationsNumber"),
		Error("Error"),
		Args("Args");

		/**
		 * Filled once when the enum class loads, after every constant exists, keyed by the JSON
		 * member name.
		 */
		private static HashMap<String, Field> mapFields = new HashMap<String, Field>();
		static {
			for(Field field : Field.values())
				mapFields.put(field.getFieldName(), field);
		}
		/** the string id of the enum */
		private String name;

		Field(String pName) {
			this.name = pName;
		}

		public String getFieldName() {
			return this.name;
		}

		public static Field fromString(String pStr) {
			return mapFields.get(pStr);
		}

	}

	private NotificationArgsJsonSerializer notificationArgsJsonSerializer;

	{
		// Runs before the constructor body, giving each instance one nested serializer that is
		// reused for every Args member.
		notificationArgsJsonSerializer = new NotificationArgsJsonSerializer();
	}

	@Override
	protected void toJson(final JsonGenerator jsonGenerator, final MulticamNotification object) throws JsonGenerationException, IOException {
	}
}
