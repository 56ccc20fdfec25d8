/*
 * A count byte and that many references, all built empty at once; a negative count throws.
 */
package app.lookup;

public class EntryRefs {

    public byte count;
    public EntryRef[] items;

    public EntryRefs(byte count) {
        this.count = count;
        this.items = new EntryRef[count];
        for (int i = 0; i < items.length; i++) {
            items[i] = new EntryRef();
        }
    }
}
