package tv.evs.lsmTablet.playlist;

import tv.evs.clientMulticam.data.clip.Clip;
import tv.evs.clientMulticam.data.playlist.AudioVideoElement;
import tv.evs.clientMulticam.data.playlist.Playlist;

/**
 * Data holder for the playlist element
 */
public class PlaylistElementDataView
{
  /**
   * The getters below fall back to a placeholder or a zero value when clip is null, so an element
   * whose clip is null can still be displayed.
   */
  private PlaylistDataView playlistDataView;

  private AudioVideoElement audioVideoElement;

  private Clip clip;

  private String clipFullLsmId;

  /**
   *
   * @param audioVideoElement element from the playlist
   * @param clip the corresponding clip
   */
  public PlaylistElementDataView(PlaylistDataView playlistDataView, AudioVideoElement audioVideoElement, Clip clip, String clipFullLsmId)
  {
    super();
    this.playlistDataView = playlistDataView;
    this.audioVideoElement = audioVideoElement;
    this.clip = clip;
    this.clipFullLsmId = clipFullLsmId;
  }

  /**
   * @return the tc in of the audio video element
   */
  public String getTcIn()
  {
    String result = "--:--:--:--";
    if (getClip() != null)
    {
      AudioVideoElement syncAudioVideoElement = getAudioVideoElement();
      if (syncAudioVideoElement != null)
      {
        // Needs both the clip and the element. If either is null, the dashed placeholder is
        // returned.
        result = syncAudioVideoElement.getVideoElement().getTcIn(getClip()).toString();
      }
    }
    return result;
  }

  /**
   * @return the effect video type or 0 if clip is null
   */
  public int getVideoEffectType()
  {
    // 0 is returned when either the clip or the element is null.
    int result = 0;
    if (getClip() != null)
    {
      AudioVideoElement syncAudioVideoElement = getAudioVideoElement();
      if (syncAudioVideoElement != null)
      {
        result = syncAudioVideoElement.getVideoElement().getEffectType();
      }
    }
    return result;
  }

  /**
   * @return the effect audio type or 0 if clip is null
   */
  public int getAudioEffectType()
  {
    int result = 0;
    if (getClip() != null)
    {
      AudioVideoElement syncAudioVideoElement = getAudioVideoElement();
      if (syncAudioVideoElement != null)
      {
        result = syncAudioVideoElement.getAudioElement().getEffectType();
      }
    }
    return result;
  }

  /**
   * @return the effect video duration  or "--:--" if null
   */
  public String getVideoEffectDuration()
  {
    String result = "--:--";
    if (getClip() != null)
    {
      AudioVideoElement syncAudioVideoElement = getAudioVideoElement();
      if (syncAudioVideoElement != null)
      {
        // toShortString() output replaces the "--:--" placeholder only when both clip and element
        // exist.
        result = syncAudioVideoElement.getVideoElement().getEffectDuration().toShortString();
      }
    }
    return result;
  }

  /**
   * @return the effect audio duration  or "--:--" if null
   */
  public String getAudioEffectDuration()
  {
    String result = "--:--";
    if (getClip() != null)
    {
      AudioVideoElement syncAudioVideoElement = getAudioVideoElement();
      if (syncAudioVideoElement != null)
      {
        result = syncAudioVideoElement.getAudioElement().getEffectDuration().toShortString();
      }
    }
    return result;
  }

  public String getClipLsmId()
  {
    // The full id comes from the constructor, not from the clip. It is shown only when a clip
    // exists.
    String result = "----/--";
    if (clip != null)
    {
      // Can still be null if the caller passed null together with a non-null clip.
      result = clipFullLsmId;
    }
    return result;
  }

  /**
   * @return the name of the clip
   */
  public String getClipName()
  {
    String result = "Not Available";
    if (getClip() != null)
    {
      result = getClip().getClipName();
    }
    return result;
  }

  /**
   * @return the keyword 1
   */
  public String getClipKeyword1()
  {
    return getKeyword(0);
  }

  /**
   * @return the keyword 2
   */
  public String getClipKeyword2()
  {
    return getKeyword(1);
  }

  /**
   * @return the keyword 3
   */
  public String getClipKeyword3()
  {
    return getKeyword(2);
  }

  /**
   * @return true if the clip is stored
   */
  public boolean isClipStored()
  {
    boolean result = false;
    if (getClip() != null)
    {
      result = getClip().isStored();
    }
    return result;
  }

  /*
   * @return true if the clip is ready to store
   */
  public boolean isClipReadyToStore()
  {
    boolean result = false;
    if (getClip() != null)
    {
      result = getClip().isReadyToStore();
    }
    return result;
  }

  /**
   * Checks if is usr primary time code.
   *
   * @return usrPrimaryTimeCode value
   */
  public boolean isUsrPrimaryTimeCode()
  {
    boolean result = false;
    if (getClip() != null)
    {
      // Only a primary timecode value of 1 gives true. Any other value, or a null clip, gives
      // false.
      if(getClip().getCurrentPrimaryTimecode() == 1){
        result = true;
      } else {
        result = false;
      }
    }
    return result;
  }

  /**
   * @return the lock interface
   */
  public int getClipLockInterface()
  {
    // 0 is returned when there is no clip.
    int result = 0;
    if (getClip() != null)
    {
      result = getClip().getLockInterface();
    }
    return result;
  }

  /**
   * Getter for the playlist data view
   *
   * @return the playlist data view
   */
  public PlaylistDataView getPlaylistDataView()
  {
    return this.playlistDataView;
  }

  /**
   * Proxy method to return the Playlist from the playlist holder
   *
   * @return the playlist object
   */
  public Playlist getPlaylist()
  {
    // Throws NullPointerException if the data view given to the constructor was null.
    return playlistDataView.getPlaylist();
  }

  /**
   * Getter for clip
   *
   * @return the clip
   */
  public Clip getClip()
  {
    return clip;
  }

  /**
   * Getter for audio video element
   *
   * @return the audio video element
   */
  public AudioVideoElement getAudioVideoElement()
  {
    return audioVideoElement;
  }

  /**
   * Getter for the position; proxy method, from the audio video element
   *
   * @return the position
   */
  public int getPosition()
  {
    // Unlike the guarded getters, this throws NullPointerException if the element is null.
    return audioVideoElement.getPosition();
  }

  /**
   * Return the keyword of the clip
   *
   * @param number
   *          number of keyword
   * @return the keyword
   *
   */
  private String getKeyword(int number)
  {
    // The keyword index is 0-based, e.g. getClipKeyword1 passes 0. Returns an empty string when
    // there is no clip.
    String result = "";
    if (getClip() != null)
    {
      result = getClip().getKeyword(number);
    }
    return result;
  }

  @Override
  public boolean equals(Object o)
  {
    boolean result = false;
    // Two views are equal when they share a playlist and a position. Clip, id and element content
    // are not compared.
    if (o != null && o instanceof PlaylistElementDataView)
    {
      PlaylistElementDataView element = (PlaylistElementDataView) o;
      // getPosition() on either side throws if that side's element is null.
      if (playlistDataView.getPlaylist().equals(element.getPlaylist()) && getPosition() == element.getPosition())
      {
        result = true;
      }
      else
      {
        result = false;
      }
    }

    return result;
  }

  @Override
  public int hashCode()
  {
    // Based on the position only, so views that are equal always share a hash code.
    return audioVideoElement != null ? getPosition() : 0;
  }
}
