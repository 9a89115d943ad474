/*
 * Runs the screen for an active video call. On creation it takes the foreground call session from
 * CallApi, creates the remote and local video surfaces inside one RelativeLayout, and wires the
 * mute, speaker, audio-only, hang-up and camera-switch controls to that session. Call events
 * arrive as local broadcasts, and each receiver checks that the broadcast's session is this call.
 * Depending on the event it shows or re-lays out the video views, moves to the audio screen when
 * video is dropped, or writes a call-log record and closes when the call ends. An orientation
 * listener and a one-second timer keep the camera rotation and the duration label current.
 * onDestroy unregisters the receivers, stops the timer and the listener, and releases the views.
 */
package com.quabera.ui.homesick;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.base.application.ActivityBase;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.quabera.ui.homesick.calllog.db.CallLogDBManager;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

/**
 * demo video call ui.<br>
 */
public class CallVideoActivity extends ActivityBase implements View.OnClickListener
{
    /**
     * Assigned by ViewUtils.inject(this) in onCreate from the layout id in the annotation, like
     * the other annotated views. The two video surfaces are added to this layout in code, and
     * onStop clears all of its children.
     */
    @ViewInject(R.id.player_relativelayout)
    private RelativeLayout mRelativeLayout = null;

    /**
     * Shown and hidden together with the name and control bars when the remote video is tapped.
     * cameraSwitchedReceiver enables it again once a switch is reported.
     */
    @ViewInject(R.id.swith_camera)
    private ImageView mImageCameraSwitch = null;

    @ViewInject(R.id.name)
    private TextView mTvName = null;

    @ViewInject(R.id.time)
    private TextView mTvTime = null;

    @ViewInject(R.id.lin_switch_tv)
    private LinearLayout mLinSwitchTv = null;

    @ViewInject(R.id.text_switch_tv)
    private TextView mTvSwitchTv = null;

    @ViewInject(R.id.image_switch_tv)
    private ImageView mImageSwitchTv = null;

    @ViewInject(R.id.lin_mute)
    private LinearLayout mLinMute = null;

    @ViewInject(R.id.text_mute)
    private TextView mTvMute = null;

    @ViewInject(R.id.image_mute)
    private ImageView mImageMute = null;

    @ViewInject(R.id.lin_hand_up)
    private LinearLayout mLinHandUp = null;

    @ViewInject(R.id.text_hand_up)
    private TextView mTvHandUp = null;

    @ViewInject(R.id.image_hand_up)
    private ImageView mImageHandUp = null;

    @ViewInject(R.id.lin_hand_free)
    private LinearLayout mLinHandFree = null;

    @ViewInject(R.id.text_hand_free)
    private TextView mTvHandFree = null;

    @ViewInject(R.id.image_hand_free)
    private ImageView mImageHandFree = null;

    /**
     * callout_view and name_content, the next field, are the overlay bars that a tap on the remote
     * video toggles between VISIBLE and GONE.
     */
    @ViewInject(R.id.callout_view)
    private LinearLayout mLinearLayoutView = null;

    @ViewInject(R.id.name_content)
    private LinearLayout mLinearLayoutName = null;

    /** active call session. */
    private CallSession mCallSession = null;

    /**
     * Degrees of turn that must be crossed before a new sensor angle is acted on. It is also the
     * half-width of each band around 0, 90, 180 and 270 used to pick a display rotation.
     */
    private static final int ORIENTATION_SENSITIVITY = 45;
    /**
     * Last sensor angle, in degrees, that was acted on. Starting at 270 means the first readings
     * near 270 are ignored.
     */
    private int lastOrientation = 270;
    /**
     * Holds a Surface.ROTATION_* constant, not degrees. getCameraOrientation converts it, and the
     * camera-started broadcast and the camera-switch click reuse it.
     */
    private int lastDisplayRotation = Surface.ROTATION_0;

    /**
     * Created only when a foreground session exists; disabled in onDestroy.
     */
    private OrientationEventListener oListener = null;

    /**
     * Created by CallApi in createVideoView and handed back to CallApi in destroyVideoView, which
     * sets it to null; the remote view below follows the same path.
     */
    private SurfaceView localVideoView = null;

    private SurfaceView remoteVideoView = null;

