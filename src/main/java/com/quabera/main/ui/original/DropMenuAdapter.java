package com.quabera.main.ui.original;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baiiu.filter.adapter.MenuAdapter;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.quabera.main.ui.original.entity.FilterType;
import com.quabera.main.ui.original.entity.FilterUrl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The drop-down menus of the original screens: one view per title, a single list or a two-level
 * list; a choice is written into FilterUrl and then reported to the listener.
 */
public class DropMenuAdapter implements MenuAdapter {
    private final Context mContext;
    private final String[] titles;
    private final OnFilterDoneListener onFilterDoneListener;
    private List<View> views = new ArrayList<View>();

    public DropMenuAdapter(Context context, String[] titles, OnFilterDoneListener onFilterDoneListener) {
        this.mContext = context;
        this.titles = titles;
        this.onFilterDoneListener = onFilterDoneListener;
    }

    public void setViews(List<View> views) {
        this.views = views;
    }

    @Override
    public int getMenuCount() {
        return titles.length;
    }

    @Override
    public String getMenuTitle(int position) {
        return titles[position];
    }

    @Override
    public int getBottomMargin(int position) {
        return 0;
    }

    @Override
    public View getView(int position, FrameLayout parentContainer) {
        return views.get(position);
    }

    /** A list of the entries; choosing one sets singleListPosition. */
    public View createSingleListView(final List<String> list) {
        ListView listView = new ListView(mContext);
        listView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FilterUrl.instance().singleListPosition = list.get(position);
                FilterUrl.instance().position = 0;
                FilterUrl.instance().positionTitle = list.get(position);
                onFilterDone();
            }
        });
        return listView;
    }

    /**
     * The map's keys on the left, the chosen key's children on the right. A key without children
     * is a choice by itself, with an empty right side.
     */
    public View createDoubleListView(Map<String, List<String>> data) {
        final List<FilterType> types = new ArrayList<FilterType>();
        for (Map.Entry<String, List<String>> entry : data.entrySet()) {
            FilterType type = new FilterType();
            type.desc = entry.getKey();
            type.child = entry.getValue();
            types.add(type);
        }
        List<String> lefts = new ArrayList<String>();
        for (FilterType type : types) {
            lefts.add(type.desc);
        }

        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        ListView leftList = new ListView(mContext);
        final ListView rightList = new ListView(mContext);
        layout.addView(leftList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(rightList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        leftList.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, lefts));
        final FilterType[] chosen = new FilterType[1];
        leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FilterType item = types.get(position);
                chosen[0] = item;
                List<String> child = item.child == null ? new ArrayList<String>() : item.child;
                rightList.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, child));
                if (child.isEmpty()) {
                    FilterUrl.instance().doubleListLeft = item.desc;
                    FilterUrl.instance().doubleListRight = "";
                    FilterUrl.instance().position = 1;
                    FilterUrl.instance().positionTitle = item.desc;
                    onFilterDone();
                }
            }
        });
        rightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String string = chosen[0].child.get(position);
                FilterUrl.instance().doubleListLeft = chosen[0].desc;
                FilterUrl.instance().doubleListRight = string;
                FilterUrl.instance().position = 1;
                FilterUrl.instance().positionTitle = string;
                onFilterDone();
            }
        });
        return layout;
    }

    private void onFilterDone() {
        if (onFilterDoneListener != null) {
            onFilterDoneListener.onFilterDone(0, "", "");
        }
    }
}
