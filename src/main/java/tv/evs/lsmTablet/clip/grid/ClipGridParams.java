/*
 * Holds the server, SDTI number, page, bank and camera names used to display the clip grid. Only
 * the SDTI number can change after construction, through its setter, and toString prints every
 * field for logging.
 */
package tv.evs.lsmTablet.clip.grid;

/**
 * Data holder for parameters used to display the clip grid
 */
class ClipGridParams {
    private int serverId = -1;

    private int sdtiNumber = -1;

    private int pageNumber = 1;

    private int bankNumber = 1;

    private String cameraNames = "";

    /**
     * This is the only constructor, and it overwrites every field initializer, so the defaults of
     * -1 and 1 never survive construction.
     */
    public ClipGridParams(int serverId, int sdtiNumber, int pageNumber, int bankNumber,
            String cameraNames) {
        this.serverId = serverId;
        this.sdtiNumber = sdtiNumber;
        this.pageNumber = pageNumber;
        this.bankNumber = bankNumber;
        this.cameraNames = cameraNames;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getBankNumber() {
        return bankNumber;
    }

    public int getServerId() {
        return serverId;
    }

    public int getSdtiNumber() {
        return sdtiNumber;
    }

    public void setSdtiNumber(int sdtiNumber) {
        this.sdtiNumber = sdtiNumber;
    }

    public String getCameraNames() {
        return cameraNames;
    }

    @Override
    public String toString() {
        // Camera names are wrapped in single quotes so leading or trailing spaces stay visible in
        // logs.
        return "ClipGridParams{"
                + "serverId=" + serverId
                + ", sdtiNumber=" + sdtiNumber
                + ", pageNumber=" + pageNumber
                + ", bankNumber=" + bankNumber
                + ", cameraNames='" + cameraNames + '\''
                + '}';
    }
}
