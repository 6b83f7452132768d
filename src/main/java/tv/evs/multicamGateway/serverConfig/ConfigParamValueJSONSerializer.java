/*
 * Reads a JSON object from a stream into a ConfigParamValues. fromJSON decodes UTF-8, puts the
 * Jackson parser on the first token and hands it to fromJson, which walks the top-level fields.
 * Each field is first offered to an XTStateJSONSerializer, which fills the XTState held by the
 * target. Otherwise keys starting with CFG_PARAM are stored as int lists, longs or text, and all
 * other keys are skipped. For example {"SessionID":"a","CFG_PARAM_X":[1,2],"CFG_PARAM_Y":5} sets
 * the session id to a, stores X as [1, 2] and stores Y as Long 5.
 */
package tv.evs.multicamGateway.serverConfig;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;

import tv.evs.android.util.EvsLog;

public class ConfigParamValueJSONSerializer
{
    private static final String TAG = "ConfigParamValueJSONSerializer";

    /**
     * One factory is shared by all instances and is used here only to create parsers.
     */
    protected static JsonFactory jsonFactory = new JsonFactory();

    private XTStateJSONSerializer xtStateSerialzer = new XTStateJSONSerializer();

    /**
     * Always throws IllegalStateException, naming the expected token and the current one, plus the
     * field name when the parser sits on a key.
     */
    protected void reportIllegal(JsonParser jp, JsonToken id)
            throws IOException
    {
        JsonToken t = jp.getCurrentToken();
        String msg = "Expected token " + id + "; got " + t;
        if (t == JsonToken.FIELD_NAME)
        {
            msg += " (current field name '" + jp.getCurrentName() + "')";
        }
        throw new IllegalStateException(msg);
    }

    protected void fromJson(JsonParser jp, ConfigParamValues config)
            throws IOException, InstantiationException, IllegalAccessException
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
            // Moves onto the value so that getCurrentName below still gives the key while the
            // token tells what kind of value it is.
            JsonToken token = jp.nextToken();
            if (xtStateSerialzer.fromInnerJSON(jp, config.getCurrentXtState()))
            {
                continue;
            }
            else if (jp.getCurrentName().startsWith("CFG_PARAM"))
            {
                String currentName = jp.getCurrentName();

                if (token == JsonToken.START_ARRAY)
                {
                    ArrayList<Integer> values = new ArrayList<Integer>();
                    while (jp.nextToken() != JsonToken.END_ARRAY)
                    {
                        values.add(jp.getIntValue());
                    }
                    config.setValue(currentName, values);
                }
                else if (token.isNumeric())
                {
                    config.setValue(jp.getCurrentName(), jp.getLongValue());
                }
                else
                {
                    config.setValue(jp.getCurrentName(), jp.getText());
                }
            }
            else
            {
                // For an unknown key, a nested object or array is skipped to its end so the next
                // step lands on a key; a scalar needs no skipping.
                jp.skipChildren();
            }
        }
    }

    public void fromJSON(InputStream in, ConfigParamValues config)
    {
        if (in != null)
        {
            try
            {
                JsonParser jp = jsonFactory.createJsonParser(new InputStreamReader(in, Charset.forName("UTF-8")));
                jp.nextToken();
                fromJson(jp, config);
            }
            catch (Exception e)
            {
                EvsLog.e(TAG, "Parser failed!", e);
            }
        }
    }
}
