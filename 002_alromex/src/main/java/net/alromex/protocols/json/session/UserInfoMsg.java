package net.alromex.protocols.json.session;

/**
 * User account data; pw is stored in plain form as given.
 */
public class UserInfoMsg
{
    private int id;
    private String name;
    private String pw;
    private String nick;
    private String mail;
    
    public UserInfoMsg()
    {
    }
    
    /**
     * Only nick and mail are set; id stays 0 and name and pw stay null.
     */
    public UserInfoMsg(String pNick, String pMail)
    {
        super();
        nick = pNick;
        mail = pMail;
    }
    
    /**
     * @param id id
     * @param name name
     * @param pw password
     * @param nick nick
     * @param mail mail address
     */
    public UserInfoMsg(int id, String name, String pw, 
                            String nick, String mail)
    {
        super();
        this.id = id;
        this.name = name;
        this.pw = pw;
        this.nick = nick;
        this.mail = mail;
    }
    
    /**
     * The text includes the pw field, so printing this object prints the password value.
     */
    @Override
    public String toString()
    {
        return "UserInfo[id=" + id + ","+
                         "name=" + name + ","+
                         "nick=" + nick + "," +
                         "mail=" + mail + "," + 
                         "pw=" + pw + "]";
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
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /**
     * @param pName the name to set
     */
    public void setName(String pName)
    {
        this.name = pName;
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

    /**
     * @return the mail
     */
    public String getMail()
    {
        return mail;
    }

    /**
     * @param pMail the mail to set
     */
    public void setMail(String pMail)
    {
        this.mail = pMail;
    }

}
