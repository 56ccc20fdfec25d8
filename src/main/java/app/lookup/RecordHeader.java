/*
 * The 15-byte record header, each array sized to the width of its field.
 */
package app.lookup;

public class RecordHeader {

    public byte[] signature = new byte[4];
    public byte[] version = new byte[4];
    public byte[] length = new byte[4];
    public byte[] entryCount = new byte[2];
    public byte flags;
}
