/*
 * Plain data holder for an error number and message; it can be built empty and filled through
 * setters, or built in one step, and toString prints both fields.
 */
package net.alromex.protocols.json;

public class ErrorMsg {

    private int nro;
    private String msg;

    public ErrorMsg() {
    }

    public ErrorMsg(int n, String m) {
        nro = n;
        msg = m;
    }

    public int getNro() {
        return nro;
    }

    public void setNro(int pNro) {
        nro = pNro;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String pMsg) {
        msg = pMsg;
    }

    @Override
    public String toString() {
        return "Error[nro=" + nro + ",msg=" + msg + "]";
    }
}
