package net.alromex.sgf;

/**
 * Definition of one SGF property: id, value count range, value types, repetition and family.
 */
public interface GenericProperty {
    /**
     * @return true when the property may hold a list of values
     */
    boolean isRepetitionAllowed();

    /**
     * The id as written in the file, such as "B" or "CA".
     */
    String getSGFId();

    /**
     * @return 2 when a value may be composed "a:b", else 1 (0: no value)
     */
    int getMaxValueCount();

    /**
     * Fewest value parts a value must have.
     */
    int getMinValueCount();

    /**
     * @return the text used for a missing value, or null
     */
    String getDefaultValue();

    /**
     * @return type bits (PropertyConstants.TYPE_*) of value part index when count parts are given
     */
    int getAllowedTypes(int count, int index);

    /**
     * Family under which a node stores this property's value.
     */
    FamilyDef getPropertyFamily();

    /**
     * @return true when line breaks of value part index are kept
     */
    boolean allowNewLine(int index);

    /**
     * @return true when spaces of value part index are kept
     */
    boolean allowSpace(int index);
}
