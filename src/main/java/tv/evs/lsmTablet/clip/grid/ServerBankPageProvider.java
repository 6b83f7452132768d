/*
 * Keeps, for one grid side, the page and bank last used on each server, plus the side's current
 * server id and SDTI number, all in persisted preferences. Page and bank live in one flat integer
 * list. getPersistentValue() decodes it into a SparseArray keyed by server id, and
 * savePersistentvalue() encodes it back. Every read decodes the whole list, and every write
 * decodes it, replaces one entry and rewrites it. The getters and setters without a server
 * argument act on getServerId().
 */
package tv.evs.lsmTablet.clip.grid;

import android.util.SparseArray;

import java.util.ArrayList;

import tv.evs.commons.persistent.PersistentArrayInteger;
import tv.evs.commons.persistent.PersistentInteger;
import tv.evs.lsmTablet.controllers.PreferencesController;

public class ServerBankPageProvider {

    private PersistentArrayInteger persistentPageBankByServer;
    private PersistentInteger persistentServerId;
    private PersistentInteger persistentSdtiNumber;

    public ServerBankPageProvider(boolean forLeft, PreferencesController prefController) {
        persistentPageBankByServer = (PersistentArrayInteger) prefController.get(forLeft ? "Left_Clip_Grid_Page_Banks" : "Right_Clip_Grid_Page_Banks");
        persistentServerId = (PersistentInteger) prefController.get(forLeft ? "Left_Clip_Grid_Server" : "Right_Clip_Grid_Server");
        persistentSdtiNumber = (PersistentInteger) prefController.get(forLeft ? "Left_Clip_Grid_SdtiNumber" : "Right_Clip_Grid_SdtiNumber");
    }

    // Read and write pages from the persistent collection for specific server ID
    public int getPage() {
        return getPagebank(getServerId()).page;
    }
    public int getBank() {
        return getPagebank(getServerId()).bank;
    }

    public int getPage(int serverId) {
        return getPagebank(serverId).page;
    }
    public int getBank(int serverId) {
        return getPagebank(serverId).bank;
    }

    public int getServerId() {
        return persistentServerId.getValue();
    }

    /**
     * Server id and SDTI number are written as a pair. Page and bank for the new server then come
     * from its own saved entry, or 1 and 1 if it has none.
     */
    public void setServer(int serverId, int sdtiNmber) {
        persistentServerId.setValue(serverId);
        persistentSdtiNumber.setValue(sdtiNmber);
    }

    public int getSdtiNumber() {
        return persistentSdtiNumber.getValue();
    }

    public void setPage(int page) {
        // Keeps the current server's bank, which reads as 1 when that server has no entry yet.
        setPageBank(getServerId(), page, getBank());
    }

    public void setBank(int bank) {
        setPageBank(getServerId(), getPage(), bank);
    }

    public void setPageBank(int page, int bank) {
        setPageBank(getServerId(), page, bank);
    }

    public void setPageBank(int serverId, int page, int bank) {
        SparseArray<PageBank> pageBankSparseArray = getPersistentValue();
        // put replaces any existing entry for this server, so each server keeps at most one page
        // and bank.
        pageBankSparseArray.put(serverId, new PageBank(page, bank));
        savePersistentvalue(pageBankSparseArray);
    }

    private PageBank getPagebank(int serverId) {
        SparseArray<PageBank> pageBankSparseArray = getPersistentValue();
        // A server with no saved entry reads as page 1, bank 1; nothing is stored until a setter
        // runs.
        return pageBankSparseArray.indexOfKey(serverId) >= 0 ? pageBankSparseArray.get(serverId) : new PageBank(1, 1);
    }

    private SparseArray<PageBank> getPersistentValue() {
        int page;
        int bank;
        int serverId;
        SparseArray<PageBank> pageBankSparseArray = new SparseArray<PageBank>();
        // The list holds triples of server id, page and bank. For example, [3, 2, 5, 7, 1, 1]
        // gives server 3 at page 2, bank 5 and server 7 at page 1, bank 1. The i + 2 < size test
        // skips a trailing incomplete triple, and a repeated server id keeps its last triple.
        for (int i = 0; i + 2 < persistentPageBankByServer.getValue().size(); i += 3) {
            serverId = persistentPageBankByServer.getValue().get(i);
            page = persistentPageBankByServer.getValue().get(i + 1);
            bank = persistentPageBankByServer.getValue().get(i + 2);
            pageBankSparseArray.put(serverId, new PageBank(page, bank));
        }
        return pageBankSparseArray;
    }

    private void savePersistentvalue(SparseArray<PageBank> pageBankSparseArray) {
        ArrayList<Integer> intArrayList = new ArrayList<Integer>();
        // SparseArray iterates keys in ascending order, so the list is rewritten sorted by server
        // id.
        for (int i = 0; i < pageBankSparseArray.size(); i++) {
            int serverId = pageBankSparseArray.keyAt(i);
            PageBank pageBank = pageBankSparseArray.get(serverId);
            intArrayList.add(serverId);
            intArrayList.add(pageBank.page);
            intArrayList.add(pageBank.bank);
        }
        persistentPageBankByServer.setValue(intArrayList);
    }

    class PageBank {
        public int page;
        public int bank;

        public PageBank(int page, int bank) {
            this.page = page;
            this.bank = bank;
        }

        @Override
        public String toString() {
            return "PageBank{" +
                    "page=" + page +
                    ", bank=" + bank +
                    '}';
        }
    }
}
