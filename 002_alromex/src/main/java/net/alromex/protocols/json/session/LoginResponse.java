/*
 * Carries the outcome of a login: the login details and a message-of-the-day payload, on top of
 * the inherited http code and error.
 */
package net.alromex.protocols.json.session;

import net.alromex.protocols.json.messaging.MessageOfDayMsg;

public class LoginResponse extends HactarResponse
{
    private LoginMsg login;
    private MessageOfDayMsg msg;
    
    public LoginResponse()
    {
        super();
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

    public MessageOfDayMsg getMsg()
    {
        return msg;
    }

    public void setMsg(MessageOfDayMsg msg)
    {
        this.msg = msg;
    }

    /* (non-Javadoc)
     * @see net.alromex.protocols.json.session.HactarResponse#toString()
     */
    @Override
    public String toString()
    {
        // The message of the day is left out; with no login and default status this yields
        // "Login[Hactar[http=200]]".
        return "Login[" + (login != null ? login : "") + super.toString()
                + "]";
    }
}
