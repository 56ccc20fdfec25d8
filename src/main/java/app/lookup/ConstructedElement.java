/*
 * Holds an element's tag number, whether it was constructed, and its undecoded contents;
 * Asn1Util.createPrimitive also uses it, with constructed set to false, for primitive tags it does
 * not decode.
 */
package app.lookup;

/**
 * An element kept as its tag and raw contents.
 */
public class ConstructedElement
    extends Asn1Primitive
{
    private final boolean constructed;
    private final int tagNo;
    private final byte[] contents;

    public ConstructedElement(boolean constructed, int tagNo, byte[] contents)
    {
        this.constructed = constructed;
        this.tagNo = tagNo;
        this.contents = contents;
    }

    public int getTagNo()
    {
        return tagNo;
    }

    public boolean isConstructed()
    {
        return constructed;
    }

    public byte[] getContents()
    {
        return contents;
    }
}
