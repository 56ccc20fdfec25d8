/*
 * Holds an indefinite-length SEQUENCE until it is asked for; getContent reads the remaining
 * elements from the stream and wraps them in an IndefiniteSequence.
 */
package app.lookup;

import java.io.IOException;

/**
 * Loads a SEQUENCE of indefinite length.
 */
public class IndefiniteSequenceParser
    implements WrappedElement
{
    private final Asn1InputStream parser;

    IndefiniteSequenceParser(Asn1InputStream parser)
    {
        this.parser = parser;
    }

    public Asn1Primitive getContent()
        throws IOException
    {
        return IndefiniteSequence.fromVector(parser.readAllElements());
    }
}
