/*
 * Reads BER-style encoded elements from an underlying stream and returns either fully built
 * primitives or lazy parser objects for constructed types. readElement reads an identifier byte, a
 * tag number and a length. It then bounds the content with an IndefiniteLengthStream (negative
 * length) or a DefiniteLengthStream, and gives a fresh Asn1InputStream over that sub-stream to the
 * chosen parser. The package-private methods parseByTag, selectParser, loadTaggedObject and
 * readAllElements work on such a nested stream. They pick a parser from a tag number or collect
 * elements until the content ends. The limit given at construction is passed to every nested
 * stream and to length reading.
 */
package app.lookup;

import java.io.IOException;
import java.io.InputStream;

public class Asn1InputStream
{
    private final InputStream input;
    /**
     * Bound handed to Asn1Util.readLength and to each nested IndefiniteLengthStream; the
     * one-argument constructor derives it with Asn1Util.findLimit.
     */
    private final int limit;
    /**
     * Error texts built once at class load, indexed by failure case: 0 unknown tag for indefinite
     * content, 1 primitive creation failure, 2 indefinite-length primitive, 3 and 4 primitive tags
     * 16 and 17, 5 other unsupported tags.
     */
    private static final String[] messages = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    /**
     * XORs each character with a key picked by its position modulo 5, so the five keys repeat
     * every five characters; for example index 7 gives 7 % 5 = 2 and key 49. Running it twice
     * returns the input, since XOR undoes itself.
     */
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
            case 0:
                key = 54;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 49;
                break;
            case 3:
                key = 67;
                break;
            default:
                key = 36;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public Asn1InputStream(InputStream input)
    {
        this(input, Asn1Util.findLimit(input));
    }

    public Asn1InputStream(InputStream is, int limit)
    {
        this.input = is;
        this.limit = limit;
    }

    /**
     * Maps universal tag numbers 4, 8, 16 and 17 to parsers that read from this stream. Any other
     * number fails with messages[0] followed by the tag in hex, so tag 26 adds the suffix 1a.
     */
    Asn1Element parseByTag(int baseTag)
        throws IOException
    {
        switch(baseTag)
        {
        case 4: return new OctetStringParser(this);
        case 8: return new ExternalParser(this);
        case 16: return new IndefiniteSequenceParser(this);
        case 17: return new IndefiniteSetParser(this);
        default:
            throw new Asn1ParsingException(messages[0] + Integer.toHexString(baseTag));
        }
    }

    Asn1Element selectParser(boolean isConstructed, int tag)
        throws IOException
    {
        // Content of indefinite length must be constructed, and its tag is resolved through
        // parseByTag.
        if (input instanceof IndefiniteLengthStream)
        {
            if (!isConstructed)
            {
                throw new IOException(messages[2]);
            }

            return parseByTag(tag);
        }

        if (isConstructed)
        {
            switch (tag)
            {
            case 4:
                return new OctetStringParser(this);
            case 16:
                return new SequenceParser(this);
            case 17:
                return new SetParser(this);
            default:
                if (!Asn1Primitive.flag)
                {
                    throw new RuntimeException(messages[5]);
                }
            }
        }

        // The cast expects a DefiniteLengthStream, which readElement supplies for definite
        // lengths. Sequences (16) and sets (17) cannot be primitive, so they are rejected.
        switch (tag)
        {
        case 4:
            return new PrimitiveOctetStringParser((DefiniteLengthStream)input);
        case 16:
            throw new Asn1ParsingException(messages[3]);
        case 17:
            throw new Asn1ParsingException(messages[4]);
        default:
            throw new RuntimeException(messages[5]);
        }
    }

    /**
     * A primitive reads the rest of the definite-length content as raw octets. A constructed one
     * reads all elements: exactly one element is wrapped directly with true, while zero or several
     * are gathered into a sequence with false. The stream type decides between the indefinite and
     * definite variants.
     */
    Asn1Primitive loadTaggedObject(boolean isConstructed, int tag)
        throws IOException
    {
        if (!isConstructed)
        {
            DefiniteLengthStream defIn = (DefiniteLengthStream)this.input;

            return new DefiniteTaggedObject(false, tag, new RawOctetString(defIn.readAll()));
        }

        ElementVector v = readAllElements();
        
        if (input instanceof IndefiniteLengthStream)
        {
            return v.size() == 1
                ?   (Asn1Primitive)new IndefiniteTaggedObject(true, tag, v.get(0))
                :   (Asn1Primitive)new IndefiniteTaggedObject(false, tag, IndefiniteSequence.fromVector(v));
        }
        
        return v.size() == 1
            ?   new DefiniteTaggedObject(true, tag, v.get(0))
            :   new DefiniteTaggedObject(false, tag, DefiniteSequence.fromVector(v));
    }

