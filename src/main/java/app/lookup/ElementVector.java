/*
 * Collects elements in order until an Asn1Sequence copies them; ArrayList keeps duplicates and
 * nulls as they were added.
 */
package app.lookup;

import java.util.ArrayList;

public class ElementVector
{
    private final ArrayList<Asn1Element> elements = new ArrayList<Asn1Element>();

    public void add(Asn1Element element)
    {
        elements.add(element);
    }

    public int size()
    {
        return elements.size();
    }

    public Asn1Element get(int index)
    {
        return elements.get(index);
    }
}
