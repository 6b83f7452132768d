package tv.evs.lsmTablet.persistent;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * String stored under the identifier key in the category's preferences.
 */
public class PersistentString extends PersistentValue<String>
{

  /**
   * Instantiates a new persistent string.
   *
   * @param context the context
   * @param preferenceCategory the preference category
   * @param identifier the identifier
   * @param defaultValue the default value
   * @param clearable the clearable
   */
  public PersistentString(Context context, String preferenceCategory, String identifier, String defaultValue, boolean clearable)
  {
    super(context, preferenceCategory, identifier, defaultValue, clearable);
  }

  @Override
  protected void loadData(SharedPreferences sharedPreferences)
  {
    super.loadData(sharedPreferences);
    // getString returns the default when the key is absent. setValue then saves it back.
    setValue(sharedPreferences.getString(getIdentifier(), getDefaultValue()));
  }

  @Override
  protected void saveData(Editor editor)
  {
    super.saveData(editor);
    editor.putString(getIdentifier(), getValue());
  }

  @Override
  protected void resetData(Editor editor)
  {
    super.saveData(editor);
    editor.putString(getIdentifier(), getDefaultValue());
  }
}
