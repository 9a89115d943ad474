/*
 * Builds an image carousel from a list of content items, inflated from a layout and exposed
 * through its root view. setData rebuilds one page view per item, refreshes the pager adapter and
 * starts a main-looper handler that moves to the next page every 5000 ms, wrapping from the last
 * page to the first. Each page selection restarts that timer and updates the title text and the
 * circle indicator. Image taps report the item index and the parent position through the click
 * listener, while the right "more" label reports only the parent position. onResume, onStop and
 * onDestroy restart or cancel the pending timer.
 */
package com.quabera.ui.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.widget.CircleIndicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;

public class ImageViewPager implements OnClickListener
{

    /**
     * Message code for one auto-advance step; only the handler's switch acts on it.
     */
    private static final int MSG_NEXTIMG = 12;

    private ViewPager mViewPager = null;

    private TextView mVTxtIndicator;
    private TextView mVTxtMoreLeft;
    private TextView mVTxtMoreRight;
    private View mVMoreLine;
    private View mVIndicatorLine;
    private View mViewPagerParent = null;

    /**
     * One inflated page view per content item, in the same order as mListContent; the adapter
     * serves pages from this list and its size is the page count.
     */
    private ArrayList<View> mViewPagerList = new ArrayList();

    /**
     * Root of the inflated layout; setData hides it when there are no items and shows it
     * otherwise.
     */
    public View mVRoot = null;

    private ClickListener mClickListener = null;

    private CircleIndicator mVIndicator = null;
    private List<ContentItem> mListContent = new ArrayList<ContentItem>();

    /**
     * When non-null, its text fills the left "more" label and the more line is shown; when null
     * the label is emptied and the line hidden.
     */
    private ContentItem mItemMore = null;

    private IndicatorType mIndicatorType = IndicatorType.both;
    
    private DisplayImageOptions mDisplayConfig = null;
    
    /**
     * Position given to setData, passed back unchanged in both click callbacks.
     */
    private int mParentPosition = 0;

