/*
 * An entry's fixed fields, each array sized to its byte width, plus its references and its extra
 * part.
 */
package app.lookup;

public class EntryFields {

    public byte[] length = new byte[4];
    public byte[] date = new byte[9];
    public byte penType;
    public byte[] group = new byte[2];
    public byte[] status = new byte[2];
    public EntryRefs refs;
    public EntryExtra extra;
    public byte[] valueInfo = new byte[3];
}
