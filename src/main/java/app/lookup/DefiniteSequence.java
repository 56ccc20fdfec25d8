/*
 * A sequence loaded from a definite-length SEQUENCE, SET or EXTERNAL, built only through
 * fromVector.
 */
package app.lookup;

public class DefiniteSequence
    extends Asn1Sequence
{
    private DefiniteSequence(ElementVector vector)
    {
        super(vector);
    }

    static DefiniteSequence fromVector(ElementVector vector)
    {
        return new DefiniteSequence(vector);
    }
}
