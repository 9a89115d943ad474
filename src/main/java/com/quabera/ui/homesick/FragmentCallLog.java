/*
 * Displays a list of call-log entries. Each row has a direction label and icon, a duration, a time
 * of day, and a day header shown only above the first row of each day. The list comes from the
 * constructor or notifyData. The inline BaseAdapter reads mList on every call, so replacing the
 * field and notifying refreshes the rows. The root view is inflated once and returned again by
 * later onCreateView calls.
 */
package com.quabera.ui.homesick;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.application.FragmentBase;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.privenor.niceplay.uhd.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class FragmentCallLog extends FragmentBase {

    private View mVRoot = null;

    @ViewInject(R.id.calllog_list)
    private ListView mListView = null;

    /**
     * Both formatters use the default time zone and locale. They are used only from getView and
     * getData, on the thread that draws the list.
     */
    private SimpleDateFormat mFormatDate = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat mFormatTime = new SimpleDateFormat("HH:mm");

    /**
     * Shared by every adapter method. The header logic compares each row only with the row above,
     * so repeated headers are hidden only for same-day rows that are adjacent.
     */
    private List<CallLogBean> mList = new ArrayList<CallLogBean>();

	private BaseAdapter mAdapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // Child views are looked up once per new row view and kept in a ViewHolder on its tag;
            // recycled rows reuse them.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.demo_fragment_calllog_list_item, null);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.tvData = (TextView) convertView.findViewById(R.id.alpha);
                viewHolder.tvCallinOrOut = (TextView) convertView.findViewById(R.id.cominorout);
                viewHolder.tvUtc = (TextView) convertView.findViewById(R.id.utc);
                viewHolder.tvDuration = (TextView) convertView.findViewById(R.id.duration);
                // The label's original colors are saved so a recycled row that last showed a
                // missed call in red can be restored.
                viewHolder.defaultColors = viewHolder.tvCallinOrOut.getTextColors();

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            CallLogBean callLogBean = mList.get(position);
            // Reset before the switch because this row view may have been red for a previous
            // entry.
            viewHolder.tvCallinOrOut.setTextColor(viewHolder.defaultColors);

            // Type 1 is incoming, 2 outgoing and 3 missed. Any other value shows the incoming text
            // and sets no icon.
            switch (callLogBean.getType()) {
            case 1:
                viewHolder.tvCallinOrOut.setText(R.string.demo_call_in);
                viewHolder.imageView.setImageResource(R.drawable.demo_call_in);
                break;
            case 2:
                viewHolder.tvCallinOrOut.setText(R.string.demo_call_out);
                viewHolder.imageView.setImageResource(R.drawable.demo_call_out);
                break;
            case 3:
                viewHolder.tvCallinOrOut.setText(R.string.demo_call_not_in);
                // The red color is set only for missed calls; other rows get the default color back.
                viewHolder.tvCallinOrOut.setTextColor(Color.RED);
                viewHolder.imageView.setImageResource(R.drawable.demo_call_not_in);
                break;
            default:
                viewHolder.tvCallinOrOut.setText(R.string.demo_call_in);
                break;
            }

            // For example, a duration of 3725 gives h = 1, m = (3725 - 3600) / 60 = 2 and s = 125
            // % 60 = 5. A duration of 125 takes the middle branch (2 and 5), and anything under 60
            // shows seconds only.
            if ((callLogBean.getDuration() / 3600) >= 1) {
                long h = (callLogBean.getDuration() / 3600);
                long m = ((callLogBean.getDuration() - h * 3600) / 60);
                long s = (callLogBean.getDuration() - h * 3600) % 60;
                viewHolder.tvDuration.setText(h + getString(R.string.hour) + m + getString(R.string.mine) + s + getString(R.string.second));
            } else if ((callLogBean.getDuration() / 60) >= 1) {
                long m = callLogBean.getDuration() / 60;
                long s = (callLogBean.getDuration() - m * 60) % 60;
                viewHolder.tvDuration.setText(m + getString(R.string.mine) + s + getString(R.string.second));
            } else {
                viewHolder.tvDuration.setText(callLogBean.getDuration() + getString(R.string.second));
            }

            String dataUtc = "";

            try {
                // getUtc is formatted as a millisecond timestamp. If formatting throws, the time
                // text stays empty.
                dataUtc = mFormatTime.format(callLogBean.getUtc());
            } catch (Exception e) {
                e.printStackTrace();
            }

            viewHolder.tvData.setText(getData(callLogBean));
            viewHolder.tvUtc.setText(dataUtc);

            // show the date header only for the first entry of each day
            if (position - 1 >= 0) {
                if (getData(mList.get(position - 1)).equals(getData(mList.get(position)))) {
                    viewHolder.tvData.setVisibility(View.GONE);
                } else {
                    viewHolder.tvData.setVisibility(View.VISIBLE);
                    viewHolder.tvData.setText(getData(callLogBean));
                }

            } else {
                viewHolder.tvData.setVisibility(View.VISIBLE);
                viewHolder.tvData.setText(getData(callLogBean));
            }

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        class ViewHolder {
            ImageView imageView;
            TextView tvData;
            TextView tvCallinOrOut;
            TextView tvUtc;
            TextView tvDuration;
            ColorStateList defaultColors;
        }

        private String getData(CallLogBean callLogBean) {
            String dateTime = "";
            // This is the number of milliseconds since local midnight. For example, at 10:00 local
            // time todayMs is 36,000,000, so calls from the last 10 hours count as today.
            long nowMs = System.currentTimeMillis();
            long todayMs = ((nowMs + TimeZone.getDefault().getOffset(nowMs)) % (24 * 60 * 60 * 1000));
            // Labels read today, yesterday and the day before. At 10:00 local time (todayMs
            // 36,000,000), a call 9 hours ago is today, one 20 hours ago is within todayMs plus a
            // day and counts as yesterday, and anything past todayMs plus two days shows as
            // yyyy-MM-dd.
            if (System.currentTimeMillis() - callLogBean.getUtc() <= todayMs) {
                dateTime = "今天";
            } else if (System.currentTimeMillis() - callLogBean.getUtc() <= (todayMs + (24 * 60 * 60 * 1000))) {
                dateTime = "昨天";
            } else if (System.currentTimeMillis() - callLogBean.getUtc() <= (todayMs + (2 * 24 * 60 * 60 * 1000))) {
                dateTime = "前天";
            } else {
                try {
                    dateTime = mFormatDate.format(callLogBean.getUtc());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return dateTime;
        }
    };

    public FragmentCallLog() {
        super();
    }

    /**
     * The given list is kept by reference, so the adapter shows that same object.
     */
    public FragmentCallLog(List<CallLogBean> list) {
        super();
        this.mList = list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (mVRoot == null) {
            mVRoot = inflater.inflate(R.layout.demo_fragment_calllog_list, null);
            ViewUtils.inject(this, mVRoot);
            // The adapter is attached once, together with the one-time inflation.
            mListView.setAdapter(mAdapter);
        }

        return mVRoot;
    }

    /**
     * A null list is ignored and the previous rows stay. Otherwise the reference is swapped and
     * the adapter is told to redraw.
     */
    public void notifyData(List<CallLogBean> list) {
        if (list != null) {
            this.mList = list;
            mAdapter.notifyDataSetChanged();
        }
    }
}