    /**
     * Created with the activity on the main thread, so runnables posted from the timer thread run
     * where views may be touched.
     */
    private Handler handler = new Handler();
    
    /**
     * Tracks the mute toggle; it starts false, so the first tap mutes.
     */
    private boolean isMute = false;
    
    /**
     * Set by onStop after the layout is cleared, so onStart knows it must add both video views
     * back.
     */
    private boolean hasStoped = false ;
    
    /**
     * Call direction taken from the IsCallIn extra. 1 is logged as type 1, 2 or 3 as type 2, and
     * anything else as type 1. The value is also passed on to the audio screen.
     */
    private int callIn2out = -1;
    private List<ContactBean> mListContactBean = new ArrayList<ContactBean>();
    private ContactBean mContactBean = new ContactBean();
    /**
     * Number used to match contacts and as the call-log fallback. It stays empty when no
     * ContactBean extra is given.
     */
    private String mNumber = "";
    /**
     * Guards getListContact so that only one contact load runs at a time; onPostExecute clears it.
     */
    private boolean isRunning = false;

    /**
     * broadcast receiver call status changed broadcast. <br>
     */
    private BroadcastReceiver callStatusChangedReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Events for any other session fail the equals check below and are ignored.
            CallSession session = (CallSession) intent.getSerializableExtra("call_session");

