/*
 * A clickable text span coloured from the activity's nav background colour. Clicking it opens
 * WebViewActivity with the fixed item value 9 and the column type. The colour falls back to the
 * fhj_bg_title resource when there is no activity bean or its colour cannot be parsed.
 */
package com.privenor.temp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.quabera.me.ui.WebViewActivity;
import com.privenor.children.data.UGCTempUiBean;
import com.privenor.niceplay.uhd.R;

public class TempShowClickableSpan extends ClickableSpan {

    private String string;
    private Context context;
    private String type;

    private UGCTempUiBean.ActivityBean mActivityBean;

    public TempShowClickableSpan(String string, Context context, String type) {
        this.string = string;
        this.context = context;
        this.type = type;
    }

    public TempShowClickableSpan(String string, Context context, String type, UGCTempUiBean.ActivityBean activityBean) {
        this.string = string;
        this.context = context;
        this.type = type;
        mActivityBean = activityBean;
    }

    /**
     * 重写updateDrawState方法可以去除掉超链接原有的下划线样式
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        // This first colour is always overwritten by one of the branches below.
        ds.setColor(context.getResources().getColor(R.color.uhd_maincolor));
        if (mActivityBean != null) {
            try {
                // Color.parseColor throws on a null or malformed string. The catch then applies
                // the fhj_bg_title colour instead.
                ds.setColor(Color.parseColor(mActivityBean.getNav_bg()));
            } catch (Exception e) {
                ds.setColor(context.getResources().getColor(R.color.fhj_bg_title));
            }

        } else {
            ds.setColor(context.getResources().getColor(R.color.fhj_bg_title));
        }
    }

    @Override
    public void onClick(View v) {
        // The extras "me_item" = 9 and "columnType" are what the opened activity receives.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("me_item", 9);
        intent.putExtra("columnType", type);
        context.startActivity(intent);
    }

}
