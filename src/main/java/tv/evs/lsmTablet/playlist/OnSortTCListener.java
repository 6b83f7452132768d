/*
 * Two no-argument callbacks, onSortTCAsked and onSortTC, for implementers to receive.
 */
package tv.evs.lsmTablet.playlist;

public interface OnSortTCListener {

    void onSortTCAsked();
    void onSortTC();
}
