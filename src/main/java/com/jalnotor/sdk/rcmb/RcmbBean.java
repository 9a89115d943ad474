/*
 * Serializable holder for one recommendation group, with its id, name, display style and list of
 * RcmbItemBean entries, filled through setters after construction.
 */
package com.jalnotor.sdk.rcmb;

import java.io.Serializable;
import java.util.List;

public class RcmbBean implements Serializable {

    private static final long serialVersionUID = 11111;

    /**
     * Fixed group ids; note that RcmbManager reads group 0 as its main group rather than any of
     * these.
     */
    public static final int RCMB_ID_COLUMN = 100;
    public static final int RCMB_ID_NAVIGATION_START = 90;
    public static final int RCMB_ID_NAVIGATION_STOP = 99;

    /**
     * Style codes compared against getStyle(); RcmbManager collects column items only from groups
     * whose style is RCMB_STYLE_COLUMN (4).
     */
    public static final int RCMB_STYLE_FLAT = 1;
    public static final int RCMB_STYLE_PPT = 2;
    public static final int RCMB_STYLE_UGC = 3;
    public static final int RCMB_STYLE_COLUMN = 4;
    public static final int RCMB_STYLE_LIVE = 5;
    public static final int RCMB_STYLE_WORD = 6;

    private int id;
    private String name;
    private int style;

    private List<RcmbItemBean> rcmbItems;

    public RcmbBean() {
        super();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public List<RcmbItemBean> getRcmbItems() {
        return rcmbItems;
    }

    public void setRcmbItems(List<RcmbItemBean> rcmbItems) {
        this.rcmbItems = rcmbItems;
    }

    @Override
    public String toString() {
        // Prints id, name and style only; the item list is left out, so logging a group does not
        // dump every item.
        String ret = "[" + RcmbBean.class.getSimpleName() + "=" + super.toString();
        ret += "\n\tid=" + id;
        ret += "\n\tname=" + name;
        ret += "\n\tstyle=" + style;
        ret += "]";
        return ret;
    }
}
