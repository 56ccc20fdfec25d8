/*
 * One slot after an entry's extra tag, held as a single kind byte.
 */
package app.lookup;

public class Slot {

    public byte kind;
}
