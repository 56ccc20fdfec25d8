/*
 * Loads a primitive OCTET STRING by taking every byte left in its definite-length stream, so bytes
 * already read are not included.
 */
package app.lookup;

import java.io.IOException;

/**
 * Loads a primitive OCTET STRING.
 */
public class PrimitiveOctetStringParser
    implements WrappedElement
{
    private final DefiniteLengthStream stream;

    PrimitiveOctetStringParser(DefiniteLengthStream stream)
    {
        this.stream = stream;
    }

    public Asn1Primitive getContent()
        throws IOException
    {
        return new RawOctetString(stream.readAll());
    }
}
