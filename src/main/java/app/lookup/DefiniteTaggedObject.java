/*
 * A loaded tagged element: its tag number, whether the tag was explicit, and the element it wraps.
 */
package app.lookup;

public class DefiniteTaggedObject
    extends Asn1Primitive
{
    private final boolean explicit;
    private final int tagNo;
    private final Asn1Element object;

    public DefiniteTaggedObject(boolean explicit, int tagNo, Asn1Element object)
    {
        this.explicit = explicit;
        this.tagNo = tagNo;
        this.object = object;
    }

    public int getTagNo()
    {
        return tagNo;
    }

    public boolean isExplicit()
    {
        return explicit;
    }

    public Asn1Element getObject()
    {
        return object;
    }
}
