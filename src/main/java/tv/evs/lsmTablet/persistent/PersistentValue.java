package tv.evs.lsmTablet.persistent;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * base class to handle persistent value the final extended class
 *
 */
public class PersistentValue<T> extends Persistent
{

  /**
   * Current value
   */
  private T                 value;

  /**
   * Category for SharedPreferences
   */
  private String            preferenceCategory;

  /**
  * value for SharedPreferences, used if there no value set on SharedPreferences
   */
  private T                 defaultValue;

  /**
   *
   * @return the value
   */
  public T getValue()
  {
    return value;
  }

  /**
   * Setter for Value
   *
   * @param value the value to set
   */
  public void setValue(T value)
  {
    this.value = value;
    // Every set writes straight through with commit(). This includes the setValue call each
    // subclass makes while loading.
    save();
  }

  /**
   * Getter for defaultValue
   *
   * @return the defaultValue
   */
  public T getDefaultValue()
  {
    return defaultValue;
  }

  /**
   * Instantiates a new persistent value.
   *
   * @param context the context
   * @param preferenceCategory the preference category
   * @param identifier the identifier
   * @param defaultValue the default value
   * @param clearable the clearable
   */
  protected PersistentValue(Context context, String preferenceCategory, String identifier, T defaultValue, boolean clearable)
  {
    super(context, preferenceCategory, identifier, clearable);
    // Kept here because Persistent does not store the category. getCategory() returns this field.
    this.preferenceCategory = preferenceCategory;
    this.defaultValue = defaultValue;
  }

  /**
   * Getter for the category.
   *
   * @return the category
   */
  @Override
  public String getCategory()
  {
    return preferenceCategory;
  }

  /**
   *  method to implements, to load data into
   * @param sharedPreferences sharedPreferences
   */
  @Override
  protected void loadData(SharedPreferences sharedPreferences)
  {
  }

  /**
   * method to implements, to save data
   * @param editor editor
   */
  @Override
  protected void saveData(Editor editor)
  {
  }

  /**
   * method to implements, to reset data
   * @param editor editor
   */
  @Override
  protected void resetData(Editor editor)
  {
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString()
  {
    // Uses the value's own toString(), e.g. identifier "key" with value 5 gives " [ key: 5] ".
    return " [ " + getIdentifier() + ": " + value + "] ";

  }

}
