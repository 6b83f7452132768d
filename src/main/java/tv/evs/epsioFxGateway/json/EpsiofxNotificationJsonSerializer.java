/*
 * Reads an EpsioFxNotification from a JSON object that holds a numeric NotificationType, a numeric
 * ErrorCode and an Args array. Keys are matched exactly through Field's static map, and unknown
 * keys are passed over. Args is handed to a NotificationArgsJsonSerializer kept for the life of
 * this instance; it turns the array into a NotificationArgs, which is then set on the
 * notification. toJson writes nothing for this type.
 */
package tv.evs.epsioFxGateway.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.commons.notification.NotificationArgs;
import tv.evs.epsioFxGateway.notifications.EpsioFxNotification;
import tv.evs.multicamGateway.json.JsonSerializer;

public class EpsiofxNotificationJsonSerializer extends JsonSerializer<EpsioFxNotification>
{

	/**
	 * Created once in the constructor and reused for every Args value this instance parses.
	 */
	private NotificationArgsJsonSerializer notificationArgsJsonSerializer;

	private enum Field
	{
		NotificationType("NotificationType"),
		ErrorCode("ErrorCode"),
		Args("Args");

		private String name;
		private static HashMap<String, Field> mapFields;

		static
		{
			mapFields = new HashMap<String, EpsiofxNotificationJsonSerializer.Field>();
			Field[] fields = Field.values();
			for (Field field : fields)
			{
				mapFields.put(field.name, field);
			}
		}

		private Field(String name)
		{
			this.name = name;
		}


		public String getFieldName()
		{
			return name;
		}

		public static Field fromString(String field)
		{
			return mapFields.get(field);
		}
	}

	public EpsiofxNotificationJsonSerializer()
	{
		super(EpsioFxNotification.class);
		notificationArgsJsonSerializer = new NotificationArgsJsonSerializer();
	}

	@Override
	protected void fromJson(JsonParser jp, EpsioFxNotification notification) throws IOException, InstantiationException, IllegalAccessException
	{
		if (jp.getCurrentToken() != JsonToken.START_OBJECT)
			reportIllegal(jp, JsonToken.START_OBJECT);

		for (JsonToken token = jp.nextToken(); token != JsonToken.END_OBJECT; token = jp.nextToken())
		{
			if (token != JsonToken.FIELD_NAME)
				reportIllegal(jp, JsonToken.FIELD_NAME);

			Field field = Field.fromString(jp.getCurrentName());

			// After this step the parser sits on the field's value, which is where
			// NotificationArgsJsonSerializer.fromJson checks for START_ARRAY.
			token = jp.nextToken();

			// unknown fields are skipped
			if (field == null)
				continue;

			switch (field)
			{
				case NotificationType:
					notification.setNotificationType(jp.getIntValue());
					break;
				case ErrorCode:
					notification.setErrorCode(jp.getIntValue());
					break;
				case Args:
					// Each Args key gets a fresh NotificationArgs, filled from the array by the
					// nested serializer.
					NotificationArgs args = new NotificationArgs();
					notificationArgsJsonSerializer.fromJson(jp, args);
					notification.setArgs(args);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * The body is empty, so writing an EpsioFxNotification adds no fields of its own.
	 */
	@Override
	protected void toJson(JsonGenerator g, EpsioFxNotification bo) throws JsonGenerationException, IOException
	{
	}
}
