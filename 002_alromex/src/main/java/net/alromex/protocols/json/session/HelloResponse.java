package net.alromex.protocols.json.session;

/**
 * Reply to hello, holding the session and a time value that may be null.
 */
public class HelloResponse extends HactarResponse
{
    private SessionMsg  session;
    private Long        time;
    
    /**
     * @return the session
     */
    public SessionMsg getSession()
    {
        return session;
    }

    /**
     * @param pSession the session to set
     */
    public void setSession(SessionMsg pSession)
    {
        this.session = pSession;
    }

    /**
     * @return the time
     */
    public Long getTime()
    {
        return time;
    }

    /**
     * @param time the time to set
     */
    public void setTime(Long time)
    {
        this.time = time;
    }

    /* (non-Javadoc)
     * @see net.alromex.protocols.json.session.HactarResponse#toString()
     */
    @Override
    public String toString()
    {
        // Time prints as "null" when unset.
        return "Hello[time="+time+","+
               (session != null ? session : "") +
               super.toString() + "]";
    }
}
