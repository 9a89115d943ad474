/*
 * Parses a trimmed color string with Color.parseColor and applies it as a text color, a flat
 * background or the fill of a GradientDrawable background. Each method catches any exception, for
 * example from a null or malformed string, so the view keeps its earlier color; only
 * setBackgroundColor logs it.
 */
package com.privenor.temp;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.privenor.niceplay.uhd.R;

public class ColorUtils {
    private static final String TAG="ColorUtils";
    public void setTextColor(TextView view,String color){
        try{
            view.setTextColor(Color.parseColor(color.trim()));
        }catch (Exception e){

        }
    }

    public void setBackgroundColor(View view,String color){
        try{
            view.setBackgroundColor(Color.parseColor(color.trim()));
        }catch (Exception e){
            Log.e(TAG,e.getMessage());
        }
    }
    public void setBackgroundWithCorner(View view,String color){
        try{
            view.setBackgroundResource(R.drawable.shape_temp_ugc);
            // mutate gives this view its own drawable state, so changing the fill does not recolor
            // other views using the same shape resource.
            GradientDrawable trueDrawable = (GradientDrawable)view.getBackground().mutate();
            trueDrawable.setColor(Color.parseColor(color.trim()));
        }catch (Exception e){

        }
    }
    public void setBackgroundWithCorner2(View view,String color){
        try{
            // Needs the view's current background to be a GradientDrawable; any other background
            // throws a ClassCastException, which is caught, and nothing changes.
            GradientDrawable trueDrawable = (GradientDrawable)view.getBackground().mutate();
            trueDrawable.setColor(Color.parseColor(color.trim()));
        }catch (Exception e){

        }
    }
}
