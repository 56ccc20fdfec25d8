package app.lookup;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Gives the contents of an element of indefinite length, up to its end-of-contents octets 00 00.
 * It reads two bytes ahead, which never passes the end-of-contents octets.
 */
public class IndefiniteLengthStream
    extends InputStream
{
    private final InputStream in;
    private final int limit;
    private int first;
    private int second;
    private boolean checkEnabled = true;
    private boolean ended = false;

    public IndefiniteLengthStream(InputStream in, int limit)
        throws IOException
    {
        this.in = in;
        this.limit = limit;
        this.first = next();
        this.second = next();
    }

    int getLimit()
    {
        return limit;
    }

    /**
     * while off, the octets 00 00 are taken as content.
     */
    void setCheckEnabled(boolean checkEnabled)
    {
        this.checkEnabled = checkEnabled;
    }

    public int read()
        throws IOException
    {
        if (ended)
        {
            return -1;
        }

        if (checkEnabled && first == 0 && second == 0)
        {
            ended = true;
            if (in instanceof IndefiniteLengthStream)
            {
                ((IndefiniteLengthStream)in).setCheckEnabled(true);
            }
            return -1;
        }

        int b = first;
        first = second;
        second = next();
        return b;
    }

    private int next()
        throws IOException
    {
        int b = in.read();
        if (b < 0)
        {
            throw new EOFException("stream ended before the end-of-contents octets");
        }
        return b;
    }
}
