package net.alromex.protocols.json.play;

/**
 * One level collection: its id, display name, group and number of levels.
 */
public class CollectionInfoMsg {

    /**
     * There are no setters: the values come only from the constructor or the JSON mapper.
     */
    private String id;
    private String name;
    private int group;
    private int size;

    /**
     * Private no-arg constructor for the JSON mapper.
     */
    private CollectionInfoMsg() {
    }

    public CollectionInfoMsg(String pId, String pName, int pGroup, int pSize) {
        id = pId;
        name = pName;
        group = pGroup;
        size = pSize;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getGroup() {
        return group;
    }

    public int getSize() {
        return size;
    }
}
