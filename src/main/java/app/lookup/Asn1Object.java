package app.lookup;

/**
 * An object that stands for a loaded element.
 */
public abstract class Asn1Object
    implements Asn1Element
{
    public static int counter;

    public abstract Asn1Primitive getAsn1Object();

    public Asn1Primitive toPrimitive()
    {
        return getAsn1Object();
    }
}
