/*
 * Persists one string under the identifier, reading the default when the key is absent.
 */
package tv.evs.commons.persistent;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PersistentString extends PersistentValue<String> {

	public PersistentString(Context context, String category, String key,
			String defaultvalue, boolean clearable) {
		super(context, category, key, defaultvalue, clearable);
	}

	@Override
	protected void loadData(SharedPreferences preferences) {
		super.loadData(preferences);
		// setValue saves, so every load writes back what it read.
		setValue(preferences.getString(getIdentifier(), getDefaultValue()));
	}

	@Override
	protected void saveData(Editor editor) {
		super.saveData(editor);
		editor.putString(getIdentifier(), getValue());
	}
	
	@Override
	protected void resetData(Editor editor) {
		super.saveData(editor);
		// Reached only through clear() on a clearable instance; clear() commits the editor.
		editor.putString(getIdentifier(), getDefaultValue());
	}
}
