/*
 * Checks parsing of in-memory bytes: a DER sequence, a BER mix of indefinite lengths, tagged,
 * application and constructed-string elements, and malformed input that must fail. A null from
 * readElement marks the end of the data.
 */
package app.lookup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;

import org.junit.Test;

public class Asn1InputStreamTest
{
    /**
     * Takes ints so byte values above 0x7F need no casts; each is cut to its low eight bits.
     */
    private static Asn1InputStream stream(int... bytes)
    {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++)
        {
            data[i] = (byte)bytes[i];
        }
        return new Asn1InputStream(new ByteArrayInputStream(data));
    }

    private static byte[] octets(Asn1Element element)
    {
        return ((Asn1OctetString)element).getOctets();
    }

    @Test
    public void derSequenceGivesItsUnsignedInteger()
        throws IOException
    {
        // 30 07 is a SEQUENCE of seven bytes: 04 01 01 is octet string {1} and 04 02 01 00 is
        // octet string {1, 0}, three bytes plus four.
        Asn1InputStream in = stream(0x30, 0x07, 0x04, 0x01, 0x01, 0x04, 0x02, 0x01, 0x00);

        Asn1Sequence sequence = (Asn1Sequence)in.readElement().toPrimitive();

        assertEquals(2, sequence.size());
        assertEquals(BigInteger.valueOf(256), new Asn1Integer(sequence).asBigInteger());
        assertNull(in.readElement());
    }

    @Test
    public void berElementsComeBackWhole()
        throws IOException
    {
        // 30 80 opens an indefinite SEQUENCE holding A0 03, an explicit [0] around octet string
        // {7}; 41 02, application tag 1 with contents AA BB; A1 80, an indefinite [1] around {9};
        // and 24 80, a constructed octet string whose parts {0, 0} and {5} join to {0, 0, 5},
        // where the inner 00 00 must read as content. After the closing 00 00, 5F 81 01 gives
        // application tag 129.
        Asn1InputStream in = stream(
            0x30, 0x80,
                0xA0, 0x03, 0x04, 0x01, 0x07,
                0x41, 0x02, 0xAA, 0xBB,
                0xA1, 0x80, 0x04, 0x01, 0x09, 0x00, 0x00,
                0x24, 0x80, 0x04, 0x02, 0x00, 0x00, 0x04, 0x01, 0x05, 0x00, 0x00,
            0x00, 0x00,
            0x5F, 0x81, 0x01, 0x01, 0x0C);

        Asn1Sequence sequence = (Asn1Sequence)in.readElement().toPrimitive();

        assertTrue(sequence instanceof IndefiniteSequence);
        assertEquals(4, sequence.size());
        DefiniteTaggedObject explicit = (DefiniteTaggedObject)sequence.getElement(0);
        assertEquals(0, explicit.getTagNo());
        assertTrue(explicit.isExplicit());
        assertArrayEquals(new byte[]{7}, octets(explicit.getObject()));
        ApplicationElement application = (ApplicationElement)sequence.getElement(1);
        assertEquals(1, application.getTagNo());
        assertArrayEquals(new byte[]{(byte)0xAA, (byte)0xBB}, application.getContents());
        IndefiniteTaggedObject indefinite = (IndefiniteTaggedObject)sequence.getElement(2);
        assertEquals(1, indefinite.getTagNo());
        assertArrayEquals(new byte[]{9}, octets(indefinite.getObject()));
        assertArrayEquals(new byte[]{0, 0, 5}, octets(sequence.getElement(3)));

        ApplicationElement highTag = (ApplicationElement)in.readElement().toPrimitive();
        assertEquals(129, highTag.getTagNo());
        assertArrayEquals(new byte[]{0x0C}, highTag.getContents());
        assertNull(in.readElement());
    }

    @Test
    public void malformedInputIsRefused()
    {
        // Each input must fail: 04 05 claims five bytes when one is left, 04 80 marks a primitive
        // octet string as indefinite, 10 00 is tag 16 without the constructed bit, 30 80 never
        // reaches its end-of-contents octets, and 1F 80 starts a high tag number with a zero
        // group.
        assertThrows(IOException.class, () -> stream(0x04, 0x05, 0x01).readElement());
        assertThrows(IOException.class, () -> stream(0x04, 0x80, 0x01, 0x00, 0x00).readElement());
        assertThrows(Asn1ParsingException.class, () -> stream(0x10, 0x00).readElement());
        assertThrows(IOException.class, () -> stream(0x30, 0x80, 0x04, 0x01, 0x01).readElement().toPrimitive());
        assertThrows(IOException.class, () -> stream(0x1F, 0x80, 0x01, 0x00).readElement());
    }
}
