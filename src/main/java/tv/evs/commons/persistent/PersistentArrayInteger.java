/*
 * Stores an integer list as one comma-joined string under the identifier and rebuilds it on load,
 * using the default list when the key is absent or empty.
 */
package tv.evs.commons.persistent;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.ArrayList;

import tv.evs.android.util.EvsLog;

public class PersistentArrayInteger extends PersistentValue<ArrayList<Integer>>{
	private static final String TAG = "Persistency";
	
	private ArrayList<Integer> mDefaultValue;

    public PersistentArrayInteger(Context context, String category, String key, ArrayList<Integer> defaultvalue, boolean clearable) {
        super(context, category, key, defaultvalue, clearable);
        mDefaultValue = defaultvalue;
    }
	
    @Override
	protected void loadData(SharedPreferences preferences) {
        super.loadData(preferences);
        ArrayList<Integer> values = new ArrayList<Integer>();
        
		String savedPreference = preferences.getString(getIdentifier(), "EMPTY");
		
		if (savedPreference.equals("EMPTY") || savedPreference.equals("")) {
			values = getDefaultValue();
		} else {
			String[] s;
			// split drops trailing empty pieces, and entries that parseInt rejects are logged and
			// skipped, so "3,x,5," loads as [3, 5].
			s = savedPreference.split(",");
			for ( int i = 0; i < s.length; i++) {
				try {
					values.add(Integer.parseInt(s[i]));
				} catch (NumberFormatException nfe) {
					EvsLog.e(TAG, "loadData, could not parse", nfe);
				}
			}
		}
		// The one-argument setValue calls save(), so each load writes the parsed list straight
		// back, without any entries that failed to parse.
		setValue(values);
	}

	@Override
    protected void saveData(Editor editor) {
		super.saveData(editor);
		StringBuilder builder = new StringBuilder();
		for (Integer i : this.getValue()) {
		    builder.append(i.toString());
		    builder.append(",");
		}
		editor.putString(getIdentifier(), builder.toString());
	}

	@Override
    protected void resetData(Editor editor) {
		super.saveData(editor);
		StringBuilder builder = new StringBuilder();
		for (Integer i : this.getDefaultValue()) {
		    builder.append(i.toString());
		    builder.append(",");
		}
		// Writes the default list in the saved format; apply() queues the write, and clear() then
		// commits the same editor.
		editor.putString(getIdentifier(), builder.toString()).apply();
	}
}
