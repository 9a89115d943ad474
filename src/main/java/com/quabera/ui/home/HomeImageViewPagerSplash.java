/*
 * Shows a horizontally paged strip of images with a dot indicator and an optional indicator bar,
 * all taken from one inflated layout. The constructor inflates the root and calls initView, which
 * connects the ViewPager's adapter and page listener to the CircleIndicator; it then applies the
 * default indicator layout. setData copies the content items, inflates one page view per item into
 * mViewPagerList and resets the pager and the indicator to the first page. The adapter decodes
 * each page's bitmap from its item's drawableId only when that page is instantiated, and every
 * page change is reported to the ClickListener through onPagerChanger.
 */
package com.quabera.ui.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.widget.CircleIndicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.quabera.ui.util.ClickListener;
import com.quabera.ui.util.ContentItem;
import com.quabera.ui.util.IndicatorType;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;

public class HomeImageViewPagerSplash {
    private ViewPager        mViewPager          = null;
    private View             mViewPagerParent    = null;

    /**
     * One inflated page view per content item: getCount is this list's size, and instantiateItem
     * returns these exact instances as the page keys.
     */
    private ArrayList<View>  mViewPagerList      = new ArrayList<View>();
    public  View             mVRoot              = null;

    private ClickListener    mClickListener      = null;
    private CircleIndicator  mVIndicator         = null;
    private android.view.View mVIndicatorLine;
    /**
     * Private copy of the items given to setData, so position i here pairs with page view i in
     * mViewPagerList.
     */
    private List<ContentItem> mListContent = new ArrayList<ContentItem>();
    private IndicatorType mIndicatorType = IndicatorType.both;

    private DisplayImageOptions  mDisplayConfig   = null;
    private int mParentPosition = 0;                        /* 保存父控件的位置 */
    private Context mContext = null;

    public HomeImageViewPagerSplash(Context context, ClickListener clickListener, DisplayImageOptions displayConfig) {
        super();
        mContext = context;
        // Inflated with no parent, so the caller must attach getViewRoot() to its own layout
        // before anything is shown.
        mVRoot = LayoutInflater.from(context).inflate(R.layout.home_image_viewpager_splash, null);
        mClickListener = clickListener;
        mDisplayConfig = displayConfig;

        initView();
        // Must come after initView, because setIndicatorType uses mVIndicator and mVIndicatorLine,
        // which initView looks up.
        setIndicatorType(IndicatorType.both);
    }          /* 没有设置 ImageType 默认显示的是 both * * * * * * * * */

    //初始化控件，设置控件属性
    public void initView() {
        mVIndicator = (CircleIndicator) mVRoot.findViewById(R.id.indicator);
        // Stays hidden until setIndicatorType chooses a type that shows the dots.
        mVIndicator.setVisibility(View.GONE);
        mVIndicator.setColors(0xff666666, 0xff666666,0xff666666, 0x00000000);
        // Converts dp to pixels; the value stays a float, so on density 2.0 this is 4 × 2 + 0.5 =
        // 8.5 px, and the inactive radius is 6.5 px.
        float indicatorActiveRadius = 4 * mVRoot.getResources().getDisplayMetrics().density + 0.5f; //半细指示器的半径
        float indicatorInactiveRadius = 3 * mVRoot.getResources().getDisplayMetrics().density + 0.5f; // 内半细指示器的半径
        // The larger radius goes in the first and third slots and the smaller one in the second
        // and fourth.
        mVIndicator.setRadius(indicatorActiveRadius, indicatorInactiveRadius, indicatorActiveRadius, indicatorInactiveRadius);

        mVIndicatorLine = mVRoot.findViewById(R.id.indicator_parent);

        mViewPager = (ViewPager) mVRoot.findViewById(R.id.viewpager);
        mViewPagerParent = mVRoot.findViewById(R.id.viewpager_parent);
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
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager drop and re-create every page on
                // notifyDataSetChanged, which setData relies on after it rebuilds the view list.
                return POSITION_NONE;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After setData both lists have the same length, so this holds for every page. The
                // bitmap is decoded again each time a page is re-instantiated, for example after
                // it is scrolled far away and back.
                if (position < mListContent.size()) {
                    ImageView imgView = (ImageView) mViewPagerList.get(position).findViewById(R.id.image);
                    Bitmap mBitmap= BitmapFactory.decodeResource(mContext.getResources(),mListContent.get(position).drawableId);
                    imgView.setImageBitmap(mBitmap);
                }

                // Adds the prebuilt view for this position; destroyItem removes it again when the
                // page leaves the pager's window.
                container.addView(mViewPagerList.get(position));
                return mViewPagerList.get(position);
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float percent, int positionOffsetPixels) {
                // The percent value is the fractional offset, from 0 to 1, toward the next page,
                // so the dot moves along with the drag.
                mVIndicator.setCurIndexAndPercent(percent, position);
            }

