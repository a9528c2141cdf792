package net.alromex.protocols.json.session;

/**
 * Session holder; its id is read and written as hsid.
 */
public class SessionMsg
{
    private String id;
    
    public SessionMsg() {}
    
    /**
     * @param hsid the hsid
     */
    public SessionMsg(String hsid)
    {
        super();
        id = hsid;
    }
    /**
     * @return the hsid
     */
    public String getHsid()
    {
        return id;
    }
    
    /**
     * @param hsid the hsid to set
     */
    public void setHsid(String hsid)
    {
        this.id = hsid;
    }
    
    @Override
    public String toString()
    {
        // A null id prints as "null".
        return "Session[id=" + id + "]";
    }
}
