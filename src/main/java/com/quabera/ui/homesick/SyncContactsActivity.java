/*
 * Lets the user pick phone contacts from a sorted list and send them as one XML control message
 * over an RCS conversation to the number saved as the bound box, then closes on the box's reply.
 * An async query of phone rows fills mList, and the adapter draws it with letter section headers.
 * Item clicks toggle numbers in mSelects. On send, the selections become a name-to-number map that
 * getParamMessageBody turns into Param1/Param2 lists before sendText. Two local broadcast
 * receivers watch message events, and parseBindBox reads the reply's Param6 code to choose a toast
 * and finish; the loading dialog spans the time between send and reply.
 */
package com.quabera.ui.homesick;

import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.application.ActivityBase;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.DialogProgress;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.MessageConversation;
import com.jalnotor.sdk.param.Parameter;
import com.privenor.niceplay.uhd.R;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Acts as the click listener for the back and send buttons; row clicks are wired separately in
 * addData.
 */
public class SyncContactsActivity extends ActivityBase implements View.OnClickListener {
	private static final String TAG = "SyncContactsActivity";
	@ViewInject(R.id.text)
	private TextView mTvTitle;

	@ViewInject(R.id.left)
	private ImageView mImageLeft;

	@ViewInject(R.id.right_1)
	private ImageView mImageRight;

	@ViewInject(R.id.contact_list)
	private ListView mListView;

	@ViewInject(R.id.fg_con_serach_text)
	private TextView mTvSearch = null;

	/**
	 * One ContactBean per phone row in query order, already sorted by sort key; the adapter, the
	 * item clicks and the send loop all index into it.
	 */
	private List<ContactBean> mList = new ArrayList<ContactBean>();

	/**
	 * Holds the phone numbers (spaces removed) of the selected rows, so two rows sharing a number
	 * are selected and cleared together.
	 */
	private List<String> mSelects = new ArrayList<String>();
	
	/**
	 * Rebuilt on each send as display name to number; a repeated name keeps the last number put.
	 */
	private Map<String, String> mMap = new HashMap<String, String>();
	
	/**
	 * Passed to getParamMessageBody; each matching selection adds another reference to the same
	 * mMap.
	 */
	private List<Map<String, String>> mContactList = new ArrayList<Map<String, String>>();

	@ViewInject(R.id.sycn_select)
	private TextView mSelectView = null;

	@ViewInject(R.id.contacts_back)
	private TextView mBackView = null;

	@ViewInject(R.id.contacts_send)
	private TextView mSendView = null;

	private DialogProgress mDialogProgress = null;

	/**
	 * Keyed by contact id; when a contact has several phone rows, the later row replaces the
	 * earlier one.
	 */
	private Map<Integer, ContactBean> mMapList = new HashMap<Integer, ContactBean>();

	private AsyncQueryHandler mAsyncQueryHandler = null;

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left:
				SyncContactsActivity.this.finish();
				break;

