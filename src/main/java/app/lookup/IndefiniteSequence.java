/*
 * A sequence loaded from an indefinite-length SEQUENCE or SET, built only through fromVector.
 */
package app.lookup;

public class IndefiniteSequence
    extends Asn1Sequence
{
    private IndefiniteSequence(ElementVector vector)
    {
        super(vector);
    }

    static IndefiniteSequence fromVector(ElementVector vector)
    {
        return new IndefiniteSequence(vector);
    }
}
