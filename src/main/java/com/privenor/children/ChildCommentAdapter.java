/*
 * Renders a list of Comment objects as rows with the commenter's name, the creation time and the
 * comment text. The type string given to the constructor picks one name color for all rows. Three
 * known codes map to their own colors, and any other value, null included, falls back to the main
 * color. The shown name is chosen per comment inside getView.
 */
package com.privenor.children;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privenor.children.data.Comment;
import com.privenor.niceplay.uhd.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ChildCommentAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference and must be non-null, since getCount reads its size directly.
     */
    private ArrayList<Comment> list;
    private String type;

    public ChildCommentAdapter(Context context, ArrayList<Comment> list, String mType) {
        mContext = context;
        this.list = list;
        type = mType;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer, not the Comment at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView hv = null;
        if (convertView == null) {
            hv = new HolderView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_media_child_comment,
                    null);
            hv.tvName = (TextView) convertView.findViewById(R.id.comment_item_user);
            hv.tvTime = (TextView) convertView.findViewById(R.id.comment_item_time);
            hv.tvContent = (TextView) convertView.findViewById(R.id.comment_item_conntent);
            convertView.setTag(hv);
        } else {
            hv = (HolderView) convertView.getTag();
        }
        // Comparing from the literal side means a null type simply reaches the default branch.
        if ("JA".equals(type)) {
            hv.tvName.setTextColor(mContext.getResources().getColor(R.color.tylr_bg_title));
        } else if ("JB".equals(type)) {
            hv.tvName.setTextColor(mContext.getResources().getColor(R.color.fhj_bg_title));
        } else if ("JC".equals(type)) {
            hv.tvName.setTextColor(mContext.getResources().getColor(R.color.tyshow_bg_title));
        } else {
            hv.tvName.setTextColor(mContext.getResources().getColor(R.color.uhd_maincolor));
        }
        // A null entry leaves the name, time and content fields as the reused view last had them,
        // and only the name color is updated.
        Comment comment = list.get(position);
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        if (comment != null) {
            String creatTime = format.format(comment.getCreatUtc());
            // The user name "privenor", in any letter case, is shown as 游客. Other users show their
            // nickname, or the user name when the nickname is empty.
            if ("privenor".equalsIgnoreCase(comment.getUser())) {
                hv.tvName.setText("游客");
            } else {
                if (TextUtils.isEmpty(comment.getNickName())) {
                    hv.tvName.setText(comment.getUser());
                } else {
                    hv.tvName.setText(comment.getNickName());
                }
            }
            // The time is wrapped in parentheses and followed by a colon, so it reads as a prefix
            // to the content text.
            hv.tvTime.setText("(" + creatTime + "):");
            hv.tvContent.setText(comment.getContent());
        }
        return convertView;
    }

    class HolderView {
        TextView tvName;
        TextView tvTime;
        TextView tvContent;
    }
}