			default:
				break;
			}
		}
	};

	private BaseAdapter adapter = new BaseAdapter() {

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
			HoldView holdView;
			if (convertView == null) {
				convertView = LayoutInflater.from(SyncContactsActivity.this)
						.inflate(R.layout.sycn_contact_list_item, null);
				holdView = new HoldView();
				holdView.name = (TextView) convertView.findViewById(R.id.name);
				holdView.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holdView.selelct = convertView.findViewById(R.id.sync_select);
				convertView.setTag(holdView);
			} else {
				holdView = (HoldView) convertView.getTag();
			}
			ContactBean contact = mList.get(position);
			holdView.name.setText(contact.getName());
			// Selection is looked up by number, not by position, so it survives list refreshes.
			holdView.selelct.setSelected(mSelects.contains(contact.getId()));
			// A header letter shows only when it differs from the previous row's letter, e.g.
			// "Bob" after "Anna" shows "B". The first row is compared with " ", which getAlpha
			// never returns, so it always shows a header.
			String currentStr = getAlpha(contact.getSortKey());
			String previewStr = " ";
			if ((position - 1) >= 0) {
				previewStr = getAlpha(mList.get(position - 1).getSortKey());
			}
			if (!previewStr.equals(currentStr)) {
				holdView.alpha.setVisibility(View.VISIBLE);
				holdView.alpha.setText(currentStr);
			} else {
				holdView.alpha.setVisibility(View.GONE);
			}
			return convertView;
		}

	};

	private class HoldView {
		TextView name;
		TextView alpha;
		View selelct;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sync_contacts);
		ViewUtils.inject(this);
		// Both receivers are removed in onDestroy, so they only react while this screen exists.
		LocalBroadcastManager.getInstance(this).registerReceiver(MsgIncomingReceiver,
                new IntentFilter("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING"));
		LocalBroadcastManager.getInstance(this).registerReceiver(MsgStatusChangedReceiver,
                new IntentFilter("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED"));
		
		mBackView.setOnClickListener(this);
		mSendView.setOnClickListener(this);

		// Must be set before initView, which starts the query through this handler.
		mAsyncQueryHandler = new MyAsyncQueryHandler(getContentResolver());
		initView();
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(MsgIncomingReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(MsgStatusChangedReceiver);
		super.onDestroy();
	}
	
	private class MyAsyncQueryHandler extends AsyncQueryHandler {

		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			super.onQueryComplete(token, cookie, cursor);
			// A null or empty cursor leaves the list, adapter and search text untouched.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					// Column indexes follow the projection order set in initView.
					int _id = cursor.getInt(0);// id
					String name = cursor.getString(1);// 姓名
					String nums = cursor.getString(2);// 号码
					if (null != nums) {
						// Spaces are stripped here because the number doubles as the selection id;
						// dashes are removed only later, when the message is built.
						nums = nums.replaceAll(" ", "");
					}
					String sortKey = cursor.getString(3);
					String imageUri = cursor.getString(4);
					if (!mMap.containsKey(_id)) {
						ContactBean contactBean = new ContactBean();
						contactBean.setId(nums);
						contactBean.setName(name);
						contactBean.setSortKey(sortKey);
						contactBean.setImage(imageUri);
						mList.add(contactBean);
						mMapList.put(_id, contactBean);
					}
				}
				// The adapter and click listener are attached only once results exist.
				if (mList.size() > 0) {
					addData(mList);
				}
				if (mList.size() == 0) {
					mTvSearch.setVisibility(View.GONE);
				} else {
					mTvSearch.setVisibility(View.VISIBLE);
					mTvSearch.setText(getString(R.string.demo_search_text_before) + mList.size() 
							+ getString(R.string.demo_search_text_after));
				}
			}
		}
	}

	private void initView() {
		// Phone rows are returned one per number, so a contact with two numbers appears twice in
		// the list.
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String projection[] = { ContactsContract.CommonDataKinds.Phone.CONTACT_ID, 
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER, 
				ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
				ContactsContract.CommonDataKinds.Photo.PHOTO_URI };
		// Token 0 and a null cookie are not read back; the rows arrive in onQueryComplete.
		mAsyncQueryHandler.startQuery(0, null, uri, projection, null, null,
				"sort_key COLLATE LOCALIZED asc");
	}
	
	private void addData(List<ContactBean> list) {
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The bounds check guards against positions that fall outside mList.
				if (position >= 0 && position < mList.size()) {
					ContactBean contactBean = mList.get(position);
					if (mSelects.contains(contactBean.getId())) {
						mSelects.remove(contactBean.getId());
					} else {
						mSelects.add(contactBean.getId());
					}
					if (mSelects.size() > 0) {
						mSelectView.setVisibility(View.VISIBLE);
						mSelectView.setText("已选择(" + mSelects.size() + ")");
					} else {
						mSelectView.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
				}
			}
			
		});
	}

	/**
	 * Uses the first character of the trimmed sort key and returns it in upper case if it is an
	 * ASCII letter, otherwise "#". For example "zhang" gives "Z", "1abc" gives "#", and null or
	 * blank gives "#".
	 */
	private String getAlpha(String str) {
		String sortStr = "";
		if (str == null) {
			return "#";
		}
		if (str.trim().length() == 0) {
			return "#";
		}
		char c = str.trim().substring(0, 1).charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			sortStr = (c + "").toUpperCase();
		} else {
			sortStr = "#";
		}
		return sortStr;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.contacts_back:
				finish();
				break;
			case R.id.contacts_send:
				// Sending with nothing selected only shows a notice.
				if (mSelects.size() <= 0) {
					SWToast.getToast().toast(R.string.send_contacts_notice, Toast.LENGTH_SHORT);
					return;
				}
				// Both collections are cleared so a second send does not carry entries from the
				// first.
				mMap.clear();
				mContactList.clear();
				// Every row whose number matches a selection is added, so a selected number shared
				// by two names puts both names into mMap.
				for (int i = 0; i < mList.size(); i++) {
					for (int j = 0; j < mSelects.size(); j++) {
						ContactBean contactBean = mList.get(i);
						if (contactBean.getId().equals(mSelects.get(j))) {
							mMap.put(contactBean.getName(), contactBean.getId());
							mContactList.add(mMap);
						}
					}
				}
				showLoading(true);
				// The bound number is read from the "bindbox" preferences under
				// Parameter.getUser(). If it is missing or empty, the loading dialog is closed
				// again and a notice is shown.
				SharedPreferences preferences = getSharedPreferences("bindbox", Context.MODE_PRIVATE);
				String user = "";
				if (preferences.contains(Parameter.getUser())) {
					user = preferences.getString(Parameter.getUser(), "");
				}
				if (user.equals("")) {
					showLoading(false);
					SWToast.getToast().toast(R.string.bindbox_notice, Toast.LENGTH_SHORT);
					return;
				}
				Log.i(TAG, "number" + user);
				MessageConversation mMessageConversation = MessageConversation.getConversationByNumber(user);
				Intent intent = new Intent();
				intent.putExtra("isPageMode",true);
				intent.putExtra("serviceKind",8);
				// The header uses CmdType 1 and Seq 1, and the body uses OpCode 0.
				String content = getParamMessageBody(1, 1, 0, mContactList);
				mMessageConversation.sendText(content, intent);
			// After sending, control falls into default, which only breaks; the loading dialog
			// stays up until MsgIncomingReceiver hides it.
			default:
				break;
		}
	}
	
	/**
	 * Names and numbers come from mMap's keys and values, read through a single iterator. That
	 * iterator is drained during the first list element, so each entry is written once however
	 * long the list is. For example, {Anna=138-0000, Bo=139} gives Param1 "Anna;Bo" and Param2
	 * "1380000;139", in map order. An empty or null list yields only the head, OpCode and closing
	 * tags.
	 */
	private String getParamMessageBody(int CmdType, int Seq, int OpCode, List<Map<String, String>> list) {
		Set<String> keys = mMap.keySet();
        Iterator<String> keyInterator = keys.iterator();
        StringBuilder content = setMainBody(CmdType, Seq, OpCode);
        if (null != list && list.size() > 0) {
        	StringBuilder nameBuffer = new StringBuilder();
    		StringBuilder nummBuffer = new StringBuilder();
    		for(Map<String, String> m : list){
    			while (keyInterator.hasNext()) {
                    String key = keyInterator.next(); // 获得联系人姓名
                    String number = mMap.get(key);  // 通过姓名获得号码
                    if (!number.equals("")) {
                    	number = number.replaceAll("-", "");
                    }
                    nameBuffer.append(escapeXml(key)).append(";");
                    nummBuffer.append(escapeXml(number)).append(";");
    			}
    		}
    		// Removes the trailing ";" added after the last entry.
    		nameBuffer.deleteCharAt(nameBuffer.lastIndexOf(";"));
    		nummBuffer.deleteCharAt(nummBuffer.lastIndexOf(";"));
    		content.append("<Param1>");
    		content.append(nameBuffer.toString());
    		content.append("</Param1>");
    		content.append("<Param2>");
    		content.append(nummBuffer.toString());
    		content.append("</Param2>");
    	}
		content.append("</MsgBody>");
		content.append("</ControlMsg>");
		return content.toString();
	}

	// 转义XML特殊字符，避免联系人信息破坏消息结构
	private static String escapeXml(String text) {
		if (text == null) {
			return null;
		}
		// The "&" replacement runs first so that entities made by the later replacements are not
		// escaped again, e.g. "A&B<" becomes "A&amp;B&lt;".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	/**
	 * Returns an unfinished document with MsgBody still open; the caller must append the Param
	 * elements and then close MsgBody and ControlMsg.
	 */
	private StringBuilder setMainBody(int CmdType, int Seq, int OpCode) {
		StringBuilder content = new StringBuilder();
        content.append("<?xml version='1.0' encoding = 'UTF-8'?>");
        content.append("<ControlMsg Version='1.0'>");
        content.append("<MsgHead>");
        content.append("<CmdType>");
        content.append(CmdType);
        content.append("</CmdType>");
        content.append("<Seq>");
        content.append(Seq);
        content.append("</Seq>");
        content.append("</MsgHead>");
        content.append("<MsgBody>");
        content.append("<OpCode>");
        content.append(OpCode);
        content.append("</OpCode>");
        return content;
	}

	/**
	 * The dialog is created once on first show and reused; hiding before any show does nothing.
	 */
	private void showLoading(boolean show) {
		if (show) {
			if (mDialogProgress == null) {
				mDialogProgress = DialogProgress.create(this, "", true, true, 
						R.anim.highlight_spinner, null);
				mDialogProgress.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
				WindowManager.LayoutParams lp = mDialogProgress.getWindow().getAttributes();
				// A negative vertical margin moves the dialog up from the screen centre.
				lp.verticalMargin = -0.12f;
				mDialogProgress.getWindow().setAttributes(lp);
			}
			mDialogProgress.show();
		} else {
			if (mDialogProgress != null) {
				mDialogProgress.dismiss();
			}
		}
	}
	
	private BroadcastReceiver MsgIncomingReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context ctx, Intent intent) {
				// The loading dialog is hidden on every incoming message event, even one that is
				// not a matching reply.
				showLoading(false);
				Message msg = (Message) intent.getSerializableExtra("message");
				if (msg != null) {
					msg.read();
					// Only type 1 messages received from the bound box are treated as replies to the
					// sent contacts. The activity's own outgoing messages are ignored.
					if (msg.getType() == 1 && !msg.isSender() && TextUtils.equals(msg.getPeer().getNumber(),
							getSharedPreferences("bindbox", Context.MODE_PRIVATE).getString(Parameter.getUser(), ""))) {
						Log.i(TAG, "msg" + msg.getBody());
						BindBoxBean bb = parseBindBox(msg.getBody());
						if (bb != null) {
							// Param6 200 or 201 gives the success toast and 403 gives the refused
							// toast, and each of these finishes. Any other code, or a CmdType
							// other than "1", leaves the screen open. The constant-first equals
							// calls also cope with null fields.
							if ("1".equals(bb.cmdType) && "200".equals(bb.param6)) {
								SWToast.getToast().toast(R.string.send_sucess, Toast.LENGTH_SHORT);
								finish();
							} else if ("1".equals(bb.cmdType) && "403".equals(bb.param6)) {
								SWToast.getToast().toast(R.string.refuse_sucess, Toast.LENGTH_SHORT);
								finish();
							} else if ("1".equals(bb.cmdType) && "201".equals(bb.param6)) {
								SWToast.getToast().toast(R.string.send_sucess, Toast.LENGTH_SHORT);
								finish();
							}
						} else {
							// A reply that parses to null, because it was empty or malformed,
							// counts as a failed send.
							SWToast.getToast().toast(R.string.sendfail, Toast.LENGTH_SHORT);
							finish();
						}
					}
				}
		}
		
	};
	
	/**
	 * Only tracks type 1 messages and shows the send-fail toast when the status equals 64; it
	 * neither hides the loading dialog nor finishes.
	 */
	private BroadcastReceiver MsgStatusChangedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context ctx, Intent intent) {
				Message msg = (Message) intent.getSerializableExtra("message");
				if (msg != null) {
					msg.read();
					int type = msg.getType();
					if (type == 1) {
						final String contactNumber = msg.getPeer().getNumber();
						Log.i(TAG, "contactNumber" + contactNumber);
						
						Log.i(TAG, "msgStatusChangge" + msg.getStatus());
						if (msg.getStatus() == 64) {
							SWToast.getToast().toast(R.string.sendfail, Toast.LENGTH_SHORT);
						}
					}
				}
		}
		
	};
	
	/**
	 * Fields start as "" but may become null, because parseBindBox stores elementTextTrim results
	 * and those are null when a child element is missing.
	 */
	public static class BindBoxBean {
		private String cmdType = "";
		private String seq = "";
		private String opCode = "";
		private String param6 = "";
		
		public String getParam6() {
			return param6;
		}

		public void setParam6(String param6) {
			this.param6 = param6;
		}

		public String getCmdType() {
			return cmdType;
		}

		public void setCmdType(String cmdType) {
			this.cmdType = cmdType;
		}

		public String getSeq() {
			return seq;
		}

		public void setSeq(String seq) {
			this.seq = seq;
		}

		public String getOpCode() {
			return opCode;
		}

		public void setOpCode(String opCode) {
			this.opCode = opCode;
		}

	}
	
	/**
	 * Returns null for empty input or a DocumentException. Otherwise it returns a bean whose
	 * fields come from the last MsgHead and MsgBody children of the root.
	 */
	private static BindBoxBean parseBindBox(String resp) {
        StringReader sr = null;
        try {
            if (!TextUtils.isEmpty(resp)) {
                sr = new StringReader(resp);
                InputSource is = new InputSource(sr);
                SAXReader sax = new SAXReader();
                // 禁止DOCTYPE，防止外部实体注入
                try {
                    // Each feature is set in its own try, so a parser that rejects one setting
                    // still gets the others.
                    sax.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (SAXException e) {
                    Log.i(TAG, "disallow doctype not supported");
                }
                try {
                    sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (SAXException e) {
                    Log.i(TAG, "external entities feature not supported");
                }
                Document document = sax.read(is);
                // The reader is closed and nulled here so the finally block does not close it a
                // second time.
                sr.close();
                sr = null;

                Element rootElt = document.getRootElement(); // 获取根节点
                BindBoxBean bindBox = new BindBoxBean();
                // 获取根节点下的子节点MsgHead
                Iterator iterHead = rootElt.elementIterator("MsgHead");
                // 遍历MsgHead节点
                while (iterHead.hasNext()) {
                    // If several MsgHead elements exist, the values from the last one remain.
                    Element recordEle = (Element) iterHead.next();
                    bindBox.setCmdType(recordEle.elementTextTrim("CmdType"));
                    bindBox.setSeq(recordEle.elementTextTrim("Seq"));
                }
                // 获取根节点下的子节点MsgBody
                Iterator iterRecord = rootElt.elementIterator("MsgBody");
                // 遍历MsgBody节点
                while (iterRecord.hasNext()) {
                    Element recordEle = (Element) iterRecord.next();
                    // Param6 carries the status code that MsgIncomingReceiver checks.
                    bindBox.setOpCode(recordEle.elementTextTrim("OpCode"));
                    bindBox.setParam6(recordEle.elementTextTrim("Param6"));
                }
                return bindBox;
            }
        } catch (DocumentException e) {
        	Log.i(TAG, "parse param error");
        	e.printStackTrace();
        } finally {
            // Closes the reader when parsing failed before it was closed above.
            if (sr != null) {
                sr.close();
            }
        }
        return null;
    }

}
