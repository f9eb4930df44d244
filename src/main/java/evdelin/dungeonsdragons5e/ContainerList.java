/*
 * Immutable pair of an item name and its quantity, both kept as strings.
 */
package evdelin.dungeonsdragons5e;

public class ContainerList {
    private String sItem, sQt;

    public ContainerList (String sItem, String sQt) {
        this.sItem = sItem;
        this.sQt = sQt;
    }

    public String getItem() {
        return sItem;
    }

    public String getQt() {
        return sQt;
    }

}
