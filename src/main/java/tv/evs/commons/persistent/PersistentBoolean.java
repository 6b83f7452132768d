/*
 * Persists one boolean under the identifier, reading the default when the key is absent.
 */
package tv.evs.commons.persistent;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PersistentBoolean extends PersistentValue<Boolean> {

	public PersistentBoolean(Context context, String category, String key,
			Boolean defaultvalue, boolean clearable) {
		super(context, category, key, defaultvalue, clearable);
	}

	@Override
	protected void loadData(SharedPreferences preferences) {
		super.loadData(preferences);
		// setValue also saves, so loading writes the read value back; a null default fails when
		// unboxed.
		setValue(preferences.getBoolean(getIdentifier(), getDefaultValue()));
	}

	@Override
	protected void saveData(Editor editor) {
		super.saveData(editor);
		editor.putBoolean(getIdentifier(), getValue());
	}

	@Override
	protected void resetData(Editor editor) {
		super.saveData(editor);
		// clear() commits this default only for clearable instances.
		editor.putBoolean(getIdentifier(), getDefaultValue());
	}

}
