/*
 * Holds an indefinite-length application element until it is asked for; getContent has the stream
 * load it as a constructed tagged object with the saved tag number.
 */
package app.lookup;

import java.io.IOException;

/**
 * Loads an application element of indefinite length.
 */
public class IndefiniteApplicationParser
    implements WrappedElement
{
    private final int tagNo;
    private final Asn1InputStream parser;

    IndefiniteApplicationParser(int tagNo, Asn1InputStream parser)
    {
        this.tagNo = tagNo;
        this.parser = parser;
    }

    public Asn1Primitive getContent()
        throws IOException
    {
        return parser.loadTaggedObject(true, tagNo);
    }
}
