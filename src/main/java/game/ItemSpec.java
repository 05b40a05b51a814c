/*
 * Plain holder of seven public fields, with no methods or behavior.
 */
package game;

public final class ItemSpec {
    public byte typeId;

    public byte subtype;

    public byte level;

    public boolean active;

    public int value;

    public String text;

    public byte tier;
}
