/*
 * Runs two network checks on one screen, each started by its own button. The speed test runs
 * NetWorkUtil.checkSpeed in an AsyncTask on a fresh single-thread executor. Interim speeds arrive
 * through mSpeedListener and swing a needle image. The final pair is stored in speed and drawn by
 * getResult. The service check runs three NetWorkUtil checks in a fixed order and publishes each
 * outcome, which fills the matching cell of a three-column grid. A busy flag per check ignores
 * repeat taps, and the inherited mRunning flag is tested before background results touch the
 * views.
 */
package com.quabera.me.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.application.ActivityBase;
import com.base.util.NetWorkUtil;
import com.base.util.SWToast;
import com.jalnotor.sdk.param.Parameter;
import com.quabera.main.ui.UpLine;
import com.privenor.niceplay.uhd.R;

import java.util.concurrent.Executors;

public class ActivityCheck extends ActivityBase implements View.OnClickListener
{
    private static final String TAG = "ActivityCheck";
    
    private static final int MSG_REFRESH = 10;
    
    private static final int MSG_PAUSE = 11;
    
    private View mVUpLine = null;
    
    private TextView mResult = null;
    
    private TextView mNetrelay = null;
    
    private TextView mUpspeed = null;
    
    private TextView mDownspeed = null;
    
    private ImageView mNeeddle = null;
    
    /**
     * Set before the speed task starts and cleared only in its onPostExecute, so taps on the start
     * button during a test do nothing.
     */
    private boolean isSpeedChecking = false;
    
    private String mUrl;
    
    /**
     * Index 0 holds latency in ms and index 1 speed in bytes per second; a negative latency marks
     * a failed or missing result.
     */
    private int[] speed = { -1, 0 };
    
    private TextView mStart = null;
    
    /**
     * Guards the service check the same way; it is cleared when the third grid cell has been
     * filled.
     */
    private boolean isNetChecking = false;
    
    private GridView mGridview = null;
    
    /**
     * Labels in the same order as the checks in mNetTask; the length also sets the grid's column
     * count and the adapter's item count.
     */
    private String[] mTitle = null;
    
