/*
 * Copies one flat JSON object into a RowCache, storing one entry per key under the JSON name,
 * while serializing a RowCache only logs a debug message. fromJson needs the parser on the
 * object's opening brace and returns with it on the matching closing brace.
 */
package tv.evs.multicamGateway.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.cache.RowCache;

public class RowCacheJsonSerializer extends JsonSerializer<RowCache>
{
    //
    // Constants
    //

    public static final String TAG = "RowCacheJSsonSerializer";

    //
    // Constructors
    //

    public RowCacheJsonSerializer()
    {
        super(RowCache.class);
    }

    //
    // Methods from SuperClass: JsonSerializer
    //

    @Override
    protected void fromJson(JsonParser parser, RowCache rowCache) throws IOException
    {
        if(parser.getCurrentToken() != JsonToken.START_OBJECT)
        {
            reportIllegal(parser, JsonToken.START_OBJECT);
        }

        String tmpString = null;
        JsonToken token = null;

        // Each pass reads a key and then its value. A value is either read by a setter or passed
        // over by skipChildren, so the next nextToken lands on the following key or on the closing
        // brace.
        while((token = parser.nextToken()) != JsonToken.END_OBJECT)
        {
            if(token != JsonToken.FIELD_NAME)
            {
                reportIllegal(parser, JsonToken.FIELD_NAME);
            }

            tmpString = parser.getCurrentName();
            // Moves from the key onto its value token, which the switch below dispatches on.
            token = parser.nextToken();

            // Type is chosen per value, not per key: 42 is stored with setLong, 42.0 with
            // setDouble and "42" with setString, so the same key can change type between objects.
            // Objects and arrays store nothing and are skipped whole.
            switch (token)
            {
                case VALUE_NULL:
                    // A JSON null is recorded as an explicit null entry for the key instead of
                    // being skipped.
                    rowCache.setNull(tmpString);
                    break;

                case VALUE_NUMBER_INT:
                    rowCache.setLong(tmpString, parser.getLongValue());
                    break;

                case VALUE_NUMBER_FLOAT:
                    rowCache.setDouble(tmpString, parser.getDoubleValue());
                    break;

                case VALUE_STRING:
                    // getText returns the string's content without the quotes, so "42" is stored
                    // as the text 42.
                    rowCache.setString(tmpString, parser.getText());
                    break;

                case VALUE_FALSE:
                    rowCache.setBoolean(tmpString, false);
                    break;

                case VALUE_TRUE:
                    rowCache.setBoolean(tmpString, true);
                    break;

                default:
                    // On START_OBJECT or START_ARRAY this jumps to the matching end token. For
                    // example, "tags": [1, 2] stores nothing for tags, and the loop resumes at the
                    // next key.
                    parser.skipChildren();
                    break;
            }
        }
    }

    @Override
    protected void toJson(JsonGenerator generator, RowCache rowCache) throws JsonGenerationException, IOException
    {
        // TODO: implement row cache serialization to json
        EvsLog.d(TAG, "Row cache to json not implemented");
    }
}
