package com.base.mulselectpic;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.privenor.niceplay.uhd.R;

/**
 * Shows pictures full screen, one a page, from "position" of "list": their addresses on the
 * server ("ugc") or their files on the phone. A tap closes it.
 */
public class ViewPagerActivity extends Activity {

	private final List<String> mList = new ArrayList<String>();
	private boolean mUgc = false;
	private TextView mNums = null;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photogrally);
		Bundle extras = getIntent().getExtras();
		int position = 0;
		if (extras != null) {
			Object list = extras.getSerializable("list");
			if (list instanceof List) {
				mList.addAll((List<String>) list);
			}
			mUgc = extras.getBoolean("ugc", false);
			position = extras.getInt("position", 0);
		}
		mNums = (TextView) findViewById(R.id.textView_nums);
		ViewPager pager = (ViewPager) findViewById(R.id.viewpage);
		pager.setAdapter(new PicturesAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showNums(position);
			}
		});
		if (position > 0 && position < mList.size()) {
			pager.setCurrentItem(position);
		}
		showNums(pager.getCurrentItem());
	}

	private void showNums(int position) {
		mNums.setText(mList.isEmpty() ? "" : (position + 1) + "/" + mList.size());
	}

	private class PicturesAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(container.getContext());
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			String picture = mList.get(position);
			if (ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().displayImage(mUgc ? picture : "file://" + picture, image);
			}
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
