/*
 * Converts a Controller to and from a flat JSON object of numeric fields. The base class's entry
 * points place the parser on the opening token before calling fromJson. fromJson checks for
 * START_OBJECT and hands over to fromBoTypeJson, which walks name/value pairs until the matching
 * END_OBJECT and applies each known key to the controller through the Field lookup. The
 * ControlledPlayers array goes to a ChannelIdJsonSerializer, which fills the controller's own list
 * in place. Writing emits BoType as the constant 3, then four numeric fields, and does not write
 * ControlledPlayers.
 */
package tv.evs.multicamGateway.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import tv.evs.multicamGateway.data.channels.ChannelId;
import tv.evs.multicamGateway.data.server.Controller;

/**
 * The Controller JSON Serializer.
 * 
 */
public class ControllerJsonSerializer extends JsonSerializer<Controller> {

    /**
     * JSON field names used to parse controller.
     * 
     */
    private static enum Field {
        /**
         * BoType has no case in the parse switch, so an incoming BoType value changes nothing; it
         * is used only as a key when writing.
         */
        BoType("BoType"),
        ObjectId("ObjectId"),
        ServerId("ServerId"),
        Number("Number"),
        Type("Type"),
        ControlledPlayers("ControlledPlayers");
        
        /**
         * Built once in the static block from each constant's JSON name. fromString returns null
         * for any other key, and the parse loop then applies nothing.
         */
        private static HashMap<String, Field> mapFields = new HashMap<String, Field>();
        static {
            Field[] fields = values();
            for (Field f : fields) {
                mapFields.put(f.name, f);
            }
        }
        
        private String name;
        
        Field(String fieldName) {
            this.name = fieldName;
        }

        public String getFieldName() {
            return name;
        }
        
        public static Field fromString(String text) {
            return mapFields.get(text);
        }
    }
    
    /**
     * Created once in the constructor and reused for every controller this instance parses.
     */
    private ChannelIdJsonSerializer channelIdJsonSerializer;

    public ControllerJsonSerializer() {
        super(Controller.class);
        
        channelIdJsonSerializer = new ChannelIdJsonSerializer();
    }
    
    @Override
    protected void fromJson(JsonParser parser, Controller controller) throws IOException, InstantiationException, IllegalAccessException {
        // Start of our controller object
        if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
            // reportIllegal always throws IllegalStateException, so a parse that does not start on
            // an object stops here. The base class's stream and byte entry points catch and log
            // it.
            reportIllegal(parser, JsonToken.START_OBJECT);
        }
        
        // fromBoTypeJson is public and makes no start check, so code already past the START_OBJECT
        // token can call it directly.
        fromBoTypeJson(parser, controller);
    }

    /**
     * Parses the fields of a controller object up to its closing token.
     */
    public void fromBoTypeJson(JsonParser parser, Controller controller) throws JsonParseException, IOException,
            InstantiationException, IllegalAccessException {
        JsonToken token;
        // Each pass consumes one field name and its value; the loop ends at the END_OBJECT that
        // closes this controller.
        while ((token = parser.nextToken()) != JsonToken.END_OBJECT) {
            if (token != JsonToken.FIELD_NAME) {
                reportIllegal(parser, JsonToken.FIELD_NAME);
            }

            Field field = Field.fromString(parser.getCurrentName());
            // Moves onto the value so the getters below read it. For ControlledPlayers this leaves
            // the parser on START_ARRAY, which the list parser requires as its current token.
            parser.nextToken();

            if (field != null) {
                switch (field) {
                    case ObjectId:
                        controller.setObjectId(parser.getLongValue());
                        break;
                    case ServerId:
                        controller.setServerId(parser.getLongValue());
                        break;
                    case Number:
                        controller.setNumber(parser.getIntValue());
                        break;
                    case Type:
                        controller.setType(parser.getIntValue());
                        break;
                    case ControlledPlayers:
                        List<ChannelId> controlledPlayers = controller.getControlledPlayers();

                        // Clearing first makes the list parser append new ChannelId objects
                        // instead of refilling old ones. For example, with 3 old players and a
                        // JSON array of 2, the list ends with exactly the 2 parsed entries.
                        if(controlledPlayers.size() > 0) {
                            controlledPlayers.clear();
                        }
                        channelIdJsonSerializer.fromJson(parser, controlledPlayers);

                        break;
                }
            }
        }
    }

    @Override
    protected void toJson(JsonGenerator jsonGen, Controller controller) throws JsonGenerationException, IOException {
        // BoType is always written as the fixed number 3, ahead of the other fields. The enclosing
        // braces come from the base class's toJson wrappers.
        jsonGen.writeNumberField(Field.BoType.getFieldName(), 3);
        jsonGen.writeNumberField(Field.ObjectId.getFieldName(), controller.getObjectId());
        jsonGen.writeNumberField(Field.ServerId.getFieldName(), controller.getServerId());
        jsonGen.writeNumberField(Field.Number.getFieldName(), controller.getNumber());
        jsonGen.writeNumberField(Field.Type.getFieldName(), controller.getType());
    }

}
