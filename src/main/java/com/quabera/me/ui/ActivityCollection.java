/*
 * Hosts three collection fragments in a ViewPager under a title bar, a strip of three text tabs
 * and an underline. The fragments and the pager adapter are created in a Runnable posted 200 ms
 * after creation on SWToast's handler. A second Runnable 100 ms later selects the first tab and
 * page. After that the pager's scroll callback drives both the tab highlight and the underline's
 * margin and width. Tapping a tab only changes the current page and leaves the rest to that
 * callback.
 */
package com.quabera.me.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.application.FragmentBase;
import com.base.util.SWToast;
import com.quabera.main.ui.UpLine;
import com.privenor.niceplay.uhd.R;

public class ActivityCollection extends FragmentActivity implements View.OnClickListener
{
    private static final String TAG = "ActivityCollection";
    
    private View mVUpLine = null;
    
    private View mVRoot = null;
    
    private View mVLine = null;
    
    private TextView mVTxt1 = null;
    
    private TextView mVTxt2 = null;
    
    private TextView mVTxt3 = null;
    
    private ViewPager mVpg = null;
    
    /**
     * Created once in the delayed Runnable and returned by the adapter for every request of their
     * page.
     */
    private FragmentLiveCollect mFragmentLiveCollect = null;
    
    private FragmentFMCollect mFragmentFMCollect = null;
    
    private FragmentNormalCollect mFragmentNormalCollect = null;
    
    /**
     * Written on each scroll callback with the position of the leftmost visible page.
     */
    private int mIndex = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uhd_collection_activity);
        initView();
        Log.i(TAG, "onCreate");
    }
    
    private void initView()
    {
        mVUpLine = findViewById(R.id.up_line);
        mVRoot = findViewById(R.id.root);
        mVTxt1 = (TextView)findViewById(R.id.text1);
        mVTxt2 = (TextView)findViewById(R.id.text2);
        mVTxt3 = (TextView)findViewById(R.id.text3);
        mVpg = (ViewPager)findViewById(R.id.viewpager);
        mVLine = findViewById(R.id.focus_line);
        UpLine upLine = new UpLine(mVUpLine, this);
        upLine.mTxtVText.setText(getString(R.string.uhd_me_collect));
        
        // Until this runs the pager has no adapter, so the pages stay empty for about 200 ms.
        SWToast.getToast().getHandler().postDelayed(new Runnable()
        {
            
            @Override
            public void run()
            {
                mFragmentLiveCollect = new FragmentLiveCollect();
                mFragmentNormalCollect = new FragmentNormalCollect();
                mFragmentFMCollect = new FragmentFMCollect();
                // A fixed count of three pages, one for each text tab.
                mVpg.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager())
                {
                    
                    @Override
                    public int getCount()
                    {
                        return 3;
                    }
                    
                    @Override
                    public Fragment getItem(int position)
                    {
                        // Page 0 is the live fragment, page 1 the normal one and page 2 the FM
                        // one, so text2 opens the normal page. Any other position falls back to
                        // live.
                        FragmentBase mResultFragmentBase = null;
                        switch (position)
                        {
                            case 0:
                                mResultFragmentBase = mFragmentLiveCollect;
                                break;
                            
                            case 1:
                                mResultFragmentBase = mFragmentNormalCollect;
                                break;
                            
                            case 2:
                                mResultFragmentBase = mFragmentFMCollect;
                                break;
                            
                            default:
                                mResultFragmentBase = mFragmentLiveCollect;
                                break;
                        }
                        return mResultFragmentBase;
                    }
                });
                // Runs 100 ms after the adapter is set, jumping to page 0 without animation and
                // marking the first tab selected.
                SWToast.getToast().getHandler().postDelayed(new Runnable()
                {
                    
                    @Override
                    public void run()
                    {
                        mVTxt1.setSelected(true);
                        mVpg.setCurrentItem(0, false);
                    }
                }, 100);
            }
        }, 200);
        
        mVpg.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            
            @Override
            public void onPageSelected(int position)
            {
                
            }
            
            @Override
            public void onPageScrolled(int index, float percent, int pixel)
            {
                // index is the leftmost visible page, so while swiping from page 0 to 1 the first
                // tab stays highlighted until that page leaves the left edge.
                mIndex = index;
                int w = 0;
                int w2 = 0;
                // Exactly one tab is selected and coloured with the main colour; the other two get
                // black_2.
                switch (mIndex)
                {
                    case 0:
                        mVTxt1.setSelected(true);
                        mVTxt2.setSelected(false);
                        mVTxt3.setSelected(false);
                        mVTxt1.setTextColor(getResources().getColor(R.color.uhd_maincolor));
                        mVTxt2.setTextColor(getResources().getColor(R.color.black_2));
                        mVTxt3.setTextColor(getResources().getColor(R.color.black_2));
                        break;
                    
                    case 1:
                        mVTxt1.setSelected(false);
                        mVTxt3.setSelected(false);
                        mVTxt2.setSelected(true);
                        mVTxt2.setTextColor(getResources().getColor(R.color.uhd_maincolor));
                        mVTxt1.setTextColor(getResources().getColor(R.color.black_2));
                        mVTxt3.setTextColor(getResources().getColor(R.color.black_2));
                        break;
                    
                    case 2:
                        mVTxt1.setSelected(false);
                        mVTxt2.setSelected(false);
                        mVTxt3.setSelected(true);
                        mVTxt3.setTextColor(getResources().getColor(R.color.uhd_maincolor));
                        mVTxt1.setTextColor(getResources().getColor(R.color.black_2));
                        mVTxt2.setTextColor(getResources().getColor(R.color.black_2));
                        break;
                    
                    default:
                        break;
                }
                // The underline takes the width of the current tab. Its left margin is counted in
                // multiples of the first tab's width.
                switch (index)
                {
                    case 0:
                        w = mVTxt1.getWidth();
                        // Only on page 0 does the margin follow the swipe: a 200 px tab at percent
                        // 0.5 gives a 100 px margin.
                        w2 = (int)(mVTxt1.getWidth() * percent);
                        break;
                    
                    case 1:
                        w = mVTxt2.getWidth();
                        w2 = mVTxt1.getWidth();
                        break;
                    
                    case 2:
                        w = mVTxt3.getWidth();
                        // On the last page the margin is twice the first tab's width, placing the
                        // line under the third tab when the tabs are equally wide.
                        w2 = mVTxt1.getWidth() * 2;
                        break;
                    
                    default:
                        w = mVTxt1.getWidth();
                        break;
                }
                // The cast requires the focus line to sit inside a RelativeLayout. The params are
                // reassigned so the margin and width change takes effect.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mVLine.getLayoutParams();
                lp.leftMargin = w2;
                lp.width = w;
                mVLine.setLayoutParams(lp);
            }
            
            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });
        
        mVTxt1.setOnClickListener(this);
        mVTxt2.setOnClickListener(this);
        mVTxt3.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        switch (id)
        {
            case R.id.left:
                finish();
                break;
            
            case R.id.text1:
                // setCurrentItem without the flag may animate the page change, and the scroll
                // callbacks then move the highlight and the underline.
                mVpg.setCurrentItem(0);
                break;
            
            case R.id.text2:
                mVpg.setCurrentItem(1);
                break;
            
            case R.id.text3:
                mVpg.setCurrentItem(2);
                break;
        }
    }
}
