/*
 * An application-class element, held as its tag number, constructed flag and raw contents.
 */
package app.lookup;

public class ApplicationElement
    extends ConstructedElement
{
    public ApplicationElement(boolean constructed, int tagNo, byte[] contents)
    {
        super(constructed, tagNo, contents);
    }
}
