package app.lookup;

/**
 * Loads a SET as a DefiniteSequence.
 */
public class SetParser
    extends SequenceParser
{
    SetParser(Asn1InputStream parser)
    {
        super(parser);
    }
}
