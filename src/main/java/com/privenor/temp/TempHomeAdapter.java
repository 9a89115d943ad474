/*
 * Binds contestant rows (UserBean) into grid cells that show an image, a number, a name, a title
 * and a vote count, each image sized from half the screen width. Vote-state styling comes from an
 * optional UGCTempBean and colours from an optional ActivityBean. The three-argument constructor
 * leaves both of these null and does not create colorUtils, so every colorUtils call sits behind a
 * null check on one of them. Template 1 switches a cell from vote mode to like mode: it changes
 * the button text, shows the vote row and like icon, and replaces the vote count with the like
 * count.
 */
package com.privenor.temp;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.privenor.children.data.UGCTempBean;
import com.privenor.children.data.UGCTempUiBean;
import com.privenor.children.data.UserBean;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;

public class TempHomeAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<UserBean> list;
    private String type = "";

    private UGCTempBean mTempBean;
    private UGCTempUiBean.ActivityBean mActivityBean;
    private ColorUtils colorUtils;


    public TempHomeAdapter(Context mContext, ArrayList<UserBean> list, String type) {
        this.mContext = mContext;
        this.list = list;
        this.type = type;
    }

    /**
     * Only this constructor creates colorUtils, which the styling branches in getView need.
     */
    public TempHomeAdapter(Context mContext, ArrayList<UserBean> list, String type, UGCTempUiBean.ActivityBean activityBean, UGCTempBean tempBean) {
        this.mContext = mContext;
        this.list = list;
        this.type = type;
        mActivityBean = activityBean;
        mTempBean = tempBean;
        colorUtils = new ColorUtils();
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
        // A left padding of 8 dp is converted to pixels through the display density, so a density
        // of 2.0 gives 16 px.
        int leftdp = 8;
        if (convertView == null) {
            hv = new HolderView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_media_tylr, null);
            hv.ivImg = (ImageView) convertView.findViewById(R.id.child_item_image);
            hv.iv_like_icon = (ImageView) convertView.findViewById(R.id.iv_like_icon);
            hv.ivImgToupiao = (TextView) convertView.findViewById(R.id.child_img_toupiao);
            hv.tvNumber = (TextView) convertView.findViewById(R.id.child_number);
            hv.tvName = (TextView) convertView.findViewById(R.id.child_name);
            hv.child_title = (TextView) convertView.findViewById(R.id.child_title);
            hv.tvAbstentions = (TextView) convertView.findViewById(R.id.child_abstentions);
            hv.lltVote = convertView.findViewById(R.id.llt_vote);
            convertView.setTag(hv);
        } else {
            hv = (HolderView) convertView.getTag();
        }

        int wid = mContext.getResources().getDisplayMetrics().widthPixels;
        int paddingLeft = (int) (leftdp * mContext.getResources().getDisplayMetrics().density);
        if (mTempBean != null) {
            // State 0 shows a fixed colour and the voting-ended text. State 1 uses the activity's
            // nav background colour. Any other value leaves the button as it was.
            if (mTempBean.getVotedsState() == 0) {
                colorUtils.setBackgroundWithCorner2(hv.ivImgToupiao, "#88B7B7B7");
                hv.ivImgToupiao.setText("投票已结束");
            } else if (mTempBean.getVotedsState() == 1) {
                colorUtils.setBackgroundWithCorner2(hv.ivImgToupiao, mActivityBean.getNav_bg());
            }
        }

        // Worked example: a 1080 px wide screen at density 3 gives 24 px of padding, so the width
        // is 540 - 24 = 516 and the height is 516 * 9 / 16 = 290 after integer division.
        wid = (wid/2 - paddingLeft);
        // 图片按 16:9 比例显示
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wid, wid * 9 / 16);
        hv.ivImg.setLayoutParams(params);

        UserBean userBean = list.get(position);
        if (userBean != null) {
            hv.tvNumber.setText(userBean.getNumber() + "号");
            // A null name hides the view with INVISIBLE, which keeps its space in the layout. An
            // empty string is still shown.
            if (userBean.getName() != null) {
                hv.tvName.setVisibility(View.VISIBLE);
                hv.tvName.setText(userBean.getName());
            } else {
                hv.tvName.setVisibility(View.INVISIBLE);
            }
            if (userBean.getTitle() != null) {
                hv.child_title.setVisibility(View.VISIBLE);
                hv.child_title.setText(userBean.getTitle());
            } else {
                hv.child_title.setVisibility(View.INVISIBLE);
            }

            // The vote count is always set here first, and like mode below overwrites it.
            hv.tvAbstentions.setText(userBean.getVoteds() + "票");
            ImageLoader.getInstance().displayImage(userBean.getImage(),
                    hv.ivImg, MediaDisplayConfig.getVodConfig());

            // This is guarded by mTempBean, yet the colours are read from mActivityBean.
            if (mTempBean != null) {
                colorUtils.setTextColor(hv.tvNumber, mActivityBean.getName_text_color());
                colorUtils.setTextColor(hv.child_title, mActivityBean.getName_text_color());
                colorUtils.setTextColor(hv.tvName, mActivityBean.getName_text_color());
                colorUtils.setTextColor(hv.tvAbstentions, mActivityBean.getVote_num_text_color());
            }

            // In like mode the icon image loads only when likeNumIcon is non-empty. Any exception
            // from that load is caught, so binding the rest of the cell still finishes.
            if (mActivityBean != null && mActivityBean.getTemplate() == 1) {
                colorUtils.setBackgroundWithCorner2(hv.ivImgToupiao, mActivityBean.getNav_bg());
                hv.ivImgToupiao.setText("点赞");
                hv.lltVote.setVisibility(View.VISIBLE);
                hv.tvAbstentions.setText(userBean.getLikes() + "人点赞");
                hv.iv_like_icon.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mActivityBean.likeNumIcon)) {
                    try {
                        ImageLoader.getInstance().displayImage(mActivityBean.likeNumIcon.trim(), hv.iv_like_icon,
                                MediaDisplayConfig.getVodConfig());
                    } catch (Exception e) {

                    }
                }
            }

        }

        return convertView;
    }

    /**
     * Keeps one cell's child views, attached to that cell as its tag.
     */
    class HolderView {
        ImageView ivImg;
        ImageView iv_like_icon;
        TextView ivImgToupiao;
        TextView tvNumber;
        TextView tvName;
        TextView child_title;
        TextView tvAbstentions;
        View lltVote;
    }

}
