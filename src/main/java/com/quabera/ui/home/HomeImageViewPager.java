/*
 * Builds a home-screen banner carousel from a list of ContentItem. setData creates one inflated
 * page per item and resets the pager and indicators. The adapter loads each page's image with
 * Glide when the page is instantiated. A main-looper Handler advances the pager every 5 seconds,
 * and each page selection re-arms that timer. The host must call onResume, onStop and onDestroy to
 * start and cancel the timer. Image taps and the right-hand "more" view report to the
 * ClickListener with the item index and mParentPosition; the search area starts SearchActivity.
 */
package com.quabera.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.widget.CircleIndicator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.quabera.ui.search.SearchActivity;
import com.quabera.ui.util.ClickListener;
import com.quabera.ui.util.ContentItem;
import com.quabera.ui.util.IndicatorType;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the click listener of every page image in setData; onClick reads the item index
 * from the image's tag.
 */
public class HomeImageViewPager implements View.OnClickListener {

    private ViewPager mViewPager = null;
    private View mViewPagerParent = null;
    /**
     * Holds one page view per entry of mListContent at the same index; setData rebuilds both
     * together.
     */
    private ArrayList<View> mViewPagerList = new ArrayList<View>();

    public View mVRoot = null;
    private ClickListener mClickListener = null;

    private CircleIndicator mVIndicator = null;

    private TextView mVTxtMoreLeft;
    private View mVMoreLine;
    private TextView mVTxtIndicator;
    private View mVIndicatorLine;
    private TextView mVTxtMoreRight;
    private List<ContentItem> mListContent = new ArrayList<ContentItem>();
    private ContentItem mItemMore = null;
    private IndicatorType mIndicatorType = IndicatorType.both;

    private DisplayImageOptions mDisplayConfig = null;
    /**
     * Set by setData and passed back unchanged on both "more" and item clicks, so the listener can
     * tell which carousel fired.
     */
    private int mParentPosition = 0;

    private RelativeLayout mRelativeLayout = null;

    private Context mContext = null;

    /**
     * With a null context nothing is inflated and every view field stays null, so the object is
     * only usable when a context is given.
     */
    public HomeImageViewPager(Context context, ClickListener clickListener,
            DisplayImageOptions displayConfig) {
        if (context != null) {
            mContext = context;
            mVRoot = LayoutInflater.from(mContext).inflate(R.layout.home_image_viewpager, null);
            mClickListener = clickListener;
            mDisplayConfig = displayConfig;
            initView();
            setIndicatorType(IndicatorType.both);
        }
    }

