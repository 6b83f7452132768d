package tv.evs.lsmTablet.keyword;

import tv.evs.lsmTablet.utils.ParcelableSparseArray;

/**
 * This interface allows to get/refresh keywordList
 * for the clip tools view
 * Implemented by client to be able to provide keywords
 *
 */
public interface IKeywordsProvider {

    /**
     * Returns a clip tool keywords array
     * @return array of keywords
     */
    ParcelableSparseArray getKeywords();


    /**
     * Forces a reload/refresh of the keywords array
     * @return true if success
     */
    boolean refreshKeywords();

}
