package tv.evs.clientMulticam.json;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.List;

import tv.evs.android.util.EvsLog;

/**
 * This class needs to be sub-classed for every data transfer object. It takes care of the
 * JSON serialization part.
 * Sub-classes need to follow closely the following conventions in order to work:
 * 1. Only basic types and sub-objects are allowed as members of the data object
 * 2. Lists are only wrapped in List objects
 * 3. The fromJson method works only if the JSON keys and the enums of the Field in the
 * sub-classes are the same. Thus we have to keep the mixed-case writing as on the server.
 *
 * @param <T> the type of the object to serialize
 */
public abstract class JsonSerializer<T> {

    /** The Constant TAG. */
    public static final String TAG = "JsonSerializer";

    /** The class to parse. */
    private Class<T> clazz;

    /** Main object used to create parses and generators for reading and writing. */
    protected JsonFactory jsonFactory;

    /**
     * Instantiates a new json serializer.
     *
     * @param clazz the clazz
     */
    public JsonSerializer(Class<T> clazz) {
        // One JsonFactory per serializer. Every parser and generator below comes from it.
        this.clazz = clazz;
        this.jsonFactory = new JsonFactory();
    }

    /**
     * Parse the JSON body for a single type and fill result with the content using the
     * JsonSerializer implemented for that class.
     * It creates a parser and stuff needed for reading JSon
     *
     * @param json   the JSON which has to be parsed
     * @param result must not be null.
     */
    public void fromJson(byte[] json, T result) {
        // A null body is ignored and leaves result untouched. Any failure, including the
        // IllegalStateException from reportIllegal, is logged and swallowed, so result may be
        // partly filled.
        if (json != null) {
            ByteArrayInputStream stream = new ByteArrayInputStream(json);
            JsonParser parser;
            try {
                // ISO-8859-1 maps every byte to one character, so decoding never fails on bad
                // bytes. toJson writes with the same charset, so both directions match.
                parser = this.jsonFactory.createJsonParser(new InputStreamReader(stream,
                        Charset.forName("ISO-8859-1")));
                // Moves onto the first token, because the parser-based fromJson methods expect the
                // current token to be START_OBJECT or START_ARRAY.
                parser.nextToken();
                fromJson(parser, result);
            } catch (Exception e) {
                EvsLog.e(TAG, "Parser failed!", e);
            }
        }
    }

    /**
     * Parse the JSON body for a list of elements and fill the passed list with content.
     *
     * @param json    the JSON with a list of elements.
     * @param results the list which should be filled, will be enlarged if required; extra
     *                entries beyond the parsed ones are removed.
     * @return the total number of parsed objects.
     */
    public int fromJson(byte[] json, List<T> results) {
        // Returns 0 for a null body and on any failure. Elements parsed before a failure stay in
        // results.
        if (json != null) {
            ByteArrayInputStream stream = new ByteArrayInputStream(json);
            JsonParser parser = null;
            try {
                parser = this.jsonFactory.createJsonParser(new InputStreamReader(stream,
                        Charset.forName("ISO-8859-1")));
                parser.nextToken();
                return fromJson(parser, results);
            } catch (Exception e) {
                EvsLog.e(TAG, "Parser failed!", e);
            }
        }
        return 0;
    }

    /**
     * Parse the JSON body for a list of elements and fill the passed array with content.
     *
     * @param json    the JSON with a list of elements.
     * @param results the array to be filled
     * @return the total number of parsed objects.
     */
    public int fromJson(byte[] json, T[] results) {
        if (json != null) {
            ByteArrayInputStream stream = new ByteArrayInputStream(json);
            JsonParser parser = null;
            try {
                parser = this.jsonFactory.createJsonParser(new InputStreamReader(stream,
                        Charset.forName("ISO-8859-1")));
                parser.nextToken();
                return fromJson(parser, results);
            } catch (Exception e) {
                EvsLog.e(TAG, "Parser failed!", e);
            }
        }
        return 0;
    }

