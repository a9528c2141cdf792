package net.alromex.protocols.json.play;

/**
 * A store subscription that was stored: the product id, its purchase token and the end of its
 * validity (null when open ended).
 */
public class SubsOkMsg {

    private String prod;
    private String token;
    /**
     * A boxed Long, so a missing end reads as null (open ended) rather than 0.
     */
    private Long end;

    /**
     * Private no-arg constructor for the JSON mapper.
     */
    private SubsOkMsg() {
    }

    public SubsOkMsg(String pProd, String pToken, Long pEnd) {
        prod = pProd;
        token = pToken;
        end = pEnd;
    }

    public String getProd() {
        return prod;
    }

    public String getToken() {
        return token;
    }

    public Long getEnd() {
        return end;
    }

    /**
     * Leaves out the token.
     */
    @Override
    public String toString() {
        // Logs that print this message carry no purchase token.
        return "SubsOk[prod=" + prod + ",end=" + end + "]";
    }
}
