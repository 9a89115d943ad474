package com.privenor.children;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.base.application.FragmentBase;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.jalnotor.sdk.param.Parameter;
import com.privenor.children.data.UserBean;
import com.privenor.children.manager.ChildSharePerfer;
import com.privenor.niceplay.uhd.R;

/**
 * The sign-up tab of the children's contest. Without an entry it shows the form (name, birthday,
 * parent, phone): confirming keeps the entrant for this column (ChildSharePerfer) with a new mark
 * that ties the uploads to the sign-up, and opens the upload screen; the sign-up itself is sent
 * after the upload (ChildDetailVideoUploadActivity). With an entry (setUserBean) it shows the
 * entrant and the state of the review: 0 under review, 1 passed, 2 refused with its reason, when
 * the media can be uploaded again.
 */
public class FragmentChildPrepare extends FragmentBase implements View.OnClickListener {

	public static final int STATE_REVIEWING = 0;
	public static final int STATE_PASSED = 1;
	public static final int STATE_REFUSED = 2;

	private View mVRoot = null;
	private int columnID;
	private String columnType;
	private UserBean mUserBean;

	@ViewInject(R.id.child_pre_layout_1)
	private View layoutForm;
	@ViewInject(R.id.child_pre_layout_2)
	private View layoutEntry;
	@ViewInject(R.id.child_prepare_name)
	private EditText etName;
	@ViewInject(R.id.child_prepare_year)
	private EditText etYear;
	@ViewInject(R.id.child_prepare_parent_name)
	private EditText etParentName;
	@ViewInject(R.id.child_prepare_phone)
	private EditText etPhone;
	@ViewInject(R.id.child_prepare_confirm)
	private View btnConfirm;
	@ViewInject(R.id.child_prepare_name_tv)
	private TextView tvName;
	@ViewInject(R.id.child_prepare_year_tv)
	private TextView tvYear;
	@ViewInject(R.id.child_prepare_parent_name_tv)
	private TextView tvParentName;
	@ViewInject(R.id.child_prepare_phone_tv)
	private TextView tvPhone;
	@ViewInject(R.id.child_pre_sh_tv_res)
	private TextView tvState;
	@ViewInject(R.id.child_pre_sh_tv_res_1)
	private TextView tvStateReason;
	@ViewInject(R.id.child_prepare_confirm_repeat)
	private View btnRepeat;

	public FragmentChildPrepare() {
	}

	public FragmentChildPrepare(int columnID, String columnType) {
		this.columnID = columnID;
		this.columnType = columnType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mVRoot == null) {
			mVRoot = inflater.inflate(R.layout.uhd_child_pre, container, false);
			ViewUtils.inject(this, mVRoot);
			btnConfirm.setOnClickListener(this);
			btnRepeat.setOnClickListener(this);
			showUserBean();
		} else if (mVRoot.getParent() != null) {
			((ViewGroup) mVRoot.getParent()).removeView(mVRoot);
		}
		return mVRoot;
	}

	/** The entry of the logged-in user in this column, or null when there is none yet. */
	public void setUserBean(UserBean userBean) {
		mUserBean = userBean;
		if (mVRoot != null) {
			showUserBean();
		}
	}

	private void showUserBean() {
		if (mUserBean == null) {
			layoutForm.setVisibility(View.VISIBLE);
			layoutEntry.setVisibility(View.GONE);
			return;
		}
		layoutForm.setVisibility(View.GONE);
		layoutEntry.setVisibility(View.VISIBLE);
		tvName.setText(mUserBean.getName());
		tvYear.setText(mUserBean.getBirthday());
		tvParentName.setText(mUserBean.getParentName());
		tvPhone.setText(mUserBean.getTell());
		switch (mUserBean.getState()) {
		case STATE_PASSED:
			tvState.setText("审核通过");
			tvStateReason.setVisibility(View.GONE);
			btnRepeat.setVisibility(View.GONE);
			break;
		case STATE_REFUSED:
			tvState.setText("审核未通过");
			tvStateReason.setVisibility(View.VISIBLE);
			tvStateReason.setText(mUserBean.getStateReason());
			btnRepeat.setVisibility(View.VISIBLE);
			break;
		default:
			tvState.setText("审核中");
			tvStateReason.setVisibility(View.GONE);
			btnRepeat.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.child_prepare_confirm:
			String name = etName.getText().toString().trim();
			String year = etYear.getText().toString().trim();
			String parentName = etParentName.getText().toString().trim();
			String phone = etPhone.getText().toString().trim();
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(year) || TextUtils.isEmpty(parentName)
					|| TextUtils.isEmpty(phone)) {
				Toast.makeText(getActivity(), "请填写完整的报名信息", Toast.LENGTH_SHORT).show();
				return;
			}
			UserBean bean = new UserBean();
			bean.setUserId(Parameter.getUser());
			bean.setColumnId(columnID);
			bean.setName(name);
			bean.setBirthday(year);
			bean.setParentName(parentName);
			bean.setTell(phone);
			bean.setTitle("");
			bean.setExplanation("");
			bean.setMarked(Parameter.getUser() + "_" + System.currentTimeMillis());
			ChildSharePerfer.saveUserbean(bean, columnID, columnType);
			startUpload(false);
			break;
		case R.id.child_prepare_confirm_repeat:
			if (ChildSharePerfer.getUserBean(columnID, columnType) == null) {
				ChildSharePerfer.saveUserbean(mUserBean, columnID, columnType);
			}
			startUpload(true);
			break;
		}
	}

	private void startUpload(boolean repeat) {
		Intent intent = new Intent(getActivity(), ChildUploadImgActivity.class);
		intent.putExtra("isRepeat", repeat);
		intent.putExtra("columnID", columnID);
		intent.putExtra("columnType", columnType);
		startActivity(intent);
	}
}
