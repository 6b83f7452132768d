/*
 * Adds Parcel and JSON conversion to a SparseArray of strings. A parcel carries the entry count
 * followed by each value, and the Parcel constructor rebuilds the entries in that order. toJSON
 * writes the entries as an array of objects, holding each entry's position, its string value and
 * its integer key.
 */
package tv.evs.lsmTablet.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import tv.evs.android.util.EvsLog;

/**
 * Provides a Parcelable version of a classic SparseArray
 */
public class ParcelableSparseArray extends SparseArray<String> implements Parcelable
{
    public static final String OBJECT_ID_KEY = "ObjectId";
    public static final String KEYWORD_KEY = "Keyword";
    public static final String NUMBER_KEY = "Number";

    private static final String TAG = "ParcelableSparseArray";

    /**
     * String-valued SparseArray. The parcel form holds a count and the values, no keys.
     */
    public static final Creator<ParcelableSparseArray> CREATOR = new Creator<ParcelableSparseArray>()
    {
        @Override
        public ParcelableSparseArray[] newArray(int size)
        {
            return new ParcelableSparseArray[size];
        }

        @Override
        public ParcelableSparseArray createFromParcel(Parcel source)
        {
            return new ParcelableSparseArray(source);
        }
    };

    public ParcelableSparseArray(Parcel in)
    {
        // Each value read is stored under its position as key, so keys that were 4 and 9 before
        // parcelling come back as 0 and 1.
        int count = in.readInt();
        for (int i = 0; i < count; i++)
        {
            put(i, in.readString());
        }
    }

    public ParcelableSparseArray()
    {

    }
    
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Writes the entry count, then each value by index in ascending key order.
        dest.writeInt(size());
        for (int i = 0; i < size(); i++)
        {
            dest.writeString(valueAt(i));
        }
    }

    /**
     * Give the SparseArray in a JSON format
     * @return buffer
     */
    public byte[] toJSON()
    {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        try
        {
            JsonFactory factory = new JsonFactory();

            JsonGenerator jsonGenerator = factory
                    .createJsonGenerator(new OutputStreamWriter(buffer, Charset.forName("UTF-8")));

            // Entries are written in ascending key order, with ObjectId as the position and Number
            // as the key: {3:"goal", 7:"foul"} gives
            // [{"ObjectId":0,"Keyword":"goal","Number":3},{"ObjectId":1,"Keyword":"foul","Number":7}].
            jsonGenerator.writeStartArray();
            for (int i = 0; i < size(); i++)
            {
                jsonGenerator.writeStartObject();
                jsonGenerator.writeNumberField(OBJECT_ID_KEY, i);
                jsonGenerator.writeStringField(KEYWORD_KEY, valueAt(i));
                jsonGenerator.writeNumberField(NUMBER_KEY, keyAt(i));
                jsonGenerator.writeEndObject();
            }
            jsonGenerator.writeEndArray();

            // Closing the generator flushes the UTF-8 writer into the byte buffer; without it the
            // buffer could still be missing content.
            jsonGenerator.close();

        }
        catch (IOException e)
        {
            EvsLog.e(TAG, "Error json parser", e);
        }

        // After an IOException the bytes written so far are returned, which may be a partial
        // document or an empty array.
        return buffer.toByteArray();

    }
}
