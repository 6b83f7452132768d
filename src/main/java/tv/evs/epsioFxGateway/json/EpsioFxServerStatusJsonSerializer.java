/*
 * Reads and writes an EpsioFxServerStatus as a flat JSON object of integer status codes. fromJson
 * requires the parser to be on START_OBJECT. fromBoTypeJson then walks each key/value pair until
 * END_OBJECT, resolves the key through Field's static map and passes the value's int to the
 * matching setter. NotificationArgsJsonSerializer calls fromBoTypeJson directly once it has read
 * the ObjectType key and value, so the loop's first nextToken lands on the next key. toJson writes
 * a numeric type tag followed by the five status codes.
 */
package tv.evs.epsioFxGateway.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.epsioFxGateway.data.EpsioFxServerStatus;
import tv.evs.multicamGateway.json.JsonSerializer;

public class EpsioFxServerStatusJsonSerializer extends JsonSerializer<EpsioFxServerStatus>
{

	/**
	 * Holds the exact, case-sensitive JSON key for each status field; the static block fills the
	 * lookup map once, when the enum loads.
	 */
	private enum Field
	{
		ObjectType("ObjectType"),
		XtConnectionStatus("XtConnectionStatus"),
		SdiStatus("SdiStatus"),
		GenlockStatus("GenlockStatus"),
		BoardStatus("BoardStatus"),
		VitcStatus("VitcStatus");

		private String name;
		private static HashMap<String, Field> mapFields;

		static
		{
			mapFields = new HashMap<String, EpsioFxServerStatusJsonSerializer.Field>();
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
		 * Yields null for an unrecognised key, and fromBoTypeJson skips that key.
		 */
		public static Field fromString(String field)
		{
			return mapFields.get(field);
		}
	}

	public EpsioFxServerStatusJsonSerializer()
	{
		super(EpsioFxServerStatus.class);
	}

	@Override
	protected void fromJson(JsonParser jp, EpsioFxServerStatus bo) throws IOException, InstantiationException, IllegalAccessException
	{
		if (jp.getCurrentToken() != JsonToken.START_OBJECT)
			reportIllegal(jp, JsonToken.START_OBJECT);

		fromBoTypeJson(jp, bo);
	}

	public void fromBoTypeJson(JsonParser jp, EpsioFxServerStatus bo) throws JsonParseException, IOException, InstantiationException, IllegalAccessException
	{
		for (JsonToken token = jp.nextToken(); token != JsonToken.END_OBJECT; token = jp.nextToken())
		{
			if (token != JsonToken.FIELD_NAME)
				reportIllegal(jp, JsonToken.FIELD_NAME);

			Field field = Field.fromString(jp.getCurrentName());
			// Moves onto the value, so the setters below read it and the next loop step lands on
			// the following key.
			token = jp.nextToken();

			// unknown fields are skipped
			if (field == null)
				continue;

			switch (field)
			{
			// The tag is consumed and ignored.
			case ObjectType:
				break;
			case XtConnectionStatus:
				// Every status value is read with getIntValue, so each one must be a JSON integer
				// that fits in int.
				bo.setXtConnectionStatus(jp.getIntValue());
				break;
			case SdiStatus:
				bo.setSdiStatus(jp.getIntValue());
				break;
			case GenlockStatus:
				bo.setGenlockStatus(jp.getIntValue());
				break;
			case BoardStatus:
				bo.setBoardStatus(jp.getIntValue());
				break;
			case VitcStatus:
				bo.setVitcStatus(jp.getIntValue());
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void toJson(JsonGenerator g, EpsioFxServerStatus bo) throws JsonGenerationException, IOException
	{
		g.writeNumberField(Field.ObjectType.getFieldName(), ObjectType.EpsioFxServer);
		// All five codes are written as JSON numbers, which matches the int reads in
		// fromBoTypeJson.
		g.writeNumberField(Field.XtConnectionStatus.getFieldName(), bo.getXtConnectionStatus());
		g.writeNumberField(Field.SdiStatus.getFieldName(), bo.getSdiStatus());
		g.writeNumberField(Field.GenlockStatus.getFieldName(), bo.getGenlockStatus());
		g.writeNumberField(Field.BoardStatus.getFieldName(), bo.getBoardStatus());
		g.writeNumberField(Field.VitcStatus.getFieldName(), bo.getVitcStatus());
	}
}
