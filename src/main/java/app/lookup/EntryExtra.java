/*
 * Holds an entry's two-byte tag and the slots that follow it.
 */
package app.lookup;

public class EntryExtra {

    public byte[] tag = new byte[2];
    public Slot[] slots;
}