            // judge call session.
            if (mCallSession.equals(session))
            {
                // Status 0 ends the call: a call-log entry is written and the screen closes. Other
                // status values are ignored here.
                int newStatus = intent.getIntExtra("new_status", 0);

                switch (newStatus)
                {
                    case 0:
                        // end
                        
                      CallLogBean callLogBean = new CallLogBean();
                      // With no contact, both the id and the name fall back to mNumber.
                      callLogBean.setId(mContactBean != null ? mContactBean.getId() : mNumber);
                      // Example: a missing IsCallIn extra arrives as 0 and falls to the default,
                      // so it is logged as type 1; 3 is logged as type 2.
                      switch(callIn2out)
                      {
                      case 1:
                          callLogBean.setType(1);
                          break;
                      case 2:
                          callLogBean.setType(2);
                          break;
                      case 3:
                          callLogBean.setType(2);
                          break;
                      default:
                          callLogBean.setType(1);
                      }
                      // Duration and time come from the ending session in the broadcast, not from
                      // the on-screen timer.
                      callLogBean.setDuration(session.getDuration());
                      callLogBean.setUtc(session.getOccurDate());
                      callLogBean.setName(mContactBean != null ? mContactBean.getName() : mNumber);
                      // The record is inserted before finish() is called, while the activity is
                      // still a valid context.
                      CallLogDBManager.getInstance(CallVideoActivity.this).insertCallLog(callLogBean);
                      CallVideoActivity.this.finish();
                        break;
                }
            }
        }
    };

    /**
     * broadcast receiver remote video stream arrived broadcast. <br>
     */
    private BroadcastReceiver remoteVideoStreamArrivedReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            CallSession session = (CallSession) intent.getSerializableExtra("call_session");

            // judge call session.
            if (mCallSession.equals(session))
            {
                // The remote surface starts GONE in createVideoView and is first shown here, when
                // its stream arrives.
                remoteVideoView.setVisibility(View.VISIBLE);
    
                // Layout params are recomputed from the current display size. Raising the local
                // preview afterwards keeps the small picture on top of the large remote one.
                mRelativeLayout.updateViewLayout(remoteVideoView, getRemoteViewMetrics());
                mRelativeLayout.updateViewLayout(localVideoView, getLocalViewMetrics());
                mRelativeLayout.bringChildToFront(localVideoView);
            }
        }
    };

    /**
     * broadcast receiver call type changed broadcast. <br>
     */
    private BroadcastReceiver callTypeChangedReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            CallSession session = (CallSession) intent.getSerializableExtra("call_session");

            // judge call session.
            if (mCallSession.equals(session))
            {
                // A missing extra yields -1, which is ignored; 0 means the call continues as audio
                // only.
                int newType = intent.getIntExtra("new_type", -1);

                if (0 == newType)
                {
                    // call is switched to audio only.
                    SWToast.getToast().toast(R.string.video_switch_audio, true);
                    // continue the call in the audio call view.
                    Intent mActivity = new Intent(CallVideoActivity.this,
                            CallAudioActivity.class);
                    // The audio screen gets the same ContactBean and IsCallIn extras that this
                    // activity reads in onCreate, so its log entry keeps the contact and the
                    // direction.
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("ContactBean", mContactBean);
                    mBundle.putInt("IsCallIn", callIn2out);
                    mActivity.putExtras(mBundle);
    
                    startActivity(mActivity);
    
                    // Closing here runs onDestroy, which unregisters the receivers and releases
                    // the video views.
                    CallVideoActivity.this.finish();
                }
            }
        }
    };

    /**
     * broadcast receiver camera switched broadcast. <br>
     */
    private BroadcastReceiver cameraSwitchedReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            LogApi.d("V2OIP", "receive cameraSwitched broadcast");

            CallSession session = (CallSession) intent.getSerializableExtra("call_session");

            // judge call session.
            if (mCallSession.equals(session))
            {
                // The local preview was hidden by the switch-camera click. It is shown again once
                // the switch is reported, and the button is enabled.
                localVideoView.setVisibility(View.VISIBLE);
                mImageCameraSwitch.setEnabled(true);
            }
        }
    };

    /**
     * broadcast receiver camera started broadcast. <br>
     */
    private BroadcastReceiver cameraStartedReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            LogApi.d("V2OIP", "receive cameraStarted broadcast");

            CallSession session = (CallSession) intent.getSerializableExtra("call_session");

            // judge call session.
            if (mCallSession.equals(session))
            {
                // Recomputes the rotation for the running camera from the last known display
                // rotation, because front and back cameras use different formulas in
                // getCameraOrientation.
                int cameraRotate = getCameraOrientation(lastDisplayRotation);
                CallApi.setCameraRotate(cameraRotate);

                // The local preview is shown only once the camera has started, and it is raised
                // above the remote view.
                localVideoView.setVisibility(View.VISIBLE);
                mRelativeLayout.bringChildToFront(localVideoView);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        CallApi.setPauseMode(1);

        setContentView(R.layout.demo_activity_callvideo);

        ViewUtils.inject(this);

        // Keeps the screen on while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent pIntent = getIntent();

        // getExtras() must not be null here. A missing ContactBean gives null, which leaves
        // mNumber empty and the name label unchanged.
        mContactBean = (ContactBean) pIntent.getExtras().getSerializable(
                "ContactBean");
        
        // getInt returns 0 when IsCallIn is missing, and the end-of-call log maps 0 to type 1.
        callIn2out = pIntent.getExtras().getInt("IsCallIn");
        
        if(mContactBean!=null)
        {
            mNumber = mContactBean.getId();
            // A blank name starts an asynchronous lookup, which fills the label by number when it
            // finishes.
            if(mContactBean.getName()!=null&&!"".equals(mContactBean.getName()))
            {
                mTvName.setText(mContactBean.getName());
            }
            else
            {
                getListContact();
            }
        }
        
        // get active call session.
        mCallSession = CallApi.getForegroudCallSession();

        // Without a foreground session nothing else is set up. finish() only schedules the close,
        // and the else branch keeps onCreate from using the null session.
        if (null == mCallSession)
        {
            LogApi.d("V2OIP", "ACT_DemoCallTalkingVideo onCreate: no call is talking any more.");
            finish();
        }
        else
        {
            // get display rotation, and sent the rotation info to callfw to adjust the picture.
            oListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL)
            {
                @Override
                public void onOrientationChanged(int orientation)
                {
                    // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported when the device
                    // lies flat; such readings are skipped.
                    if (-1 != orientation)
                    {
                        orientationChanged(orientation);
                    }
                }
            };
            // On devices that cannot detect orientation, the rotation set once by setCameraRotate
            // stays in effect.
            if (oListener.canDetectOrientation())
            {
                oListener.enable();
            }
            else
            {
                LogApi.e("V2OIP", "OrientationEventListener enable failed!!");
            }

            // initial view.
            initView();

            // set camera rotate according to current display rotation.
            setCameraRotate();

            // created local and remote video view to show video.
            createVideoView();
            mCallSession.showVideoWindow();

            // Registered only after both video views exist, because the receivers dereference
            // localVideoView and remoteVideoView.
            registerReceivers();

            // call back timer.
            startCallTimeTask();
            
            // Tapping the remote video toggles the name bar, the control bar and the camera button
            // together. The name bar's visibility serves as the current state.
            remoteVideoView.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    if(mLinearLayoutName.getVisibility()==View.VISIBLE)
                    {
                        mLinearLayoutName.setVisibility(View.GONE);;
                        mLinearLayoutView.setVisibility(View.GONE);;
                        mImageCameraSwitch.setVisibility(View.GONE);
                    }
                    else
                    {
                        mLinearLayoutName.setVisibility(View.VISIBLE);;
                        mLinearLayoutView.setVisibility(View.VISIBLE);;
                        mImageCameraSwitch.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
    

    /**
     * loads the contacts and shows the name matching the current number.
     */
    private class ContactTask extends AsyncTask<Void, Integer, List<ContactBean>>
    {

        @Override
        protected List<ContactBean> doInBackground(Void... params)
        {
            // Runs on a worker thread and reads the full contact list through CallLogDBManager.
            return CallLogDBManager.getInstance(CallVideoActivity.this)
                    .getContactBean();
        }

        @Override
        protected void onPostExecute(List<ContactBean> result)
        {
            // onPostExecute runs on the main thread. If the activity is finishing, the views are
            // left alone.
            if (isFinishing())
            {
                return;
            }
            isRunning = false;
            super.onPostExecute(result);

            if (result != null)
            {
                
                // The first contact whose id equals mNumber supplies the id and the name; later
                // matches are not checked.
                mListContactBean = result;
                for (ContactBean mLogBean : mListContactBean)
                {
                    if (mLogBean.getId().equals(mNumber))
                    {
                        mContactBean.setId(mLogBean.getId());
                        mContactBean.setName(mLogBean.getName());
                        break;
                    }
                }
                // If nothing matched or the match has no name, the number becomes both name and
                // id. Example: 12345 is not in the list, so the label shows 12345.
                if(mContactBean.getName()!=null&&!"".equals(mContactBean.getName()))
                {
                    mTvName.setText(mContactBean.getName());
                }
                else
                {
                    mContactBean.setName(mNumber);
                    mContactBean.setId(mNumber);
                    mTvName.setText(mNumber);
                }
            }
        }
    }
    
    /**
     * starts loading the contact list in the background, unless it is already running.
     */
    public void getListContact()
    {
        if (isRunning)
        {
            return;
        }
        isRunning = true;
        ContactTask task = new ContactTask();
        // Each call builds a new single-thread executor, so this task does not queue behind other
        // AsyncTasks.
        task.executeOnExecutor(Executors.newSingleThreadExecutor(),
                new Void[] { });
    }

    /**
     * sets click listeners and shows the current speaker state.<br>
     */
    private void initView()
    {
        mLinHandFree.setOnClickListener(this);
        mLinHandUp.setOnClickListener(this);
        mLinMute.setOnClickListener(this);
        mLinSwitchTv.setOnClickListener(this);
        mImageCameraSwitch.setOnClickListener(this);

        AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // The label and icon show the action a tap will take: with the speaker already on, they
        // offer to cancel hands-free.
        boolean on = am.isSpeakerphoneOn();

        if (on)
        {
            mTvHandFree.setText(R.string.cancel_hand_free);
            mImageHandFree.setImageResource(R.drawable.handfree_cancel);
        }
        else
        {
            mTvHandFree.setText(R.string.hand_free);
            mImageHandFree.setImageResource(R.drawable.handfree);
        }
    }

    /**
     * orientation changed.
     * <ul>
     * <li>this will be triggered even if activity in background.</li>
     * <li>do not judge foreground in this function.</li>
     * </ul>
     * 
     * @param orientation the new orientation value.
     */
    private void orientationChanged(int orientation)
    {
        // to reduce sensor sensitivity, only the current orientation greater than ORIENTATION_SENSITIVITY will be
        // processed.
        if ((Math.abs(orientation - lastOrientation) < ORIENTATION_SENSITIVITY)
                || (Math.abs((orientation - lastOrientation) - 360) < ORIENTATION_SENSITIVITY))
        {
            // Readings within 45 degrees of the last handled angle are dropped. Example: last 270,
            // new 300 gives |30| < 45, so it is ignored. Last 10, new 350 gives |340 - 360| = 20,
            // also ignored, because the second test covers turning back past 0.
            return;
        }

        // Updated before the band checks, so even a reading that fits no band becomes the new
        // reference angle.
        lastOrientation = orientation;
        // Bands are tested in order, so a boundary angle goes to the earlier band. Example: 44 and
        // 316 give rotation 0. 100 gives |100 - 90| = 10, so ROTATION_90. 225 gives |225 - 180| =
        // 45 ≤ 45, so ROTATION_180.
        int displayRotation = 0;

        // judge display roration by orientation.
        if ((orientation < ORIENTATION_SENSITIVITY) || ((360 - orientation) < ORIENTATION_SENSITIVITY))
        {
            // display rotation 0.
        }
        else if (Math.abs(orientation - 90) <= ORIENTATION_SENSITIVITY)
        {
            // display rotation 90.
            displayRotation = Surface.ROTATION_90;
        }
        else if (Math.abs(orientation - 180) <= ORIENTATION_SENSITIVITY)
        {
            // display rotation 180.
            displayRotation = Surface.ROTATION_180;
        }
        else if (Math.abs(orientation - 270) <= ORIENTATION_SENSITIVITY)
        {
            // display rotation 270.
            displayRotation = Surface.ROTATION_270;
        }
        else
        {
            // Reached only for angles that fit no band. lastDisplayRotation is reset to 0, and the
            // camera is left unchanged.
            LogApi.e("V2OIP", "orientationChanged get wrong orientation:" + orientation
                    + ", getCameraOrientation with default displayRotation 0");
            lastDisplayRotation = Surface.ROTATION_0;
            return;
        }

        // only when the display rotation changed trigger getCameraOrientation and call back.
        if (lastDisplayRotation != displayRotation)
        {
            // get camera rotate according to display rotation.
            lastDisplayRotation = displayRotation;
            // The camera is updated only when the band changes, so small turns within one band
            // make no CallApi call.
            CallApi.setCameraRotate(getCameraOrientation(lastDisplayRotation));
        }

    }

    /**
     * set camera rotate.
     */
    private void setCameraRotate()
    {
        // get display rotation.
        Display mDisplay = getWindowManager().getDefaultDisplay();
        // Used once at creation, so the camera matches the window before any sensor reading
        // arrives.
        int displayRotation = mDisplay.getRotation();

        // get camera rotate according to display rotation.
        int cameraRotate = getCameraOrientation(displayRotation);

        // set camera rotate.
        CallApi.setCameraRotate(cameraRotate);
    }

    /**
     * create local video view and remote video view. <br>
     */
    private void createVideoView()
    {

        // The null checks let this run again without adding duplicate surfaces. Both views start
        // hidden until their broadcasts arrive.
        if (remoteVideoView == null)
        {
            // Create the VideoView to show the video of remote video.
            remoteVideoView = CallApi.createRemoteVideoView(getApplicationContext());
            mRelativeLayout.addView(remoteVideoView, getRemoteViewMetrics());
            remoteVideoView.setVisibility(View.GONE);
        }

        if (localVideoView == null)
        {
            // Create the VideoView to show the video of local video.
            localVideoView = CallApi.createLocalVideoView(getApplicationContext());
            mRelativeLayout.addView(localVideoView, getLocalViewMetrics());
            localVideoView.setVisibility(View.GONE);
        }

    }

    /**
     * get remote video view layout metrics.<br>
     * 
     * @return remote video view layout metrics
     */
    private LayoutParams getRemoteViewMetrics()
    {
        // getDisplayMetrics puts the longer side in [0] and the shorter in [1], so the first
        // branch is taken unless the screen is square.
        int[] displayMetrics = new int[2];
        getDisplayMetrics(this, displayMetrics);

        LayoutParams mRemoteParam = null;
        // Set the layout of remote video view.
        if (displayMetrics[0] > displayMetrics[1])
        {
            // The width is the short side and the height is 16/9 of it. Example: 1920x1080 gives
            // 1080 wide and 1080 * 16 / 9 = 1920 tall; integer division truncates.
            int rmtHeight = displayMetrics[1] * 16 / 9;
            mRemoteParam = new RelativeLayout.LayoutParams(displayMetrics[1], rmtHeight);
        }
        else
        {
            int rmtHeight = displayMetrics[0] * 16 / 9;
            mRemoteParam = new RelativeLayout.LayoutParams(displayMetrics[0], rmtHeight);
        }
        mRemoteParam.addRule(RelativeLayout.CENTER_VERTICAL);

        return mRemoteParam;
    }

    private void getDisplayMetrics(Context cx, int[] displayMetrics)
    {
        if (null == displayMetrics)
        {
            displayMetrics = new int[2];
        }

        // as we are in landscape, swap height and width.
        int width = 0;
        int height = 0;
        WindowManager wm = (WindowManager) cx.getSystemService(Context.WINDOW_SERVICE);
        // getWidth and getHeight give the display size in pixels for its current orientation.
        height = wm.getDefaultDisplay().getHeight();
        width = wm.getDefaultDisplay().getWidth();

        if (height > width) // we are in portrait view
        {
            // Swaps the two values without a temporary. Example: height 1920 and width 1080 become
            // height 3000, then width 3000 - 1080 = 1920, then height 3000 - 1920 = 1080.
            height = height + width;
            width = height - width;
            height = height - width;
        }

        displayMetrics[0] = width;
        displayMetrics[1] = height;
    }

    /**
     * get camera rotate according to display rotation.<br>
     * 
     * @param displayRotation display rotation
     * @return camera rotate
     */
    private int getCameraOrientation(int displayRotation)
    {
        // Maps the display rotation to a render rotation in degrees: ROTATION_90 becomes 270 and
        // ROTATION_270 becomes 90. An unknown value keeps 0 after logging. This method also pushes
        // that value to CallApi, so each caller updates the render rotation as well.
        int roration = 0;
        // With fewer than two cameras the device is treated as having a back camera; otherwise
        // camera index 0 counts as front.
        boolean isFrontCamera = false;

        // check front or back camera,front will be mirrored.
        if (CallApi.getCameraCount() < 2)
        {
            isFrontCamera = false;

            LogApi.d("V2OIP", "getCameraOrientation getCameraCount " + CallApi.getCameraCount());
        }
        else if (0 == CallApi.getCamera())
        {
            // front camera
            isFrontCamera = true;
        }

        // The current camera rotation reported by CallApi, combined below with the render
        // rotation.
        int cameraRotate = CallApi.getCameraRotate();

        switch (displayRotation)
        {
            case Surface.ROTATION_0:
                roration = 0;
                break;

            case Surface.ROTATION_90:
                roration = 270;
                break;

            case Surface.ROTATION_180:
                roration = 180;
                break;

            case Surface.ROTATION_270:
                roration = 90;
                break;

            default:
                LogApi.e("V2OIP", "getCameraOrientation wrong displayRotation " + displayRotation);
                break;
        }

        // set videoRenderRotate to image rendering module, it is no need to rotate image by ourselves.
        CallApi.setVideoRenderRotate(roration);

        // Example: camera rotate 90 with ROTATION_90 (render 270). A front camera gives (90 + 270)
        // % 360 = 0, a back camera (90 - 270 + 360) % 360 = 180. Adding 360 keeps the back-camera
        // result non-negative.
        int ret = 0;

        // front camera and back camera need to calculate differently.
        if (isFrontCamera)
        {
            ret = (cameraRotate + roration) % 360;
        }
        else
        {
            ret = (cameraRotate - roration + 360) % 360;
        }

        return ret;
    }

    /**
     * register broadcast receivers. <br>
     */
    private void registerReceivers()
    {
        // LocalBroadcastManager delivers only broadcasts sent within this process, and each action
        // string here goes to exactly one receiver.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(callStatusChangedReceiver,
                new IntentFilter("com.huawei.rcs.call.STATUS_CHANGED"));

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(remoteVideoStreamArrivedReceiver,
                new IntentFilter("com.huawei.rcs.call.VIDEO_STREAM_ARRIVED"));

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(callTypeChangedReceiver,
                new IntentFilter("com.huawei.rcs.call.TYPE_CHANGED"));

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(cameraSwitchedReceiver,
                new IntentFilter("com.huawei.rcs.call.CAMERA_SWITCHED"));

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(cameraStartedReceiver,
                new IntentFilter("com.huawei.rcs.call.CAMERA_STARTED"));
    }

    /**
     * un-register broadcast receivers. <br>
     */
    private void unRegisterReceivers()
    {
        // onDestroy also runs after the no-session finish, when nothing was registered;
        // LocalBroadcastManager then finds nothing to remove.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(callStatusChangedReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(remoteVideoStreamArrivedReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(callTypeChangedReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(cameraSwitchedReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(cameraStartedReceiver);
    }

    /**
     * get local video view layoutParams.
     * @return layout
     */
    private LayoutParams getLocalViewMetrics()
    {
        // Converts dp to pixels, rounding to nearest. Example: at density 2.0, 75 * 2 + 0.5 =
        // 150.5 becomes 150 px wide, 200 px tall, with 20 px margins.
        int width = (int) (75 * getResources().getDisplayMetrics().density + 0.5f);
        int height = (int) (100 * getResources().getDisplayMetrics().density + 0.5f);
        LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,
                height);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        layoutParams.leftMargin = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
        layoutParams.topMargin = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);

        return layoutParams;
    }

    /**
     * get local video view layoutParams with background and padding.
     * @return layout
     */
    private LayoutParams getLocalMetrics()
    {
        // One dp larger each way than getLocalViewMetrics. It also gives the preview a background
        // and 1 px padding, leaving an edge where the background can show.
        int width = (int) (76 * getResources().getDisplayMetrics().density + 0.5f);
        int height = (int) (101 * getResources().getDisplayMetrics().density + 0.5f);
        LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,
                height);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        localVideoView.setBackgroundResource(R.drawable.localview_bg);

        layoutParams.leftMargin = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
        layoutParams.topMargin = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);

        localVideoView.setPadding(1, 1, 1, 1);

        return layoutParams;
    }

    /**
     * get local video parent view layoutParams.
     * @return layout
     */
    private LayoutParams getLocalParentViewMetrics()
    {
        // The same 76x101 dp box pinned to the top-left corner, without margins.
        int width = (int) (76 * getResources().getDisplayMetrics().density + 0.5f);
        int height = (int) (101 * getResources().getDisplayMetrics().density + 0.5f);
        LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        return layoutParams;
    }

    /**
     * stop time task.
     */
    private void stopCallTimeTask()
    {
        // cancel timer for call time.
        if (timer != null)
        {
            // Timer.cancel stops future ticks. Nulling the field lets the null check make a second
            // call do nothing.
            timer.cancel();
            timer = null;
        }
    }

    private int callTime;

    private Timer timer;

    /**
     * start time task.
     */
    private void startCallTimeTask()
    {
        timer = new Timer();
        long currentTime = System.currentTimeMillis();
        // Starts from the seconds already elapsed since the session's occur date, treated as
        // milliseconds like currentTimeMillis. Example: 65 400 ms elapsed gives 65, and the first
        // tick a second later shows 66.
        callTime = (int) ((currentTime - mCallSession.getOccurDate()) / 1000);
        timer.schedule(new TimerTask()
        {
            public void run()
            {
                // Runs on the timer's own thread, so the label update is posted to the main-thread
                // handler.
                callTime++;
                handler.post(new Runnable()
                {
                    public void run()
                    {
                        mTvTime.setText(SysApi.PhoneUtils.getCallDurationTime(callTime));
                    }
                });

            }
        }, 1000, 1000);
    }

    /**
     * on start of activity life cycle, show the video view again after it was stopped.
     */
    public void onStart()
    {
        super.onStart();
        // The views are added again only after onStop removed them (hasStoped). On the first start
        // after onCreate nothing is added twice.
        if (null != localVideoView || null != remoteVideoView)
        {
            if (255 != mCallSession.getSessionId())
            {
            	 if(hasStoped)
                 {
	                // Layout params are recomputed in case the display changed while stopped, and
	                // the local preview is raised to stay on top.
	                mCallSession.showVideoWindow();
	                // re-add view.
	                mRelativeLayout.addView(remoteVideoView, getRemoteViewMetrics());
	                mRelativeLayout.addView(localVideoView, getLocalViewMetrics());
	                mRelativeLayout.bringChildToFront(localVideoView);
                 }
            }
        }
    }

    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * on stop of activity life cycle, hide the video view.
     */
    public void onStop()
    {
        super.onStop();

        if (null != localVideoView || null != remoteVideoView)
        {
            if (255 != mCallSession.getSessionId())
            {
                mCallSession.hideVideoWindow();
                // removeAllViews detaches every child of the player layout, not just the two
                // surfaces; onStart adds back only the surfaces.
                mRelativeLayout.removeAllViews();
                hasStoped = true ;
            }
        }
    }

    /**
     * 
     * onDestroy. <br>
     */
    public void onDestroy()
    {
        super.onDestroy();
        // Receivers are unregistered before the views are deleted, so no broadcast handler uses a
        // released surface.
        unRegisterReceivers();

        // stop time task.
        stopCallTimeTask();

        if (null != oListener)
        {
            oListener.disable();
        }

        // destroy local and remote video view.
        destroyVideoView();

    }

    /**
     * 
     * destroy video view. <br>
     */
    private void destroyVideoView()
    {
        // Delete the views to show video.
        if (null != localVideoView)
        {
            // remove local video view.
            localVideoView.setVisibility(View.GONE);
            // Each surface is detached from the layout before it is passed to CallApi for
            // deletion. The field is then nulled, so createVideoView would build a new one.
            mRelativeLayout.removeView(localVideoView);
            CallApi.deleteLocalVideoView(localVideoView);
            localVideoView = null;
        }

        if (null != remoteVideoView)
        {
            // remove remote video view.
            remoteVideoView.setVisibility(View.GONE);
            mRelativeLayout.removeView(remoteVideoView);
            CallApi.deleteRemoteVideoView(remoteVideoView);
            remoteVideoView = null;
        }
    }

    /**
     * on click function, implements the interface.<br>
     * 
     * @param v view type
     */
    public void onClick(View v)
    {

        switch (v.getId())
        {
        	case R.id.lin_mute:
	            // The flag flips first, then the session and the label follow it. The early return
	            // after muting has the same effect as break.
	            isMute = !isMute;
	
	            if (isMute)
	            {
	                mCallSession.mute();
	                mTvMute.setText(R.string.cancel_mute);
	                mImageMute.setImageResource(R.drawable.mute_cancel);
	                return;
	            }
	            mCallSession.unMute();
	            mTvMute.setText(R.string.mute);
	            mImageMute.setImageResource(R.drawable.mute);
	            break;
            case R.id.lin_hand_free:

                AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
                // Inverts the current speakerphone state and labels the button with the next
                // action.
                boolean on = am.isSpeakerphoneOn() ? false : true;
                am.setSpeakerphoneOn(on);
                if (on)
                {
                    mTvHandFree.setText(R.string.cancel_hand_free);
                    mImageHandFree.setImageResource(R.drawable.handfree_cancel);
                }
                else
                {
                    mTvHandFree.setText(R.string.hand_free);
                    mImageHandFree.setImageResource(R.drawable.handfree);
                }

                break;
            
            case R.id.lin_switch_tv:

                // switch current call to audio only.
            	mCallSession.removeVideo();

                break;
            // Hanging up does not finish the activity here; it closes when
            // callStatusChangedReceiver sees status 0.
            case R.id.lin_hand_up:

                // release call of current session.
            	mCallSession.terminate();

                break;
            case R.id.swith_camera:

                // switching needs at least two cameras.
                if (CallApi.getCameraCount() < 2)
                {
                    // display sorry message.
                    SWToast.getToast().toast(R.string.your_devices_not_support_switch_camera, true);

                    break;
                }
                // The preview stays hidden until cameraSwitchedReceiver shows it. The rotation is
                // recomputed because front and back cameras use different formulas.
                CallApi.switchCamera();
                localVideoView.setVisibility(View.GONE);
                LogApi.d("V2OIP", "onClick_CameraSwitch " + "displayRotation" + lastDisplayRotation);
                int cameraRotate = getCameraOrientation(lastDisplayRotation);
                CallApi.setCameraRotate(cameraRotate);
                break;
            default:
                break;
        }
    }
    
    /**
     * Debounce flag for the back key: set false when a back press is handled, and true again on
     * any key release.
     */
    private boolean keyUp = true;
    
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Any key release re-arms the back-key handling.
		keyUp = true;
		return super.onKeyUp(keyCode, event);
	}
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Auto-repeat presses while back is held are ignored, so terminate and finish run once
			// per press. Returning true consumes the key; other keys go to the default handling.
			if (keyUp) {
                keyUp = false;
            	mCallSession.terminate();
            	finish();
            }
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
