/*
 * The entries of a record; the array starts as count null slots.
 */
package app.lookup;

public class EntryList {

    public Entry[] entries;

    public EntryList(int count) {
        this.entries = new Entry[count];
    }
}
