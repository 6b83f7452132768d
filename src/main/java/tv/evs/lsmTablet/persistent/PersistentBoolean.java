package tv.evs.lsmTablet.persistent;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * Boolean stored under the identifier key in the category's preferences.
 */
public class PersistentBoolean extends PersistentValue<Boolean>
{

  /**
   * Instantiates a new persistent boolean.
   *
   * @param context the context
   * @param preferenceCategory the preference category
   * @param identifier the identifier
   * @param defaultValue the default value
   * @param clearable the clearable
   */
  public PersistentBoolean(Context context, String preferenceCategory, String identifier, Boolean defaultValue, boolean clearable)
  {
    super(context, preferenceCategory, identifier, defaultValue, clearable);
  }

  @Override
  protected void loadData(SharedPreferences sharedPreferences)
  {
    super.loadData(sharedPreferences);
    // The default must not be null because it is unboxed here. setValue also saves, so loading
    // writes the value back.
    setValue(sharedPreferences.getBoolean(getIdentifier(), getDefaultValue()));
  }

  @Override
  protected void saveData(Editor editor)
  {
    super.saveData(editor);
    editor.putBoolean(getIdentifier(), getValue());

  }

  @Override
  protected void resetData(Editor editor)
  {
    super.saveData(editor);
    editor.putBoolean(getIdentifier(), getDefaultValue());

  }

}
