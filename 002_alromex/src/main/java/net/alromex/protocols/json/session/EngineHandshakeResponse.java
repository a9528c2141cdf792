package net.alromex.protocols.json.session;

/**
 * Reply to the engine handshake; login and session may each be null.
 */
public class EngineHandshakeResponse extends HactarResponse
{
    private SessionMsg  session;
    private LoginMsg login;
    
    public EngineHandshakeResponse() {
        super();
    }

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
     * @return the login
     */
    public LoginMsg getLogin()
    {
        return login;
    }

    /**
     * @param pLogin the login to set
     */
    public void setLogin(LoginMsg pLogin)
    {
        this.login = pLogin;
    }
    
    @Override
    public String toString()
    {
        // Null parts print as nothing, and the base string follows the session with no separator.
        return "Handshake[" + 
               (login != null ? login : "") + "," +
               (session != null ? session : "") +
               super.toString() + "]";
    }
}
