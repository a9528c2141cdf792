package net.alromex.protocols.json.engine;

import net.alromex.protocols.json.jsonFrame;

/**
 * Generic Frame to simplify a distinguishing between engine response frames
 * and administrational request frames. 
 */
public class ServerFrame implements jsonFrame {

    /**
     * Stored as Boolean so an unset flag can be left out. A null value reads as false.
     */
    private Boolean statusCheck;
    private Boolean reRegister;
    
    public boolean isStatusCheck() {
        // Returns true only when the flag was set explicitly to true.
        return statusCheck != null && statusCheck.booleanValue();
    }

    public void setStatusCheck(boolean statusCheck) {
        this.statusCheck = statusCheck;
    }

    public boolean isReRegister() {
        return reRegister != null && reRegister.booleanValue();
    }

    public void setReRegister(boolean reg) {
        this.reRegister = reg;
    }
}
