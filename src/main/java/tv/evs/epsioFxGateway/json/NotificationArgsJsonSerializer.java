/*
 * Turns a JSON array of mixed values into a NotificationArgs whose slots are numbered from 0, in
 * the order the values are read. Integers, strings and nulls each fill a slot directly. An object
 * is dispatched on its first key: an ObjectType tag picks one of the per-type serializers held in
 * the fields, and an ArgType of 0 must be followed by an EffectChanges list. For example, [7, "x",
 * {"ObjectType":100,"ServerName":"a"}] gives slot 0 the int 7, slot 1 the string and slot 2 an
 * EpsioFxServer. toJson does not write the arguments.
 */
package tv.evs.epsioFxGateway.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.notification.NotificationArgs;
import tv.evs.epsioFxGateway.data.EpsioFxElementEffectChange;
import tv.evs.epsioFxGateway.data.EpsioFxPreset;
import tv.evs.epsioFxGateway.data.EpsioFxServer;
import tv.evs.epsioFxGateway.data.EpsioFxServerStatus;
import tv.evs.multicamGateway.json.JsonSerializer;

public class NotificationArgsJsonSerializer extends JsonSerializer<NotificationArgs>
{
	/**
	 * Holds one serializer per supported object type, created in the constructor and reused for
	 * every array parsed.
	 */
	private EpsioFxServerJsonSerializer _epsioFxServerJsonSerializer;
	private EpsioFxServerStatusJsonSerializer _epsioFxServerStatusJsonSerializer;
	private EpsioFxElementEffectChangeJsonSerializer _epsioFxElementEffectChangeJsonSerializer;
	private EpsioFxPresetJsonSerializer _epsioFxPresetJsonSerializer;

	public NotificationArgsJsonSerializer()
	{
		super(NotificationArgs.class);
		_epsioFxServerJsonSerializer = new EpsioFxServerJsonSerializer();
		_epsioFxServerStatusJsonSerializer = new EpsioFxServerStatusJsonSerializer();
		_epsioFxElementEffectChangeJsonSerializer = new EpsioFxElementEffectChangeJsonSerializer();
		_epsioFxPresetJsonSerializer = new EpsioFxPresetJsonSerializer();
	}

	@Override
	protected void fromJson(JsonParser jp, NotificationArgs notificationArgs) throws IOException, InstantiationException, IllegalAccessException
	{
		if (jp.getCurrentToken() != JsonToken.START_ARRAY)
			reportIllegal(jp, JsonToken.START_ARRAY);

		// Counts only stored values, so skipped objects and ignored tokens leave no gaps in the
		// slot numbers.
		int argNo = 0;
		for (JsonToken token = jp.nextToken(); token != JsonToken.END_ARRAY; token = jp.nextToken())
		{
			switch (token)
			{
				case START_OBJECT:
					// The first key of an object decides how it is read, and it must be ObjectType
					// or ArgType. An object with any other tag is skipped whole and takes no slot.
					if (jp.nextToken() == JsonToken.FIELD_NAME)
					{
						String field = jp.getCurrentName();
						token = jp.nextToken();
						// The tag key is matched ignoring case, unlike the exact keys of the
						// per-type serializers, and its value must be a JSON integer.
						if (field.equalsIgnoreCase("ObjectType") && token == JsonToken.VALUE_NUMBER_INT)
						{
							// Only tags 100, 101 and 104 are read into objects; any other tag,
							// such as 107, falls to the default branch. Each handler carries on
							// from just after the tag, so fromBoTypeJson reads the object's
							// remaining keys and leaves the parser on END_OBJECT.
							switch (jp.getIntValue())
							{
							case ObjectType.EpsioFxServer:
							{
								EpsioFxServer bo = new EpsioFxServer();
								_epsioFxServerJsonSerializer.fromBoTypeJson(jp, bo);
								notificationArgs.putObject(argNo++, bo);
								break;
							}
							case ObjectType.EpsioFxServerStatus:
							{
								EpsioFxServerStatus bo = new EpsioFxServerStatus();
								_epsioFxServerStatusJsonSerializer.fromBoTypeJson(jp, bo);
								notificationArgs.putObject(argNo++, bo);
								break;
							}
							case ObjectType.EpsioFxPreset:
							{
								EpsioFxPreset bo = new EpsioFxPreset();
								_epsioFxPresetJsonSerializer.fromBoTypeJson(jp, bo);
								notificationArgs.putObject(argNo++, bo);
								break;
							}
							default:
								// Skip the remaining fields of an object of an unknown type.
								for (JsonToken t = jp.nextToken(); t != null && t != JsonToken.END_OBJECT; t = jp.nextToken())
									jp.skipChildren();
								break;
							}
						}
						else if (field.equalsIgnoreCase("ArgType") && token == JsonToken.VALUE_NUMBER_INT && jp.getIntValue() == 0)
						{
							// read the EffectChanges list
							token = jp.nextToken();

							if (token == JsonToken.FIELD_NAME && jp.getCurrentName().equalsIgnoreCase("EffectChanges"))
							{
								token = jp.nextToken();
								ArrayList<EpsioFxElementEffectChange> elementEffectChangeList = new ArrayList<EpsioFxElementEffectChange>();
								// A null EffectChanges value still fills a slot, with an empty
								// list.
								if (jp.getCurrentToken() != JsonToken.VALUE_NULL)
								{
									_epsioFxElementEffectChangeJsonSerializer.fromJson(jp, elementEffectChangeList);
								}
								notificationArgs.putObject(argNo++, elementEffectChangeList);
							}
							else
							{
								// A missing or misplaced EffectChanges key is logged before the
								// expected FIELD_NAME is reported.
								EvsLog.e("JsonSerializer", "AudioVideoElementsArg not valid");
								reportIllegal(jp, JsonToken.FIELD_NAME);
							}
						}
						else
						{
							// Skip the rest of an object with an unknown tag.
							jp.skipChildren();
							// When the tag's value is an object or array, the skipChildren above
							// steps over it; this loop then drops the remaining key/value pairs up
							// to the object's END_OBJECT.
							for (JsonToken t = jp.nextToken(); t != null && t != JsonToken.END_OBJECT; t = jp.nextToken())
								jp.skipChildren();
						}
					}
					else
					{
						// Reached for an empty object {}, whose next token is END_OBJECT rather
						// than a key.
						EvsLog.e("JsonSerializer", "Object does not have a ObjectType or ArgType");
						reportIllegal(jp, JsonToken.START_OBJECT);
					}
					break;
				case VALUE_NUMBER_INT:
					notificationArgs.putInt(argNo++, jp.getIntValue());
					break;
				case VALUE_STRING:
					notificationArgs.putObject(argNo++, jp.getText());
					break;
				case VALUE_NULL:
					// A JSON null still takes a slot, so the positions of the later arguments stay
					// aligned with the array.
					notificationArgs.putObject(argNo++, null);
					break;
			// Non-integer numbers, booleans and other tokens land here and take no slot.
			default:
				break;
			}
		}
	}

	@Override
	protected void toJson(JsonGenerator g, NotificationArgs notificationArgs) throws JsonGenerationException, IOException
	{
		// Logs an empty debug message and writes nothing to the generator.
		EvsLog.d("JsonSerializer", "");
	}
}
