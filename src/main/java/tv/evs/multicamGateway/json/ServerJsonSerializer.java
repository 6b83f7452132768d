/*
 * Converts a Server to and from a JSON object holding its identity, address, version and
 * configuration fields plus a nested Controllers array. Parsing checks the opening brace.
 * fromBoTypeJson then steps through each key, matches it through the Field lookup and calls the
 * matching setter on the Server passed in, skipping the whole value of any unknown key. The
 * Controllers array is delegated to a ControllerJsonSerializer created once per instance, and the
 * same instance writes each controller during toJson. toJson writes a fixed BoType of 3 and then
 * every field in the enum's order, without the object's own braces.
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

import tv.evs.multicamGateway.ProductVersion;
import tv.evs.multicamGateway.data.server.Controller;
import tv.evs.multicamGateway.data.server.Server;

public class ServerJsonSerializer extends JsonSerializer<Server>
{
    //
    // Nested classes
    //

    private enum Field
    {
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
        MainServer("MainServer"),
        /**
         * The comma before the semicolon is allowed by Java's enum syntax and adds no constant.
         */
        Controllers("Controllers"),;

        //
        // Fields
        //

        private String name;

        /**
         * Lookup from key to constant, filled once by the static block after all constants exist.
         * An unlisted key maps to null.
         */
        private static HashMap<String, Field> mapFields = new HashMap<String, Field>();
        static
        {
            for (Field field : Field.values())
            {
                mapFields.put(field.name, field);
            }
        }

        //
        // Constructor
        //

        private Field(String name)
        {
            this.name = name;
        }

        //
        // Methods
        //
        public String getFieldName()
        {
            return name;
        }

        public static Field fromString(String str)
        {
            return mapFields.get(str);
        }
    }
    //
    // Fields
    //

    private ControllerJsonSerializer controllerJsonSerializer;
    //
    // Constructors
    //

    public ServerJsonSerializer()
    {
        super(Server.class);
        // One controller serializer serves this instance for its whole life and in both
        // directions: it reads the Controllers array and writes each controller.
        controllerJsonSerializer = new ControllerJsonSerializer();
    }
    //
    // Methods from SuperClass: JsonSerializer
    //

    @Override
    protected void fromJson(JsonParser parser, Server valueToFill) throws IOException, InstantiationException, IllegalAccessException
    {
        if(parser.getCurrentToken() != JsonToken.START_OBJECT)
        {
            reportIllegal(parser, JsonToken.START_OBJECT);
        }
        fromBoTypeJson(parser, valueToFill);
    }

    /**
     * Fills valueToFill in place, so keys absent from the JSON keep the server's current values,
     * and keys may come in any order because each is handled on its own.
     */
    public void fromBoTypeJson(JsonParser parser, Server valueToFill) throws JsonParseException, IOException, InstantiationException, IllegalAccessException
    {
        String tmpString = null;
        JsonToken token = null;
        Field field = null;

        while((token = parser.nextToken()) != JsonToken.END_OBJECT)
        {
            if(token != JsonToken.FIELD_NAME)
            {
                reportIllegal(parser, JsonToken.FIELD_NAME);
            }

            tmpString = parser.getCurrentName();
            field = Field.fromString(tmpString);
            // Moves onto the value for every key. For an unknown key, skipChildren then passes
            // over an object or array value whole, so "Extra":{"a":1} cannot make the loop treat
            // "a" as a server key.
            token = parser.nextToken();

            if(field == null)
            {
                parser.skipChildren();
                continue;
            }
            switch (field)
            {
                case ObjectId:
                    // ObjectId is read as a long. The other numeric fields use getIntValue, which
                    // throws for a value outside int range.
                    valueToFill.setObjectId(parser.getLongValue());
                    break;

                case SerialNumber:
                    valueToFill.setSerialNumber(parser.getIntValue());
                    break;

                case ServerName:
                    // getText returns the string's content without quotes, and for a JSON null it
                    // returns the token text rather than failing.
                    valueToFill.setServerName(parser.getText());
                    break;

                case MtpcIpAddress:
                    valueToFill.setMtpcIpAddress(parser.getText());
                    break;

                case Gbe1IpAddress:
                    valueToFill.setGbe1IpAddress(parser.getText());
                    break;

                case Gbe2IpAddress:
                    valueToFill.setGbe2IpAddress(parser.getText());
                    break;

                case SDTINumber:
                    valueToFill.setSdtiNumber(parser.getIntValue());
                    break;

                case Type:
                    valueToFill.setType(parser.getIntValue());
                    break;

                case NetMachineType:
                    valueToFill.setNetMachineType(parser.getIntValue());
                    break;

                case BaseConfig:
                    valueToFill.setBaseConfig(parser.getIntValue());
                    break;

                case Version:
                    valueToFill.setVersion(parser.getText());
                    break;

                case UCodeVersion:
                    valueToFill.setuCodeVersion(parser.getText());
                    break;

                case VideoStandard:
                    valueToFill.setVideoStandard(parser.getIntValue());
                    break;

                case MulticamVersion:
                    // The version text is parsed into a ProductVersion here. toJson writes it back
                    // through that object's toString.
                    valueToFill.setMulticamVersion(ProductVersion.Parse(parser.getText()));
                    break;

                case MainServer:
                    // getBooleanValue accepts only JSON true or false; a number such as 1 makes
                    // Jackson throw.
                    valueToFill.setMainServer(parser.getBooleanValue());
                    break;

                case Controllers:
                    // The parser is on the array's opening token when this list is handed over. No
                    // setter is called afterwards, so the controllers read here reach the server
                    // only through the list object its getter returned.
                    ArrayList<Controller> tmpControllers = valueToFill.getControllers();
                    controllerJsonSerializer.fromJson(parser, tmpControllers);
                    break;
                default:
            }
        }
    }

    @Override
    protected void toJson(JsonGenerator generator, Server server) throws JsonGenerationException, IOException
    {
        // BoType is always written as 3. fromBoTypeJson knows the key but has no case for it, so
        // the value is ignored when read back.
        generator.writeNumberField(Field.BoType.getFieldName(), 3); //Id type
        generator.writeNumberField(Field.ObjectId.getFieldName(), server.getObjectId());
        generator.writeNumberField(Field.SerialNumber.getFieldName(), server.getSerialNumber());
        generator.writeNumberField(Field.SDTINumber.getFieldName(), server.getSdtiNumber());
        generator.writeStringField(Field.ServerName.getFieldName(), server.getServerName());
        generator.writeStringField(Field.MtpcIpAddress.getFieldName(), server.getMtpcIpAddress());
        generator.writeStringField(Field.Gbe1IpAddress.getFieldName(), server.getGbe1IpAddress());
        generator.writeStringField(Field.Gbe2IpAddress.getFieldName(), server.getGbe2IpAddress());
        generator.writeNumberField(Field.Type.getFieldName(), server.getType());
        generator.writeNumberField(Field.NetMachineType.getFieldName(), server.getNetMachineType());
        generator.writeNumberField(Field.BaseConfig.getFieldName(), server.getBaseConfig());
        generator.writeStringField(Field.Version.getFieldName(), server.getVersion());
        // The version object is written as its toString text, the string form that the
        // MulticamVersion case hands to ProductVersion.Parse on input.
        generator.writeStringField(Field.MulticamVersion.getFieldName(), server.getMulticamVersion().toString());
        generator.writeStringField(Field.UCodeVersion.getFieldName(), server.getuCodeVersion());
        generator.writeNumberField(Field.VideoStandard.getFieldName(), server.getVideoStandard());
        generator.writeBooleanField(Field.MainServer.getFieldName(), server.isMainServer());
        // Controllers goes last, as an array. Each element's braces are written here around the
        // controller serializer's call, so that call runs inside an object that is already open.
        generator.writeArrayFieldStart(Field.Controllers.getFieldName());
        for (Controller controller : server.getControllers())
        {
            generator.writeStartObject();
            controllerJsonSerializer.toJson(generator, controller);
            generator.writeEndObject();
        }
        generator.writeEndArray();
    }
}
