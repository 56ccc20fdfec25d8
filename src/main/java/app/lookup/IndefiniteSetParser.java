package app.lookup;

/**
 * Loads a SET of indefinite length as an IndefiniteSequence.
 */
public class IndefiniteSetParser
    extends IndefiniteSequenceParser
{
    IndefiniteSetParser(Asn1InputStream parser)
    {
        super(parser);
    }
}
