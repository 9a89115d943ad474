/*
 * Shows live channels in a multi-screen picker where the user toggles up to four channels by
 * position, and the adapter keeps their ids. Each row shows the channel thumbnail, a checked
 * state, a screenshot chosen from two id-keyed JSON maps, and the current EPG title, time span and
 * progress. setSelectedPosition toggles a channel, notifyDataSetChanged(list) swaps the channels
 * and notifyCutImage swaps the screenshot maps. Each of the three ends in a redraw.
 */
package com.privenor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.player.live.LiveUtils;
import com.base.util.SWToast;
import com.jalnotor.sdk.epg.EPGBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.soap.SoapClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONObject;

public class MultiscreenAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MediaBean> medias = new ArrayList<MediaBean>();
	/**
	 * Ids of the chosen channels, never more than four. The selection is kept by id, so it
	 * survives a reload that reorders the channels.
	 */
	private ArrayList<String> mediaidSelectList = new ArrayList<String>();

	/**
	 * Per-channel screenshot URLs keyed by channel id and read with optString; getView compares
	 * the old and new entry for each id.
	 */
	private JSONObject mImgOld = new JSONObject();
	private JSONObject mImgNew = new JSONObject();

	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

	public MultiscreenAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Both maps are replaced together before the redraw, so getView compares the pair passed in
	 * the same call.
	 */
	public void notifyCutImage(JSONObject imgOld, JSONObject imgNew){
		mImgOld = imgOld;
		mImgNew = imgNew;
		super.notifyDataSetChanged();
	}

	public void notifyDataSetChanged(ArrayList<MediaBean> livemediaAll) {
		// A null list keeps the current channels but still redraws.
		if (livemediaAll != null)
			medias = livemediaAll;
		this.notifyDataSetChanged();
	}

	public void setSelectedPosition(int position) {

		if (medias != null) {
			// Out-of-range positions are ignored and trigger no redraw.
			if (position < medias.size()) {
				String id = medias.get(position).getId();
				if (mediaidSelectList.contains(id)) {
					mediaidSelectList.remove(id);
				} else {
					// Example: with four ids already chosen, choosing a fifth shows the
					// max-selection toast and the list stays at four; choosing one of the four
					// removes it.
					if (mediaidSelectList.size() >= 4) {
						SWToast.getToast().toast(R.string.player_muti_max, false);
					} else {
						mediaidSelectList.add(id);
					}
				}
				this.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Returns the adapter's own list, so changes the caller makes to it change the selection too.
	 */
	public ArrayList<String> getSelelctedIdList() {
		return mediaidSelectList;
	}

	public int getSelelctedCount() {
		return mediaidSelectList.size();
	}

	@Override
	public int getCount() {
		return medias.size();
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
		HolderView hv;
		if(convertView == null){
			hv = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_multiscreen,null);
			hv.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
			hv.ivIcon = (ImageView)convertView.findViewById(R.id.iv_icon);
			hv.image = (ImageView)convertView.findViewById(R.id.img);
			hv.tvTime = (TextView)convertView.findViewById(R.id.tv_time);

			hv.pbPlay = (ProgressBar)convertView.findViewById(R.id.pb_play);
			hv.checkBox = (CheckBox)convertView.findViewById(R.id.cb);
			hv.itemall = convertView.findViewById(R.id.item_all);
			convertView.setTag(hv);
		} else
			hv = (HolderView)convertView.getTag();

		if (position < medias.size()) {
			MediaBean bean = medias.get(position);
			ImageLoader.getInstance().displayImage(bean.getThumbnail(), hv.ivIcon, MediaDisplayConfig.getLiveDetailSmallConfig());

			String id = bean.getId();
			hv.checkBox.setChecked(mediaidSelectList.contains(id));
			hv.itemall.setSelected(mediaidSelectList.contains(id));
			// Example for one id: if old and new are both empty, the placeholder drawable is
			// shown. If old is "a" and new is "b", "a" is loaded with the old options and then "b"
			// with the new ones into the same view. If old is "a" and new is empty or also "a",
			// only "a" is loaded.
			if (TextUtils.isEmpty(mImgOld.optString(bean.getId())) && TextUtils.isEmpty(mImgNew.optString(bean.getId()))) {
				hv.image.setImageResource(R.drawable.live_curepg);
			} else if (!mImgOld.optString(bean.getId()).equals(mImgNew.optString(bean.getId()))
					&& !TextUtils.isEmpty(mImgNew.optString(bean.getId()))) {


				ImageLoader.getInstance().displayImage(mImgOld.optString(bean.getId()), hv.image, MediaDisplayConfig.getLiveCurConfigOld());
				ImageLoader.getInstance().displayImage(mImgNew.optString(bean.getId()), hv.image,MediaDisplayConfig.getLiveCurConfigNew());
			} else {
				ImageLoader.getInstance().displayImage(mImgOld.optString(bean.getId()), hv.image, MediaDisplayConfig.getLiveCurConfigOld());
			}

			EPGBean epgBean = LiveUtils.getCurEpgBean(id);
			if(epgBean != null) {
				hv.tvTitle.setText(epgBean.getTitle());
				hv.tvTime.setText(sdf.format(epgBean.getUtcMs()) + "-" + sdf.format(epgBean.getEndUtcMs()));

				// Progress is counted in milliseconds from programme start. For a 20:00 to 21:00
				// programme the max is 3,600,000, and at 20:15 server time the progress is
				// 900,000.
				hv.pbPlay.setMax((int) (epgBean.getEndUtcMs() - epgBean.getUtcMs()));
				hv.pbPlay.setProgress((int) (SoapClient.getOcsUtcMs() - epgBean.getUtcMs()));
			} else {
				// Without a current EPG entry, the row falls back to the channel title and an
				// empty bar, resetting whatever a recycled row held.
				hv.tvTitle.setText(medias.get(position).getTitle());
				hv.tvTime.setText("");
				hv.pbPlay.setMax(100);
				hv.pbPlay.setProgress(0);
			}
		}
		return convertView;
	}

	/**
	 * Scale-in from zero to full size over 200 ms, pivoting at a quarter of the view's width and
	 * half its height, and slowing toward the end.
	 */
	public Animation getAnimation() {
		Animation anim = new ScaleAnimation(0,1.0f,0,1.0f,Animation.RELATIVE_TO_SELF,0.25f,Animation.RELATIVE_TO_SELF,0.5f);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setDuration(200);
		return anim;
	}

	private class HolderView {
		TextView tvTitle;
		TextView tvTime;
		ImageView ivIcon;
		ImageView image;

		CheckBox checkBox;
		ProgressBar pbPlay;
		View itemall = null;
	}
}
