package com.privenor.temp;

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
import com.google.gson.Gson;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.param.Parameter;
import com.privenor.children.data.UGCTempBean;
import com.privenor.children.data.UGCTempUiBean;
import com.privenor.children.data.UserBean;
import com.privenor.children.manager.ChildSharePerfer;
import com.privenor.niceplay.uhd.R;

/**
 * The sign-up tab of a template event. Without an entry it shows the form (name, phone):
 * confirming keeps the entrant for this column (ChildSharePerfer) with a new mark that ties the
 * uploads to the sign-up, and opens the upload screen of the template (type 1: image and video,
 * else several pictures) with the form as JSON (FromJsBean), which SignUpUtil.signUpTemp sends
 * after the upload. With an entry (setUserBean) it shows the entrant and the state of the review:
 * 0 under review, 1 passed, 2 refused with its reason, when the media can be uploaded again.
 */
public class FragmentTempPrepare extends FragmentBase implements View.OnClickListener {

	public static final int STATE_REVIEWING = 0;
	public static final int STATE_PASSED = 1;
	public static final int STATE_REFUSED = 2;

	private View mVRoot = null;
	private ColumnBean bean;
	private AllEventBean.ListBean mListBeanFromAllEvent;
	private int columnID;
	private String columnType;
	private UGCTempBean mTempBean;
	private UGCTempUiBean mTempUiBean;
	private UserBean mUserBean;
	private ColorUtils mColorUtils = new ColorUtils();

	@ViewInject(R.id.child_pre_layout_1)
	private View layoutForm;
	@ViewInject(R.id.child_pre_layout_2)
	private View layoutEntry;
	@ViewInject(R.id.child_prepare_name)
	private EditText etName;
	@ViewInject(R.id.child_prepare_phone)
	private EditText etPhone;
	@ViewInject(R.id.child_prepare_confirm)
	private View btnConfirm;
	@ViewInject(R.id.child_prepare_name_tv)
	private TextView tvName;
	@ViewInject(R.id.child_prepare_phone_tv)
	private TextView tvPhone;
	@ViewInject(R.id.child_pre_sh_tv_res)
	private TextView tvState;
	@ViewInject(R.id.child_pre_sh_tv_res_1)
	private TextView tvStateReason;
	@ViewInject(R.id.child_prepare_confirm_repeat)
	private View btnRepeat;

	public FragmentTempPrepare() {
	}

	public FragmentTempPrepare(ColumnBean bean, AllEventBean.ListBean mListBeanFromAllEvent, int columnID,
			String columnType, UGCTempBean tempBean, UGCTempUiBean tempUiBean) {
		this.bean = bean;
		this.mListBeanFromAllEvent = mListBeanFromAllEvent;
		this.columnID = columnID;
		this.columnType = columnType;
		this.mTempBean = tempBean;
		this.mTempUiBean = tempUiBean;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mVRoot == null) {
			mVRoot = inflater.inflate(R.layout.uhd_temp_pre, container, false);
			ViewUtils.inject(this, mVRoot);
			btnConfirm.setOnClickListener(this);
			btnRepeat.setOnClickListener(this);
			if (mTempUiBean != null && mTempUiBean.getActivity() != null) {
				mColorUtils.setBackgroundColor(mVRoot, mTempUiBean.getActivity().getMain_bg());
				mColorUtils.setBackgroundWithCorner(btnConfirm, mTempUiBean.getActivity().getNav_bg());
				mColorUtils.setBackgroundWithCorner(btnRepeat, mTempUiBean.getActivity().getNav_bg());
			}
			showUserBean();
		} else if (mVRoot.getParent() != null) {
			((ViewGroup) mVRoot.getParent()).removeView(mVRoot);
		}
		return mVRoot;
	}

	/** The entry of the logged-in user in this event, or null when there is none yet. */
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
			String phone = etPhone.getText().toString().trim();
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
				Toast.makeText(getActivity(), "请填写完整的报名信息", Toast.LENGTH_SHORT).show();
				return;
			}
			UserBean userBean = new UserBean();
			userBean.setUserId(Parameter.getUser());
			userBean.setColumnId(columnID);
			userBean.setName(name);
			userBean.setTell(phone);
			userBean.setTitle("");
			userBean.setExplanation("");
			userBean.setMarked(Parameter.getUser() + "_" + System.currentTimeMillis());
			ChildSharePerfer.saveUserbean(userBean, columnID, columnType);
			startUpload(userBean, false);
			break;
		case R.id.child_prepare_confirm_repeat:
			if (ChildSharePerfer.getUserBean(columnID, columnType) == null) {
				ChildSharePerfer.saveUserbean(mUserBean, columnID, columnType);
			}
			startUpload(mUserBean, true);
			break;
		}
	}

	/** The form as the sign-up wants it; title, marked and explanation are added when it is sent. */
	private String toJson(UserBean userBean) {
		FromJsBean form = new FromJsBean();
		form.setUserId(userBean.getUserId());
		form.setName(userBean.getName());
		form.setTell(userBean.getTell());
		form.setColumnId(String.valueOf(columnID));
		form.setColumnType(columnType);
		form.setMouldId(String.valueOf(bean != null ? bean.mouldId : 0));
		return new Gson().toJson(form);
	}

	private void startUpload(UserBean userBean, boolean repeat) {
		Class<?> upload = mTempBean != null && mTempBean.getType() == 1 ? TempUploadImgActivity.class
				: TempUploadImgForMutiPicActivity.class;
		Intent intent = new Intent(getActivity(), upload);
		intent.putExtra("isRepeat", repeat);
		intent.putExtra("columnID", columnID);
		intent.putExtra("columnType", columnType);
		intent.putExtra("json", toJson(userBean));
		intent.putExtra("bean", bean);
		intent.putExtra("mTempBean", mTempBean);
		if (mTempUiBean != null) {
			intent.putExtra("mActivityBean", mTempUiBean.getActivity());
		}
		startActivity(intent);
	}
}
