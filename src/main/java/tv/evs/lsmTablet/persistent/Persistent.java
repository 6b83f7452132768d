package tv.evs.lsmTablet.persistent;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * abstract class to save/restore SharedPreferences
 *
 */
public abstract class Persistent
{

  /**
   * Context
   */
  private Context                 context;
  /**
   * SharedPreferences
   */
  private SharedPreferences       settings;
  /**
   * a unique id
   */
  protected String                identifier;
  /**
   * indicate if persistent value can be clear
   */
  private boolean                 clearable;

  /**
   * Instantiates a new persistent.
   *
   * @param context is the Context
   * @param preferenceCategory is the SharedPreferences category
   */
  public Persistent(Context context, String preferenceCategory, String identifier, boolean clearable)
  {
    // The category argument is not kept here; subclasses return it from getCategory(), which is
    // read again on every load, save and clear.
    this.context = context;
    this.identifier = identifier;
    this.clearable = clearable;
  }

  /**
   * Getter for Identifier
   *
   * @return a unique id
   */
  public String getIdentifier()
  {
    return identifier;
  }

  /**
   * Load data.
   */
  public void load()
  {
    // Preferences are fetched on each call, so getCategory() must already return a value when
    // load() runs. MODE_PRIVATE limits the file to this app.
    settings = context.getSharedPreferences(getCategory().toString(), Context.MODE_PRIVATE);
    loadData(settings);
  }

  /**
   * Save data.
   */
  protected void save()
  {
    settings = context.getSharedPreferences(getCategory().toString(), Context.MODE_PRIVATE);
    Editor editor = settings.edit();
    saveData(editor);
    // commit() writes synchronously. Its boolean result is dropped here.
    editor.commit();
  }

  /**
   * Getter for the category.
   *
   * @return the category
   */
  public abstract String getCategory();

  /**
   * Load data.
   *
   * @param sharedPreferences the shared preferences
   */
  protected abstract void loadData(SharedPreferences sharedPreferences);

  /**
   * Save data.
   *
   * @param editor the editor
   */
  protected abstract void saveData(Editor editor);


  /**
   * Resets the data to its default if clearable, otherwise saves the current data.
   * @return true is data have been clear false otherwise
   *
   */
  public boolean clear()
  {
    boolean ret;
    settings = context.getSharedPreferences(getCategory().toString(), Context.MODE_PRIVATE);
    Editor editor = settings.edit();
    // Clearable values are written back as defaults. Others are saved again with their current
    // value, and the method then reports false.
    if (clearable)
    {
      resetData(editor);
      ret = editor.commit();
    }
    else
    {
      saveData(editor);
      editor.commit();
      ret = false;
    }
    return ret;
  }

  /**
   * Reset data.
   *
   * @param editor the editor
   */
  protected abstract void resetData(Editor editor);

}
