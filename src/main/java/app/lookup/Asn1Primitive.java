/*
 * Base of loaded elements; toPrimitive returns the element itself because nothing is left to load.
 */
package app.lookup;

/**
 * A loaded element.
 */
public abstract class Asn1Primitive
    implements Asn1Element
{
    public static boolean flag;

    public Asn1Primitive toPrimitive()
    {
        return this;
    }
}