            @Override
            public void onPageSelected(int position) {
                mVIndicator.setCurIndex(position);
                // The caller learns the newly selected index, for example 2 after two swipes to
                // the left from the first page.
                mClickListener.onPagerChanger(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Snaps the indicator back to the pager's current item whenever the scroll state
                // changes, such as when a drag settles.
                mVIndicator.setCurIndex(mViewPager.getCurrentItem());
            }
        });
    }

    public View getViewRoot() {
        return mVRoot;
    }

    /**
     * In graph mode the dots are shown full width and centred. In both mode they wrap their
     * content, get a left margin and sit at the right. In text mode the dots are hidden and the
     * bar is shown. In nothing mode only the bar is hidden, and the dots keep their last
     * visibility.
     */
    public void setIndicatorType(IndicatorType indicator) {
        mIndicatorType = indicator;
        switch (mIndicatorType) {
            case graph:
                /* 设置指示器显示 ， 更改其父控件  居中显示 */
                mVIndicatorLine.setVisibility(View.VISIBLE);
                mVIndicator.setVisibility(View.VISIBLE);

                // The cast requires the indicator's parent to be a LinearLayout; any other parent
                // throws a ClassCastException here.
                ViewGroup.LayoutParams params2 = mVIndicator.getLayoutParams();
                ((LinearLayout.LayoutParams) params2).width = ViewGroup.LayoutParams.MATCH_PARENT;
                ((LinearLayout.LayoutParams) params2).leftMargin = 0;
                ((LinearLayout.LayoutParams) params2).gravity = Gravity.CENTER;
                mVIndicator.setLayoutParams(params2);
                break;
            case text:
                /* 设置文字指示器 */
                mVIndicatorLine.setVisibility(View.VISIBLE);
                mVIndicator.setVisibility(View.GONE);
                break;
            case nothing:
                /* 没有文字指示器 */
                mVIndicatorLine.setVisibility(View.GONE);

                break;
            case both:
                /* 又有图片指示器，又有文字指示器(这个是默认值) */
                mVIndicatorLine.setVisibility(View.VISIBLE);
                mVIndicator.setVisibility(View.VISIBLE);

                // The left margin below is 15 dp truncated to int: on density 2.0, (int)(30 + 0.5)
                // gives 30 px.
                ViewGroup.LayoutParams params = mVIndicator.getLayoutParams();
                ((LinearLayout.LayoutParams) params).width = ViewGroup.LayoutParams.WRAP_CONTENT;

                ((LinearLayout.LayoutParams) params).leftMargin = (int) (15 * mVRoot.getResources().getDisplayMetrics().density + 0.5f);
                ((LinearLayout.LayoutParams) params).gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                mVIndicator.setLayoutParams(params);
                break;
        }
    }                    /* 设置指示器显示的类型 ，注意的是，默认设置的是both * * * */

    /**
     * Sizes only the pager's container, so the pages fill whatever size is given here.
     */
    public void setImageSize(int width, int height) {
        ViewGroup.LayoutParams parentParams = mViewPagerParent.getLayoutParams();
        parentParams.width = width;
        parentParams.height = height;
        mViewPagerParent.setLayoutParams(parentParams);
    }                        /* 设置ViewPager父控件的大小，并不是每个ImageView的宽和高 * * * */

    /**
     * Clears and refills both lists, then notifies the adapter twice: once with zero pages, then
     * with the new pages. A null or empty list hides the whole root.
     */
    public void setData(int parentPosition, List<ContentItem> listContent, ContentItem itemEarphone) {
        this.mParentPosition = parentPosition;
        mListContent.clear();
        if(listContent!=null) {
            mListContent.addAll(listContent);
        }
        mViewPagerList.clear();
        // Notifying while the view list is empty makes the pager remove every old page before the
        // new views are created.
        mViewPager.getAdapter().notifyDataSetChanged();
        //增加
        if (mListContent.size() > 0) {
            mVRoot.setVisibility(View.VISIBLE);
            for(int i=0;i<mListContent.size();i++){
                // Page views are left empty here; instantiateItem sets their images later, when
                // each page is first shown.
                LinearLayout view = (LinearLayout) LayoutInflater.from(mVRoot.getContext()).inflate(R.layout.image_viewpager_item, null);
                ImageView imgView = (ImageView) view.findViewById(R.id.image);
                mViewPagerList.add(view);
            }
        } else {
            // On an empty list the indicator's count and index are left as they were, since the
            // reset below runs only when there are items.
            mVRoot.setVisibility(View.GONE);
        }
        mViewPager.getAdapter().notifyDataSetChanged();
        if (mListContent.size() > 0) {
            //刷新后有可用资源时，滚到第一页 改变其在Indicator的位置
            mViewPager.setCurrentItem(0);
            // The dot count follows the item count, and the index and percent are reset so the
            // first dot is active.
            mVIndicator.setCount(mListContent.size());
            mVIndicator.setCurIndex(0);
            mVIndicator.setPercent(0);
        }

    }                   /* 设置数据 对VIewPager设置数据 * * * * * * * * * * * * * * * * * */

    public void setIndicatorBackgroundResource(int drawable) {
        mVIndicatorLine.setBackgroundResource(drawable);
    }

    /**
     * These radii are in dp, whereas initView passes pixel values to setRadius.
     */
    public void setIndicatorRadiusDp(float rActive, float rActiveInner,
                                     float rInActive, float rInActiveInner) {
        mVIndicator.setRadiusDp(rActive, rActiveInner, rInActive, rInActiveInner);
    }

    public void setIndicatorSpacing(float spacing) {
        mVIndicator.setSpace(spacing);
    }

    public void setIndicatorColors(int argbActive, int argbActiveInner,
                                   int argbInActive, int argbInActiveInner) {
        mVIndicator.setColors(argbActive, argbActiveInner, argbInActive, argbInActiveInner);
    }

}
