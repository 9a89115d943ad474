/*
 * Controls a two-sided tab selector drawn by an existing view, whose parts are bound by id in the
 * constructor. setColor marks the selected side. That side's top line takes the bean's tab line
 * color through ColorUtils, while the other side takes the fixed tylr_bg_btn color, and only the
 * selected side's bottom icon stays visible. When the bean has a tab icon URL, it is loaded into
 * both icons. Nothing changes while the bean is null.
 */
package com.privenor.temp;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privenor.children.data.UGCTempUiBean;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;

public class BtnTempSelectView {
    public View mVRoot=null;
    @ViewInject(R.id.line_left_top)
    public View leftTop=null;
    @ViewInject(R.id.line_left_bottom_bg)
    public RelativeLayout left_bottom_bg=null;
    @ViewInject(R.id.line_left_bottom)
    public ImageView left_bottom=null;
    @ViewInject(R.id.line_right_top)
    public View rightTop=null;
    @ViewInject(R.id.line_right_bottom_bg)
    public RelativeLayout right_bottom_bg=null;
    @ViewInject(R.id.line_right_bottom)
    public ImageView right_bottom=null;
    private ColorUtils mColorUtils;
    private UGCTempUiBean.ActivityBean mActivityBean;
    public BtnTempSelectView(View view,UGCTempUiBean.ActivityBean activityBean){
        mVRoot=view;
        // Injection must run here, because every annotated field stays null until it does and
        // setColor uses all of them.
        ViewUtils.inject(this,view);
        mActivityBean=activityBean;
        mColorUtils=new ColorUtils();
    }
    public void setColor(String type,boolean isLeftSelect,Context context){
        if(mActivityBean!=null){
        	
        	// The icon is loaded into both sides so the one left visible already shows it.
        	if(!TextUtils.isEmpty(mActivityBean.getTab_icon())){
        		ImageLoader.getInstance().displayImage(mActivityBean.getTab_icon().trim(), left_bottom,
        				MediaDisplayConfig.getVodConfig());
        		ImageLoader.getInstance().displayImage(mActivityBean.getTab_icon().trim(), right_bottom,
        				MediaDisplayConfig.getVodConfig());
        	}
            
            if(isLeftSelect){
                // If the bean's color string does not parse, ColorUtils logs the error and this
                // line keeps its previous background.
                mColorUtils.setBackgroundColor(leftTop, mActivityBean.getTab_line_color());
                rightTop.setBackgroundColor(context.getResources().getColor(R.color.tylr_bg_btn));
                left_bottom.setVisibility(View.VISIBLE);
                right_bottom.setVisibility(View.GONE);
            }else{
                leftTop.setBackgroundColor(context.getResources().getColor(R.color.tylr_bg_btn));
                mColorUtils.setBackgroundColor(rightTop, mActivityBean.getTab_line_color());
                left_bottom.setVisibility(View.GONE);
                right_bottom.setVisibility(View.VISIBLE);
            }
        }
    }
}
