/*
 * Lists the frequently asked question titles from a string-array resource and opens
 * ActivityProblem for the tapped one, passing its index and title as extras. The adapter reads the
 * same array the click listener indexes, so each list position matches an array entry.
 */
package com.quabera.me.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quabera.main.ui.UpLine;
import com.privenor.niceplay.uhd.R;

/**
 * Description:常见问题
 */
public class ActivityListProblem extends Activity implements View.OnClickListener {
    private static final String TAG = "ActivityListProblem";
    private View mVUpLine = null;
    private ListView mListView = null;
    private String[] list = null;
    /**
     * Extra keys shared with ActivityProblem, which reads the index under PROBLEM and the title
     * under PROBLEM_NAME.
     */
    public static final String PROBLEM = "problem";
    public static final String PROBLEM_NAME = "problem_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uhd_activity_roblemlist);
        mVUpLine = findViewById(R.id.up_line);
        UpLine mUpLine = new UpLine(mVUpLine, ActivityListProblem.this);
        mUpLine.mTxtVText.setText(this.getString(R.string.problem));
        // Must be loaded before the adapter is attached, because getCount returns list.length.
        list = this.getResources().getStringArray(R.array.problems) ;
        mListView = (ListView) this.findViewById(R.id.list);
        mListView.setAdapter(mApdater);
        mApdater.notifyDataSetChanged();
        mListView.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * Finishes on the view with id left; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            default:
                break;
        }
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(ActivityListProblem.this, ActivityProblem.class);
            // The position is passed as the index into the details array that ActivityProblem
            // reads, so the problems and problem_details arrays must keep the same order.
            intent.putExtra(PROBLEM, position);
            intent.putExtra(PROBLEM_NAME, list[position]);
            startActivity(intent);
        }
    };

    private class HolderItem {
        TextView title;
    }

    private BaseAdapter mApdater = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderItem holder;
            if (convertView == null) {
                holder = new HolderItem();
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.uhd_probemlist_item, null);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(holder);
            } else {
                holder = (HolderItem) convertView.getTag();
            }
            holder.title.setText(""+list[position]); 
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the title string.
            return position;
        }

        @Override
        public int getCount() {
            return list.length;
        }

    };
}
