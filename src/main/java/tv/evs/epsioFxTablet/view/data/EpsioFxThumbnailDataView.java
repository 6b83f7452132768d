/*
 * Turns an optional preset and a numeric effect status into one of five display states plus the
 * preset id. Both are fixed at construction and read through two getters.
 */
package tv.evs.epsioFxTablet.view.data;

import tv.evs.epsioFxGateway.data.EpsioFxPreset;

public class EpsioFxThumbnailDataView {
    
    public static final int EPSIOFX_UNDEFINED = 0;
    public static final int EPSIOFX_OK = 1;
    public static final int EPSIOFX_PENDING = 2;
    public static final int EPSIOFX_ERROR = 3;
    public static final int EPSIOFX_REMOVE_PENDING = 4;
    
    private int epsiofxStatus = 0;
    private String presetId = null;
    
    public EpsioFxThumbnailDataView(EpsioFxPreset presetData, int effectStatus){
        
        // effect status 5 marks a pending operation
        if( presetData == null ){
            
            // With no preset, status 5 gives EPSIOFX_REMOVE_PENDING. Any other status leaves
            // EPSIOFX_UNDEFINED and a null id.
            if (effectStatus == 5) {
                epsiofxStatus = EPSIOFX_REMOVE_PENDING;
            }
        }
        else if (effectStatus != 0) {
            // The id is stored only when a preset exists and the status is non-zero. A preset with
            // status 0 keeps UNDEFINED and a null id.
            presetId = presetData.getPresetId();
            
            switch (effectStatus) {
                case 1:
                    epsiofxStatus = EPSIOFX_OK;
                    break;
                case 5:
                    epsiofxStatus = EPSIOFX_PENDING;
                    break;
                case 0:
                    epsiofxStatus = EPSIOFX_UNDEFINED;
                    break;
                // Any status other than 1 or 5 counts as an error, e.g. a preset with status 3
                // gives EPSIOFX_ERROR and keeps its id.
                default:
                    epsiofxStatus = EPSIOFX_ERROR;
                    break;
            }
        }
    }
    
    public int getEpsioFxStatus(){
        return epsiofxStatus;
    }
    
    public String getPresetId() {
        return presetId;
    }

}
