package com.quabera.main.ui.original.entity;

/**
 * The one filter chosen in the drop-down menu: the menu position, and the two sides of a
 * two-level choice (left parent, right child) or the entry of a single list.
 */
public class FilterUrl {
    private static volatile FilterUrl filterUrl;

    private FilterUrl() {
    }

    public static FilterUrl instance() {
        if (filterUrl == null) {
            synchronized (FilterUrl.class) {
                if (filterUrl == null) {
                    filterUrl = new FilterUrl();
                }
            }
        }
        return filterUrl;
    }

    public String singleListPosition;
    public String doubleListLeft;
    public String doubleListRight;

    public int position;
    public String positionTitle;
}
