/*
 * A tagged object read in indefinite-length form, otherwise the same as DefiniteTaggedObject.
 */
package app.lookup;

public class IndefiniteTaggedObject
    extends DefiniteTaggedObject
{
    public IndefiniteTaggedObject(boolean explicit, int tagNo, Asn1Element object)
    {
        super(explicit, tagNo, object);
    }
}
