/*
 * Reads at most a set number of bytes from its source and fails if the source ends first. When the
 * count reaches zero, which happens at once for a zero length, it turns on the end-of-contents
 * check of its source if that source is an IndefiniteLengthStream, so octets 00 00 that follow
 * this element can close the parent.
 */
package app.lookup;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Gives the contents of an element of known length.
 */
public class DefiniteLengthStream
    extends InputStream
{
    private final InputStream in;
    private int remaining;

    public DefiniteLengthStream(InputStream in, int length)
    {
        this.in = in;
        this.remaining = length;
        if (length == 0)
        {
            enableParentCheck();
        }
    }

    int getRemaining()
    {
        return remaining;
    }

    public int read()
        throws IOException
    {
        // Past the end, this reports end of stream without touching the source.
        if (remaining == 0)
        {
            return -1;
        }

        int b = in.read();
        if (b < 0)
        {
            throw new EOFException("stream ended " + remaining + " bytes before the element's end");
        }

        if (--remaining == 0)
        {
            enableParentCheck();
        }
        return b;
    }

    /**
     * read the rest of the contents.
     */
    public byte[] readAll()
        throws IOException
    {
        // The array is sized from remaining, so a partly read stream gives only what is left.
        byte[] bytes = new byte[remaining];
        for (int i = 0; i < bytes.length; i++)
        {
            bytes[i] = (byte)read();
        }
        return bytes;
    }

    private void enableParentCheck()
    {
        if (in instanceof IndefiniteLengthStream)
        {
            ((IndefiniteLengthStream)in).setCheckEnabled(true);
        }
    }
}
