package app.lookup;

/**
 * Loads an EXTERNAL as a DefiniteSequence.
 */
public class ExternalParser
    extends SequenceParser
{
    ExternalParser(Asn1InputStream parser)
    {
        super(parser);
    }
}
