/*
 * Holds a definite-length SEQUENCE until it is asked for; getContent reads the rest of its
 * elements into a DefiniteSequence, and SetParser and ExternalParser reuse it unchanged.
 */
package app.lookup;

import java.io.IOException;

/**
 * Loads a SEQUENCE of definite length.
 */
public class SequenceParser
    implements WrappedElement
{
    private final Asn1InputStream parser;

    SequenceParser(Asn1InputStream parser)
    {
        this.parser = parser;
    }

    public Asn1Primitive getContent()
        throws IOException
    {
        return DefiniteSequence.fromVector(parser.readAllElements());
    }
}
