/*
 * An octet string over the given array, stored and returned without copying.
 */
package app.lookup;

public class RawOctetString
    extends Asn1OctetString
{
    private final byte[] octets;

    public RawOctetString(byte[] octets)
    {
        this.octets = octets;
    }

    public byte[] getOctets()
    {
        return octets;
    }
}
