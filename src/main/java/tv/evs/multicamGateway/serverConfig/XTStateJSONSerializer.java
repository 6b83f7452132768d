/*
 * Reads XTState fields from JSON with Jackson's streaming parser. fromInnerJSON handles a single
 * key whose value the parser is already on, mapping the key through the Field enum. fromJson loops
 * over a whole object, calls fromInnerJSON for each key and skips keys it does not know.
 * ConfigParamValueJSONSerializer calls fromInnerJSON directly, so state keys can sit among
 * configuration keys in one object. Writing XTState as JSON is not done; toJson only logs.
 */
package tv.evs.multicamGateway.serverConfig;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.android.util.EvsLog;
import tv.evs.multicamGateway.json.JsonSerializer;

public class XTStateJSONSerializer extends JsonSerializer<XTState>
{

    // Nested enumeration represents the XTState attribute names
    private enum Field
    {
        SessionID("SessionID"), IsMulsetupRunning("IsMulsetupRunning"), IsMulticamRunning("IsMulticamRunning"),
        IsBootWinsRunning("IsBootWinsRunning"), IsTechnicalLocked("IsTechnicalLocked"), SharedNumLineLoaded("SharedNumLineLoaded");

        /**
         * JSON key for this constant; matching is exact and case-sensitive.
         */
        private String name;

        // Maps attribute name to enumeration
        private static HashMap<String, Field> mapFields = new HashMap<String, Field>();
        /**
         * Runs after all constants exist, so values() is complete when the lookup table is built.
         */
        static
        {
            Field[] allFields = Field.values();

            for (Field field : allFields)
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
         * Returns null for an unknown or null name, which fromInnerJSON treats as not parsed.
         */
        public static Field fromString(String name)
        {
            return mapFields.get(name);
        }
    }

    public XTStateJSONSerializer()
    {
        super(XTState.class);
    }

    @Override
    protected void fromJson(JsonParser jp, XTState value) throws IOException, InstantiationException, IllegalAccessException
    {
        if (jp.getCurrentToken() != JsonToken.START_OBJECT)
        {
            reportIllegal(jp, JsonToken.START_OBJECT);
        }
        while (true)
        {
            JsonToken t = jp.nextToken();
            if (t == JsonToken.END_OBJECT)
            {
                return;
            }
            if (t != JsonToken.FIELD_NAME)
            {
                reportIllegal(jp, t);
            }
            // Steps from the key to its value, which fromInnerJSON reads.
            jp.nextToken();

            if (!fromInnerJSON(jp, value))
            {
                // Skips a nested object or array to its end so the next token is a key; a scalar
                // needs no skipping.
                jp.skipChildren();
            }
        }
    }

    @Override
    protected void toJson(JsonGenerator jg, XTState value) throws JsonGenerationException, IOException
    {
        EvsLog.d("JsonSerializer", "XTState config to json not implemented");
    }

    /**
     * Precondition: the parser is on a value token, so getCurrentName gives its key. A boolean
     * field whose value is not a boolean makes the parser throw.
     */
    public boolean fromInnerJSON(JsonParser jp, XTState config) throws JsonParseException, IOException
    {
        boolean isParsed = true;
        Field currentField = Field.fromString(jp.getCurrentName());
        if (currentField != null)
        {
            switch (currentField)
            {
                case SessionID:
                    config.setSessionId(jp.getText());
                    break;

                case IsMulsetupRunning:
                    config.setMulsetupRunning(jp.getBooleanValue());
                    break;

                case IsMulticamRunning:
                    config.setMulticamRunning(jp.getBooleanValue());
                    break;

                case IsBootWinsRunning:
                    config.setBootWinsRunning(jp.getBooleanValue());
                    break;

                case IsTechnicalLocked:
                    config.setTechnicalLocked(jp.getBooleanValue());
                    break;

                case SharedNumLineLoaded:
                    config.setSharedNumlineLoaded(jp.getIntValue());
                    break;

                default:
                    isParsed = false;
                    break;
            }
        }
        else
        {
            isParsed = false;
        }

        return isParsed;
    }
}
