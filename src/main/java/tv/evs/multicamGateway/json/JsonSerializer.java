package tv.evs.multicamGateway.json;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.List;

import tv.evs.android.util.EvsLog;

/**
 * Base Json Serializer.
 * 
 * 
 * @param <T>
 *            Type object being serialized.
 */
public abstract class JsonSerializer<T> {
    public final static String TAG = "JsonSerializer";

    /**
     * Shared by all subclasses. JsonFactory can create parsers and generators from several
     * threads, and each parser or generator here stays local to one call.
     */
    protected static JsonFactory jsonFactory = new JsonFactory();

    /**
     * Used only by the array and list parsers to create missing items, so T needs an accessible
     * no-argument constructor.
     */
    private Class<T> clazz;

    /**
     * Constructor.
     * 
     * @param clazz
     *            The clazz.
     */
    public JsonSerializer(Class<T> clazz) {
        this.clazz = clazz;
    }

    /**
     * Deserialize an InputStream from a JSON object into an Object representation.
     * 
     * @param in
     *            Input Stream
     * @param out
     *            T object, filled in rather than create a new object
     */
    public void fromJSON(InputStream in, T out) {
        // A null stream leaves out untouched. Any exception, including the IllegalStateException
        // from reportIllegal, is logged and not rethrown, so out may be left partly filled without
        // the caller knowing.
        JsonParser jp = null;
        try {
            if (in != null) {
                jp = jsonFactory.createJsonParser(new InputStreamReader(in, Charset.forName("UTF-8")));

                jp.nextToken(); // Will become the current token, e.g. START_ARRAY
                fromJson(jp, out);
                jp.close();
            }
        }
        catch (Exception e) {
            EvsLog.e(TAG, "Parser failed!", e);
        }
    }

    /**
     * @param jsonBytes
     *            Bytes to be serialized from
     * @param out
     *            T object, filled in rather than create a new object
     */
    public void fromJson(byte[] jsonBytes, T out) {
        if (jsonBytes != null) {
            InputStream inputStream = new ByteArrayInputStream(jsonBytes);
            fromJSON(inputStream, out);
        }
    }

    /**
     * Deserialize an InputStream from a JSON object into an Object representation.
     * 
     * @param in
     *            Input Stream
     * @param out
     *            List of T objects, filled in rather than create a new object
     * @return number of elements contained in the list
     */
    public int fromJson(InputStream in, List<T> out) {

        // Stays 0 for a null stream and also when parsing throws, even if the list already holds
        // updated entries.
        int number = 0;
        if (in != null) {
            JsonParser jp = null;

            try {
                jp = jsonFactory.createJsonParser(new InputStreamReader(in, Charset.forName("UTF-8")));

                jp.nextToken(); // Will become the current token, e.g. START_ARRAY
                number = fromJson(jp, out);
                jp.close();
            }
            catch (Exception e) {
                EvsLog.e(TAG, "Parser failed!", e);
            }
        }
        return number;
    }

    /**
     * @param jsonBytes
     *            Bytes to be serialized from
     * @param out
     *            List of T objects, filled in rather than create a new object
     * @return number of elements contained in the list
     */
    public int fromJson(byte[] jsonBytes, List<T> out) {
        int number = 0;
        if (jsonBytes != null) {
            InputStream inputStream = new ByteArrayInputStream(jsonBytes);
            number = fromJson(inputStream, out);
        }
        return number;
    }

    /**
     * @param jsonBytes
     *            Bytes to be serialized from
     * @param out
     *            Array of T objects, filled in rather than create a new object
     * @return number of elements contained in the array
     */
    public int fromJson(byte[] jsonBytes, T[] out) {
        // Same contract as the List variant, except that the array is never resized.
        int number = 0;
        if (jsonBytes != null) {
            InputStream inputStream = new ByteArrayInputStream(jsonBytes);
            JsonParser jp = null;
            try {
                jp = jsonFactory.createJsonParser(new InputStreamReader(inputStream, Charset.forName("UTF-8")));

                jp.nextToken(); // Will become the current token, e.g. START_ARRAY
                number = fromJson(jp, out);
                jp.close();
            }
            catch (Exception e) {
                EvsLog.e(TAG, "Parser failed!", e);
            }
        }
        return number;
    }

    /**
     * Parse Array object contents.
     * 
     * @param jp
     *            JSON Parser
     * @param out
     *            Array of T objects, filled in rather than create a new object
     * @return number of elements contained in the array
     */
    protected int fromJson(JsonParser jp, T[] out) throws JsonParseException, IOException, InstantiationException,
    IllegalAccessException {

        int i;

        if (jp.getCurrentToken() != JsonToken.START_ARRAY) {
            reportIllegal(jp, JsonToken.START_ARRAY);
        }

        i = 0;

        // Items beyond out.length are not parsed. With a 3-slot array and a 5-element JSON array,
        // 3 is returned. Null slots get a new T, and filled slots are updated in place.
        while (jp.nextToken() != JsonToken.END_ARRAY) {

            if (i >= out.length) {
                break;
            }

            if (jp.getCurrentToken() == JsonToken.VALUE_NULL) {
                out[i] = null;
            }
            else {
                if (out[i] == null) {
                    out[i] = clazz.newInstance();
                }
                fromJson(jp, out[i]);
            }

            i++;
        }
        return i;
    }

