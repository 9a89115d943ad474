/*
 * Shows a popup for searching contacts with a T9 dialpad. Dialpad input is written into the edit
 * field, and that field's text watcher sends the text to the shared ContactsHelper for T9
 * filtering and switches the list between dial and search modes. The popup registers itself as the
 * helper's load listener and starts a contact load both when it is built and on each show. List
 * clicks open a contact detail screen, and selection callbacks add or remove contacts in the
 * helper.
 */
package com.quabera.ui.homesick;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.quabera.ui.download.PopWnd;
import com.privenor.niceplay.uhd.R;

public class ContactSearchPoup extends PopWnd implements
		T9TelephoneDialpadView.OnT9TelephoneDialpadView,
		View.OnClickListener, ContactsHelper.OnContactsLoad,
		ContactsOperationView.OnContactsOperationView {
	@ViewInject(R.id.contacts_operation_layout)
	private ContactsOperationView mContactsOperationView = null;

	@ViewInject(R.id.edit)
	private EditText mEditText = null;

	@ViewInject(R.id.clear)
	private View mClearView = null;

	@ViewInject(R.id.close)
	private View mCloseView = null;

	@ViewInject(R.id.t9_telephone)
	public T9TelephoneDialpadView mDialpadView = null;

	private View mShowParent = null;
	private Animation inAnim;
	private Animation outAnim;

	public ContactSearchPoup(View showParent, int gravity, int xOffset, int yOffset) {
		super(showParent, R.layout.uhd_contact_search_poup, 0, gravity, -1, -1,
				xOffset, yOffset);
		ViewUtils.inject(this, getContentView());
		// mShowParent must be assigned before getInAnimation and getOutAnimation run below,
		// because both load their animations from its context.
		this.mShowParent = showParent;

		setFocusable(true);
		// An empty background drawable is set so that, with focusable and outside-touchable on,
		// the popup can be dismissed by touching outside it.
		this.setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Both animations are loaded once here and reused on every show and dismiss.
		this.inAnim = getInAnimation();
		this.outAnim = getOutAnimation();

		// 关闭窗口
		mCloseView.setOnClickListener(this);

		// 清空文本编辑栏内容
		mClearView.setOnClickListener(this);

		// 初始化通讯录操作视图
		mContactsOperationView.setOnContactsOperationView(this);

		// 初始化通讯助手运行中任务处理侦听器
		ContactsHelper.getInstance().setOnContactsLoad(this);

		// 初始化T9输入法视图
		mDialpadView.setOnT9TelephoneDialpadView(this);

		// The loading state is shown only when startLoadContacts returns true; the outcome arrives
		// later through onContactsLoadSuccess or onContactsLoadFailed.
		boolean result = ContactsHelper.getInstance().startLoadContacts();
		if (true == result) {
			// 显示加载中状态
			mContactsOperationView.contactsLoading();
		}

		// This watcher is the single path into filtering: typing, the clear button and the dialpad
		// (through onDialInputTextChanged) all change this field and land here.
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// For example, entering 2 shows the list and the clear button and filters with
				// "2"; deleting back to empty hides both and passes null, so the helper lists
				// everything.
				if (s.length() > 0) {
					mContactsOperationView.setVisibility(View.VISIBLE);
					mClearView.setVisibility(View.VISIBLE);
					// 非空输入, 进行T9过滤
					ContactsHelper.getInstance()
							.parseT9InputSearchContacts(s.toString());
				} else {
					mContactsOperationView.setVisibility(View.GONE);
					mClearView.setVisibility(View.INVISIBLE);
					// 空输入, 全部显示
					ContactsHelper.getInstance().parseT9InputSearchContacts(
							null);
				}
				// 若输入框没有内容, 则当前界面为拨号界面, 否则为搜索
				mContactsOperationView.updateContactsList(TextUtils
						.isEmpty(s));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close: {
			dismiss();
		}
			break;
		case R.id.clear: {
			mEditText.setText("");
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Only id and name are copied into a new ContactBean, which goes to ContactDetailActivity
	 * under the key ContactBean with contact_source set to 2; the activity is started from the
	 * parent view's context, and a null contact does nothing.
	 */
	@Override
	public void onListItemClick(Contacts contacts, int position) {
		if (contacts != null) {
			ContactBean contactBean = new ContactBean();
			contactBean.setId(contacts.getId());
			contactBean.setName(contacts.getName());
			Intent intent = new Intent((this.mShowParent.getContext()),
					ContactDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("ContactBean", contactBean);
			bundle.putSerializable("contact_source", 2);
			intent.putExtras(bundle);
			mShowParent.getContext().startActivity(intent);
		}
	}

	@Override
	public void onAddContactsSelected(Contacts contacts) {
		if (contacts != null) {
			ContactsHelper.getInstance().addSelectedContacts(contacts);
		}
	}

	@Override
	public void onRemoveContactsSelected(Contacts contacts) {
		if (contacts != null) {
			ContactsHelper.getInstance().removeSelectedContacts(contacts);
		}
	}

	/**
	 * Call and SMS actions are accepted but do nothing here.
	 */
	@Override
	public void onContactsCall(Contacts contacts) {
	}

	@Override
	public void onContactsSms(Contacts contacts) {
	}

	/**
	 * The filter is reset to null first so the list holds every contact, then the view leaves its
	 * loading state and the index helper builds its index from the helper's base contacts.
	 */
	@Override
	public void onContactsLoadSuccess() {
		// 联系人加载成功
		ContactsHelper.getInstance().parseT9InputSearchContacts(null);
		mContactsOperationView.contactsLoadSuccess();
		ContactsIndexHelper.getInstance().praseContacts(ContactsHelper.getInstance().getBaseContacts());
	}

	@Override
	public void onContactsLoadFailed() {
		// 联系人加载失败
		mContactsOperationView.contactsLoadFailed();
	}

	@Override
	public void onAddDialCharacter(String character) {
	}

	@Override
	public void onDeleteDialCharacter(String character) {
	}

	/**
	 * Each dialpad change replaces the whole field text, which fires the text watcher and so the
	 * T9 search.
	 */
	@Override
	public void onDialInputTextChanged(String currentText) {
		mEditText.setText(currentText);
	}

	@Override
	public void onHideT9TelephoneDialpadView() {
	}

	/**
	 * hideKeyboard and showKeyboard start the out or in animation and toggle the dialpad's
	 * visibility together.
	 */
	private void hideKeyboard() {
		mDialpadView.startAnimation(outAnim);
		ViewUtil.hideView(mDialpadView);
	}

	private void showKeyboard() {
		mDialpadView.startAnimation(inAnim);
		ViewUtil.showView(mDialpadView);
	}

	/**
	 * Both animation getters pick the Gravity.BOTTOM animation resource, the entering one for true
	 * and the leaving one for false, and load it from the parent view's context.
	 */
	public Animation getInAnimation() {
		int res = AlertAnimateUtil.getAnimationResource(Gravity.BOTTOM, true);
		return AnimationUtils.loadAnimation(mShowParent.getContext(), res);
	}

	public Animation getOutAnimation() {
		int res = AlertAnimateUtil.getAnimationResource(Gravity.BOTTOM, false);
		return AnimationUtils.loadAnimation(mShowParent.getContext(), res);
	}

	/**
	 * 关闭当前弹窗
	 */
	@Override
	public synchronized void dismiss() {
		// dismiss and show are synchronized on this popup, so calls from different threads do not
		// interleave.
		super.dismiss();
		// 隐藏键盘
		hideKeyboard();
	}

	/**
	 * 打开当前弹窗
	 */
	@Override
	public synchronized void show() {
		// Every show restarts the contact load with the same check as the constructor, then
		// animates the dialpad in.
		super.show();
		// 打开面板时启动联系人加载
		boolean result = ContactsHelper.getInstance().startLoadContacts();
		if (true == result) {
			// 显示加载中状态
			mContactsOperationView.contactsLoading();
		}
		// 显示键盘
		showKeyboard();
	}
}
