package app.lookup;

import java.io.IOException;

/**
 * An element read from an ASN.1 stream, which can be loaded whole.
 */
public interface Asn1Element
{
    Asn1Primitive toPrimitive()
        throws IOException;
}
