package tv.evs.lsmTablet.selection;

/** Unique identifier of a playlist. */
public class PlaylistId {
}