    /**
     * Parse the JSON body for a list of elements and fill the passed array with results.
     *
     * @param parser  the jackson parser.
     * @param results the list which should be filled. The objects will be created if needed.
     * @return the total number of parsed objects.
     * @throws JsonParseException  on JSON parse error.
     * @throws IOException         on IO error.
     * @throws IllegalAccessException if there's an error using the no-arg constructor.
     * @throws InstantiationException  if the class to use does not have a no-arg constructor.
     */
    protected int fromJson(JsonParser parser, T[] results) throws JsonParseException, IOException,
                                                   InstantiationException, IllegalAccessException {
        // Fills at most results.length slots. A JSON null stores null, empty slots get a new
        // instance from the no-arg constructor, and existing ones are overwritten in place.
        // Example: a 5-element JSON array into a 3-slot array returns 3 and stops reading there.
        int i = 0;
        if (parser.getCurrentToken() != JsonToken.START_ARRAY) {
            reportIllegal(parser, JsonToken.START_ARRAY);
        }
        while ((parser.nextToken() != JsonToken.END_ARRAY) && (i < results.length)) {
            if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                results[i] = null;
            } else {
                if (results[i] == null) {
                    results[i] = clazz.newInstance();
                }
                fromJson(parser, results[i]);
            }
            ++i;
        }
        return i;
    }

    /**
     * Parse the JSON body for a list of elements and fill the passed list with content.
     *
     * @param parser  the jackson parser.
     * @param results the list which should be filled, will be enlarged if required.
     *                JSON null entries are stored as null, missing objects are created and
     *                existing ones are reused.
     * @return the total number of parsed objects.
     * @throws JsonParseException  on JSON parse error.
     * @throws IOException         on IO error.
     * @throws IllegalAccessException if there's an error using the no-arg constructor.
     * @throws InstantiationException  if the class to use does not have a no-arg constructor.
     */
    protected int fromJson(JsonParser parser, List<T> results) throws JsonParseException, IOException,
                                                   InstantiationException, IllegalAccessException {
        // Element i of the JSON array goes to index i of the list. A JSON null stores null, a
        // missing or null entry gets a new instance, and an existing object is reused.
        int i = 0;
        if (parser.getCurrentToken() != JsonToken.START_ARRAY) {
            reportIllegal(parser, JsonToken.START_ARRAY);
        }
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                if (results.size() <= i) {
                    results.add(i, null);
                } else {
                    results.set(i, null);
                }
            } else {
                T obj = null;
                if (results.size() <= i) {
                    obj = clazz.newInstance();
                    results.add(i, obj);
                } else {
                    obj = results.get(i);
                    if (obj == null) {
                        obj = clazz.newInstance();
                        results.set(i, obj);
                    }
                }
                fromJson(parser, obj);
            }
            ++i;
        }
        // If we receive an array with shorter list of events, remove extra objects
        while (i < results.size()) {
            // Removing at index i repeatedly drops the tail. Example: a list of 5 and a JSON array
            // of 3 leave 3 entries and return 3.
            results.remove(i);
        }
        return i;
    }

    /**
     * Parse the JSON body for a single type and fill result with the content using the
     * JsonSerializer implemented for that class.
     * It uses a parser which has been created before
     *
     * @param parser the jackson parser to be used
     * @param result result where information are saved
     * @throws IOException         on IO error.
     * @throws IllegalAccessException if there's an error using the no-arg constructor.
     * @throws InstantiationException  if the class to use does not have a no-arg constructor.
     */
    protected abstract void fromJson(JsonParser parser, T result) throws IOException,
                InstantiationException, IllegalAccessException;

    /**
     * Report illegal.
     *
     * @param parser the parser
     * @param expToken the exp token
     * @throws IOException Signals an I/O error has occurred.
     */
    protected void reportIllegal(JsonParser parser, JsonToken expToken) throws IOException {
        // Always throws, so code after a call is never reached on bad input. The exception is
        // unchecked and is caught by the byte[] entry points.
        JsonToken curr = parser.getCurrentToken();
        String msg = "Expected token " + expToken + "; got " + curr;
        if (curr == JsonToken.FIELD_NAME) {
            msg += " (current field name '" + parser.getCurrentName() + "')";
        }
        throw new IllegalStateException(msg);
    }

    /**
     * Serialize a list of objects into a JSON body.
     *
     * @param objs the objects.
     * @return the JSON body as byte array.
     */
    public byte[] toJson(List<T> objs) {
        // objs must not be null, since only IOException is caught. On an IOException, the bytes
        // written so far are returned.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            JsonGenerator generator = this.jsonFactory.createJsonGenerator(new OutputStreamWriter(
                    baos, Charset.forName("ISO-8859-1")));
            generator.writeStartArray();
            // Each element is wrapped in its own object here, so subclasses write only fields,
            // never START_OBJECT or END_OBJECT.
            for (T obj : objs) {
                generator.writeStartObject();
                toJson(generator, obj);
                generator.writeEndObject();
            }
            generator.writeEndArray();
            // Closing flushes the generator and its writer. Without it, baos may be empty or
            // incomplete.
            generator.close();
        } catch (IOException e) {
            EvsLog.e(TAG, "Error json parser", e);
        }

        return baos.toByteArray();
    }

    /**
     * Serialize a single object.
     *
     * @param obj the object.
     * @return the JSON body as byte array.
     */
    public byte[] toJson(T obj) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            JsonGenerator generator = this.jsonFactory.createJsonGenerator(new OutputStreamWriter(
                    baos, Charset.forName("ISO-8859-1")));
            generator.writeStartObject();
            toJson(generator, obj);
            generator.writeEndObject();
            generator.close();
        } catch (IOException e) {
            EvsLog.e(TAG, "Error json parser", e);
        }

        return baos.toByteArray();
    }

    /**
     * Serialize the fields of an object to the json stream.
     *
     * @param generator the generator
     * @param obj       the object.
     * @throws JsonGenerationException  the json generation exception.
     * @throws IOException         Signals an I/O error has occurred.
     */
    protected abstract void toJson(JsonGenerator generator, T obj) throws JsonGenerationException,
            IOException;

}
