/*
 * Reads and writes an EpsioFxServer as a flat JSON object whose keys are the Field names. fromJson
 * checks that the parser sits on START_OBJECT and hands off to fromBoTypeJson. That method walks
 * the name/value pairs until END_OBJECT, looks each key up in Field's static map and calls the
 * matching setter. fromBoTypeJson is public so that NotificationArgsJsonSerializer can call it
 * after it has itself consumed the ObjectType key and value. toJson writes the type tag and the
 * four properties as fields only.
 */
package tv.evs.epsioFxGateway.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.epsioFxGateway.data.EpsioFxServer;
import tv.evs.multicamGateway.json.JsonSerializer;

public class EpsioFxServerJsonSerializer extends JsonSerializer<EpsioFxServer>
{

	/**
	 * Maps JSON keys to enum constants; lookups go through a HashMap of the given names, so they
	 * are exact and case-sensitive.
	 */
	private enum Field
	{
		ObjectType("ObjectType"),
		SoftwareVersion("SoftwareVersion"),
		SerialNumber("SerialNumber"),
		ServerName("ServerName"),
		IPAddress("IPAddress");

		private String name;
		private static HashMap<String, Field> mapFields;

		static
		{
			mapFields = new HashMap<String, EpsioFxServerJsonSerializer.Field>();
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

		/**
		 * Returns null for a key that is not in the map, and the parse loop treats that key as one
		 * to skip.
		 */
		public static Field fromString(String field)
		{
			return mapFields.get(field);
		}
	}

	public EpsioFxServerJsonSerializer()
	{
		super(EpsioFxServer.class);
	}

	@Override
	protected void fromJson(JsonParser jp, EpsioFxServer bo) throws IOException, InstantiationException, IllegalAccessException
	{
		if (jp.getCurrentToken() != JsonToken.START_OBJECT)
			reportIllegal(jp, JsonToken.START_OBJECT);

		fromBoTypeJson(jp, bo);
	}

	public void fromBoTypeJson(JsonParser jp, EpsioFxServer bo) throws JsonParseException, IOException, InstantiationException, IllegalAccessException
	{
		// Each pass starts on a FIELD_NAME and reads one value, so the loop ends with the parser
		// on the object's END_OBJECT.
		for (JsonToken token = jp.nextToken(); token != JsonToken.END_OBJECT; token = jp.nextToken())
		{
			if (token != JsonToken.FIELD_NAME)
				reportIllegal(jp, JsonToken.FIELD_NAME);

			Field field = Field.fromString(jp.getCurrentName());
			token = jp.nextToken();

			// unknown fields are skipped
			if (field == null)
				continue;

			switch (field)
			{
			// The tag is read but not stored, because the type is already fixed by the serializer
			// in use.
			case ObjectType:
				break;
			case SoftwareVersion:
				bo.setSoftwareVersion(jp.getText());
				break;
			case SerialNumber:
				// SerialNumber is read with getIntValue, so it must be a JSON integer that fits in
				// int.
				bo.setSerialNumber(jp.getIntValue());
				break;
			case ServerName:
				bo.setServerName(jp.getText());
				break;
			case IPAddress:
				bo.setIpAddress(jp.getText());
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void toJson(JsonGenerator g, EpsioFxServer bo) throws JsonGenerationException, IOException
	{
		// Writes the constant 100 from ObjectType.EpsioFxServer as the tag, before the property
		// fields.
		g.writeNumberField(Field.ObjectType.getFieldName(), ObjectType.EpsioFxServer);
		g.writeStringField(Field.SoftwareVersion.getFieldName(), bo.getSoftwareVersion());
		g.writeNumberField(Field.SerialNumber.getFieldName(), bo.getSerialNumber());
		g.writeStringField(Field.ServerName.getFieldName(), bo.getServerName());
		g.writeStringField(Field.IPAddress.getFieldName(), bo.getIpAddress());
	}
}
