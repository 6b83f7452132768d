/*
 * Converts a Server, including its list of controllers, to and from a JSON object. Reading checks
 * for the opening brace, then fromBoTypeJson walks the fields, stores scalars through setters and
 * hands the Controllers value to a ControllerJsonSerializer created with this serializer. Writing
 * emits a BoType of 3, then the scalar fields, then a Controllers array built by the same
 * controller serializer. BoType is written but not read back into the Server.
 */
package tv.evs.clientMulticam.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import tv.evs.clientMulticam.data.server.Controller;
import tv.evs.clientMulticam.data.server.Server;

public class ServerJsonSerializer extends JsonSerializer<Server> {

    /**
     * Shared by fromBoTypeJson and toJson, so controllers are parsed and written by one serializer
     * for the life of this object.
     */
    private ControllerJsonSerializer controllerJsonSerializer;

    public ServerJsonSerializer() {
        super(Server.class);
        controllerJsonSerializer = new ControllerJsonSerializer();
    }
    
    @Override
    protected void fromJson(JsonParser parser, Server result) throws IOException, InstantiationException, IllegalAccessException {

        if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
            reportIllegal(parser, JsonToken.START_OBJECT);
        }

        fromBoTypeJson(parser, result);
    }

    /**
     * Ends on the first END_OBJECT at this object's level; the nested values of unknown fields are
     * skipped, so their closing braces never reach that check.
     */
    public void fromBoTypeJson(JsonParser parser, Server result) throws JsonParseException, IOException, InstantiationException, IllegalAccessException {
        for (;;) {
            JsonToken t = parser.nextToken();
            if (t == JsonToken.END_OBJECT) {
                return;
            }
            if (t != JsonToken.FIELD_NAME) {
                reportIllegal(parser, JsonToken.FIELD_NAME);
            }
            Field field = Field.fromString(parser.getCurrentName());

            // Steps onto the value; for an unknown name the value is skipped whole, so
            // "Extra":[1,2] leaves the parser on the closing bracket, and the null check below
            // then keeps the switch from running.
            parser.nextToken();
            if (field == null) {
                parser.skipChildren();
            }

            if (field != null) {
                switch (field) {
                    case ObjectId:
                        // ObjectId is the only field read as a long; the other numeric fields are
                        // read as int, and Jackson throws if a value does not fit.
                        result.setObjectId(parser.getLongValue());
                        break;

                    case SerialNumber:
                        result.setSerialNumber(parser.getIntValue());
                        break;

                    case SDTINumber:
                        result.setSdtiNumber(parser.getIntValue());
                        break;

                    case ServerName:
                        result.setServerName(parser.getText());
                        break;

                    case MtpcIpAddress:
                        result.setMtpcIpAddress(parser.getText());
                        break;

                    case Gbe1IpAddress:
                        result.setGbe1IpAddress(parser.getText());
                        break;

                    case Gbe2IpAddress:
                        result.setGbe2IpAddress(parser.getText());
                        break;

                    case Type:
                        result.setType(parser.getIntValue());
                        break;

                    case NetMachineType:
                        result.setNetMachineType(parser.getIntValue());
                        break;

                    case BaseConfig:
                        result.setBaseConfig(parser.getIntValue());
                        break;

                    case Version:
                        result.setVersion(parser.getText());
                        break;

                    case MulticamVersion:
                        result.setMulticamVersion(parser.getText());
                        break;

                    case UCodeVersion:
                        result.setuCodeVersion(parser.getText());
                        break;

                    case VideoStandard:
                        result.setVideoStandard(parser.getIntValue());
                        break;

                    case Controllers:
                        // The list from getControllers is passed on with the parser on the value's
                        // first token, normally START_ARRAY; the loop's next nextToken continues
                        // from wherever the controller serializer leaves the parser.
                        ArrayList<Controller> controllers = result.getControllers();
                        controllerJsonSerializer.fromJson(parser, controllers);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void toJson(JsonGenerator generator, Server obj) throws JsonGenerationException, IOException {
        // A fixed type tag of 3 is written first; fromBoTypeJson accepts BoType on read without
        // storing it.
        generator.writeNumberField(Field.BoType.getFieldName(), 3);

        generator.writeNumberField(Field.ObjectId.getFieldName(), obj.getObjectId());
        generator.writeNumberField(Field.SerialNumber.getFieldName(), obj.getSerialNumber());
        generator.writeNumberField(Field.SDTINumber.getFieldName(), obj.getSdtiNumber());
        generator.writeStringField(Field.ServerName.getFieldName(), obj.getServerName());
        generator.writeStringField(Field.MtpcIpAddress.getFieldName(), obj.getMtpcIpAddress());
        generator.writeStringField(Field.Gbe1IpAddress.getFieldName(), obj.getGbe1IpAddress());
        generator.writeStringField(Field.Gbe2IpAddress.getFieldName(), obj.getGbe2IpAddress());
        generator.writeNumberField(Field.Type.getFieldName(), obj.getType());
        generator.writeNumberField(Field.NetMachineType.getFieldName(), obj.getNetMachineType());
        generator.writeNumberField(Field.BaseConfig.getFieldName(), obj.getBaseConfig());
        generator.writeStringField(Field.Version.getFieldName(), obj.getVersion());
        generator.writeStringField(Field.MulticamVersion.getFieldName(), obj.getMulticamVersion());
        generator.writeStringField(Field.UCodeVersion.getFieldName(), obj.getuCodeVersion());
        generator.writeNumberField(Field.VideoStandard.getFieldName(), obj.getVideoStandard());

        // The braces around each controller are written here around each toJson call; an empty
        // list gives "Controllers":[].
        generator.writeArrayFieldStart(Field.Controllers.getFieldName());
        for (Controller c : obj.getControllers()) {
            generator.writeStartObject();
            controllerJsonSerializer.toJson(generator, c);
            generator.writeEndObject();
        }
        generator.writeEndArray();

    }

    private enum Field {

        BoType("BoType"),
        ObjectId("ObjectId"),
        SerialNumber("SerialNumber"),
        SDTINumber("SDTINumber"),
        ServerName("ServerName"),
        MtpcIpAddress("MtpcIpAddress"),
        Gbe1IpAddress("Gbe1IpAddress"),
        Gbe2IpAddress("Gbe2IpAddress"),
        Type("Type"),
        NetMachineType("NetMachineType"),
        BaseConfig("BaseConfig"),
        Version("Version"),
        MulticamVersion("MulticamVersion"),
        UCodeVersion("UCodeVersion"),
        VideoStandard("VideoStandard"),
        Controllers("Controllers");

        /**
         * Filled in the static block from each constant's JSON name, since enum constructors
         * cannot touch the enum's static fields; lookup is exact and case-sensitive, so
         * "serverName" returns null and its value is skipped.
         */
        private static HashMap<String, Field> mapFields = new HashMap<String, Field>();

        static {
            for (Field field : Field.values()) {
                mapFields.put(field.name, field);
            }
        }
        private String name;

        Field(String fieldName) {
            this.name = fieldName;
        }

        public String getFieldName() {
            return name;
        }

        public static Field fromString(String key) {
            return mapFields.get(key);
        }
    }
}
