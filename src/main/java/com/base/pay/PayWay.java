/*
 * Builds a centered, dimmed payment dialog that shows an item's title and price and lets the user
 * pick one of two payment methods from a list. The create factory fills the layout, resets the
 * shared method list through initDate and binds that list to PayAdapter, which draws each
 * PayWayBean with a checked or unchecked mark. Tapping a row records its position in indexSelect
 * and moves the focus flag to that row. The confirm button then dismisses the dialog and calls the
 * matching PaySelectListener method. The list, adapter and selected index are static, so every
 * instance shares them, and each create call rebuilds them.
 */
package com.base.pay;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnotor.sdk.media.MediaBean;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;

public class PayWay extends Dialog {

	/**
	 * Static, so this adapter and the list and selection below belong to the class rather than to
	 * one dialog; the latest create call replaces them.
	 */
	private static PayAdapter adapter = null;
	private static ArrayList<PayWayBean> list = new ArrayList<PayWayBean>();
	private PaySelectListener mSelectListener = null;
	private static int indexSelect = 0;// 默认选中第一个
	/**
	 * Index 0 and index 1 match the order in which initDate adds the two methods to the list.
	 */
	private static final int INDEX_WEIXIN = 0;
	private static final int INDEX_ZHIFUBAO = 1;
	private static final int INDEX_YIZHIFU = 2;

	public PayWay(Context context, int theme) {
		super(context, theme);
	}

	public PayWay(Context context) {
		this(context, R.style.dialog_progress);
	}

	/**
	 * The bean must be non-null, since its title and price are read right away; the listener is
	 * stored for the confirm click.
	 */
	public static PayWay create(Context context,
			PaySelectListener selectListener, MediaBean bean) {
		PayWay dialog = new PayWay(context);
		dialog.mSelectListener = selectListener;
		dialog.setTitle("");
		dialog.setContentView(R.layout.payway);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		WindowManager.LayoutParams lp = dialog.getWindow()
				.getAttributes();
		lp.dimAmount = 0.5f;
		dialog.getWindow().setAttributes(lp);
		// mOnClickListener is an instance field initializer, so it is already set when the
		// constructor returns and can be attached here.
		dialog.findViewById(R.id.pay_ok).setOnClickListener(
				dialog.mOnClickListener);
		ListView mListView = (ListView) dialog.findViewById(R.id.pay_listview);
		TextView desTV = (TextView) dialog.findViewById(R.id.pay_des);
		desTV.setText(bean.getTitle());

		TextView priceTV = (TextView) dialog.findViewById(R.id.pay_price);
		int price = bean.getPrice();// 单位是分
		// A remainder below 10 needs a leading zero: 1505 splits into 15 and 5 and prints 15.05元,
		// while 1250 splits into 12 and 50 and prints 12.50元.
		if (price % 100 >= 10) {
			priceTV.setText(price / 100 + "." + (price % 100) + "元");
		} else {
			priceTV.setText(price / 100 + ".0" + (price % 100) + "元");
		}
		// Must run before the adapter is built, so the adapter starts from a fresh two-row list
		// with the first row checked.
		initDate();
		adapter = new PayAdapter(context, list);
		mListView.setAdapter(adapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Recorded on every tap, even when the row is already checked and nothing is
				// redrawn.
				indexSelect = position;
				PayWayBean bean = list.get(position);
				// Only an unchecked row changes state: it becomes checked, every other checked row
				// is cleared, and the adapter then redraws the marks.
				if (!bean.isHasFocus()) {
					bean.setHasFocus(true);
					list.remove(position);
					list.add(position, bean);

					for (int i = 0; i < list.size(); i++) {
						if (i != position) {
							PayWayBean bean2 = list.get(i);
							if (bean2.isHasFocus()) {
								bean2.setHasFocus(false);
								list.remove(i);
								list.add(i, bean2);
							}
						}
					}

					adapter.notifyDataSetChanged();
				}
			}
		});

		return dialog;
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The dialog closes first, then dispatches on the static index, which stays 0 unless a
			// row was tapped after the last create.
			dismiss();
			switch (indexSelect) {
			case INDEX_WEIXIN:
				mSelectListener.weixin();
				break;
			case INDEX_ZHIFUBAO:
				mSelectListener.zhifubao();
				break;
			case INDEX_YIZHIFU:
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Clears the shared list, adds the two methods in a fixed order with the first one checked,
	 * and resets the selection to that checked row.
	 */
	private static void initDate() {
		list.clear();
		indexSelect = 0;// 默认更新为0
		PayWayBean bean = new PayWayBean();
		bean.setId(R.drawable.paylogo_weixin);
		bean.setWay("微信支付");
		bean.setHasFocus(true);
		list.add(bean);
		PayWayBean bean2 = new PayWayBean();
		bean2.setId(R.drawable.ali_pay);
		bean2.setWay("支付宝支付");
		bean2.setHasFocus(false);
		list.add(bean2);
	}

	/**
	 * 选中支付的哪种方式
	 * 
	 */
	public interface PaySelectListener {
		void weixin();
		void zhifubao();
	}

	static class PayAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<PayWayBean> mList = new ArrayList<PayWayBean>();

		public PayAdapter(Context context, ArrayList<PayWayBean> list) {
			mContext = context;
			// Keeps the caller's list itself, so changes the click handler makes to it appear
			// after notifyDataSetChanged.
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderview;
			// Inflates a row and caches its three views in a HolderView tag only when no recycled
			// view is given; a reused row just rereads its tag.
			if (convertView == null) {
				holderview = new HolderView();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.payway_item, null);
				holderview.imageLogo = (ImageView) convertView
						.findViewById(R.id.pay_logo);
				holderview.tvTitle = (TextView) convertView
						.findViewById(R.id.pay_way);
				holderview.imageButtun = (ImageView) convertView
						.findViewById(R.id.pay_btn);
				convertView.setTag(holderview);
			} else {
				holderview = (HolderView) convertView.getTag();
			}
			PayWayBean bean = mList.get(position);
			holderview.imageLogo.setImageResource(bean.getId());
			holderview.tvTitle.setText(bean.getWay());
			// The mark reflects the bean's focus flag, which the click handler keeps true on the
			// selected row only.
			if (bean.isHasFocus()) {
				holderview.imageButtun
						.setBackgroundResource(R.drawable.player_several_checked);
			} else {
				holderview.imageButtun.setBackgroundResource(R.drawable.mark);
			}

			return convertView;
		}

		class HolderView {
			ImageView imageLogo;
			TextView tvTitle;
			ImageView imageButtun;
		}
	}

	/**
	 * Row model holding a drawable id for the logo, a label, and whether the row is checked.
	 */
	static class PayWayBean {
		private int id;
		private String way;// 购买的方式
		private boolean hasFocus;

		public PayWayBean(int id, String way, boolean hasFocus) {
			super();
			this.id = id;
			this.way = way;
			this.hasFocus = hasFocus;
		}

		public PayWayBean() {
			super();
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getWay() {
			return way;
		}

		public void setWay(String way) {
			this.way = way;
		}

		public boolean isHasFocus() {
			return hasFocus;
		}

		public void setHasFocus(boolean hasFocus) {
			this.hasFocus = hasFocus;
		}

	}

}
