/*
 * Fills a ChannelConfig from a JSON object holding Players and Controllers arrays, handing each
 * array to PlayerJsonSerializer or ControllerJsonSerializer. fromJson insists on START_OBJECT, and
 * then fromBoTypeJson reads one field name and moves to its value on each pass until END_OBJECT.
 * Both lists are taken from the config and refilled in place, so entries from an earlier parse are
 * dropped. Keys other than Players and Controllers, including BoType, fall through without being
 * stored.
 */
package tv.evs.multicamGateway.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import tv.evs.android.util.EvsLog;
import tv.evs.multicamGateway.data.channels.Player;
import tv.evs.multicamGateway.data.config.ChannelConfig;
import tv.evs.multicamGateway.data.server.Controller;

public class ChannelConfigJsonSerializer extends JsonSerializer<ChannelConfig> {

	private PlayerJsonSerializer playerJsonSerializer = new PlayerJsonSerializer();
	private ControllerJsonSerializer controllerJsonSerializer = new ControllerJsonSerializer();

	private enum Field {

		BoType      ("BoType"),
		Players     ("Players"),
		Controllers ("Controllers");

		private static HashMap<String, Field> mapFields = new HashMap<String, ChannelConfigJsonSerializer.Field>();

		static {
			Field[] fields = Field.values();
			for (Field field : fields) {
				mapFields.put(field.name, field);
			}
		}

		private String name;
		private Field(String name) {
			this.name = name;
		}

		public String getFieldName() {
			return this.name;
		}

		public static Field fromString(String s) {
			return mapFields.get(s);
		}

	};

	public ChannelConfigJsonSerializer() {
		super(ChannelConfig.class);
	}

	@Override
	protected void fromJson(JsonParser parser, ChannelConfig cc) throws IOException, InstantiationException, IllegalAccessException {
		// check the parser is currently sitting on a START_OBJECT token
		if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
			reportIllegal(parser, JsonToken.START_OBJECT);
		}
		fromBoTypeJson(parser, cc);
	}

	/**
	 * Each pass advances three times: the first nextToken lands on a field name, the one after the
	 * lookup lands on its value, and the one at the bottom moves on to the next field name or
	 * END_OBJECT.
	 */
	public void fromBoTypeJson(JsonParser parser, ChannelConfig cc) throws JsonParseException, IOException, InstantiationException, IllegalAccessException {
		final JsonToken t = JsonToken.FIELD_NAME;
		JsonToken token = parser.nextToken();
		while (token != JsonToken.END_OBJECT) {				// should be a FIELD_NAME
			// parse this object
			if (token != t) {
				reportIllegal(parser, t);
			}
			Field f = Field.fromString(parser.getCurrentName());
			token = parser.nextToken();
			if (f != null) {
				switch (f) {
				case Players:
					// Clearing before each fill means that a config with a duplicate Players key
					// keeps only the players from the last Players array.
					ArrayList<Player> players = cc.getPlayers();
					if (players.size() > 0) {
						players.clear();
					}
					playerJsonSerializer.fromJson(parser, players);
					break;

				case Controllers:
					// Same clear-then-fill rule as Players, applied to the controllers list.
					ArrayList<Controller> controllers = cc.getControllers();
					if (controllers.size() > 0) {
						controllers.clear();
					}
					controllerJsonSerializer.fromJson(parser, controllers);
					break;

				default:
					break;
				}
			}
			token = parser.nextToken();
		}
	}

	@Override
	protected void toJson(JsonGenerator generator, ChannelConfig cc) throws JsonGenerationException, IOException {
		// unfinished
		EvsLog.d("JsonSerializer", "Channel config to json not implemented");
	}

}
