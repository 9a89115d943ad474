/*
 * Binds a list of MsgInfo messages to rows of one layout, each showing a title, content, an image,
 * a play overlay and a selection marker. getView reuses recycled rows through a ViewHolder kept as
 * the row's tag, and that holder also remembers the layout's own text colours so read and unread
 * rows can switch back and forth. Edit mode and the selected ids come from the caller. The setters
 * only store the new values, so visible rows change only when getView runs again.
 */
package com.quabera.msg;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;

public class MsgAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The initial empty list is replaced in the constructor. The adapter keeps the caller's list
	 * reference, so the caller's later changes appear on the next redraw.
	 */
	private ArrayList<MsgInfo> list = new ArrayList<MsgInfo>();
	/**
	 * Fixed at construction. When true, every row also shows the play overlay.
	 */
	private boolean isMedia;
	private boolean isEditState;
	/**
	 * Matched against each message's idx to mark rows selected. It must be non-null whenever
	 * getView runs.
	 */
	private List<String> selectMediaIds;
	private DisplayImageOptions displayImageOptions ;
	
	public MsgAdapter(Context context, ArrayList<MsgInfo> list,boolean isMedia,boolean isEditState,List<String> selectMediaIds,DisplayImageOptions displayImageOptions) {
		this.context = context;
		this.list = list;
		this.isMedia = isMedia;
		this.isEditState = isEditState;
		this.selectMediaIds = selectMediaIds;
		this.displayImageOptions = displayImageOptions;
	}
	
	public void setEditState(boolean isEditState){
		this.isEditState = isEditState;
	}
	
	public void setSelectMediaIds(List<String> selectMediaIds){
		this.selectMediaIds = selectMediaIds;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they are not stable when the list is reordered or changed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.msg_item_edit, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.msg_title);
			holder.content = (TextView) convertView.findViewById(R.id.msg_content);
			holder.image = (ImageView) convertView.findViewById(R.id.msg_image);
			holder.imagePlay = (ImageView) convertView.findViewById(R.id.msg_image_play);
			holder.selectView = convertView.findViewById(R.id.select);
			// Read right after inflation, before any colour is set, so these are the layout's
			// original colours that unread rows restore.
			holder.titleColors = holder.title.getTextColors();
			holder.contentColors = holder.content.getTextColors();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Recycled rows may carry the other state, so visibility is set on every bind.
		if(isEditState){
			holder.selectView.setVisibility(View.VISIBLE);
		}else{
			holder.selectView.setVisibility(View.GONE);
		}
		
		MsgInfo info = list.get(position);
		holder.title.setText(info.getTitle());
		holder.content.setText(info.getContent());
		// Loads the media thumbnail first. The image-URL load below can then replace it.
		if(info.getMediaBean() != null) {
			ImageLoader.getInstance().displayImage(info.getMediaBean().getThumbnail(), holder.image, displayImageOptions);
		}
		// Unread rows get the layout's original colours back, so a recycled row that showed a read
		// message does not stay gray.
		if(info.isRead()){
			holder.title.setTextColor(context.getResources().getColor(R.color.gray));
			holder.content.setTextColor(context.getResources().getColor(R.color.gray));
		}else{
			holder.title.setTextColor(holder.titleColors);
			holder.content.setTextColor(holder.contentColors);
		}
		// Both branches show the image; only the play overlay differs.
		if(!isMedia){//IMG
			holder.image.setVisibility(View.VISIBLE);
			holder.imagePlay.setVisibility(View.GONE);
		}else{
			holder.image.setVisibility(View.VISIBLE);
			holder.imagePlay.setVisibility(View.VISIBLE);
		}
		
		// This load runs after the thumbnail load above, so a non-empty image URL wins; an empty
		// one hides the image unless a media thumbnail was requested.
		if(!TextUtils.isEmpty(info.getImage())){
			try {
				ImageLoader.getInstance().displayImage(info.getImage().trim(), holder.image, displayImageOptions);
			} catch (Exception e) {
				
			}
		}else if(info.getMediaBean() == null){
			holder.image.setVisibility(View.GONE);
		}
		
		// Selection is set on every bind, so a recycled row never keeps another message's selected
		// look.
		holder.selectView.setSelected(selectMediaIds.contains(info.getIdx()));
		
		return convertView;
	}

	public final class ViewHolder {
		public TextView title;
		public TextView content;
		public ImageView image;
		public ImageView imagePlay;
		private View selectView;
		private ColorStateList titleColors;
		private ColorStateList contentColors;
	}
}
