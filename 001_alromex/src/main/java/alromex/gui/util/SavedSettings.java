package alromex.gui.util;

/**
 * Settings kept under a name and an id, of which a kind has several numbered instances: the
 * first getDefaultCount() exist from the start, createInitial makes each of them.
 */
public abstract class SavedSettings
{
    private final int index;
    private String name;
    private String id;

    /**
     * Name and id start as the instance's number; subclasses replace them in reset().
     */
    protected SavedSettings(int inx)
    {
        index = inx;
        // Instance 3 starts with name "3" and id "3" until reset() replaces them.
        name = id = Integer.toString(inx);
    }

    public int getIndex()
    {
        return index;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * Restores the default values.
     */
    public abstract void reset();

    public abstract int getDefaultCount();

    /**
     * Called for each inx below getDefaultCount() to make the instances that exist from the start.
     */
    public abstract SavedSettings createInitial(int inx);
}
