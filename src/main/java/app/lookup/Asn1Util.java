/*
 * Decodes BER identifier and length octets and turns primitive contents into loaded values. A
 * length is checked against what its stream can still give, so a length past the data fails before
 * any contents are read.
 */
package app.lookup;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

class Asn1Util
{
    /**
     * The bound is a definite parent's remaining count, an indefinite parent's limit, or the bytes
     * left in an in-memory array; other streams give Integer.MAX_VALUE.
     */
    static int findLimit(InputStream in)
    {
        if (in instanceof DefiniteLengthStream)
        {
            return ((DefiniteLengthStream)in).getRemaining();
        }
        if (in instanceof IndefiniteLengthStream)
        {
            return ((IndefiniteLengthStream)in).getLimit();
        }
        if (in instanceof ByteArrayInputStream)
        {
            return ((ByteArrayInputStream)in).available();
        }
        return Integer.MAX_VALUE;
    }

    static int readTagNumber(InputStream s, int tag)
        throws IOException
    {
        int tagNo = tag & 0x1f;

        // All five low bits set means the number follows in base-128 groups, high group first,
        // with 0x80 marking every group but the last: 1F 81 01 gives (1 << 7) | 1 = 129.
        if (tagNo == 0x1f)
        {
            tagNo = 0;
            int b = s.read();

            if (b == 0x80)
            {
                throw new Asn1ParsingException("high tag number starts with a zero group");
            }

            while (b >= 0 && (b & 0x80) != 0)
            {
                tagNo = (tagNo | (b & 0x7f)) << 7;
                b = s.read();
            }

            if (b < 0)
            {
                throw new EOFException("stream ended inside a tag number");
            }

            tagNo |= b;
        }

        return tagNo;
    }

    static int readLength(InputStream s, int limit)
        throws IOException
    {
        int length = s.read();
        if (length < 0)
        {
            throw new EOFException("stream ended before a length");
        }

        // 0x80 is the indefinite form, reported to the caller as -1.
        if (length == 0x80)
        {
            return -1;
        }

        // Long form: the low seven bits count up to four length octets, read high first, so 82 01
        // 00 gives 256.
        if (length > 0x7f)
        {
            int size = length & 0x7f;
            if (size > 4)
            {
                throw new IOException("length of " + size + " octets is too long");
            }

            length = 0;
            for (int i = 0; i < size; i++)
            {
                int next = s.read();
                if (next < 0)
                {
                    throw new EOFException("stream ended inside a length");
                }
                length = (length << 8) + next;
            }

            // In a four-octet length, a first octet of 0x80 or more shifts into the sign bit.
            if (length < 0)
            {
                throw new IOException("length overflows an int");
            }
        }

        if (length > limit)
        {
            throw new IOException("length " + length + " is past the end of the data");
        }

        return length;
    }

    static Asn1Primitive createPrimitive(int tagNo, byte[] contents)
    {
        // Tag 4 becomes an octet string, tags 16 and 17 are refused in primitive form, and any
        // other tag keeps its raw contents.
        switch (tagNo)
        {
        case 4:
            return new RawOctetString(contents);
        case 16:
        case 17:
            throw new IllegalArgumentException("a sequence or set must be constructed");
        default:
            return new ConstructedElement(false, tagNo, contents);
        }
    }
}
