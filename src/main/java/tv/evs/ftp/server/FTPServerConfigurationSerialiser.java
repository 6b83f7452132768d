package tv.evs.ftp.server;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import tv.evs.multicamGateway.json.JsonSerializer;

/**
 * Maps FTPConfiguration to and from a flat JSON object with the keys Login, Password, DirPath,
 * Port and Protocol, on top of the generic JsonSerializer base. toJson writes the five values as
 * string fields, and fromJson reads them back through the setters. EvsFtpServer uses it for both
 * the shared configuration file and its app-private copy.
 */
public class FTPServerConfigurationSerialiser extends JsonSerializer<FTPConfiguration> {

    private static final String USER_NAME = "Login";
    private static final String USER_PASSWORD = "Password";
    private static final String USER_HOME_DIRECTORY = "DirPath";
    private static final String SERVER_PORT = "Port";
    private static final String PROTOCOL = "Protocol";

    public FTPServerConfigurationSerialiser(Class<FTPConfiguration> configurationClass) {
        super(configurationClass);
    }

    @Override
    protected void fromJson(JsonParser parser, FTPConfiguration object)
            throws IOException, InstantiationException, IllegalAccessException {
        JsonToken t;
        String field;

        // Requires the parser to be on the opening brace already.
        if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
            reportIllegal(parser, JsonToken.START_OBJECT);
        }

        // Reads name/value pairs until the closing brace. Each pair is a name token followed by
        // one value token.
        while (true) {
            t = parser.nextToken();
            if ( t == JsonToken.END_OBJECT) {
                break;
            }
            if (t != JsonToken.FIELD_NAME) {
                reportIllegal(parser, JsonToken.FIELD_NAME);
            }

            field = parser.getCurrentName(); 
            t = parser.nextToken();
            // Unknown names leave the object unchanged. Values are read as text, so a numeric port
            // such as 2221 is stored as the string "2221".
            if (field != null) {
                boolean parsed = true;
                if (field.equals(PROTOCOL)) {
                    object.setProtocol(parser.getText());
                } else if (field.equals(SERVER_PORT)) {
                    object.setServerPort(parser.getText());
                } else if (field.equals(USER_HOME_DIRECTORY)) {
                    object.setHomeDirectory(parser.getText());
                }else {
                    parsed = false;
                }
                
                // Login and Password are checked only after the first three keys have failed to
                // match.
                if(!parsed){
                    if (field.equals(USER_NAME)) {
                        object.setAdminName(parser.getText());
                    } else if (field.equals(USER_PASSWORD)) {
                        object.setAdminPassword(parser.getText());
                    }
                }
            }
        }
    }

    @Override
    protected void toJson(JsonGenerator generator, FTPConfiguration object)
            throws JsonGenerationException, IOException {
        // Writes fields only, in the fixed order Protocol, Port, DirPath, Login, Password.
        // fromJson matches by name, so the order does not matter when reading.
        generator.writeStringField(PROTOCOL, object.getProtocol());
        generator.writeStringField(SERVER_PORT, object.getConnectionPort());
        generator.writeStringField(USER_HOME_DIRECTORY, object.getHomeDirectory());
        generator.writeStringField(USER_NAME, object.getAdminName());
        generator.writeStringField(USER_PASSWORD, object.getAdminPassword());
    }

}
