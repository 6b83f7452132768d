/*
 * Holds five status indicators as EpsioFxStatus codes, each set independently and printed together
 * on one line by toString; a fresh instance reports every indicator as unknown.
 */
package tv.evs.epsioFxGateway.data;

// Java structure of IEpsioStatus
public class EpsioFxServerStatus
{
    /**
     * All five start at UNKNOWN, so an indicator read before its setter is called prints as
     * "Unknown".
     */
    private int _xtConnectionStatus = EpsioFxStatus.UNKNOWN;
    private int _sdiStatus = EpsioFxStatus.UNKNOWN;
    private int _genlockStatus = EpsioFxStatus.UNKNOWN;
    private int _boardStatus = EpsioFxStatus.UNKNOWN;
    private int _vitcStatus = EpsioFxStatus.UNKNOWN;

    /**
     * Setters accept any int; values outside EpsioFxStatus are stored as given.
     */
    public int getXtConnectionStatus() { return _xtConnectionStatus; }
    public void setXtConnectionStatus(int status) {  _xtConnectionStatus = status; }

    public int getSdiStatus() { return _sdiStatus; }
    public void setSdiStatus(int status) {  _sdiStatus = status; }

    public int getGenlockStatus() { return _genlockStatus; }
    public void setGenlockStatus(int status) {  _genlockStatus = status; }

    public int getBoardStatus() { return _boardStatus; }
    public void setBoardStatus(int status) {  _boardStatus = status; }

    public int getVitcStatus() { return _vitcStatus; }
    public void setVitcStatus(int status) {  _vitcStatus = status; }

    @Override
    public String toString()
    {
        // Prints e.g. "xtConnection: Ok, sdi: Ok, genlock: NotOk, board: Ok, vitc: Unknown"; codes
        // outside EpsioFxStatus print as "error 0x..." text.
        String result = "xtConnection: " + EpsioFxStatus.toString(_xtConnectionStatus) +
                        ", sdi: " + EpsioFxStatus.toString(_sdiStatus) +
                        ", genlock: " + EpsioFxStatus.toString(_genlockStatus) +
                        ", board: " + EpsioFxStatus.toString(_boardStatus) +
                        ", vitc: " + EpsioFxStatus.toString(_vitcStatus);

        return result;
    }
}
