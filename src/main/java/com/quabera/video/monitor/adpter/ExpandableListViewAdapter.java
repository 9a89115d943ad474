/*
 * Feeds a two-level expandable list from groupBeans and childBeans, where the child list at index
 * i belongs to group i. Group rows show title, content and an arrow that follows the expanded
 * state. Child rows show content and a mark for the selected entry. Both kinds of row reuse
 * recycled views through a holder kept in the view's tag.
 */
package com.quabera.video.monitor.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabera.video.monitor.bean.ExpandContentBean;
import com.privenor.niceplay.uhd.R;

import java.util.List;

public class ExpandableListViewAdapter extends BaseExpandableListAdapter {

	private List<ExpandContentBean> groupBeans;
	/**
	 * Parallel to groupBeans: entry i is the list of children shown under group i.
	 */
	private List<List<ExpandContentBean>> childBeans;
	private Context context;

	public ExpandableListViewAdapter(Context context, List<ExpandContentBean> groupBeans, List<List<ExpandContentBean>> childBeans) {
		this.context = context;
		this.groupBeans = groupBeans;
		this.childBeans = childBeans;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Indexes both lists without checks, so a bad position throws.
		return childBeans.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Positions serve as ids; hasStableIds returns false, so the list does not rely on them
		// across data changes.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (convertView == null) {
			holder = new ChildHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.expandable_list_child_layout, null);
			holder.isSelected = (ImageView) convertView.findViewById(R.id.selected_img);
			holder.content = (TextView) convertView.findViewById(R.id.carema_content);
			holder.dirver = convertView.findViewById(R.id.item_dirver);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		// A null child list, a position past its end or a null bean gives a null row view instead
		// of throwing.
		List<ExpandContentBean> contentBeans = childBeans.get(groupPosition);
		if (contentBeans == null) {
			convertView = null;
		} else if (contentBeans.size() <= childPosition) {
			convertView = null;
		} else {
			ExpandContentBean bean = contentBeans.get(childPosition);
			if (bean == null) {
				convertView = null;
			} else {
				// The image is cleared for unselected rows, so a recycled row does not keep an
				// earlier row's mark.
				if (bean.isSelected()) {
					holder.isSelected.setImageResource(R.drawable.selected_right);
				} else {
					holder.isSelected.setImageBitmap(null);
				}
				if(childPosition == childBeans.size()) {
					holder.dirver.setVisibility(View.GONE);
				}
				holder.content.setText(bean.getContent());
			}
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Gives 0 when childBeans is null or has no entry for the group; an existing entry must
		// itself be non-null.
		return childBeans != null && childBeans.size() > groupPosition ? childBeans.get(groupPosition).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupBeans.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupBeans.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.expandable_list_group_layout, null);
			holder.title = (TextView) convertView.findViewById(R.id.set_camera_title);
			holder.content = (TextView) convertView.findViewById(R.id.carema_content);
			holder.arrow = (ImageView) convertView.findViewById(R.id.right_arrow_btn);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		// The arrow drawable is picked on every bind, so recycled group rows always match their
		// own expanded state.
		if (isExpanded) {
			holder.arrow.setBackgroundResource(R.drawable.down_arrow_on);
		} else {
			holder.arrow.setBackgroundResource(R.drawable.right_arrow);
		}
		// Assumes a non-null bean at every group position.
		holder.title.setText(groupBeans.get(groupPosition).getTitle());
		holder.content.setText(groupBeans.get(groupPosition).getContent());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row can be tapped.
		return true;
	}

	class GroupHolder {
		TextView title;
		TextView content;
		ImageView arrow;
	}

	class ChildHolder {
		ImageView isSelected;
		TextView content;
		View dirver;
	}

}
