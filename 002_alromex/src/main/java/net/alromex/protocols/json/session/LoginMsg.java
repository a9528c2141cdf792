package net.alromex.protocols.json.session;

/**
 * Login state of a user, holding the res string, the user id and the nick.
 */
public class LoginMsg
{
    private String res;
    private int id;
    private String nick;
    
    /**
     * Empty constructor, so the fields can be filled through setters.
     */
    public LoginMsg() {}
    
    /**
     * Create Login message for logged in user.
     * 
     * @param pRes the res.
     * @param pNick user nick.
     * @param pId user id.
     */
    public LoginMsg(String pRes, String pNick, int pId) {
        res = pRes;
        nick = pNick;
        id = pId;
    }
    
    /**
     * Prints every field, including nulls, as "null".
     */
    @Override
    public String toString()
    {
        return "Login[" +
               "res=" + getRes() + "," +
               "id=" + getId() + "," +
               "nick=" + getNick() + "]";
    }

    /**
     * @return the res
     */
    public String getRes()
    {
        return res;
    }

    /**
     * @param pRes the res to set
     */
    public void setRes(String pRes)
    {
        this.res = pRes;
    }

    /**
     * @return the id
     */
    public int getId()
    {
        return id;
    }

    /**
     * @param pId the id to set
     */
    public void setId(int pId)
    {
        this.id = pId;
    }

    /**
     * @return the nick
     */
    public String getNick()
    {
        return nick;
    }

    /**
     * @param pNick the nick to set
     */
    public void setNick(String pNick)
    {
        this.nick = pNick;
    }
}