    /**
     * Parse List object contents.
     * 
     * @param jp
     *            JSON Parser
     * @param list
     *            List of T objects, filled in rather than create a new object
     * @return number of elements contained in the list
     */
    public int fromJson(JsonParser jp, List<T> list) throws JsonParseException, IOException,
    InstantiationException, IllegalAccessException {
        int i;
        T object;

        if (jp.getCurrentToken() != JsonToken.START_ARRAY) {
            reportIllegal(jp, JsonToken.START_ARRAY);
        }

        i = 0;

        while (jp.nextToken() != JsonToken.END_ARRAY) {

            // Handle null case.
            if (jp.getCurrentToken() == JsonToken.VALUE_NULL) {
                // A JSON null stores null at index i, appending when the list is still shorter
                // than i + 1.
                if (list.size() <= i) {
                    list.add(i, null);
                }
                else {
                    list.set(i, null);
                }
            }
            else {
                // An existing object at index i is reused and filled in place. Only missing or
                // null entries get a new instance.
                if (list.size() <= i) {
                    object = clazz.newInstance();
                    list.add(i, object);
                }
                else {
                    object = list.get(i);
                    if (object == null) {
                        object = clazz.newInstance();
                        list.set(i, object);
                    }
                }
                fromJson(jp, object);
            }
            i++;
        }

        // Drop leftover entries beyond the parsed array
        while (i < list.size()) {
            // Removing at i shifts the tail down, so i stays put. A 5-entry list read from a
            // 3-element array loses entries 3 and 4 and ends at size 3.
            list.remove(i);
        }

        return i;
    }

    /** Parse a single T object's contents. */
    protected abstract void fromJson(JsonParser jp, T object) throws IOException, InstantiationException,
    IllegalAccessException;

    /**
     * Report badly formatted Json by throwing an IllegalStateException.
     * 
     * @param jp
     *            JSON Parser
     * @param token
     *            JSON token
     * @throws IOException
     *             Error reading from the parser.
     */
    protected void reportIllegal(JsonParser jp, JsonToken token) throws IOException {
        // Always throws, so code after a reportIllegal call never runs. The message names the
        // expected and actual token, plus the key when the parser sits on a field name.
        JsonToken curr = jp.getCurrentToken();
        String message = "Expected token " + token + "; got " + curr;
        if (curr == JsonToken.FIELD_NAME) {
            message += " (current field name '" + jp.getCurrentName() + "')";
        }

        throw new IllegalStateException(message);
    }

    /**
     * Serialize node.
     * 
     * @param out
     *            List of T objects to serialize
     * @return byte[] Bytes representing the list of T objects.
     */
    public byte[] toJson(List<T> out) {

        // On IOException the error is logged and whatever reached bos is returned, which may be
        // empty or incomplete.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        JsonGenerator jGen;

        try {
            jGen = jsonFactory.createJsonGenerator(new OutputStreamWriter(bos, Charset.forName("UTF-8")));

            jGen.writeStartArray();

            // Walk through our array, add JSON information for each element.
            for (T obj : out) {
                // Write beginning of the element object
                jGen.writeStartObject();

                // The braces around each item are written here, so subclasses write only fields. A
                // null item is passed through to the subclass as is.
                toJson(jGen, obj);

                // Write end of the element object
                jGen.writeEndObject();
            }

            // Write the end of the top level array
            jGen.writeEndArray();
            // Closing flushes the generator and its writer, so bos is complete only after this
            // call.
            jGen.close();
        }
        catch (IOException e) {
            EvsLog.e(TAG, "Error json parser", e);
        }

        return bos.toByteArray();
    }

    /**
     * Encode object, return JSON bytes.
     * 
     * @param out
     *            T object to serialize
     * @return byte[] Bytes representing a T object.
     */
    public byte[] toJson(T out) {

        // Same error handling as the List variant: an IOException is logged and partial bytes are
        // returned, while other exceptions reach the caller.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        JsonGenerator jGen;

        try {
            jGen = jsonFactory.createJsonGenerator(new OutputStreamWriter(bos, Charset.forName("UTF-8")));

            // Write the beginning of the top level object
            jGen.writeStartObject();

            toJson(jGen, out);

            // Write the end of the top level object
            jGen.writeEndObject();
            jGen.close();
        }
        catch (IOException e) {
            EvsLog.e(TAG, "Error json parser", e);
        }

        return bos.toByteArray();
    }

    /**
     * Serialize object.
     * 
     * Write the fields of the object.
     * 
     * @param jGen
     *            JSON Generator
     * @param object
     *            T object to serialize
     */
    protected abstract void toJson(JsonGenerator jGen, T object) throws JsonGenerationException, IOException;
}