    public void initView() {
        mVIndicator = (CircleIndicator) mVRoot.findViewById(R.id.indicator);
        mVIndicator.setVisibility(View.GONE);
        mVIndicator.setColors(0xffffffff, 0xffffffff, 0xffffffff, 0x00);// 边框显示
        // Converts dp to pixels plus 0.5; at density 2.0 the outer radius is 4*2+0.5 = 8.5 and the
        // inner is 3*2+0.5 = 6.5.
        final float radius = 4 * mVRoot.getResources().getDisplayMetrics().density + 0.5f;
        final float radiusInner = 3 * mVRoot.getResources().getDisplayMetrics().density + 0.5f;
        mVIndicator.setRadius(radius, radiusInner, radius, radiusInner);
        mVMoreLine = mVRoot.findViewById(R.id.more_line);
        mVMoreLine.setVisibility(View.GONE);
        mVTxtMoreLeft = (TextView) mVRoot.findViewById(R.id.more_left);
        mVTxtIndicator = (TextView) mVRoot.findViewById(R.id.indicator_title);
        mVIndicatorLine = mVRoot.findViewById(R.id.indicator_parent);
        mVTxtMoreRight = (TextView) mVRoot.findViewById(R.id.more_right);
        mVTxtMoreRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onMoreClick(mParentPosition);
            }
        });

        mViewPager = (ViewPager) mVRoot.findViewById(R.id.viewpager);
        mViewPagerParent = mVRoot.findViewById(R.id.viewpager_parent);

        // The adapter reads mViewPagerList, so pages appear only after setData fills it and calls
        // notifyDataSetChanged.
        mViewPager.setAdapter(new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return mViewPagerList.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The page view is the object returned by instantiateItem, so it is removed
                // directly and mViewPagerList may already have been cleared.
                container.removeView((View) object);
            }

            // Returning POSITION_NONE makes the pager destroy and re-instantiate every page on
            // each notifyDataSetChanged; setData and onResume depend on this to show replaced
            // views.
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A page beyond the content list gets no image load but is still added to the
                // container.
                if (position < mListContent.size()) {
                    ImageView v = (ImageView) mViewPagerList.get(position)
                            .findViewById(R.id.image);
                    Glide.with(mContext)
                            .load(mListContent.get(position).imgUrl)
                            .placeholder(R.drawable.poster_h_bg)// 使用placeholder()方法指定了占位图片，开始加载图片的时候就会显示这张占位图片
                            .error(R.drawable.poster_h_bg)// 如果加载图片失败，那么就显示这张图片
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)// 磁盘缓存策略
                            .into(v);
                }
                container.addView(mViewPagerList.get(position));
                return mViewPagerList.get(position);
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Lets the dots follow the drag by the fraction scrolled toward the next page.
                mVIndicator.setCurIndexAndPercent(positionOffset, position);
            }

            // Each selection, manual or automatic, cancels the pending tick and schedules a new
            // one 5 seconds out; this is what keeps the auto-advance running.
            @Override
            public void onPageSelected(int position) {
                mVIndicator.setCurIndex(position);
                mHandler.removeMessages(MSG_NEXTIMG);
                mHandler.sendEmptyMessageDelayed(MSG_NEXTIMG, 5 * 1000);
                setItemTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mVIndicator.setCurIndex(mViewPager.getCurrentItem());
            }
        });

        mRelativeLayout = (RelativeLayout) mVRoot.findViewById(R.id.home_viewpager_search);
        mRelativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SearchActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    public View getViewRoot() {
        return mVRoot;
    }

    /**
     * For text, the title is centred at full width. For graph, only the dots are shown, centred.
     * For both, the title takes the leftover width (weight 1) and the dots sit right with a 15dp
     * margin. For nothing, the whole bar is hidden.
     */
    public void setIndicatorType(IndicatorType indicator) {
        mIndicatorType = indicator;
        switch (mIndicatorType) {
            case text:
                mVIndicatorLine.setVisibility(View.VISIBLE);
                mVIndicator.setVisibility(View.GONE);
                mVTxtIndicator.setVisibility(View.VISIBLE);
                // The casts require the title and indicator to sit inside a LinearLayout in the
                // inflated layout.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mVTxtIndicator.getLayoutParams();
                lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                mVTxtIndicator.setLayoutParams(lp);
                mVTxtIndicator.setGravity(Gravity.CENTER);
                break;

            case graph:
                mVIndicatorLine.setVisibility(View.VISIBLE);
                mVIndicator.setVisibility(View.VISIBLE);
                mVTxtIndicator.setVisibility(View.GONE);
                lp = (LinearLayout.LayoutParams) mVIndicator.getLayoutParams();
                lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                lp.leftMargin = 0;
                lp.gravity = Gravity.CENTER;
                mVIndicator.setLayoutParams(lp);
                break;

            case both:
                mVIndicatorLine.setVisibility(View.VISIBLE);
                mVIndicator.setVisibility(View.VISIBLE);
                mVTxtIndicator.setVisibility(View.VISIBLE);
                lp = (LinearLayout.LayoutParams) mVTxtIndicator.getLayoutParams();
                lp.width = 0;
                lp.weight = 1.0f;
                lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                mVTxtIndicator.setLayoutParams(lp);
                mVTxtIndicator.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

                lp = (LinearLayout.LayoutParams) mVIndicator.getLayoutParams();
                lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                // 15dp to pixels, rounded by truncation; at density 3.0 this gives (int) 45.5 =
                // 45.
                lp.leftMargin = (int) (15 * mVRoot.getResources().getDisplayMetrics().density + 0.5f);
                lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                mVIndicator.setLayoutParams(lp);
                break;

            case nothing:
                mVIndicatorLine.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sizes the pager's container in pixels, not the ViewPager itself.
     */
    public void setImageSize(int width, int height) {
        ViewGroup.LayoutParams lp = mViewPagerParent.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mViewPagerParent.setLayoutParams(lp);
    }

    /**
     * Replaces all content. It cancels the timer and empties the pages so the pager drops its old
     * views, then builds new pages and, if there are any, returns to page 0 and re-arms the timer.
     */
    public void setData(int parentPosition, List<ContentItem> list, ContentItem more) {
        this.mParentPosition = parentPosition;
        mListContent.clear();
        if (list != null) {
            mListContent.addAll(list);
        }

        mItemMore = more;
        // A null "more" item blanks the left text and hides its line.
        if (mItemMore == null) {
            mVTxtMoreLeft.setText("");
            mVMoreLine.setVisibility(View.GONE);
        } else {
            mVTxtMoreLeft.setText(mItemMore.text);
            mVMoreLine.setVisibility(View.VISIBLE);
        }

        mHandler.removeMessages(MSG_NEXTIMG);

        mViewPagerList.clear();
        // Notifying while the page list is empty makes the pager remove the old pages before the
        // new views exist.
        mViewPager.getAdapter().notifyDataSetChanged();

        if (mListContent.size() > 0) {
            mVRoot.setVisibility(View.VISIBLE);
            for (int i = 0; i < mListContent.size(); i++) {
                LinearLayout lv = (LinearLayout) LayoutInflater.from(mVRoot.getContext()).inflate(
                        R.layout.image_viewpager_item, null);
                ImageView v = (ImageView) lv.findViewById(R.id.image);
                // The tag stores the item index that onClick passes to the listener.
                v.setTag(R.id.image, i);
                v.setOnClickListener(this);
                mViewPagerList.add(lv);
            }
        } else {
            // An empty list hides the whole carousel and leaves the timer cancelled.
            mVRoot.setVisibility(View.GONE);
        }

        mViewPager.getAdapter().notifyDataSetChanged();
        if (mListContent.size() > 0) {
            mViewPager.setCurrentItem(0);
            mHandler.sendEmptyMessageDelayed(MSG_NEXTIMG, 5 * 1000);
            mVIndicator.setCount(mListContent.size());
            mVIndicator.setCurIndex(0);
            mVIndicator.setPercent(0);
            setItemTitle(0);
        }
    }

    public void setIndicatorBackgroundResource(int resId) {
        mVIndicatorLine.setBackgroundResource(resId);
    }

    public void setIndicatorRadiusDp(float radiusActive, float radiusActiveInner,
            float radiusInActive, float radiusInActiveInner) {
        mVIndicator.setRadiusDp(radiusActive, radiusActiveInner, radiusInActive, radiusInActiveInner);
    }

    public void setIndicatorSpacing(float space) {
        mVIndicator.setSpace(space);
    }

    public void setIndicatorColors(int colorActive, int colorActiveInner, int colorInActive,
            int colorInActiveInner) {
        mVIndicator.setColors(colorActive, colorActiveInner, colorInActive, colorInActiveInner);
    }

    public void setTextSizeDpMoreLeft(int dp) {
        mVTxtMoreLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    public void setTextSizeDpMoreLRight(int dp) {
        mVTxtMoreRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    public void setTextColorItem(int color) {
        mVTxtIndicator.setTextColor(color);
    }

    public void setTextColorMoreRight(int color) {
        mVTxtMoreRight.setTextColor(color);
    }

    public void setTextColorMoreLeft(int color) {
        mVTxtMoreLeft.setTextColor(color);
    }

    public void setMoreLeftBold(boolean bold) {
        mVTxtMoreLeft.setTypeface(Typeface.defaultFromStyle(bold ? Typeface.BOLD : Typeface.NORMAL));
    }

    public void setMoreRightVisible(boolean visible) {
        if (visible) {
            mVTxtMoreRight.setVisibility(View.VISIBLE);
        } else {
            mVTxtMoreRight.setVisibility(View.GONE);
        }
    }

    /**
     * Out-of-range positions fall back to item 0; with 3 items, pos 5 shows item 0's text, and
     * with no items the title is cleared.
     */
    private void setItemTitle(int pos) {
        pos = pos < 0 ? 0 : pos;
        pos = pos < mListContent.size() ? pos : 0;
        if (pos < mListContent.size()) {
            mVTxtIndicator.setText(mListContent.get(pos).text);
        } else {
            mVTxtIndicator.setText("");
        }
    }

    private static final int MSG_NEXTIMG = 12;
    /**
     * Bound to the main looper, so the tick always runs on the UI thread whichever thread created
     * this object.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NEXTIMG:
                    // Advances one page and wraps; with 3 pages at index 2 it goes to 0. No new
                    // tick is sent here; the next one comes from onPageSelected when the page
                    // changes.
                    if (mViewPagerList.size() > 0) {
                        int i = mViewPager.getCurrentItem();
                        i++;
                        i = i < mViewPagerList.size() ? i : 0;
                        setItemTitle(i);
                        mViewPager.setCurrentItem(i, true);
                    }
                    break;
            }
        }
    };

    /**
     * Clears every pending message first, so repeated resumes never stack more than one tick.
     */
    public void onResume() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(MSG_NEXTIMG, 5 * 1000);

        // Reloads the current page's image only when both lists have an entry for that index.
        if (mViewPager.getCurrentItem() < mViewPagerList.size()
                && mViewPager.getCurrentItem() < mListContent.size()) {
            ImageView v = (ImageView) mViewPagerList.get(mViewPager.getCurrentItem()).findViewById(
                    R.id.image);
            Glide.with(mContext)
                    .load(mListContent.get(mViewPager.getCurrentItem()).imgUrl)
                    .placeholder(R.drawable.poster_h_bg)// 使用placeholder()方法指定了占位图片，开始加载图片的时候就会显示这张占位图片
                    .error(R.drawable.poster_h_bg)// 如果加载图片失败，那么就显示这张图片
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)// 磁盘缓存策略
                    .into(v);
        }

        // Forces every page to be re-instantiated, which reloads their images through
        // instantiateItem.
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * Stops the auto-advance until onResume schedules it again.
     */
    public void onStop() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        // The index comes from the Integer tag set in setData.
        mClickListener.onItemClick((Integer) v.getTag(R.id.image),
                mParentPosition);
    }

}
