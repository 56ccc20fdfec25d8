/*
 * A loaded sequence whose elements are copied out of an ElementVector when it is built, so later
 * additions to that vector do not change it.
 */
package app.lookup;

public abstract class Asn1Sequence
    extends Asn1Primitive
{
    private final Asn1Element[] elements;

    protected Asn1Sequence(ElementVector vector)
    {
        elements = new Asn1Element[vector.size()];
        for (int i = 0; i < elements.length; i++)
        {
            elements[i] = vector.get(i);
        }
    }

    public Asn1Element getElement(int index)
    {
        return elements[index];
    }

    public int size()
    {
        return elements.length;
    }
}
