/*
 * A clickable text span coloured by column type that opens WebViewActivity with me_item 9 and the
 * column type as extras. It starts the activity from the Context it was given.
 */
package com.privenor.children;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.quabera.me.ui.WebViewActivity;
import com.privenor.niceplay.uhd.R;

public class ShowClickableSpan extends ClickableSpan {
    private String string;
    private Context context;
    private String type;

    public ShowClickableSpan(String string, Context context, String type) {
        this.string = string;
        this.context = context;
        this.type = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The main colour is the default, and JB and JC replace it. JA and any other type keep it.
        // super is not called, so ClickableSpan's default underline is not applied.
        ds.setColor(context.getResources().getColor(R.color.uhd_maincolor));
        if ("JB".equals(type)) {
            ds.setColor(context.getResources().getColor(R.color.fhj_bg_title));
        } else if ("JC".equals(type)) {
            ds.setColor(context.getResources().getColor(R.color.tyshow_bg_title));
        }
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("me_item", 9);
        intent.putExtra("columnType", type);
        context.startActivity(intent);
    }

}
