/*
 * Reads a notification object member by member into a Notification. Integer codes and a long
 * ticket are set directly, and the Args array is handed to a NotificationArgsJsonSerializer kept
 * for reuse. Member names are mapped through the Field enum by exact-case lookup, and the values
 * of unknown names are skipped. Serializing to JSON writes nothing.
 */
package tv.evs.clientMulticam.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.clientMulticam.notifications.Notification;
import tv.evs.clientMulticam.notifications.NotificationArgs;

public class NotificationJsonSerializer extends JsonSerializer<Notification> {
	
	private NotificationArgsJsonSerializer notificationArgsJsonSerializer = new NotificationArgsJsonSerializer();
	
	public NotificationJsonSerializer() {
		super(Notification.class);
	}

	@Override
	protected void fromJson(JsonParser jsonParser, Notification result) throws IOException, InstantiationException, IllegalAccessException {
        if (jsonParser.getCurrentToken()!=JsonToken.START_OBJECT) {
        	reportIllegal(jsonParser, JsonToken.START_OBJECT);
        }
        JsonToken t;
        while ((t=jsonParser.nextToken()) != JsonToken.END_OBJECT) {
       		if (t != JsonToken.FIELD_NAME) {
            	reportIllegal(jsonParser, JsonToken.FIELD_NAME);
       		}
       		// fromString returns null for any name not declared in Field, including a declared
       		// name written in another letter case.
       		Field field = Field.fromString(jsonParser.getCurrentName());
       		// Every case below reads the current token as the value, so the parser has to be moved
       		// onto it first.
       		jsonParser.nextToken();
       		if (field == null) {
       			// skipChildren jumps over a nested object or array and leaves a scalar where it
       			// is, so the next nextToken lands on the following name.
       			jsonParser.skipChildren();
       			continue;
       		}
       		switch (field) {
			case Args:
				// The parser is on the Args value here, and the args deserializer requires that
				// value to be a START_ARRAY.
				NotificationArgs args = new NotificationArgs();
				notificationArgsJsonSerializer.fromJson(jsonParser, args);
				result.setArgs((NotificationArgs) args);
				break;
			case Error:
				result.setError(jsonParser.getIntValue());
				break;
			case EventType:
				result.setEventType(jsonParser.getIntValue());
				break;
			case NotificationType:
				result.setNotificationType(jsonParser.getIntValue());
				break;
			case Status:
				result.setStatus(jsonParser.getIntValue());
				break;
			case Ticket:
				result.setTicket(jsonParser.getLongValue());
				break;
			default:
				break;
       		}
        }
	}

	/**
	 * Produces no output for a notification.
	 */
	@Override
	protected void toJson(JsonGenerator jsonGenerator, Notification notification) throws JsonGenerationException, IOException {
	}
	
	/**
	 * Maps JSON member names to constants. The static map is filled once from values() when the
	 * enum is initialized.
	 */
	private static enum Field {
		Ticket("Ticket"),
		NotificationType("NotificationType"),
		EventType("EventType"),
		Status("Status"),
		Error("Error"),
		Args("Args");
		
		private String name;
		
        private static HashMap<String, Field> mapFields = new HashMap<String, Field>();
        static {
            for (Field field: values()) {
            	mapFields.put(field.name, field);
            }
        }
        
		Field(String name) { 
			this.name = name;
		}
		
		public String getFieldName() {
			return name;
		}
		
        public static Field fromString(String key) { 
        	return mapFields.get(key); 
        }
	}

}
