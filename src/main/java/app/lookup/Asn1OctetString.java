/*
 * Base for loaded OCTET STRING values; OctetStringParser joins the octets of any subclass.
 */
package app.lookup;

public abstract class Asn1OctetString
    extends Asn1Primitive
{
    public abstract byte[] getOctets();
}