    private int index = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uhd_activity_check);
        mVUpLine = findViewById(R.id.up_line);
        UpLine upLine = new UpLine(mVUpLine, this);
        upLine.mTxtVText.setText(getString(R.string.check));
        initView();
        // Runs after initView; mUrl is only read when a speed task starts, so this order is
        // enough.
        setData();
    }
    
    private void setData()
    {
        mUrl = Parameter.get("speed_url");
    }
    
    private void initView()
    {
        // The same view starts the test and shows the result text, so clearData and getResult both
        // write to it.
        mResult = (TextView)findViewById(R.id.start);
        mResult.setOnClickListener(this);
        mNetrelay = (TextView)findViewById(R.id.net_relay);
        mUpspeed = (TextView)findViewById(R.id.up_speed);
        mDownspeed = (TextView)findViewById(R.id.down_speed);
        mNeeddle = (ImageView)findViewById(R.id.iv_needle);
        mTitle = new String[] {"ois","epgs", "cds" };
        mStart = (TextView)findViewById(R.id.start2);
        mStart.setOnClickListener(this);
        mGridview = (GridView)findViewById(R.id.list);
        mGridview.setNumColumns(mTitle.length);
        mGridview.setAdapter(mAdapter);
    }
    
    /**
     * Interim speeds are handed to the UI thread by runOnUiThread, because the needle may only be
     * animated there.
     */
    private NetWorkUtil.SpeedListener mSpeedListener = new NetWorkUtil.SpeedListener()
    {
        
        @Override
        public void speed(final int oldSpeed, final int newSpeed)
        {
            if (mRunning)
            {
                runOnUiThread(new Runnable()
                {
                    
                    @Override
                    public void run()
                    {
                        // Tested again because the state can change between posting the Runnable
                        // and running it.
                        if (mRunning)
                        {
                            startAnimation(oldSpeed, newSpeed);
                            
                        }
                    }
                });
            }
        }
    };
    
    private void clearData()
    {
        mResult.setText(getString(R.string.start_check_speed));
        mNetrelay.setText("");
        mUpspeed.setText("");
        mDownspeed.setText("");
        // Snaps the needle back to the zero angle before a new test.
        startAnimation(0, 0);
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
            
            case R.id.start:
                if (!isSpeedChecking)
                {
                    isSpeedChecking = true;
                    clearData();
                    mResult.setText(getString(R.string.checking_speed));
                    // Each tap builds a new single-thread executor, so this task does not queue
                    // behind others on AsyncTask's default executor.
                    new mSpeedTask().executeOnExecutor(Executors.newSingleThreadExecutor());
                }
                break;
            
            case R.id.start2:
                if (!isNetChecking)
                {
                    isNetChecking = true;
                    mStart.setText(SWToast.getToast().getAppContext().getString(R.string.checking_net));
                    // Needs all three grid cells to be laid out, since getChildAt only returns
                    // attached children.
                    for (int i = 0; i < mTitle.length; i++)
                    {
                        ((ImageView)mGridview.getChildAt(i).findViewById(R.id.result_img))
                                .setVisibility(View.GONE);
                        ((ProgressBar)mGridview.getChildAt(i).findViewById(R.id.progressbar))
                                .setVisibility(View.VISIBLE);
                    }
                    new mNetTask().executeOnExecutor(Executors.newSingleThreadExecutor());
                }
                break;
        }
    }
    
    private void getResult()
    {
        
        // A negative latency, including the {-1, 0} set for a null result, shows the no-network
        // text and zeroes the needle.
        if (speed[0] < 0)
        {
            mNetrelay.setText("");
            mUpspeed.setText("");
            mDownspeed.setText("");
            mResult.setText(R.string.network_watch_no);
            startAnimation(0, 0);
        }
        else
        {
            
            mNetrelay.setText(speed[0] + "ms");
            // Integer division to kilobytes, e.g. 153600 bytes/s shows "150K/S".
            mDownspeed.setText(speed[1] / 1024 + "K/S");
            mResult.setText(String.format(SWToast.getToast().getAppContext().getString(R.string.net_reslut_2), speed[1] / 1024) + "K/S");
            // The same value is passed as start and end, so the needle is set to the final angle
            // without a sweep.
            startAnimation(speed[1], speed[1]);
        }
    }
    
    private void startAnimation(int oldSpeed, int newSpeed)
    {
        AnimationSet mAnimationSet = new AnimationSet(true);
        // The pivot is at 100% of the needle's own width and height, its bottom-right corner. Each
        // call starts from the old speed's angle.
        RotateAnimation mAnimation = new RotateAnimation(getSpeed(oldSpeed), getSpeed(newSpeed), Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
        mAnimation.setDuration(300);
        // Fill-after on both the rotation and the set keeps the needle at its end angle after the
        // 300 ms run.
        mAnimation.setFillAfter(true);
        mAnimationSet.addAnimation(mAnimation);
        mAnimationSet.setFillAfter(true);
        mNeeddle.startAnimation(mAnimationSet);
    }
    
    // Maps a speed in bytes per second to the needle angle (0 to 180 degrees)
    private float getSpeed(float old)
    {
        float target = 0f;
        // Works in kilobytes per second from here on. Zero or negative speeds fall through and
        // keep the angle 0.
        old = old / 1024;
        if (old <= 0)
        {
            
        }
        else if (old >= 0 && old <= 256)
        {
            // First band: 0 to 256 K maps onto 0 to 30 degrees, e.g. 128 K gives 15.
            target = old * 30 / 256;
        }
        else if (old <= 512)
        {
            target = 30 + (old - 256) * 30 / 256;
        }
        else if (old <= 1024)
        {
            // 512 to 1024 K spans 30 degrees, e.g. 768 K gives 60 + 256*30/512 = 75.
            target = 60 + (old - 512) * 30 / 512;
        }
        else
        {
            // Above 1024 K the value is converted to megabytes per second, so each later band is
            // in MB/s.
            old = old / 1024;
            if (old <= 3)
            {
                // For example 2 MB/s (2097152 bytes/s) gives 90 + 1*30/2 = 105 degrees.
                target = 90 + (old - 1) * 30 / 2;
            }
            else if (old <= 5)
            {
                target = 120 + (old - 3) * 30 / 2;
            }
            else if (old < 10)
            {
                target = 150 + (old - 5) * 30 / 5;
            }
            else
            {
                // Ten MB/s and above pins the needle at the 180-degree end.
                target = 180;
            }
        }
        return target;
    }
    
    private class mSpeedTask extends AsyncTask<Void, Integer, int[]>
    {
        @Override
        protected int[] doInBackground(Void... params)
        {
            // Blocks this worker thread until the test ends, passing the listener so interim
            // speeds reach the needle.
            return NetWorkUtil.checkSpeed(mUrl, 5, mSpeedListener);
        }
        
        @Override
        protected void onPostExecute(int[] result)
        {
            if (!isFinishing())
            {
                super.onPostExecute(result);
                if (mRunning)
                {
                    if (result != null)
                    {
                        speed = result;
                    }
                    else
                    {
                        // A null result is replaced so getResult takes its failure branch instead
                        // of reading a null array.
                        speed = new int[] { -1, 0 };
                    }
                    getResult();
                    isSpeedChecking = false;
                }
            }
        }
    }
    
    private class mNetTask extends AsyncTask<Void, Boolean, Void>
    {
        /** the row of the next result, counted where the results are shown */
        private int row = 0;
        
        @Override
        protected Void doInBackground(Void... params)
        {
            
            // The checks run one after another, matching the labels "ois", "epgs", "cds". If
            // mRunning turns false after any check, the rest are skipped.
            boolean result = NetWorkUtil.checkOis();
            if (mRunning)
            {
                index = 0;
                publishProgress(result);
                result = NetWorkUtil.checkEpg();
                if (mRunning)
                {
                    index++;
                    publishProgress(result);
                    result = NetWorkUtil.checkCds();
                    if (mRunning)
                    {
                        index++;
                        publishProgress(result);
                    }
                }
            }
            return null;
        }
        
        @Override
        protected void onProgressUpdate(Boolean... values)
        {
            // Takes the cell from row, which counts deliveries on the UI thread, so the first
            // published result fills cell 0, the second cell 1 and so on.
            int index = row++;
            if (mRunning)
            {
                TextView desrp = ((TextView)mGridview.getChildAt(index).findViewById(R.id.descrp));
                desrp.setVisibility(View.VISIBLE);
                mGridview.getChildAt(index).findViewById(R.id.progressbar).setVisibility(View.GONE);
                mGridview.getChildAt(index).findViewById(R.id.result_img).setVisibility(View.VISIBLE);
                if (values[0])
                {
                    mGridview.getChildAt(index).findViewById(R.id.result_img).setBackgroundResource(R.drawable.uhd_connect);
                    desrp.setText(SWToast.getToast().getAppContext().getString(R.string.connect_sucess));
                }
                else
                {
                    mGridview.getChildAt(index).findViewById(R.id.result_img).setBackgroundResource(R.drawable.uhd_disconnect);
                    desrp.setText(SWToast.getToast().getAppContext().getString(R.string.connect_fail));
                }
                // Cell 2 is the third and last check, so the button text is restored and new
                // checks are allowed again.
                if (index == 2)
                {
                    mStart.setText(SWToast.getToast().getAppContext().getString(R.string.start_check_net));
                    isNetChecking = false;
                }
                super.onProgressUpdate(values);
            }
        }
    }
    
    private BaseAdapter mAdapter = new BaseAdapter()
    {
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // View-holder pattern: a recycled view keeps its child lookups in its tag, and only
            // the title is set per position.
            holder mHolder = null;
            if (convertView == null)
            {
                mHolder = new holder();
                // Inflated with a null parent, so the grid supplies the layout parameters.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.uhd_dialog_checknetwork_item, null);
                mHolder.progressbar = (ProgressBar)convertView.findViewById(R.id.progressbar);
                mHolder.imageResult = (ImageView)convertView.findViewById(R.id.result_img);
                mHolder.title = (TextView)convertView.findViewById(R.id.title);
                convertView.setTag(mHolder);
            }
            else
            {
                mHolder = (holder)convertView.getTag();
            }
            mHolder.title.setText(mTitle[position]);
            return convertView;
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public Object getItem(int position)
        {
            return position;
        }
        
        @Override
        public int getCount()
        {
            // Three labels give three items, one row under the three columns set in initView.
            return mTitle.length;
        }
    };
    
    /**
     * Caches the child views of one grid cell; onClick and onProgressUpdate look the views up
     * again through the grid instead.
     */
    private class holder
    {
        private ProgressBar progressbar;
        
        private ImageView imageResult;
        
        private TextView title;
    }
    
}
