/*
 * Immutable pair of an item name and its quantity, both kept as plain strings.
 */
package evdelin.dungeonsdragons5e;

public class ItemList {
    private String sItem;
    private String sQt;

    public ItemList(String sItem, String sQt) {
        this.sItem = sItem;
        this.sQt=sQt;
    }

    public String getItem() {
        return sItem;
    }
    public String getQt() {
        return sQt;
    }
}
