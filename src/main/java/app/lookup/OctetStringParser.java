/*
 * Loads a constructed OCTET STRING by reading parts until the stream gives null and appending each
 * part's octets in order. Each part is loaded whole first, and a part that does not load as an
 * octet string stops the load with Asn1ParsingException. With no parts, the result is an empty
 * octet string.
 */
package app.lookup;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Loads a constructed OCTET STRING: the octets of all its parts, joined.
 */
public class OctetStringParser
    implements WrappedElement
{
    private final Asn1InputStream parser;

    OctetStringParser(Asn1InputStream parser)
    {
        this.parser = parser;
    }

    public Asn1Primitive getContent()
        throws IOException
    {
        ByteArrayOutputStream octets = new ByteArrayOutputStream();
        Asn1Element part;

        while ((part = parser.readElement()) != null)
        {
            Asn1Primitive loaded = part.toPrimitive();
            if (!(loaded instanceof Asn1OctetString))
            {
                throw new Asn1ParsingException("a part of an octet string is not an octet string");
            }
            octets.write(((Asn1OctetString)loaded).getOctets());
        }

        return new RawOctetString(octets.toByteArray());
    }
}
