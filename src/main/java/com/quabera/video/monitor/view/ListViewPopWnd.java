/*
 * Shows a list of strings in a wrap-content popup and reports which entry was tapped. The caller
 * constructs it with a click listener, fills it with initData and then shows it. A tap passes the
 * row index to the listener and closes the popup.
 */
package com.quabera.video.monitor.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.privenor.niceplay.uhd.R;

public class ListViewPopWnd extends PopupWindow {

    private View rootView;
    private Context context;
    private ListView contentListview;

    private static final int HIDE_DELAY_MS = 4000;
    private OnPopupWindowItemClickListener clickListenner;

    public ListViewPopWnd(Context context, OnPopupWindowItemClickListener clickListenner) {
        super(context);
        this.context = context;
        this.clickListenner = clickListenner;
        rootView = LayoutInflater.from(context).inflate(R.layout.listview_popupwindow_layout, null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        // ACTION_OUTSIDE events are consumed here, so they never reach the popup's own handling.
        // Every other event passes through as usual.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_OUTSIDE;
            }
        });
        contentListview = (ListView) rootView.findViewById(R.id.content_list_id);
    }

    /**
     * show popupwindow data
     * @param content
     */
    public void initData(String[] content) {
        // Each call replaces both the adapter and the click handler, so the list shows only the
        // most recent array.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, R.layout.popupwindow_item,
                content);
        contentListview.setAdapter(arrayAdapter);
        contentListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a null listener, a tap neither reports anything nor closes the popup.
                if (clickListenner != null) {
                    clickListenner.itemClick(position);
                    dismiss();
                }
            }
        });
    }

    public interface OnPopupWindowItemClickListener {
        void itemClick(int position);
    }
}
