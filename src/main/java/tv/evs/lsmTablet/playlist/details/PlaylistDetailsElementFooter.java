/*
 * Footer view for the playlist details list: both constructors inflate the same footer layout into
 * this LinearLayout and make it clickable, so it behaves the same whether built from XML or code.
 */
package tv.evs.lsmTablet.playlist.details;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import tv.evs.lsmTablet.R;

public class PlaylistDetailsElementFooter extends LinearLayout {

  protected PlaylistDetailsElementView.OnInsertZoneHilightedListener onInsertZoneHilightedListener;

  public PlaylistDetailsElementFooter(final Context context_, final AttributeSet attrs_) {
    super(context_, attrs_);
    setViewParams(context_);
  }

  public PlaylistDetailsElementFooter(final Context context_) {
    super(context_);
    setViewParams(context_);
  }

  /**
   * Set all properties linked to view.
   * 
   * @param context_ the context used to inflate the layout
   */
  private void setViewParams(final Context context_) {
    LayoutInflater vi = (LayoutInflater) context_.
        getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    // Passing true attaches the inflated layout as a child of this view, so the footer needs no
    // further addView call.
    vi.inflate(R.layout.app_epsio_playlistdetails_footer, this, true);
    // As a clickable view it consumes its own touch events.
    setClickable(true);
  }
}
