/*
 * Shows a media item's details in text views and a rating bar: title, actor, director, year, area,
 * category, description, play count and score. onCreateView inflates the layout once, looks up the
 * views in initView and fills them through showView. setMediaBean swaps in another bean and
 * refills the same views. showView does nothing until both the views and a bean exist, so a bean
 * given before the view is created is displayed when onCreateView runs. Every field except title
 * and description is hidden when its value is empty or not positive.
 */
package com.privenor.fram;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.base.application.FragmentBase;
import com.jalnotor.sdk.media.MediaBean;
import com.privenor.niceplay.uhd.R;

import java.math.BigDecimal;

public class DetailsFragment extends FragmentBase {

    /**
     * Cached root view; null before the first onCreateView and after onDestroyView, which is what
     * makes onCreateView inflate and fill again.
     */
    private View mVRoot;
    // 标题，明星，导演，年份，地区，类型，评分，介绍，播放次数
    private TextView tvTitle, tvStar, tvDirect, tvTime, tvArea, tvType, 
                        tvGrade, tvIntrContent, tvCount;
    
    // 详情
    private MediaBean mMediaBean;
    private RatingBar roomRatingbar;
    /**
     * The bean is only stored here and is displayed once onCreateView builds the views.
     */
    public DetailsFragment(MediaBean mediaBean) {
        this.mMediaBean = mediaBean;
    }

    public DetailsFragment() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (mVRoot == null) {
            mVRoot = inflater.inflate(R.layout.details, container, false);
            initView();
            showView();
        }

        return mVRoot;
    }

    /**
     * A null bean is ignored and the previous one stays on screen; before the views exist showView
     * returns early and the bean is shown later from onCreateView.
     */
    public void setMediaBean(MediaBean mb) {
        if (mb != null) {
            mMediaBean = mb;
            showView();
        }
    }

    public void initView() {
        tvTitle    = (TextView) mVRoot.findViewById(R.id.tv_title);
        tvGrade    = (TextView) mVRoot.findViewById(R.id.tv_grade);
        tvStar     = (TextView) mVRoot.findViewById(R.id.tv_star);
        tvDirect   = (TextView) mVRoot.findViewById(R.id.tv_direct);
        tvTime     = (TextView) mVRoot.findViewById(R.id.tv_show_time);
        tvArea     = (TextView) mVRoot.findViewById(R.id.tv_area);
        tvType     = (TextView) mVRoot.findViewById(R.id.tv_type);
        tvCount     = (TextView) mVRoot.findViewById(R.id.tv_count);
        tvIntrContent = (TextView)mVRoot.findViewById(R.id.tv_introductions_content);
        roomRatingbar = (RatingBar) mVRoot.findViewById(R.id.room_ratingbar);
        // Max 100 with a 0.1 step matches the score unit used in showView, where the integer score
        // is set directly as progress, e.g. a score of 85 fills 85 of 100.
        roomRatingbar.setStepSize(0.1f);
        roomRatingbar.setMax(100);
    }

    public void showView() {
        // tvTitle stands for all the views, since initView assigns them together.
        if(tvTitle == null || mMediaBean == null){
            return;
        }
        tvTitle.setText(
                (mMediaBean.getTitle() == null ? "" : ""+mMediaBean.getTitle()));
        // The label is always prefixed; a null actor becomes an empty string, and the row is then
        // hidden below, so a bare label never shows.
        tvStar.setText(getResources().getString(R.string.tv_star) + 
                (mMediaBean.getActor() == null ? "" : mMediaBean.getActor()));
        if(TextUtils.isEmpty(mMediaBean.getActor())){
            tvStar.setVisibility(View.GONE);
        }else{
            tvStar.setVisibility(View.VISIBLE);
        }

        tvDirect.setText(getResources().getString(R.string.tv_direct) +
                (mMediaBean.getDirector() == null ? "" : mMediaBean.getDirector()));

        if(TextUtils.isEmpty(mMediaBean.getDirector())){
            tvDirect.setVisibility(View.GONE);
        }else{
            tvDirect.setVisibility(View.VISIBLE);
        }
        // Counts under 10000 are shown as is, e.g. 9999. Larger counts are divided by 10000 and
        // suffixed with the 万 (ten-thousand) unit plus "+": 123456 gives 12.3456, rounded to
        // 12.35; 2345678 gives 234.5678, rounded to one place, 234.6.
        if(mMediaBean.getPlayCount() > 0){
            tvCount.setVisibility(View.VISIBLE);
            String count = "播放次数: ";
            
            if(mMediaBean.getPlayCount()<10000){
                count +=mMediaBean.getPlayCount();
            }else if(mMediaBean.getPlayCount()>=10000&&mMediaBean.getPlayCount()<1000000){ 
                //100w 以内
                try {
                    double result = mMediaBean.getPlayCount()/10000d;
                    // BigDecimal is built from the exact binary value of the double, and the
                    // half-up rounding is applied to that value.
                    BigDecimal b =new BigDecimal(result);
                    result = b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
                    
                    count +=result+"万+";
                } catch (Exception e) {
                    tvCount.setText("播放次数: "+mMediaBean.getPlayCount());
                }
            }else if(mMediaBean.getPlayCount()>=1000000){
                try {
                    double result = mMediaBean.getPlayCount()/10000d;
                    BigDecimal b =new BigDecimal(result);
                    result = b.setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
                    
                    count +=result+"万+";
                } catch (Exception e) {
                    tvCount.setText("播放次数: "+mMediaBean.getPlayCount());
                }
            }
            tvCount.setText(count);
        }else{
            tvCount.setVisibility(View.GONE);
        }

        // The year text is set even when the row is hidden, so a year of 0 never appears on
        // screen.
        int showTime = mMediaBean.getYear();
        if(showTime > 0){
            tvTime.setVisibility(View.VISIBLE);
        }else{
            tvTime.setVisibility(View.GONE);
        }
        tvTime.setText(getResources().getString(R.string.tv_show_time) + showTime);


        tvArea.setText(getResources().getString(R.string.tv_area) + 
                (mMediaBean.getArea() == null ? "" : mMediaBean.getArea()));

        if(TextUtils.isEmpty(mMediaBean.getArea())){
            tvArea.setVisibility(View.GONE);
        }else{
            tvArea.setVisibility(View.VISIBLE);
        }
        tvType.setText(getResources().getString(R.string.tv_type) +
                (mMediaBean.getCategory() == null ? "" : mMediaBean.getCategory()));

        if(TextUtils.isEmpty(mMediaBean.getCategory())){
            tvType.setVisibility(View.GONE);
        }else{
            tvType.setVisibility(View.VISIBLE);
        }


        tvIntrContent.setText((mMediaBean.getDescription() == null ? "" : mMediaBean.getDescription()));

        // The score is an integer in tenths: 85 is written as 8 + "." + 5 = "8.5" followed by the
        // score suffix string, and it also drives the rating bar's progress.
        if (mMediaBean.getScore() > 0) {// 0.0 - 10.0
            tvGrade.setVisibility(View.VISIBLE);
            roomRatingbar.setVisibility(View.VISIBLE);
            tvGrade.setText(mMediaBean.getScore() / 10 + "." + mMediaBean.getScore() % 10
                    + getActivity().getResources().getString(R.string.search_result_listview_score));
            roomRatingbar.setProgress(mMediaBean.getScore());
        } else {
            tvGrade.setVisibility(View.GONE);
            roomRatingbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing mVRoot forces onCreateView to inflate again and run initView and showView on
        // the new views.
        mVRoot = null;
        super.onDestroyView();
    }
    
    
}
