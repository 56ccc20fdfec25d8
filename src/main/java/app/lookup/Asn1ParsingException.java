/*
 * The IOException thrown for malformed encodings, such as a zero first group in a high tag number.
 */
package app.lookup;

import java.io.IOException;

public class Asn1ParsingException
    extends IOException
{
    public Asn1ParsingException(String message)
    {
        super(message);
    }

    public Asn1ParsingException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
