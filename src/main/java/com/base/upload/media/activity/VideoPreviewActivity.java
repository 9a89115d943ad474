/*
 * Shows the entries of the shared UploadManager.selectVideoList as swipeable pages. Each page has
 * a thumbnail loaded through an ImageFetcher and a play button that hands the video path to an
 * external player. pageChangeListener keeps the current index in location, and the delete button
 * uses it to remove that entry from the shared list and rebuild every page. The upload button
 * passes the list to UploadVideoManager, clears it and opens UploadMediaActivity. The activity
 * keeps no copy of its own, so VideoSelectActivity and this screen read and change the same static
 * list, and its size drives the button label.
 */
package com.base.upload.media.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.base.upload.db.UploadMediaBean;
import com.base.upload.media.imageutil.ImageCache;
import com.base.upload.media.imageutil.ImageFetcher;
import com.base.upload.media.imageutil.ImageWorker;
import com.base.upload.media.manager.UploadManager;
import com.base.upload.media.manager.UploadVideoManager;
import com.base.upload.media.zoom.ViewPagerFixed;
import com.privenor.niceplay.uhd.R;

public class VideoPreviewActivity extends Activity implements View.OnClickListener  {
	private static final String TAG = "VideoPreviewActivity";
	private VideoPriviewAdapter adapter;
	private ViewPagerFixed pager;
	private ImageCache imageCache;
	private Intent intent;
    private ImageView backBtn;
    private Button uploadBtn,delBtn;
    private ImageWorker imageWorker;
	/**
	 * Index of the page on screen. It is updated on each page change, used by delete, and starts
	 * at 0 to match setCurrentItem(0).
	 */
	private int location = 0;
	RelativeLayout photo_relativeLayout;

