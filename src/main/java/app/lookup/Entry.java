/*
 * One record entry: its fixed fields and its value part.
 */
package app.lookup;

public class Entry {

    public EntryFields fields;
    public EntryValue value;
}
