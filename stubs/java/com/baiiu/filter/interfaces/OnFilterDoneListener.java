// Stand-in for the baiiu DropDownMenu library (com.baiiu.filter): told when a filter is chosen.
package com.baiiu.filter.interfaces;

public interface OnFilterDoneListener {
    void onFilterDone(int position, String positionTitle, String urlValue);
}
