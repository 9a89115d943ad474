/*
 * Draws a row of dots, one per page, with one active dot drawn over them that can sit between two
 * dots by a fractional offset. The row is centred horizontally and hangs one pixel below the top
 * edge. Callers set the count first and then the index and offset; every setter except setCount
 * asks for a redraw. Dot sizes start as dp values that init converts to pixels, while setRadius
 * takes pixels as given.
 */
package com.base.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleIndicator extends View {

    /**
     * Default sizes are in dp; init turns them into pixels, so at density 2 a radius of 4 becomes
     * 8.5.
     */
    private float mRadiusInactive = 4.0f;
    private float mRadiusActive = 4.0f;
    private float mSpacing = 4.0f;
    // Inner discs drawn over the dots; a radius of 0 draws none, so a dot is one plain disc.
    private float mRadiusActiveInner = 0f;
    private float mRadiusInactiveInner = 0f;
    private final Paint mPaintActiveInner = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintInActiveInner = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint mPaintInActive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mCount = 0;
    private int mIndex = 0;
    /**
     * Fraction of one dot step the active dot has moved past mIndex toward the next dot: 0 puts it
     * on mIndex, 0.5 halfway to the next.
     */
    private float mPercent = 0.0f;

    private int mInActiveColor = 0xFFB9B8B7;
    private int mActiveColor = 0xFF999897;

    public CircleIndicator(Context context) {
        super(context);
        init(context);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // This conversion runs once, in the constructor, so values later passed to setRadius or
        // setSpace are not scaled again.
        mRadiusInactive = mRadiusInactive * context.getResources().getDisplayMetrics().density + 0.5f;
        mRadiusActive = mRadiusActive * context.getResources().getDisplayMetrics().density + 0.5f;
        mSpacing = mSpacing * context.getResources().getDisplayMetrics().density + 0.5f;

        mPaintInActive.setStyle(Paint.Style.FILL);
        mPaintActive.setStyle(Paint.Style.FILL);
        mPaintInActiveInner.setStyle(Paint.Style.FILL);
        mPaintActiveInner.setStyle(Paint.Style.FILL);
        mPaintInActive.setColor(mInActiveColor);
        mPaintActive.setColor(mActiveColor);
    }

    /**
     * Set active color
     */
    public void setColorActive(int color) {
        mActiveColor = color;
        mPaintActive.setColor(mActiveColor);
    }

    /**
     * Set in active color
     */
    public void setColorInActive(int color) {
        mInActiveColor = color;
        mPaintInActive.setColor(mInActiveColor);
    }

    /**
     * Colours of the active dot, its inner disc, the inactive dots and theirs; with a transparent
     * inner colour a dot is a ring.
     */
    public void setColors(int active, int activeInner, int inActive, int inActiveInner) {
        setColorActive(active);
        setColorInActive(inActive);
        mPaintActiveInner.setColor(activeInner);
        mPaintInActiveInner.setColor(inActiveInner);
        invalidate();
    }

    /** Radii in pixels of the active dot, its inner disc, the inactive dots and theirs. */
    public void setRadius(float active, float activeInner, float inActive, float inActiveInner) {
        mRadiusActive = active;
        mRadiusActiveInner = activeInner;
        mRadiusInactive = inActive;
        mRadiusInactiveInner = inActiveInner;
        invalidate();
    }

    /** setRadius in dp. */
    public void setRadiusDp(float active, float activeInner, float inActive, float inActiveInner) {
        float density = getResources().getDisplayMetrics().density;
        setRadius(active * density + 0.5f, activeInner * density + 0.5f, inActive * density + 0.5f,
                inActiveInner * density + 0.5f);
    }

    /** The gap between two dots, in pixels. */
    public void setSpace(float spacing) {
        mSpacing = spacing;
        invalidate();
    }

    public void setPercent(float percent) {
        mPercent = percent;
        invalidate();
    }

    public void setCurIndex(int curIndex) {
        // A new index clears the offset, so the active dot snaps exactly onto that dot.
        mPercent = 0;
        mIndex = curIndex;
        invalidate();
    }

    public void setCount(int count) {
        // No redraw is requested here, so a later call such as setCurIndex is needed for a new
        // count to show.
        mCount = count;
    }

    public void setCurIndexAndPercent(float percent, int curIndex) {
        mPercent = percent;
        mIndex = curIndex;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Before layout the width is 0, so drawing is retried every 100 ms until the view has a
        // width.
        if(getWidth() <= 0){
            postInvalidateDelayed(100);
        }else{
            // Row width is count inactive diameters plus count - 1 gaps; with radius 8.5, spacing
            // 8.5 and 3 dots that is 51 + 17 = 68, and in a 200 px view xstart is (200 - 68) / 2 =
            // 66.
            float pageWidth = mRadiusInactive * 2 * mCount + mSpacing * (mCount - 1);
            float xstart = (getWidth() - pageWidth) / 2.0f;

            for (int iLoop = 0; iLoop < mCount; iLoop++) {
                // Each centre is one step (diameter plus gap) right of the last, so in that
                // example dot 1 is centred at 66 + 8.5 + 17 = 91.5.
                canvas.drawCircle(xstart + mRadiusInactive + iLoop * (2 * mRadiusInactive + mSpacing), mRadiusInactive + 1, mRadiusInactive, mPaintInActive);
                // The inner disc shares the dot's centre and is drawn over it, so a smaller disc
                // in a transparent or contrasting colour turns the dot into a ring.
                if (mRadiusInactiveInner > 0) {
                    canvas.drawCircle(xstart + mRadiusInactive + iLoop * (2 * mRadiusInactive + mSpacing), mRadiusInactive + 1, mRadiusInactiveInner, mPaintInActiveInner);
                }
            }

            // The x position uses the inactive radius and step, so the active dot centres on an
            // inactive dot whatever its own radius; the offset adds a fraction of a step, so
            // percent 0.5 on index 1 gives 91.5 + 12.75 = 104.25. With a count of 0 no inactive
            // dots are drawn but this dot still is.
            canvas.drawCircle(xstart + mRadiusInactive + mIndex * (2 * mRadiusInactive + mSpacing) + mPercent * (2 * mRadiusInactive + mSpacing), mRadiusActive + 1, mRadiusActive, mPaintActive);
            if (mRadiusActiveInner > 0) {
                canvas.drawCircle(xstart + mRadiusInactive + mIndex * (2 * mRadiusInactive + mSpacing) + mPercent * (2 * mRadiusInactive + mSpacing), mRadiusActive + 1, mRadiusActiveInner, mPaintActiveInner);
            }
        }
    }

}
