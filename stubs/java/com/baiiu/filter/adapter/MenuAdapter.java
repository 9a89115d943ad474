// Stand-in for the baiiu DropDownMenu library (com.baiiu.filter): what a DropDownMenu shows, one
// tab title and one drop-down view per menu position.
package com.baiiu.filter.adapter;

import android.view.View;
import android.widget.FrameLayout;

public interface MenuAdapter {
    int getMenuCount();

    String getMenuTitle(int position);

    /** Space in pixels left below the drop-down view of the position. */
    int getBottomMargin(int position);

    View getView(int position, FrameLayout parentContainer);
}
