/*
 * Holds one typed value and its default, passing storage work to subclasses; the one-argument
 * setter saves at once, and the two-argument one only assigns.
 */
package tv.evs.commons.persistent;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * This class is a persistent object of a given type T
 * 
 * @param <T>
 */
public class PersistentValue<T> extends Persistent {

	private String preferenceCategory;
	private T value;
	private T defaultValue;

	public T getValue() {
		return value;
	}

    public void setValue(T value){
        this.value = value;
        // save() opens the category's preferences and commits whatever saveData writes, so each
        // set costs one commit.
        save();
    }

    // sets the value without saving it
    public void setValue(T value, boolean dummy) {
        this.value = value;
    }

	public T getDefaultValue() {
		return defaultValue;
	}

	protected PersistentValue(Context context, String category, String key,
			T defaultvalue, boolean clearable) {
		super(context, category, key, clearable);
		// Kept because getCategory() names the preferences file that save, load and clear open.
		this.preferenceCategory = category;
		this.defaultValue = defaultvalue;
	}

	@Override
	public String getCategory() {
		return preferenceCategory;
	}

	@Override
	public String toString() {
		return " [ " + this.getIdentifier() + ": " + value + "] ";
	}

	@Override
	protected void saveData(Editor editor) {
		;
	}

	@Override
	protected void loadData(SharedPreferences preferences) {
		;
	}

	@Override
	protected void resetData(Editor editor) {
	}

}
