/*
 * Binds a caller-owned list of comments into rows that show the author, time and text, with
 * optional text colors taken from a UI bean. Count and rows are read from the list on each call,
 * so changes the caller makes to it appear after notifyDataSetChanged.
 */
package com.privenor.temp;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privenor.children.data.Comment;
import com.privenor.children.data.UGCTempUiBean;
import com.privenor.niceplay.uhd.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class TempCommentAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Comment> list;
	UGCTempUiBean.UserBean mUserBeanUI;
	private String type;

	public TempCommentAdapter(Context context, ArrayList<Comment> list,String type,UGCTempUiBean.UserBean userBeanUI) {
		this.mContext = context;
		this.list = list;
		this.type = type;
		this.mUserBeanUI = userBeanUI;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_media_child_comment, null);
			hv.tvName = (TextView)convertView.findViewById(R.id.comment_item_user);
			hv.tvTime = (TextView)convertView.findViewById(R.id.comment_item_time);
			hv.tvContent = (TextView)convertView.findViewById(R.id.comment_item_conntent);

			// Colors are set only when a row is first inflated, and recycled rows keep them; with
			// no UI bean, the layout's own colors stay.
			if (mUserBeanUI !=null) {
				ColorUtils colorUtils = new ColorUtils();
				colorUtils.setTextColor(hv.tvName,mUserBeanUI.getComment_user_text_color());
				colorUtils.setTextColor(hv.tvTime,mUserBeanUI.getComment_time_text_color());
				colorUtils.setTextColor(hv.tvContent,mUserBeanUI.getComment_content_text_color());
			}
			convertView.setTag(hv);


		} else {
			hv = (HolderView) convertView.getTag();
		}

		// bind data
		Comment comment = list.get(position);
		SimpleDateFormat formatter; 
		// Uses the device's default time zone, unlike the GMT dates in the event list, giving year
		// 年 month 月 day 日 then hour:minute.
		formatter = new SimpleDateFormat ("yyyy年MM月dd日 HH:mm"); 
		String date = null;
		// Null entries are returned without binding any text.
		if (comment != null) {
			date = formatter.format(Long.valueOf(comment.getCreatUtc()));

			// The user name privenor, matched in any case, is shown as 游客; otherwise the nickname
			// is used, falling back to the user id when the nickname is empty or null.
			if ("privenor".equalsIgnoreCase(comment.getUser())) {
				hv.tvName.setText("游客");
			}else {
				if(TextUtils.isEmpty(comment.getNickName())){
					hv.tvName.setText(comment.getUser());
				}else{
					hv.tvName.setText(comment.getNickName());
				}
			}
			// The time is shown in parentheses followed by a colon, ahead of the comment text.
			hv.tvTime.setText("("+date+"):");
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
