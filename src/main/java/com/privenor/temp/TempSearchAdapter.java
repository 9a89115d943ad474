/*
 * Binds search-result contestants into list rows that show an image, a labelled number, a name and
 * a vote count. Vote state comes from an optional UGCTempBean and colours from an optional
 * ActivityBean. With template 1 and voting open, the vote button and count are hidden. Template 1
 * also rewrites the button text and the count text for likes.
 */
package com.privenor.temp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.privenor.children.data.UGCTempBean;
import com.privenor.children.data.UGCTempUiBean;
import com.privenor.children.data.UserBean;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;

public class TempSearchAdapter extends BaseAdapter {

    private Context mContext;
    private UGCTempUiBean.ActivityBean mActivityBean;
    private UGCTempBean mTempBean;

    private ArrayList<UserBean> list;
    private String type;
    private ColorUtils colorUtils;

    public TempSearchAdapter(Context mContext, ArrayList<UserBean> list, String type, UGCTempUiBean.ActivityBean activityBean, UGCTempBean tempBean) {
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
        if (convertView == null) {
            hv = new HolderView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_media_temp_search, null);
            hv.ivImg = (ImageView) convertView.findViewById(R.id.child_search_img);
            hv.ivImgToupiao = (TextView) convertView.findViewById(R.id.child_search_toupiao_img);
            hv.tvNumber = (TextView) convertView.findViewById(R.id.child_search_number);
            hv.tvName = (TextView) convertView.findViewById(R.id.child_search_name);
            hv.tvAbstentions = (TextView) convertView.findViewById(R.id.child_search_abstentions);
            convertView.setTag(hv);
        } else {
            hv = (HolderView) convertView.getTag();
        }

        // State 0 shows a fixed colour and the voting-ended text. State 1 applies the nav colour
        // only when an ActivityBean is present, and hides the button and count for template 1.
        if (mTempBean != null) {
            if (mTempBean.getVotedsState() == 0) {
                colorUtils.setBackgroundWithCorner2(hv.ivImgToupiao, "#88B7B7B7");
                hv.ivImgToupiao.setText("投票已结束");
            } else if (mTempBean.getVotedsState() == 1) {
                if (mActivityBean != null) {
                    colorUtils.setBackgroundWithCorner2(hv.ivImgToupiao, mActivityBean.getNav_bg());
                    if (mActivityBean.getTemplate() == 1) {
                        hv.ivImgToupiao.setVisibility(View.GONE);
                        hv.tvAbstentions.setVisibility(View.GONE);
                    }
                }
            }
        }

        int wid = mContext.getResources().getDisplayMetrics().widthPixels;
        // The image is half the screen width at 16:9, so a 1080 px screen gives 540 by 1080 * 9 /
        // 32 = 303 after integer division.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wid / 2, wid * 9 / (16 * 2));
        hv.ivImg.setLayoutParams(params);

        UserBean userBean = list.get(position);
        if (userBean != null) {
            // String concatenation prints a null name or number as the text "null".
            hv.tvNumber.setText("参赛编号：" + userBean.getNumber());
            hv.tvName.setText("选手姓名：" + userBean.getName());
            hv.tvAbstentions.setText("当前票数：" + userBean.getVoteds());
            ImageLoader.getInstance().displayImage(userBean.getImage(),
                    hv.ivImg, MediaDisplayConfig.getVodConfig());
        }
        // Like mode overwrites the button and count texts set above. With voting open and template
        // 1, those views were already hidden earlier in this same call.
        if (mActivityBean != null && mActivityBean.getTemplate() == 1) {
            colorUtils.setBackgroundWithCorner2(hv.ivImgToupiao, mActivityBean.getNav_bg());
            hv.ivImgToupiao.setText("点赞");
            hv.tvAbstentions.setText("当前点赞：" + userBean.getLikes() + "人点赞");
        }

        return convertView;
    }

    /**
     * Keeps one row's child views, attached to that row as its tag.
     */
    class HolderView {
        ImageView ivImg;
        TextView ivImgToupiao;
        TextView tvNumber;
        TextView tvName;
        TextView tvAbstentions;

    }
}
