/*
 * Contract for the view hosting the clip grid: it checks page and bank buttons, selects a server,
 * page and bank, remembers the last page and bank asked for sync, and reports loading state.
 */
package tv.evs.lsmTablet.clip.grid;

interface IClipGridView {

    void setPageButtonChecked(int page, boolean status);

    void setBankButtonChecked(int bank, boolean status);

    void setPageNumber(int page);

    void setBankNumber(int bank);

    void setPageBankNumber(int page, int bank);
    
    void selectPageBankServer(int serverId, int page, int bank);

    void setLastSyncPageAsk(int page);

    void setLastSyncBankAsk(int bank);

    boolean isDataLoading();
    
    int getServerId();

    void onDataLoaded();

    int getPageNumber();

    int getBankNumber();

    int getLastSyncPageAsk();

    int getLastSyncBankAsk();

    boolean isSyncPageBankWithLsm();

    void showWaitFrame(boolean show);

}
