/*
 * Persists one int under the identifier, reading the default when the key is absent.
 */
package tv.evs.commons.persistent;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PersistentInteger extends PersistentValue<Integer> {

	public PersistentInteger(Context context, String category, String key,
			Integer defaultvalue, boolean clearable) {
		super(context, category, key, defaultvalue, clearable);
	}

	@Override
	protected void loadData(SharedPreferences preferences) {
		super.loadData(preferences);
		// setValue also saves, so a load writes the value back; a null default fails on unboxing.
		setValue(preferences.getInt(getIdentifier(), getDefaultValue()));
	}

	@Override
	protected void saveData(Editor editor) {
		super.saveData(editor);
		// A null current value fails on unboxing here.
		editor.putInt(getIdentifier(), getValue());
	}

	@Override
	protected void resetData(Editor editor) {
		super.saveData(editor);
		editor.putInt(getIdentifier(), getDefaultValue());
	}
}
