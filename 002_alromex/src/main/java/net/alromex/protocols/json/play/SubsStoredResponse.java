/*
 * Response holding an optional SubsOkMsg and a resetSync flag. toString prints the flag, then the
 * message only when it is non-null, then the superclass string, all inside one pair of brackets.
 */
package net.alromex.protocols.json.play;

import net.alromex.protocols.json.session.HactarResponse;

public class SubsStoredResponse extends HactarResponse {

    private SubsOkMsg googlesubs;
    private boolean resetSync;
    
    public SubsOkMsg getGooglesubs() {
        return googlesubs;
    }

    public void setGooglesubs(SubsOkMsg pGooglesubs) {
        this.googlesubs = pGooglesubs;
    }

    public boolean isResetSync() {
        return this.resetSync;
    }
    
    public void setResetSync(boolean resetSync) {
        this.resetSync = resetSync;
    }
    
    @Override
    public String toString() {
        return "SubsStored[reset=" + resetSync + ","
                + (googlesubs != null ? googlesubs : "")
                + super.toString() + "]";
    }
}
