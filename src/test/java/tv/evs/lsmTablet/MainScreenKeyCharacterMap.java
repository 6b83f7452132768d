package tv.evs.lsmTablet;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowKeyCharacterMap;

/**
 * Host part for the main screen tests: a device's key map gives no character for a letter typed
 * with Ctrl, Alt or Meta held (the generic map defines no such behaviour for letters), while
 * Robolectric's map ignores those modifiers. Shortcuts such as Ctrl+M and Alt+P rest on it.
 */
@Implements(KeyCharacterMap.class)
public class MainScreenKeyCharacterMap extends ShadowKeyCharacterMap {

    @Implementation
    protected static char nativeGetCharacter(long ptr, int keyCode, int metaState) {
        if ((metaState & (KeyEvent.META_CTRL_MASK | KeyEvent.META_ALT_MASK | KeyEvent.META_META_MASK)) != 0) {
            return 0;
        }
        return ShadowKeyCharacterMap.nativeGetCharacter(ptr, keyCode, metaState);
    }
}
