/*
 * Callbacks, keyed by preset id, for editing a preset and clearing its animation or still file.
 */
package tv.evs.epsioFxTablet.effect;

public interface OnEditPresetListener
{
    public void OnEditPreset(String presetId, int nbPresets);

    public void OnClearAnimationFile(String presetId);

    public void OnClearStillFile(String presetId);
}
