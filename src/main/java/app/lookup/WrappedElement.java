package app.lookup;

import java.io.IOException;

/**
 * An element parser whose contents are loaded on demand, and loaded whole by toPrimitive().
 */
public interface WrappedElement
    extends Asn1Element
{
    Asn1Primitive getContent()
        throws IOException;

    default Asn1Primitive toPrimitive()
        throws IOException
    {
        return getContent();
    }
}
