/*
 * A fixed number of Tag slots, all null until filled.
 */
package app.lookup;

public class TagList {

    public Tag[] tags;

    public TagList(int count) {
        this.tags = new Tag[count];
    }
}