    /**
     * read the next element from the input stream.
     *
     * @return the next element, or null at the end of the stream.
     * @exception IOException on a parsing error.
     */
    public Asn1Element readElement()
        throws IOException
    {
        // read returns -1 only at end of stream, which is reported as a null element.
        int  tag = input.read();

        if (tag == -1)
        {
            return null;
        }

        // Passes false to the IndefiniteLengthStream check once an identifier byte has been
        // consumed; other stream types are left alone.
        setLengthCheck(false);

        int tagNo = Asn1Util.readTagNumber(input, tag);

        // Bit 0x20 of the identifier marks a constructed encoding, so 0x30 gives a constructed
        // element.
        boolean isConstructed = (tag & 0x20) != 0;

        int length = Asn1Util.readLength(input, limit);

        // A negative length signals the indefinite form, which only constructed encodings may use.
        if (length < 0)    // indefinite length
        {
            if (!isConstructed)
            {
                throw new IOException(messages[2]);
            }

            IndefiniteLengthStream sp = new IndefiniteLengthStream(input, limit);
            Asn1InputStream sIn = new Asn1InputStream(sp, limit);

            // Bit 0x40 is tested before 0x80, so an identifier with both bits set takes the
            // application branch.
            if ((tag & 0x40) != 0)
            {
                return new IndefiniteApplicationParser(tagNo, sIn);
            }

            if ((tag & 0x80) != 0)
            {
                return new TaggedParser(true, tagNo, sIn);
            }

            return sIn.parseByTag(tagNo);
        }
        else
        {
            // Limits every later read to the length content bytes.
            DefiniteLengthStream defIn = new DefiniteLengthStream(input, length);

            if ((tag & 0x40) != 0)
            {
                return new ApplicationElement(isConstructed, tagNo, defIn.readAll());
            }

            if ((tag & 0x80) != 0)
            {
                return new TaggedParser(isConstructed, tagNo, new Asn1InputStream(defIn));
            }

            if (isConstructed)
            {
                switch (tagNo)
                {
                case 4:
                    return new OctetStringParser(new Asn1InputStream(defIn));
                case 8:
                    return new ExternalParser(new Asn1InputStream(defIn));
                case 16:
                    return new SequenceParser(new Asn1InputStream(defIn));
                case 17:
                    return new SetParser(new Asn1InputStream(defIn));
                default:
                    // Constructed universal tags without a dedicated parser are read eagerly into
                    // bytes.
                    return new ConstructedElement(isConstructed, tagNo, defIn.readAll());
                }
            }
            else
            {
                // Primitive octet strings stay lazy; every other primitive tag falls through to
                // createPrimitive.
                switch (tagNo)
                {
                case 4:
                    return new PrimitiveOctetStringParser(defIn);
                }
            }

            try
            {
                // An IllegalArgumentException from primitive creation is rethrown as
                // Asn1ParsingException, keeping it as the cause.
                return Asn1Util.createPrimitive(tagNo, defIn.readAll());
            }
            catch (IllegalArgumentException e)
            {
                throw new Asn1ParsingException(messages[1], e);
            }
        }
    }

    private void setLengthCheck(boolean optionalCheck)
    {
        if (input instanceof IndefiniteLengthStream)
        {
            ((IndefiniteLengthStream)input).setCheckEnabled(optionalCheck);
        }
    }

    /**
     * read all elements from the current stream.
     *
     * @return a vector of the elements in the input.
     */
    ElementVector readAllElements()
        throws IOException
    {
        // When Asn1Primitive.flag is false, the loop returns the vector at end of stream. A
        // WrappedElement then adds only its content, and every other element is added through
        // toPrimitive.
        boolean isParsing = Asn1Primitive.flag;
        ElementVector vec = new ElementVector();
        
        while (true)
        {
            Asn1Element obj = readElement();

            if (obj == null)
            {
                if (!isParsing)
                {
                    return vec;
                }
            }
            else if (obj instanceof WrappedElement)
            {
                vec.add(((WrappedElement)obj).getContent());

                if (!isParsing)
                {
                    continue;
                }
            }

            vec.add(obj.toPrimitive());
        }
    }

}
