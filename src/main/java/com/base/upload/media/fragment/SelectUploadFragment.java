/*
 * Offers two choices, images or videos, on a layout that is inflated once and then reused. Tapping
 * a choice starts the matching picker activity for a result, with a slide transition. The host
 * activity must implement the nested callback interface, and it is told each time the view is
 * created.
 */
package com.base.upload.media.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.base.upload.media.activity.ImageFolderActivity;
import com.base.upload.media.activity.VideoSelectActivity;
import com.base.upload.media.manager.UploadManager;
import com.privenor.niceplay.uhd.R;

public class SelectUploadFragment extends Fragment {

	private onFragmentOnCreateListenner createListenner;
	private  View rootView;
	@Override
	public void onAttach(Activity activity) {
		// The host must implement onFragmentOnCreateListenner; any other activity makes this cast
		// throw ClassCastException.
		createListenner = (onFragmentOnCreateListenner)activity;
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view and its two click handlers are built only once, and later onCreateView calls
		// return the same cached tree.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_upload_select_type, null);
			LinearLayout imageType = (LinearLayout)rootView.findViewById(R.id.image_type_layout);
			LinearLayout videoType = (LinearLayout)rootView.findViewById(R.id.video_type_layout);
			
			imageType.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ImageFolderActivity.class);
					// The request code tells an image pick apart from a video pick when the result
					// comes back.
					startActivityForResult(intent, UploadManager.PHOTO_RESULT);
					getActivity().overridePendingTransition(R.anim.activity_translate_in,R.anim.activity_translate_out);
				}
			});
			
			videoType.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent videoIntent = new Intent(getActivity(), VideoSelectActivity.class);
					startActivityForResult(videoIntent, UploadManager.VIDEO_RESULT);
					getActivity().overridePendingTransition(R.anim.activity_translate_in,R.anim.activity_translate_out);
				}
			});
		}
		// This runs on every onCreateView, including reuse of the cached view, not only on the
		// first inflation.
		if (createListenner != null) {
			createListenner.onFragmentCreateView();
		}
		 // 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
		return rootView;
	}
	
	 /**
	  * The host implements this callback to learn that this fragment has produced its view.
	  */
	 public interface  onFragmentOnCreateListenner{
		 void  onFragmentCreateView();
	 }

}