	/**
	 * Read once in onCreate. Each thumbnail is sized from it, for example 1080 gives a 1080 by 720
	 * image.
	 */
	private int screenWidth;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_gallery);
	    intent = getIntent();
        // The width must be known before any page is built, because instantiateItem reads
        // screenWidth.
        setScreenWidth();
		initView();
		// Listeners are attached only after initView has looked up the views, so this order must
		// stay.
		setListenner();
		initData(intent);
		// The loader is created after the adapter is set, and instantiateItem needs it to be
		// non-null by the time pages are built.
		imageWorker = new ImageFetcher(this,100,100,true);
		imageWorker.setLoadingImage(R.drawable.poster_default);
        imageCache = imageWorker.getImageCache();
		
	}

	
	/**
	 * Hands the path to any app that accepts a VIEW intent for video. The type string is passed
	 * exactly as written, trailing space included. If no app handles the intent, nothing is
	 * started and a warning is logged.
	 */
	public void playMedia(String path){
	    Intent  intent = new Intent("android.intent.action.VIEW");
	    String type="video/* ";
	    Uri uri = Uri.parse(path);
	    intent.setDataAndType(uri, type);
	    try {
	        startActivity(intent);
	    } catch (ActivityNotFoundException e) {
	        Log.w(TAG, "No activity handles video view", e);
	    }
	}
	
	private void setScreenWidth() {
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        screenWidth = display.getWidth();
    }
	
	private void initView(){
		backBtn =(ImageView)findViewById(R.id.left);
		uploadBtn =(Button)findViewById(R.id.send_button);
		delBtn = (Button)findViewById(R.id.gallery_del);
		pager = (ViewPagerFixed)findViewById(R.id.gallery01);
	}
	
	private void initData(Intent intent){
		
			isShowOkBt();
			adapter = new VideoPriviewAdapter();
			pager.setAdapter(adapter);
			pager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.me_list_arrow_margin));
			int id =0;
			pager.setCurrentItem(id);
		
	}
	
	private void setListenner(){
		backBtn.setOnClickListener(this);
		uploadBtn.setOnClickListener(this);
		delBtn.setOnClickListener(this);
		pager.setOnPageChangeListener(pageChangeListener);
	}
	
	
	/**
	 * Rewrites the upload label with the current count. The button is enabled and highlighted only
	 * while the shared list has at least one entry; otherwise it is disabled and greyed.
	 */
	public void isShowOkBt(){
	    setUploadBtnText();
	    if(UploadManager.selectVideoList.size()>0){
	        
            uploadBtn.setBackgroundResource(
                    R.drawable.plugin_camera_send_focused);
            uploadBtn.setEnabled(true);
            uploadBtn.setTextColor(Color.WHITE);
        }else{
            uploadBtn.setBackgroundResource(
                    R.drawable.plugin_camera_send_unselected);
            uploadBtn.setEnabled(false);
            uploadBtn.setTextColor(Color.parseColor("#E1E0DE"));
        }
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key cancels and closes the screen, the same as the left button.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            setResult(RESULT_CANCELED);
            finish();
        }
        return true;
    }
	
	/**
	 * Builds one page per entry of the shared list and keeps no state of its own, so both the
	 * count and the page contents follow the list at each call.
	 */
	class VideoPriviewAdapter extends PagerAdapter{
		
		@Override
		public int getCount() {
			// A null list is reported as zero pages.
			return UploadManager.selectVideoList != null ? UploadManager.selectVideoList.size() : 0;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		    View view = (View) object;
		    container.removeView(view);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
		    View convertView = LayoutInflater.from(VideoPreviewActivity.this)
	                .inflate(R.layout.video_preview_item, null);
		    // The thumbnail is screenWidth wide and two thirds as tall, centred in the page; -1 is
		    // RelativeLayout.TRUE.
		    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth,screenWidth*2/3);
		    params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            ImageView viewImage = (ImageView) convertView.findViewById(R.id.video_image);
            viewImage.setLayoutParams(params);
            
            ImageView playerImage = (ImageView) convertView.findViewById(R.id.player_btn);
            // The position comes from the pager and stays below getCount, which reads this same
            // list.
            UploadMediaBean bean = UploadManager.selectVideoList.get(position);
            
            String filePath = bean.getMediaPath();
            // The path is kept on the view so the shared click handler can read it from whichever
            // button was tapped.
            playerImage.setTag(filePath);
            playerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String path = (String) v.getTag();
                    playMedia(path);
                }
            });
            Log.i(TAG,filePath);
            String imagePath = bean.getMediaPath();
            // An empty path skips loading, so the image view keeps whatever its layout gives it.
            if(!TextUtils.isEmpty(imagePath)){
                viewImage.setTag(imagePath);
                imageWorker.loadImage(imagePath, viewImage);
            }
			// The page fills the container in both directions.
			container.addView(convertView,ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			return convertView;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so a plain identity check
			// is enough.
			return view == object;
		}
		// 删除后让所有页面重新创建
		@Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
	}
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
				
				public void onPageSelected(int position) {
					location = position;
				}
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
				public void onPageScrollStateChanged(int state) {
				}
			};
	
	public void onClick(View v) {
			switch(v.getId()){
		       case R.id.left:
		            setResult(RESULT_CANCELED);
		            finish();
		            break;
               case R.id.gallery_del:
                   // Removing the only entry empties the shared list and closes the screen instead
                   // of leaving a pager with no pages.
                   if(UploadManager.selectVideoList.size()==1){
                       UploadManager.selectVideoList.clear();
                       setUploadBtnText();
                       finish();
                   }else if(location < UploadManager.selectVideoList.size()){
                       UploadManager.selectVideoList.remove(location);
                       pager.removeAllViews();
                       setUploadBtnText();
                       adapter.notifyDataSetChanged();
                   }
                   break;
			   case R.id.send_button:
                   overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                   // The selected entries go to UploadVideoManager before the shared list is
                   // cleared, and the pager is then refreshed to show no pages.
                   UploadVideoManager.getUploadVideoManagerIntance().addUploadMedia(UploadManager.selectVideoList);
                   UploadManager.selectVideoList.clear();
                   adapter.notifyDataSetChanged();
                   Toast.makeText(this, R.string.upload_msg, Toast.LENGTH_LONG).show();
                   startActivity(new Intent(this, UploadMediaActivity.class));
			       break;
			}	
	}
    
    private void setUploadBtnText() {
        // The label is the start_upload string with the count in parentheses, so 2 entries give
        // "...(2)".
        uploadBtn.setText(getResources().getString(R.string.start_upload)+"("+ UploadManager.selectVideoList.size()+")");
        
    }
}
