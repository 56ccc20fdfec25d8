package app.lookup;

import java.io.IOException;

/**
 * Loads a context-tagged element.
 */
public class TaggedParser
    implements WrappedElement
{
    private final boolean constructed;
    private final int tagNo;
    private final Asn1InputStream parser;

    TaggedParser(boolean constructed, int tagNo, Asn1InputStream parser)
    {
        this.constructed = constructed;
        this.tagNo = tagNo;
        this.parser = parser;
    }

    public int getTagNo()
    {
        return tagNo;
    }

    /**
     * the tagged element's parser: the next element when explicit, else one for the given base tag.
     */
    public Asn1Element getObjectParser(int tag, boolean explicit)
        throws IOException
    {
        if (explicit)
        {
            return parser.readElement();
        }

        return parser.selectParser(constructed, tag);
    }

    public Asn1Primitive getContent()
        throws IOException
    {
        return parser.loadTaggedObject(constructed, tagNo);
    }
}
