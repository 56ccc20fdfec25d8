/*
 * One reference: a kind byte and two two-byte values.
 */
package app.lookup;

public class EntryRef {

    public byte kind;
    public byte[] first = new byte[2];
    public byte[] second = new byte[2];
}
