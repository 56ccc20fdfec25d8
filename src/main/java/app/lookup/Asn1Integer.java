package app.lookup;

import java.math.BigInteger;

/**
 * Wraps a sequence whose element at index 1 holds an unsigned integer value.
 */
public class Asn1Integer extends Asn1Object
{
    private Asn1Sequence derObject;

    public Asn1Integer(
        Asn1Sequence derObject)
    {
        this.derObject = derObject;
    }

    /**
     * return the octets of the element at index 1 as a non-negative BigInteger.
     *
     * @return a BigInteger.
     */
    public BigInteger asBigInteger()
    {
        return new BigInteger(1, ((Asn1OctetString)derObject.getElement(1)).getOctets());
    }

    @Override
    public Asn1Primitive getAsn1Object()
    {
        return derObject;
    }
}
