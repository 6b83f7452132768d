/*
 * Stores a boolean list as one comma-joined string under the identifier, using the default list
 * when nothing usable is stored.
 */
package tv.evs.commons.persistent;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.ArrayList;

import tv.evs.android.util.EvsLog;

public class PersistentArrayBoolean extends PersistentValue<ArrayList<Boolean>>{
    private static final String TAG = "PersistentArrayBoolean";

    private ArrayList<Boolean> mDefaultValue;

    public PersistentArrayBoolean(Context context, String category, String key, ArrayList<Boolean> defaultvalue, boolean clearable) {
        super(context, category, key, defaultvalue, clearable);
        mDefaultValue = defaultvalue;
    }

    @Override
    protected void loadData(SharedPreferences preferences) {
        super.loadData(preferences);
        ArrayList<Boolean> values = new ArrayList<Boolean>();

        // "EMPTY" marks an absent key, and "" comes from saving an empty list; both give the
        // default list itself, not a copy.
        String savedPreference = preferences.getString(getIdentifier(), "EMPTY");

        if (savedPreference.equals("EMPTY") || savedPreference.equals("")) {
            values = getDefaultValue();
        } else {
            String[] s;
            // split drops trailing empty pieces, so "true,false," yields [true, false];
            // parseBoolean turns any entry but "true" (any case) into false.
            s = savedPreference.split(",");
            for ( int i = 0; i < s.length; i++) {
                try {
                    values.add(Boolean.parseBoolean(s[i]));
                } catch (NumberFormatException nfe) {
                    EvsLog.e(TAG, "loadData, could not parse", nfe);
                }
            }
        }
        // The two-argument setValue skips save(), so loading never rewrites storage.
        setValue(values, false);
    }

    @Override
    protected void saveData(Editor editor) {
        super.saveData(editor);
        StringBuilder builder = new StringBuilder();
        for (Boolean i : this.getValue()) {
            builder.append(i.toString());
            builder.append(",");
        }
        editor.putString(getIdentifier(), builder.toString());
    }

    @Override
    protected void resetData(Editor editor) {
        super.saveData(editor);
        StringBuilder builder = new StringBuilder();
        for (Boolean i : this.getDefaultValue()) {
            builder.append(i.toString());
            builder.append(",");
        }
        // Writes the default list in the saved format; apply() queues the write, and clear() then
        // commits the same editor.
        editor.putString(getIdentifier(), builder.toString()).apply();
    }
}
