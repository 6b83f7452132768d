/*
 * Stores a list of integers in SharedPreferences as one comma-joined string under the identifier
 * key and parses it back on load. Loading ends in setValue, which saves the parsed list straight
 * back.
 */
package tv.evs.lsmTablet.persistent;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.ArrayList;

import tv.evs.android.util.EvsLog;

public class PersistentArrayInteger extends PersistentValue<ArrayList<Integer>>
{

  private static final String TAG = "Persistency";

  public PersistentArrayInteger(Context context, String preferenceCategory, String identifier, ArrayList<Integer> defaultValue, boolean clearable)
  {
    super(context, preferenceCategory, identifier, defaultValue, clearable);
  }

  @Override
  protected void loadData(SharedPreferences sharedPreferences)
  {
    super.loadData(sharedPreferences);
    ArrayList<Integer> persistentValue = new ArrayList<Integer>();
    // A missing key yields the sentinel EMPTY, which falls back to the default list.
    String rawdata = sharedPreferences.getString(getIdentifier(), "EMPTY");
    if(!rawdata.equals("EMPTY")){
      // For "3,7," the trailing empty token is dropped, giving [3, 7]; a stored empty string
      // yields one empty token, which fails to parse and leaves the list empty.
      String[] rawVisiblePlaylists = rawdata.split(",");
      for(int k = 0; k < rawVisiblePlaylists.length; k++){
        try {
          persistentValue.add(Integer.parseInt(rawVisiblePlaylists[k]));
        } catch (NumberFormatException nfe) {
          EvsLog.e(TAG, "loadData, could not parse", nfe);
        };
      }
    } else {
      persistentValue = getDefaultValue();
    }
    setValue(persistentValue);
  }

  @Override
  protected void saveData(Editor editor)
  {
    super.saveData(editor);
    StringBuilder sb = new StringBuilder();
    // store value as a single string
    for(Integer playlist : getValue()){
      // Each number is followed by a comma, so [3, 7] is written as "3,7,".
      sb.append(playlist.toString()).append(",");
    }
    editor.putString(getIdentifier(), sb.toString());
  }

  @Override
  protected void resetData(Editor editor)
  {
    super.saveData(editor);
    StringBuilder sb = new StringBuilder();
    // store value as a single string
    for(Integer playlist : getDefaultValue()){
      sb.append(playlist.toString()).append(",");
    }
    // apply() writes the default here, and clear() then commits this same editor too.
    editor.putString(getIdentifier(), sb.toString()).apply();

  }


}
