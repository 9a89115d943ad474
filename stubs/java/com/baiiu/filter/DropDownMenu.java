// Stand-in for the baiiu DropDownMenu library (com.baiiu.filter): a small working drop-down filter
// menu. A row of tabs (one per menu of the adapter) over the content the layout puts inside it;
// tapping a tab opens that menu's view over the content, tapping it again or close() shuts it.
package com.baiiu.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baiiu.filter.adapter.MenuAdapter;

public class DropDownMenu extends LinearLayout {
    /** The row of tab titles. */
    public LinearLayout fixedTabIndicator;
    private FrameLayout frameLayoutContainer;
    private FrameLayout menuContainer;
    private MenuAdapter menuAdapter;
    private int openPosition = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        fixedTabIndicator = new LinearLayout(context);
        fixedTabIndicator.setOrientation(HORIZONTAL);
        frameLayoutContainer = new FrameLayout(context);
        menuContainer = new FrameLayout(context);
        menuContainer.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children the layout gave this view are the content under the menu.
        while (getChildCount() > 0) {
            View child = getChildAt(0);
            removeViewAt(0);
            frameLayoutContainer.addView(child);
        }
        addView(fixedTabIndicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(frameLayoutContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        frameLayoutContainer.addView(menuContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenuAdapter(MenuAdapter adapter) {
        if (fixedTabIndicator.getParent() == null) {
            onFinishInflate();
        }
        close();
        menuAdapter = adapter;
        fixedTabIndicator.removeAllViews();
        menuContainer.removeAllViews();
        for (int i = 0; i < adapter.getMenuCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(adapter.getMenuTitle(i));
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (openPosition == position) {
                        close();
                    } else {
                        open(position);
                    }
                }
            });
            fixedTabIndicator.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            View view = adapter.getView(i, menuContainer);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = adapter.getBottomMargin(i);
            view.setVisibility(GONE);
            menuContainer.addView(view, params);
        }
    }

    private void open(int position) {
        for (int i = 0; i < menuContainer.getChildCount(); i++) {
            menuContainer.getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
        }
        menuContainer.setVisibility(VISIBLE);
        openPosition = position;
    }

    public void close() {
        menuContainer.setVisibility(GONE);
        openPosition = -1;
    }

    /** Shows text on the tab of the position in place of its title. */
    public void setPositionIndicatorText(int position, String text) {
        if (position >= 0 && position < fixedTabIndicator.getChildCount()) {
            ((TextView) fixedTabIndicator.getChildAt(position)).setText(text);
        }
    }
}
