package tv.evs.lsmTablet.persistent;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * Integer stored under the identifier key in the category's preferences.
 */
public class PersistentInteger extends PersistentValue<Integer>
{

  /**
   * Instantiates a new persistent int.
   *
   * @param context the context
   * @param preferenceCategory the preference category
   * @param identifier the identifier
   * @param defaultValue the default value
   * @param clearable the clearable
   */
  public PersistentInteger(Context context, String preferenceCategory, String identifier, Integer defaultValue, boolean clearable)
  {
    super(context, preferenceCategory, identifier, defaultValue, clearable);
  }

  @Override
  protected void loadData(SharedPreferences sharedPreferences)
  {
    super.loadData(sharedPreferences);
    // The default must not be null because it is unboxed here. setValue also saves, so loading
    // writes the value back.
    setValue(sharedPreferences.getInt(getIdentifier(), getDefaultValue()));
  }

  @Override
  protected void saveData(Editor editor)
  {
    super.saveData(editor);
    editor.putInt(getIdentifier(), getValue());
  }

  @Override
  protected void resetData(Editor editor)
  {
    super.saveData(editor);
    editor.putInt(getIdentifier(), getDefaultValue());
  }
}
