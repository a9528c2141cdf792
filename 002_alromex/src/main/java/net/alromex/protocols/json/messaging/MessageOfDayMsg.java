package net.alromex.protocols.json.messaging;

import java.util.Map;

/**
 * Message of the day with an optional action name and extra string parameters for that action.
 */
public class MessageOfDayMsg {

    /**
     * The value's spelling differs from the constant name. Senders and receivers must match this
     * literal exactly, so changing it would break existing messages.
     */
    public static final String ACTION_PURCHASES = "purhases";
    public static final String ACTION_TSUMEGOS = "tsumegos";
    public static final String ACTION_TSUMEGO_DOWNLOAD = "tsumego_download";
    public static final String ACTION_HACTAR_UPDATE = "hactar_update";
    public static final String ACTION_OPEN_URL = "open_url";
    private String msg;
    /**
     * Given as a long. Its unit is not fixed here.
     */
    private long showTimeMax;
    private String action;
    /**
     * Extra key/value parameters for the action. It may be null when no action is set.
     */
    private Map<String, String> actionExtra;

    /**
     * Get the value of msg
     *
     * @return the value of msg
     */
    public String getMsg() {
        return msg;
    }

    /**
     * Set the value of msg
     *
     * @param msg new value of msg
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Get the value of showTimeMax
     *
     * @return the value of showTimeMax
     */
    public long getShowTimeMax() {
        return showTimeMax;
    }

    /**
     * Set the value of showTimeMax
     *
     * @param showTimeMax new value of showTimeMax
     */
    public void setShowTimeMax(long showTimeMax) {
        this.showTimeMax = showTimeMax;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Map<String, String> getActionExtra() {
        return actionExtra;
    }

    public void setActionExtra(Map<String, String> actionExtra) {
        this.actionExtra = actionExtra;
    }
}
