/*
 * Keeps named Persistent preferences in a map and offers typed getters and setters that cast each
 * entry to its expected Persistent subtype. Subclasses fill the map through set and supply the ids
 * walked by load, clear and toString as getPreferenceId(0) to getPreferencesCount()-1, so each
 * such id must be in the map before those calls. After registerPreferenceCategory, a change in
 * that SharedPreferences file reloads the matching entry and passes it to Observers.
 */
package tv.evs.commons.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

import org.apache.http.ParseException;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.persistent.Persistent;
import tv.evs.commons.persistent.PersistentArrayInteger;
import tv.evs.commons.persistent.PersistentBoolean;
import tv.evs.commons.persistent.PersistentInteger;
import tv.evs.commons.persistent.PersistentString;

public abstract class AbstractPreferencesController extends Observable implements SharedPreferences.OnSharedPreferenceChangeListener {

	public static final String TAG = "AbstractPreferencesController";

	public static final int CLEARED = 1;
	public static final int CHANGED = 2;

	protected Context context;
	/**
	 * Keyed by preference id; get returns null for a missing key, while the typed getters and
	 * setters need the key present with the matching subtype or the cast or unboxing fails.
	 */
	protected HashMap<String, Persistent> preferences = new HashMap<String, Persistent>();

	protected abstract String getPreferenceId(int i);

	protected abstract int getPreferencesCount();

	public AbstractPreferencesController(final Context context) {
		this.context = context;
	}

	protected void registerPreferenceCategory(final String name) {
		SharedPreferences pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		pref.registerOnSharedPreferenceChangeListener(this);
	}

	protected void load() {
		// With no context, nothing is loaded; clear and toString skip their loops the same way.
		if (context != null) {
			for (int i = 0; i < getPreferencesCount(); i++) {
				preferences.get(getPreferenceId(i)).load();
			}
		}
	}

	public void clear() {
		EvsLog.d(TAG, "Clear all preferences");
		if (context != null) {
			for (int i = 0; i < getPreferencesCount(); i++) {
				preferences.get(getPreferenceId(i)).clear();
			}
		}
	}

	public Persistent get(String key) {
		return preferences.get(key);
	}

	public boolean getBoolean(String key){
		return ((PersistentBoolean) preferences.get(key)).getValue().booleanValue();
	}

	public int getInteger(String key){
		return ((PersistentInteger) preferences.get(key)).getValue().intValue();
	}

	public String getString(String key){
		return ((PersistentString) preferences.get(key)).getValue();
	}

	@SuppressWarnings("unchecked")
	public ArrayList<Integer> getArrayInteger(String key) {
		// The value is cast to ArrayList<Integer> unchecked, so a wrongly typed list only fails
		// later, when its elements are read.
		return (ArrayList<Integer>) ((PersistentArrayInteger) preferences.get(key)).getValue();
	}

	public void setValue(String key, String value) {
		((PersistentString) get(key)).setValue(value);
	}

	public void setValue(String key, int value) {
		((PersistentInteger) get(key)).setValue(Integer.valueOf(value));
	}

	public void setValue(String key, boolean value) {
		((PersistentBoolean) get(key)).setValue(Boolean.valueOf(value));
	}

	public void set(String key,Persistent preference) {
		// A second call with the same key replaces the earlier entry.
		preferences.put(key, preference);
	}

	public String toString() {
		String result="";
		if (context != null) {
			for (int i = 0; i < getPreferencesCount(); i++) {
				// Entries are joined in index order with no separator between them.
				result += preferences.get(getPreferenceId(i)).toString();
			}
		}
		return result;
	}

	@Override
	public void onSharedPreferenceChanged(	final SharedPreferences sharedPreferences, final String key) {
		try {
			// Keys from any registered file reach here; keys not in the map are ignored.
			Persistent preference = get(key);
			if (preference != null) {
				preference.load();
				// Observable sends nothing unless setChanged comes first; a ParseException while
				// reloading skips the notification.
				setChanged();
				notifyObservers(preference);
			}
		} catch (ParseException e) {}
	}
}