    /**
     * Bound to the main looper, so page changes run on the UI thread wherever the message was sent
     * from.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {

            switch (msg.what)
            {
            case MSG_NEXTIMG:
                if (mViewPagerList.size() > 0)
                {
                    // Example: with 3 pages and current item 2, index becomes 3, which is not
                    // below 3, so it wraps to 0 and the pager animates back to the first page.
                    // This handler does not reschedule itself; the next delay is posted from
                    // onPageSelected.
                    int index = mViewPager.getCurrentItem();

                    index++;
                    if (index >= mViewPagerList.size())
                    {
                        index = 0;
                    }

                    setItemTitle(index);

                    mViewPager.setCurrentItem(index, true);
                }
                break;
            }
        }
    };

    public ImageViewPager(Context context, ClickListener clickListener, DisplayImageOptions config)
    {
        // initView must run next, because setImageSize and setIndicatorType use the views it looks
        // up.
        mVRoot = LayoutInflater.from(context).inflate(R.layout.image_viewpager, null);
        mClickListener = clickListener;
        mDisplayConfig = config;
        initView();
        // The shorter screen side is used so the size is the same in portrait and landscape;
        // height is 16:9 of it. Example: a 1080x1920 screen gives width 1080 and height 9720/16 =
        // 607 after integer division.
        int width = Math.min(mVRoot.getResources().getDisplayMetrics().widthPixels,
                mVRoot
                        .getResources().getDisplayMetrics().heightPixels);
        int Height = (9 * width) / 16;
        setImageSize(width, Height);
        setIndicatorType(IndicatorType.both);
    }

    /**
     * Looks up the child views, styles the indicator, and installs the adapter and page listener;
     * every setter relies on fields assigned here.
     */
    public void initView()
    {
        mVIndicator = (CircleIndicator) mVRoot.findViewById(R.id.indicator);
        mVIndicator.setVisibility(View.GONE);
        mVIndicator.setColors(Color.WHITE, Color.WHITE, Color.WHITE, Color.TRANSPARENT);
        // Converts 4 dp and 3 dp to pixels with +0.5 rounding but keeps the float; at density 2.0
        // outer is 8.5 and inner 6.5.
        float outer = (4 * mVRoot.getResources().getDisplayMetrics().density) + 0.5f;
        float inter = (3 * mVRoot.getResources().getDisplayMetrics().density) + 0.5f;
        mVIndicator.setRadius(outer, inter, outer, inter);

        mVMoreLine = mVRoot.findViewById(R.id.more_line);
        mVMoreLine.setVisibility(View.GONE);

        mVTxtMoreLeft = (TextView) mVRoot.findViewById(R.id.more_left);

        mVTxtIndicator = (TextView) mVRoot.findViewById(R.id.indicator_title);

        mVIndicatorLine = mVRoot.findViewById(R.id.indicator_parent);

        mVTxtMoreRight = (TextView) mVRoot.findViewById(R.id.more_right);
        mVTxtMoreRight.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mClickListener.onMoreClick(mParentPosition);
            }
        });

        mViewPager = (ViewPager) mVRoot.findViewById(R.id.viewpager);

        mViewPagerParent = mVRoot.findViewById(R.id.viewpager_parent);

        mViewPager.setAdapter(new PagerAdapter()
        {

            @Override
            public boolean isViewFromObject(View view, Object object)
            {
                // Pages are the views themselves, so identity comparison identifies them.
                return view == object;
            }

            @Override
            public int getCount()
            {

                return mViewPagerList.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object)
            {
                container.removeView((View) object);
            }

            public int getItemPosition(Object object)
            {
                // POSITION_NONE makes notifyDataSetChanged drop and re-create every page, which
                // setData needs because it replaces all page views.
                return POSITION_NONE;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position)
            {
                // Page views are built from mListContent, so the sizes normally match; the guard
                // skips the image load if they do not.
                if (position < mListContent.size())
                {
                    ImageView imageView = (ImageView) mViewPagerList.get(position).findViewById(R.id.image);
                    // The image is requested each time a page is instantiated, so a page the pager
                    // destroyed and re-created reloads through ImageLoader with the stored display
                    // options.
                    ImageLoader.getInstance().displayImage(mListContent.get(position).imgUrl, imageView, mDisplayConfig);
                }
                container.addView(mViewPagerList.get(position));
                return mViewPagerList.get(position);
            }
        });

        mViewPager.setOnPageChangeListener(new OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // Gives the indicator the scroll fraction and the left page index while the user
                // drags between pages.
                mVIndicator.setCurIndexAndPercent(positionOffset, position);
            }

            public void onPageSelected(int position)
            {

                mVIndicator.setCurIndex(position);

                // Removing before sending keeps a single pending tick, so a manual swipe restarts
                // the full 5 s wait instead of adding a second timer.
                mHandler.removeMessages(MSG_NEXTIMG);
                mHandler.sendEmptyMessageDelayed(MSG_NEXTIMG, 5000);

                setItemTitle(position);
            }

            public void onPageScrollStateChanged(int state)
            {
                // Resynchronises the indicator with the current item on each scroll state change,
                // after any drag fractions.
                mVIndicator.setCurIndex(mViewPager.getCurrentItem());
            }
        });
    }

    public View getViewRoot()
    {
        return mVRoot;
    }

    /**
     * both puts a weighted title on the left and the indicator on the right with a 15 dp margin;
     * graph hides the title and centers a full-width indicator; text hides the indicator and
     * centers a full-width title; nothing hides the whole line. The casts require both views to
     * sit in a LinearLayout.
     */
    public void setIndicatorType(IndicatorType indicator)
    {
        mIndicatorType = indicator;
        switch (mIndicatorType)
        {
        case both:
            mVIndicatorLine.setVisibility(View.VISIBLE);
            mVIndicator.setVisibility(View.VISIBLE);
            mVTxtIndicator.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams txtParams = (LinearLayout.LayoutParams) mVTxtIndicator.getLayoutParams();
            // Zero width with weight 1 lets the title fill whatever space the indicator leaves in
            // the row.
            txtParams.width = 0;
            txtParams.weight = 1;
            txtParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            mVTxtIndicator.setLayoutParams(txtParams);
            mVTxtIndicator.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            
            
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mVIndicator.getLayoutParams();
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            // 15 dp rounded to pixels; at density 3.0 this is (int) 45.5 = 45.
            params.leftMargin = (int) ((15 * mVRoot.getResources().getDisplayMetrics().density) + 0.5f);
            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            mVIndicator.setLayoutParams(params);
            break;
        case graph:
            mVIndicatorLine.setVisibility(View.VISIBLE);
            mVIndicator.setVisibility(View.VISIBLE);
            mVTxtIndicator.setVisibility(View.GONE);
            
            LinearLayout.LayoutParams argParams = (LinearLayout.LayoutParams) mVIndicator.getLayoutParams();
            argParams.width = LinearLayout.LayoutParams.FILL_PARENT;
            argParams.leftMargin = 0;
            argParams.gravity = Gravity.CENTER;
            mVIndicator.setLayoutParams(argParams);
            
            
            break;
        case text:
            mVIndicatorLine.setVisibility(View.VISIBLE);
            mVIndicator.setVisibility(View.GONE);
            mVTxtIndicator.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams argParams1 = (LinearLayout.LayoutParams) mVTxtIndicator.getLayoutParams();
            argParams1.width = LinearLayout.LayoutParams.FILL_PARENT;
            mVTxtIndicator.setLayoutParams(argParams1);
            mVTxtIndicator.setGravity(Gravity.CENTER);
            
            break;
        case nothing:
            // Only the container is hidden; the indicator and title keep their previous
            // visibility.
            mVIndicatorLine.setVisibility(View.GONE);
            break;
        }
    }

    /**
     * Sizes the pager's parent view rather than the pager itself.
     */
    public void setImageSize(int width, int height)
    {
        ViewGroup.LayoutParams params = mViewPagerParent.getLayoutParams();
        params.width = width;
        params.height = height;
        mViewPagerParent.setLayoutParams(params);
    }

    /**
     * Order matters: cancel the timer, empty the page list and notify so the pager removes old
     * pages, build new pages, notify again, then select page 0, schedule the first tick and reset
     * indicator and title. A null list is treated as empty.
     */
    public void setData(int parentPos, List<ContentItem> items, ContentItem itemMore)
    {
        mParentPosition = parentPos;
        
        mListContent.clear();
        if (items != null)
        {
            mListContent.addAll(items);
        }

        mItemMore = itemMore;

        if (mItemMore == null)
        {
            mVTxtMoreLeft.setText("");
            mVMoreLine.setVisibility(View.GONE);
        }
        else
        {
            mVTxtMoreLeft.setText(mItemMore.text);
            mVMoreLine.setVisibility(View.VISIBLE);
        }

        mHandler.removeMessages(MSG_NEXTIMG);

        mViewPagerList.clear();
        // Notifying while the list is empty makes the pager tear down the old pages before new
        // ones exist.
        mViewPager.getAdapter().notifyDataSetChanged();

        if (mListContent.size() > 0)
        {
            mVRoot.setVisibility(View.VISIBLE);
            for (int i = 0; i < mListContent.size(); i++)
            {
                LinearLayout lv = (LinearLayout) LayoutInflater.from(mVRoot.getContext()).inflate(R.layout.image_viewpager_item,
                        null);
                ImageView v = (ImageView) lv.findViewById(R.id.image);
                // The tag holds the page index as an Integer, read back in onClick to report which
                // item was tapped.
                v.setTag(i);
                v.setOnClickListener(this);
                mViewPagerList.add(lv);
            }
        }
        else
        {
            mVRoot.setVisibility(View.GONE);
        }

        mViewPager.getAdapter().notifyDataSetChanged();
        
        // With no items no timer is scheduled and the indicator keeps its previous count.
        if (mListContent.size() > 0)
        {
            mViewPager.setCurrentItem(0);
            mHandler.sendEmptyMessageDelayed(MSG_NEXTIMG, 5000);
    
            mVIndicator.setCount(mListContent.size());
            mVIndicator.setCurIndex(0);
            mVIndicator.setPercent(0);
    
            setItemTitle(0);
        }
        
        
    }

    public void setIndicatorBackgroundResource(int id)
    {
        mVIndicatorLine.setBackgroundResource(id);
    }

    public void setIndicatorRadiusDp(float radiusActive, float radiusActiveInner, float radiusInActive,
            float radiusInActiveInner)
    {
        mVIndicator.setRadiusDp(radiusActive, radiusActiveInner, radiusInActive, radiusInActiveInner);
    }

    public void setIndicatorSpacing(float spacing)
    {
        mVIndicator.setSpace(spacing);
    }

    public void setIndicatorColors(int colorActive, int colorActiveInner, int colorInActive,
            int colorInActiveInner)
    {
        mVIndicator.setColors(colorActive, colorActiveInner, colorInActive, colorInActiveInner);
    }

    /**
     * The size is applied in dp units (COMPLEX_UNIT_DIP), as in the method name.
     */
    public void setTextSizeDpMoreLeft(int sizeSp)
    {
        mVTxtMoreLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeSp);
    }

    public void setTextSizeDpMoreLRight(int sizeSp)
    {
        mVTxtMoreRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeSp);
    }

    public void setTextColorItem(int color)
    {
        mVTxtIndicator.setTextColor(color);
    }

    public void setTextColorMoreRight(int color)
    {
        mVTxtMoreRight.setTextColor(color);
    }

    public void setTextColorMoreLeft(int color)
    {
        mVTxtMoreLeft.setTextColor(color);
    }

    public void setMoreLeftBold(boolean isBold)
    {
        mVTxtMoreLeft.setTypeface(Typeface.defaultFromStyle(isBold==true?Typeface.BOLD:Typeface.NORMAL));
    }

    public void setMoreRightVisible(boolean visible)
    {
        if (visible)
        {
            mVTxtMoreRight.setVisibility(View.VISIBLE);
        }
        else
        {
            mVTxtMoreRight.setVisibility(View.GONE);
        }
    }

    /**
     * Any index outside the list falls back to 0; example: pos 5 with 3 items shows item 0's text.
     * With an empty list the title is cleared.
     */
    private void setItemTitle(int pos)
    {
        if (pos < 0)
        {
            pos = 0;
        }
        if (pos >= mListContent.size())
        {
            pos = 0;
        }

        if (pos < mListContent.size())
        {
            mVTxtIndicator.setText(mListContent.get(pos).text);
        }
        else
        {
            mVTxtIndicator.setText("");
        }
    }

    public void onResume()
    {
        // Clears every pending message, then schedules one tick 5 s later; with no pages the
        // handler's size check makes that tick do nothing.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(MSG_NEXTIMG, 5000);
    }

    public void onStop()
    {
        // Cancels the pending auto-advance; the carousel stays still until onResume or setData
        // schedules again.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void onDestroy()
    {
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v)
    {
        // Unboxes the Integer index stored as the tag in setData.
        mClickListener.onItemClick((Integer) v.getTag(), mParentPosition);
    }

}
