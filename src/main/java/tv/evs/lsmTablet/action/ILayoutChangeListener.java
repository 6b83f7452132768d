package tv.evs.lsmTablet.action;

/**
 * An interface whose methods are notified of the layout changes
 */
public interface ILayoutChangeListener {
     /**
      * called when playlist view is enabled or disabled
      * @param bEnabled TRUE if the PlayList View is currently enabled, otherwise FALSE
      */
     public void OnPlaylistViewEnabled(boolean bEnabled);

     /**
      * called when advanced search view is enabled or disabled
      * @param bEnabled TRUE if the Advanced Search View is currently enabled, otherwise FALSE
      */
     public void OnAdvancedSearchViewEnabled(boolean bEnabled);
}
