package net.alromex.protocols.json.play;

import java.util.HashSet;

/**
 * Subscription product info. The sets name related products by their prod id, and each set may be
 * null when not given.
 */
public class GameSubsInfoMsg {
    
    /**
     * State codes. No field in this class uses them.
     */
    public static final int STATE_PRODUCTION = 1;
    public static final int STATE_TEST = 2;
    
    private String prod;
    private String title;
    private String desc;
    private boolean enabled;
    /**
     * Kept apart from enabled, so a product can stay enabled while taking no new orders.
     */
    private boolean noNewOrders;

    /**
     * Product ids that this product can be combined with.
     */
    private HashSet<String> combineWith;
    /**
     * Earlier ids under which the same product was known.
     */
    private HashSet<String> oldAlias;
    private HashSet<String> alternativeTo;
    /**
     * Products that this one upgrades.
     */
    private HashSet<String> upgradeFor;
    /**
     * Products whose presence blocks this one.
     */
    private HashSet<String> preventedBy;

    /**
     * Get the value of prod
     * 
     * @return the value of prod
     */
    public String getProd() {
        return prod;
    }

    /**
     * Set the value of prod
     * 
     * @param pProd new value of prod
     */
    public void setProd(String pProd) {
        this.prod = pProd;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isNoNewOrders() {
        return noNewOrders;
    }

    public void setNoNewOrders(boolean noNewOrders) {
        this.noNewOrders = noNewOrders;
    }
    
    /**
     * Get the value of title
     * 
     * @return the value of title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Set the value of title
     * 
     * @param pTitle new value of title
     */
    public void setTitle(String pTitle) {
        this.title = pTitle;
    }

    /**
     * Get the value of desc
     * 
     * @return the value of desc
     */
    public String getDesc() {
        return desc;
    }

    /**
     * Set the value of desc
     * 
     * @param pDesc new value of desc
     */
    public void setDesc(String pDesc) {
        this.desc = pDesc;
    }

    /**
     * Returns the set itself, so changes made by the caller affect this message.
     */
    public HashSet<String> getCombineWith() {
        return combineWith;
    }

    public void setCombineWith(HashSet<String> combineWith) {
        this.combineWith = combineWith;
    }

    public HashSet<String> getUpgradeFor() {
        return upgradeFor;
    }

    public void setUpgradeFor(HashSet<String> upgradeFor) {
        this.upgradeFor = upgradeFor;
    }

    public HashSet<String> getPreventedBy() {
        return preventedBy;
    }

    public void setPreventedBy(HashSet<String> preventedBy) {
        this.preventedBy = preventedBy;
    }

    public HashSet<String> getAlternativeTo() {
        return alternativeTo;
    }

    public void setAlternativeTo(HashSet<String> alternativeTo) {
        this.alternativeTo = alternativeTo;
    }

    public HashSet<String> getOldAlias() {
        return oldAlias;
    }

    public void setOldAlias(HashSet<String> oldAlias) {
        this.oldAlias = oldAlias;
    }
    
    /**
     * Leaves out the flags and relation sets.
     */
    @Override
    public String toString() {
        return "SubscriptionInfo[prod=" + prod + ",title=" + title
                + ",desc=" + desc + "]";
    }
}
