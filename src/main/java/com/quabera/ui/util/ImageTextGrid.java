/*
 * Builds one titled section: a header with a left title taken from a "more" item, a right link and
 * a divider, above a grid of image-and-text cells filled from a ContentItem list. Clicks go to the
 * supplied ClickListener: the right link reports the section's parent position, and a cell reports
 * its index plus the constructor's offset, along with that parent position. setData replaces the
 * list and header and hides the whole section when the list is empty. Item title styling is stored
 * in fields and applied in getView, so it shows on the next bind after setData or another refresh.
 */
package com.quabera.ui.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.player.liveCut.LiveCutUtil;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.GridViewInScrollView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ImageTextGrid {
	@ViewInject(R.id.more_left)
	public TextView mVTxtMoreLeft = null;
	@ViewInject(R.id.more_right)
	public TextView mVTxtMoreRight = null;
	@ViewInject(R.id.divider)
	private View mVDivider = null;
	@ViewInject(R.id.more_right_icon)
	public View mVTxtMoreRightIcon = null;
	@ViewInject(R.id.more_left_view)
	private View mVTxtMoreLeftIcon = null;
	@ViewInject(R.id.more_line)
	public View mVMoreLine = null;

	public View mVRoot = null;
	@ViewInject(R.id.grid)
	private GridViewInScrollView mVGd = null;

	/**
	 * Fixed cell image size in px, applied to each newly inflated cell's image parent.
	 */
	private int mItemImgWidth = 0;
	private int mItemImgHeight = 0;
	private ClickListener mClickListener = null;
	private List<ContentItem> mListContent = new ArrayList<ContentItem>();
	private ContentItem mItemMore = null;
	private DisplayImageOptions mDisplayConfig = null;
	
	private int mTextColorItemTitle = 0;
	private int mTextSizeItemTitle = 0;
	private int mTextViewHeightItemTitle = 0;
	private boolean mTextCenterItem = false;
	private ImageView.ScaleType scaleType = null;
	private int mParentPosition = 0;
	private boolean mHasLive = false;
	private JSONObject mImgOld = new JSONObject();
	private JSONObject mImgNew = new JSONObject();
	
	/**
	 * Added to a cell's adapter position before it is reported; e.g. offset 6 and a tap on the
	 * third cell (position 2) reports 8.
	 */
	private int mOffset = 0;

	public ImageTextGrid(Context context, ClickListener clickListener, DisplayImageOptions displayConfig, int numColumns, int offset, int itemImgWidth, int itemImgHeight,
			int horizontalSpacing, int verticalSpacing,boolean hasLive) {
		mVRoot = LayoutInflater.from(context).inflate(R.layout.imagetext_grid, null);
		ViewUtils.inject(this,mVRoot);
		mHasLive = hasLive;
		mDisplayConfig = displayConfig;
		mClickListener = clickListener;
		// A fixed column width with STRETCH_SPACING puts leftover width into the gaps;
		// setImageCenter switches to widening the columns instead.
		mVGd.setStretchMode(GridView.STRETCH_SPACING);
		mVGd.setNumColumns(numColumns);
		mOffset = offset;
		mVGd.setColumnWidth(itemImgWidth);
		mVGd.setHorizontalSpacing(horizontalSpacing);
		mVGd.setVerticalSpacing(verticalSpacing);
		mItemImgWidth = itemImgWidth;
		mItemImgHeight = itemImgHeight;

		mVTxtMoreRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mClickListener.onMoreClick(mParentPosition);
			}
		});
		mVGd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mClickListener.onItemClick(mOffset + position, mParentPosition);
			}
		});
		// mAdapter already exists here although it is declared below, because field initializers
		// run before the constructor body; for the same reason the null initializer of mContext
		// runs first and does not undo the assignment that follows.
		mVGd.setAdapter(mAdapter);
		mContext = context;
	}

	private Context mContext = null;
	private BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderItem holder = null;
			// A new cell is inflated only when no recycled view is offered. Its holder is kept in
			// the tag, and its image size is set once, since that size is only assigned in the
			// constructor.
			if (convertView == null) {
				holder = new HolderItem();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.imagetext_grid_item, null);
				ViewUtils.inject(holder, convertView);
				holder.imageTag.setVisibility(View.GONE);
				android.view.ViewGroup.LayoutParams params = holder.imageParent.getLayoutParams();
				params.width = mItemImgWidth;
				params.height = mItemImgHeight;
				holder.imageParent.setLayoutParams(params);
				convertView.setTag(holder);
			} else {
				holder = (HolderItem) convertView.getTag();
			}
			// 0 means no title color was set; opaque colors are negative ints
			if (mTextColorItemTitle != 0) {
				holder.text1.setTextColor(mTextColorItemTitle);
			}
			// This value is already in pixels, from setTextSizeItemTitle, so it is applied as px.
			if (mTextSizeItemTitle > 0) {
				holder.text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizeItemTitle);
			}
			// A value of 0 or less leaves the layout's own height; centering, once set, is applied
			// on every bind and has no reverse setter.
			if (mTextViewHeightItemTitle > 0) {
				ViewGroup.LayoutParams lp = holder.text1.getLayoutParams();
				lp.height = mTextViewHeightItemTitle;
				holder.text1.setLayoutParams(lp);
			}
			if (mTextCenterItem) {
				holder.text1.setGravity(Gravity.CENTER);
			}
			if (scaleType != null) {
				holder.image.setScaleType(scaleType);
			}
			// A position outside the list leaves a recycled cell showing its previous content.
			if (position >= 0 && position < mListContent.size()) {
				ContentItem item = mListContent.get(position);
				holder.text1.setText(item.text);
				// The second line shows only for a non-empty description in a section without live
				// content; otherwise it is GONE and takes no space.
				if(!TextUtils.isEmpty(item.description) && !mHasLive){
					holder.text2.setVisibility(View.VISIBLE);
					holder.text2.setText(item.description);
					holder.text2.setSelected(true);
				}else{
					holder.text2.setVisibility(View.GONE);
				}
				holder.text2.setText(item.description);
				// Glide loads into the cell image, shows poster_h_bg while loading and on failure,
				// and caches the source data on disk.
				Glide.with(mContext)
					.load(item.imgUrl)
					.placeholder(R.drawable.poster_h_bg)
					.error(R.drawable.poster_h_bg)
					.skipMemoryCache(false)
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.into(holder.image);
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// Returns the position itself, not the ContentItem; the click listener works from
		// positions.
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public int getCount() {
			// With live content on, each count query also calls LiveCutUtil.resumeHomePage, so
			// that call runs whenever the grid re-counts, such as on every refresh.
			if(mHasLive){
				LiveCutUtil.resumeHomePage();
			}
			return mListContent.size();
		}
	};

	/**
	 * Ignored unless the section has live content; otherwise it stores both objects and rebinds
	 * the cells.
	 */
	public void setLiveCurImage(JSONObject imgOld, JSONObject imgNew){
		if(mHasLive){
			mImgOld = imgOld;
			mImgNew = imgNew;
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public View getViewRoot() {
		return mVRoot;
	}

	public void setMoreLeftBold(boolean isBold) {
		mVTxtMoreLeft.setTypeface(Typeface.defaultFromStyle(isBold ? Typeface.BOLD : Typeface.NORMAL));
	}
	
	/**
	 * The icon and the text are shown or hidden together.
	 */
	public void setMoreRightVisible(boolean visible) {
		if (visible) {
			mVTxtMoreRightIcon.setVisibility(View.VISIBLE);
			mVTxtMoreRight.setVisibility(View.VISIBLE);
		} else {
			mVTxtMoreRightIcon.setVisibility(View.GONE);
			mVTxtMoreRight.setVisibility(View.GONE);
		}
	}

	/**
	 * Unlike the item title size, this size is handed to the TextView in dp and converted by the
	 * platform.
	 */
	public void setTextSizeDpMoreLeft(int valueDp) {
		mVTxtMoreLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, valueDp);
	}

	public void setTextSizeDpMoreLRight(int valueDp) {
		mVTxtMoreRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, valueDp);
	}
	
	public void setTextColorMoreRight(int color) {
		mVTxtMoreRight.setTextColor(color);
	}
	
	public void setTextColorMoreLeft(int color) {
		mVTxtMoreLeft.setTextColor(color);
	}
	
	public void setTextColorItemTitle(int color) {
		this.mTextColorItemTitle = color;
	}
	
	/**
	 * Converts dp to px, rounding to nearest: 15 dp at density 1.5 gives (int)(22.5 + 0.5) = 23
	 * px, which getView applies as px.
	 */
	public void setTextSizeItemTitle(int sizeDP) {
		DisplayMetrics dm = mVRoot.getResources().getDisplayMetrics();
		this.mTextSizeItemTitle = (int) (sizeDP * dm.density + 0.5f);
	}
	
	/**
	 * Same dp-to-px rounding as the title size; 0 or less leaves the cell's layout height
	 * untouched.
	 */
	public void setTextViewHeightDpItemTitle(int heightDP) {
		DisplayMetrics dm = mVRoot.getResources().getDisplayMetrics();
		this.mTextViewHeightItemTitle = (int) (heightDP * dm.density + 0.5f);
	}
	
	public void setTextCenter() {
		this.mTextCenterItem = true;
	}

	/**
	 * Columns then grow to share the leftover width instead of the spacing growing.
	 */
	public void setImageCenter() {
		mVGd.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
	}

	public void setDividerVisible(boolean visible) {
		mVDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Takes pixels, not dp, and writes them straight into the divider's layout params.
	 */
	public void setDividerHeight(int heightPixels) {
		ViewGroup.LayoutParams lp = mVDivider.getLayoutParams();
		lp.height = heightPixels;
		mVDivider.setLayoutParams(lp);
	}

	public void setDividerBackgroundResource(int res) {
		mVDivider.setBackgroundResource(res);
	}

	public void setLeftIconBackgroundResource(int res) {
		mVTxtMoreLeftIcon.setBackgroundResource(res);
	}
	
	public void setImageScaleType(ImageView.ScaleType scaleType) {
		this.scaleType = scaleType;
	}
	
	public void setLeftIconBackgroundColor(int res) {
		mVTxtMoreLeftIcon.setBackgroundColor(res);
	}
	
	/**
	 * hasLive here overrides the constructor's value. The given list is copied into the grid's own
	 * list, so later changes to the caller's list are not seen, and null counts as empty. A null
	 * more item blanks the left title and hides the line.
	 */
	public void setData(int parentPosition, List<ContentItem> listContent, ContentItem itemMore , boolean hasLive) {
		mHasLive = hasLive;
		mParentPosition = parentPosition;
		mListContent.clear();
		if (listContent != null) {
			mListContent.addAll(listContent);
		}
		mItemMore = itemMore;
		if (mItemMore == null) {
			mVTxtMoreLeft.setText("");
			mVMoreLine.setVisibility(View.GONE);
		} else {
			mVTxtMoreLeft.setText(mItemMore.text);
			mVMoreLine.setVisibility(View.VISIBLE);
		}
		// An empty list hides the whole section, header included.
		if (mListContent.size() == 0) {
			mVRoot.setVisibility(View.GONE);
		} else {
			mVRoot.setVisibility(View.VISIBLE);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * View holder cached in each cell's tag, so recycled cells skip the view lookups.
	 */
	private class HolderItem {
		@ViewInject(R.id.image_parent)
		private RelativeLayout imageParent = null;
		@ViewInject(R.id.image)
		private ImageView image = null;
		@ViewInject(R.id.tag_lefttop)
		private ImageView imageTag = null;
		@ViewInject(R.id.text1)
		private TextView text1 = null;
		@ViewInject(R.id.text2)
		private TextView text2 = null;
	}
}
