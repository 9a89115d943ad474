/*
 * Binds live channels to rows showing a channel logo, a badge, a current-programme picture, the
 * programme's title and time span, and a progress bar for how far it has run. The picture comes
 * from two JSON maps of channel id to image URL, an older set and a newer set, passed in through
 * notifyDataSetChanged(imgOld, imgNew). Programme data comes from LiveUtils.getCurEpgBean for each
 * channel id, and the current time from SoapClient.getOcsUtcMs. setSelectedMediaId marks the
 * playing channel, and every setter triggers a full redraw.
 */
package com.privenor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.mediatag.MediaTag;
import com.base.player.live.LiveUtils;
import com.base.player.liveCut.LiveCutUtil;
import com.jalnotor.sdk.epg.EPGBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.soap.SoapClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LiveMediaAdapter extends BaseAdapter
{

	private Context context;
	private List<MediaBean> mMedias = new ArrayList<MediaBean>();
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

	/**
	 * Both maps are keyed by MediaBean id. optString returns an empty string for an id with no
	 * entry, and getView treats that as having no image.
	 */
	private JSONObject mImgOld = new JSONObject();
	private JSONObject mImgNew = new JSONObject();

	/**
	 * Stays null until a channel is chosen, and while it is null no row is marked selected.
	 */
	private String mCurMediaId = null;

	public LiveMediaAdapter(Context context, List<MediaBean> mediaBeans)
	{
		this.context = context;
		if (mediaBeans != null)
		{
			this.mMedias = mediaBeans;
		}
	}

	public void notifyDataSetChanged(JSONObject imgOld, JSONObject imgNew)
	{
		mImgOld = imgOld;
		mImgNew = imgNew;
		super.notifyDataSetChanged();
	}

	public void notifyDataSetChanged(ArrayList<MediaBean> medias)
	{
		mMedias = medias == null ? new ArrayList<MediaBean>() : medias;
		super.notifyDataSetChanged();
	}

	public void setSelectedMediaId(String id)
	{
		mCurMediaId = id;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// LiveCutUtil.resumeLivePage runs as a side effect of every count query from the list,
		// before the size is returned.
		LiveCutUtil.resumeLivePage();
		return mMedias.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mMedias.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		HolderView hv;
		if (convertView == null)
		{
			hv = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_live_media, null);
			// The id is set only when the view is first inflated, so a recycled row keeps the
			// position it was created for.
			convertView.setId(position);
			hv.fl = (FrameLayout) convertView.findViewById(R.id.fl);
			hv.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			hv.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			hv.imageTag = (ImageView) convertView
					.findViewById(R.id.tag_lefttop);
			hv.image = (ImageView) convertView.findViewById(R.id.img);
			hv.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			hv.pbPlay = (ProgressBar) convertView.findViewById(R.id.pb_play);
			
			hv.itemall = convertView.findViewById(R.id.item_all);
			convertView.setTag(hv);
		}
		else
		{
			hv = (HolderView) convertView.getTag();
		}

		if (position < mMedias.size())
		{
			MediaBean mediaBean = mMedias.get(position);
			ImageLoader.getInstance().displayImage(mediaBean.getThumbnail(),
					hv.ivIcon, MediaDisplayConfig.getLiveDetailSmallConfig());
			if (MediaTag.Tags.containsKey(mediaBean.getTag()))
			{
				hv.imageTag
						.setImageResource(MediaTag.Tags.get(mediaBean.getTag()));
				hv.imageTag.setVisibility(View.VISIBLE);
			}
			else
			{
				hv.imageTag.setVisibility(View.GONE);
			}

			// Until LiveCutUtil reports done, every row shows the placeholder picture. After that,
			// if neither map has an entry for the id, the row uses the bean's own image, or the
			// placeholder if that image is empty. Otherwise the old URL is loaded, followed by the
			// new URL only when it differs from the old one and is non-empty. Each load uses its
			// own display config.
			if (LiveCutUtil.isDone())
			{
				if (TextUtils.isEmpty(mImgOld.optString(mediaBean.getId()))
						&& TextUtils
								.isEmpty(mImgNew.optString(mediaBean.getId())))
				{
					if (TextUtils.isEmpty(mediaBean.getImage()))
					{
						hv.image.setImageResource(R.drawable.live_curepg);
					}
					else
					{
						ImageLoader.getInstance().displayImage(
								mediaBean.getImage(), hv.image,
								MediaDisplayConfig.getLiveCurConfigNew());
					}
				}
				else
				{
					if (!mImgOld.optString(mediaBean.getId()).equals(
							mImgNew.optString(mediaBean.getId()))
							&& !TextUtils.isEmpty(mImgNew.optString(mediaBean
									.getId())))
					{
						// 保证新图不被旧图覆盖，造成卡图
						ImageLoader.getInstance().displayImage(
								mImgOld.optString(mediaBean.getId()),
								hv.image,
								MediaDisplayConfig.getLiveCurConfigOld());
						ImageLoader.getInstance().displayImage(
								mImgNew.optString(mediaBean.getId()),
								hv.image,
								MediaDisplayConfig.getLiveCurConfigNew());
					}
					else
					{
						ImageLoader.getInstance().displayImage(
								mImgOld.optString(mediaBean.getId()),
								hv.image,
								MediaDisplayConfig.getLiveCurConfigOld());
					}
				}
			}
			else
			{
				hv.image.setImageResource(R.drawable.live_curepg);
			}

			EPGBean epgBean = LiveUtils.getCurEpgBean(mediaBean.getId());
			if (epgBean == null)
			{
				hv.tvTitle.setText(mediaBean.getTitle());
				hv.pbPlay.setMax(100);
				hv.pbPlay.setProgress(0);
				hv.tvTime.setText("");
			}
			else
			{
				hv.tvTitle.setText(epgBean.getTitle());
				hv.tvTime.setText(sdf.format(epgBean.getUtcMs()) + "-"
						+ sdf.format(epgBean.getEndUtcMs()));
				// The maximum is the programme length in milliseconds and the progress is the time
				// elapsed since it started. For example, a 14:00-15:00 programme gives a maximum
				// of 3600000, and at 14:15 the progress is 900000.
				hv.pbPlay.setMax((int) (epgBean.getEndUtcMs() - epgBean.getUtcMs()));
				hv.pbPlay.setProgress((int) (SoapClient.getOcsUtcMs() - epgBean.getUtcMs()));
			}
			
			// equals is called on the bean's id, so while mCurMediaId is null every row is left
			// unselected.
			hv.itemall.setSelected(mediaBean.getId().equals(mCurMediaId));
		}
		return convertView;
	}

	public Animation getAnimation()
	{
		// Grows the view from nothing to full size on both axes, around a point a quarter of the
		// way across and halfway down, easing in and out over 300 ms.
		Animation anim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,  0.25f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		anim.setDuration(300);
		return anim;
	}

	private class HolderView
	{
		ImageView ivIcon;
		TextView tvTitle;
		FrameLayout fl;
		TextView tvTime;
		ProgressBar pbPlay;
		ImageView image;
		private ImageView imageTag = null;
		View itemall = null;
	}
}
