package tv.evs.commons.persistent;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * Base for values kept in the SharedPreferences file named by getCategory.
 */
public abstract class Persistent {
	private Context context;
	private SharedPreferences settings;
	private boolean clearable;

	protected String identifier;

	public String getIdentifier() {
		return identifier;
	}

	public Persistent(Context context, String category, String key,
			boolean clearable) {
		this.context = context;
		this.identifier = key;

		this.clearable = clearable;

	}

	// name of the shared preferences file holding the values
	public abstract String getCategory();

	// used in derived classes implementation in saveData and loadData to
	// instanciate their own values
	// using a local editor
	protected abstract void saveData(Editor editor);

	protected abstract void loadData(SharedPreferences preferences);

	protected abstract void resetData(Editor editor);

	/**
	 * Opens the file again on each call and commits synchronously.
	 */
	protected void save() {
		settings = context.getSharedPreferences(getCategory().toString(),
				Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		saveData(editor);
		editor.commit();
	}

	/**
	 * loads data from persistent storage
	 */
	public void load() {
		settings = context.getSharedPreferences(getCategory().toString(),
				Context.MODE_PRIVATE);
		loadData(settings);
	}

	/**
	 * When clearable, writes the defaults and returns the commit result. Otherwise it rewrites the
	 * current values and always returns false.
	 */
	public boolean clear() {
		settings = context.getSharedPreferences(getCategory().toString(),
				Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		if (clearable) {
			resetData(editor);
			return editor.commit();
		} else {
			saveData(editor);
			editor.commit();
			return false;
		}

	}

}
