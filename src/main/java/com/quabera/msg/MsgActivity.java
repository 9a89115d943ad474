/*
 * Shows saved messages in two tabs, plain messages and media, each with its own list, adapter,
 * edit flag and selection list of idx values. onCreate loads both lists from MsgUtil, clears the
 * new-message flag, broadcasts the change and exits notifications, then shows the current tab.
 * Tapping an item either toggles its selection in edit mode or opens its target and marks it read,
 * saving the whole list back. The edit, select-all and delete buttons act on whichever tab
 * currentPage names; delete removes the selected items and stores the shortened list.
 */
package com.quabera.msg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.base.util.SWToast;
import com.base.util.Tools;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.media.MediaBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quabera.jpush.NotificationUtil;
import com.quabera.jpush.PushMsgBean;
import com.quabera.main.ui.UpLine;
import com.quabera.me.ui.MediaPlayerActivity;
import com.quabera.me.ui.WebViewActivity;
import com.privenor.fram.SpecialTopicDetailActivityForHome;
import com.privenor.niceplay.ColumnJumpUtil;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;

public class MsgActivity extends Activity implements View.OnClickListener{
	private final static String TAG = "MsgActivity";
	
	private View mVUpLine = null;
	private UpLine upline;
	private ListView listViewMe;
	private ListView listViewMedia;
	
	private LinearLayout msgContent;
	private LinearLayout msgLinear;
	private Button meBtn;
	private Button mediaBtn;
	
	private Button mEditBtn;
	private Button mAllBtn;
	private Button mDeleteBtn;
	
	/**
	 * Loaded once in initView; item clicks, select-all and delete all index into these lists by
	 * position.
	 */
	ArrayList<MsgInfo> listMedia;
	ArrayList<MsgInfo> listMsg;
	private MsgAdapter msgAdater;
	private MsgAdapter mediaAdapter;
	/**
	 * Per-tab edit state; the visibility of the select-all and delete buttons follows whichever
	 * tab is current.
	 */
	private boolean isMediaEditFlag;;
	private boolean isMsgEditFlag;
	 
	private DisplayImageOptions mDisplayImageOptions;
	
	private String url = "http://203.0.113.10:8080/public/images/poster.jpg";
	
	
	private int currentPage = 0;//0表示消息,1表示媒体
	/**
	 * Selections hold idx strings rather than positions, so they stay valid as items are removed;
	 * every item sharing a selected idx is treated as selected.
	 */
	private ArrayList<String> msgSelectList = new ArrayList<String>();
	private ArrayList<String> mediaSelectList = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uhd_activity_msg);
		initView();
		//设置消息为已读
		MsgUtil.setIsNewMsg(false);
		Intent intent = new Intent("com.privenor.message.change");
		sendBroadcast(intent);
		//退出信息的notification
		MessageManager.getInstance().exitNotify();
		initListener();
		// currentPageChange runs after initView because it reads the loaded lists and the views
		// found there.
		currentPageChange();
	}
	private void initView(){
		mVUpLine = findViewById(R.id.up_line);
		listViewMe = (ListView)findViewById(R.id.msg_list_me);
		listViewMedia = (ListView)findViewById(R.id.msg_list_media);
		msgLinear = (LinearLayout)findViewById(R.id.msg_linear_no_msg);
		msgContent = (LinearLayout)findViewById(R.id.msg_content);
		meBtn = (Button)findViewById(R.id.msg_btn_me);
		mediaBtn = (Button)findViewById(R.id.msg_btn_media);
		upline = new UpLine(mVUpLine, this);
		mEditBtn = (Button)findViewById(R.id.edit_btn);
		mAllBtn = (Button)findViewById(R.id.all_btn);
		mDeleteBtn = (Button)findViewById(R.id.delete);
		
		mDisplayImageOptions = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageForEmptyUri(R.drawable.poster_default)
		.showImageOnFail(R.drawable.poster_default)
		.cacheInMemory(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//设置图片以如何的编码方式显示
		.cacheOnDisc(true)//是否存入到sd卡
		.build();
		
		listMedia = (ArrayList<MsgInfo>) MsgUtil.getMSGList(MsgActivity.this,true);
		
		listMsg = (ArrayList<MsgInfo>) MsgUtil.getMSGList(MsgActivity.this,false);
		// Adapters are created only for non-empty lists; an empty tab keeps a null adapter and
		// shows the no-message layout instead.
		if(listMsg!=null && listMsg.size()>0){
			msgAdater = new MsgAdapter(MsgActivity.this, listMsg,false,isMsgEditFlag,msgSelectList,mDisplayImageOptions);
			listViewMe.setAdapter(msgAdater);
		}
		if(listMedia!=null&& listMedia.size()>0){
			mediaAdapter = new MsgAdapter(MsgActivity.this, listMedia,true,isMediaEditFlag,mediaSelectList,mDisplayImageOptions);
			listViewMedia.setAdapter(mediaAdapter);
		}
	}
	//更改显示界面
	private void currentPageChange(){
		// Sets the edit controls and tab button backgrounds for the chosen tab; when its list is
		// empty, the whole content area is hidden and the empty layout shown, leaving list
		// visibilities unchanged.
		if(currentPage==0){
			setViewShowByEditState(isMsgEditFlag);
			meBtn.setBackgroundResource(R.drawable.dialog_login_register_btn_on);
			mediaBtn.setBackgroundResource(R.drawable.dialog_login_register_btn);
			if(listMsg!=null&&listMsg.size()>0){
				msgContent.setVisibility(View.VISIBLE);
				msgLinear.setVisibility(View.GONE);
				listViewMe.setVisibility(View.VISIBLE);
				listViewMedia.setVisibility(View.GONE);
			}else{
				msgContent.setVisibility(View.GONE);
				msgLinear.setVisibility(View.VISIBLE);
			}
		}else{
			setViewShowByEditState(isMediaEditFlag);
			mediaBtn.setBackgroundResource(R.drawable.dialog_login_register_btn_on);
			meBtn.setBackgroundResource(R.drawable.dialog_login_register_btn);
			if(listMedia!=null&&listMedia.size()>0){
				msgContent.setVisibility(View.VISIBLE);
				msgLinear.setVisibility(View.GONE);
				listViewMe.setVisibility(View.GONE);
				listViewMedia.setVisibility(View.VISIBLE);
			}else{
				msgContent.setVisibility(View.GONE);
				msgLinear.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void initListener(){
		listViewMe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MsgInfo info = listMsg.get(position);
				if(info!=null){
					//如果是Jpush的消息，则只处理应用内操作
					if(isMsgEditFlag){
						// In edit mode a tap toggles the item's idx, and the select-all label
						// switches to its cancel text once every item is selected, e.g. 3 of 3.
						if(msgSelectList.contains(info.getIdx())){
							msgSelectList.remove(info.getIdx());
						}else{
							msgSelectList.add(info.getIdx());
						}
						if(msgSelectList.size()==listMsg.size()){
							mAllBtn.setText(getString(R.string.download_selected_all_cancal));
						}else{
							mAllBtn.setText(getString(R.string.download_selected_all));
						}
						msgAdater.notifyDataSetChanged();
					}else{
						// Push items open the Activity built from their content_type; a type that
						// fails to parse becomes 9, and both 9 and 5 open nothing and leave the
						// item unread.
						if(info.isJpush()){
							PushMsgBean pushMsgBean = info.getPushMsgBean();
							if(pushMsgBean!=null){
								int type;
									try {
										type = Integer.parseInt(pushMsgBean.getContent_type());
									} catch (NumberFormatException e) {
										e.printStackTrace();
										type = 9;
									}
									if(type != 9 && type != 5){
										Intent intent = NotificationUtil.getActivityIntent(MsgActivity.this,type, pushMsgBean.getExtraBean());
										if(intent!=null){
											startActivity(intent);
											//如果传进参数包含activity才设置已经阅读，否则不处理
											boolean isRead = info.isRead();
											
											// Read state is saved only when it changes, by writing
											// the whole list back.
											if(!isRead){
												info.setRead(true);
												msgAdater.notifyDataSetChanged();
												MsgUtil.saveMSGList(MsgActivity.this, listMsg,false);
											}
										}
									}
							}
						}else{
							// Server messages are marked read before any navigation, so a type
							// that matches none of the branches below, such as TYPE_TXT, is still
							// marked read.
							boolean isRead = info.isRead();
							
							if(!isRead){
								info.setRead(true);
								msgAdater.notifyDataSetChanged();
								MsgUtil.saveMSGList(MsgActivity.this, listMsg,false);
							}
							
							if(MessageManager.TYPE_WEB.equals(info.getTypes())){
								Intent webIntent = new Intent(MsgActivity.this, WebViewActivity.class);
								webIntent.putExtra("me_item", 8);
								webIntent.putExtra("msgurl", info.getUrl());
								startActivity(webIntent);
							}else if(MessageManager.TYPE_COLUMN.equals(info.getTypes())){
								Log.i(TAG, "TYPE_COLUMN");
								Intent intent = new Intent();
								String remark;
								ColumnBean columnBean = new ColumnBean();
								columnBean.setId(info.getColumnid());
								//use remark to get title  use  {"title":"163门户","type":"3"}
								remark = info.getmId();
								Log.i(TAG, "remark: " + remark);
								String title = Tools.getContainsValue(remark, "title");
								String type = Tools.getColumnType(remark);
								columnBean.setTitle(title);
								columnBean.setType(type);
								ColumnJumpUtil.startColumnActivity(MsgActivity.this,columnBean, null);
							}else if(MessageManager.TYPE_ZHUANTI.equals(info.getTypes())){
								Log.i(TAG, "TYPE_ZHUANTI");
								Intent intent = new Intent();
								String remark;
								ColumnBean columnBean = new ColumnBean();
								columnBean.setId(info.getColumnid());
								//use remark to get type category
								remark = info.getmId();
								Log.i(TAG, "remark: " + remark);
								String type = Tools.getColumnType(remark);
								String categoryid = Tools.getCategoryid(remark);
								columnBean.setType(type);
								columnBean.setCategoryId(categoryid);
								// The topic screen receives the ColumnBean as a serializable extra
								// under the key columnbean.
								intent.setClass(MsgActivity.this, SpecialTopicDetailActivityForHome.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("columnbean", columnBean);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}
					}
				}
			}
		});
		
		listViewMedia.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MsgInfo info = listMedia.get(position);
				if(info!=null){
					if(isMediaEditFlag){
						
						if(mediaSelectList.contains(info.getIdx())){
							mediaSelectList.remove(info.getIdx());
						}else{
							mediaSelectList.add(info.getIdx());
						}
						if(mediaSelectList.size()==listMedia.size()){
							mAllBtn.setText(getString(R.string.download_selected_all_cancal));
						}else{
							mAllBtn.setText(getString(R.string.download_selected_all));
						}
						mediaAdapter.notifyDataSetChanged();
					}else{
						// Server media items are marked read even when no MediaBean was fetched;
						// the player opens only when one exists.
						if(!info.isJpush()){
							MediaBean bean = info.getMediaBean();
							
							boolean isRead = info.isRead();
							
							if(!isRead){
								info.setRead(true);
								mediaAdapter.notifyDataSetChanged();
								MsgUtil.saveMSGList(MsgActivity.this, listMedia,true);
							}
							if(bean!=null){
								Intent intent = new Intent(MsgActivity.this,MediaPlayerActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("mediabean", bean);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}else{
							//处理JPush的消息
							PushMsgBean pushMsgBean = info.getPushMsgBean();
							if(pushMsgBean!=null){
								int type;
									try {
										type = Integer.parseInt(pushMsgBean.getContent_type());
									} catch (NumberFormatException e) {
										e.printStackTrace();
										type = 9;
									}
									if(type != 9 && type != 5){
										Intent intent = NotificationUtil.getActivityIntent(MsgActivity.this,type, pushMsgBean.getExtraBean());
										if(intent!=null){
											startActivity(intent);
											//如果传进参数包含activity才设置已经阅读，否则不处理
											boolean isRead = info.isRead();
											if(!isRead){
												info.setRead(true);
												mediaAdapter.notifyDataSetChanged();
												MsgUtil.saveMSGList(MsgActivity.this, listMedia,true);
											}
										}
									}
							}
						}
					}
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.edit_btn:
			//删除模式
			if(mAllBtn.getVisibility()==View.GONE){
				setEdit(true);
				setViewShowByEditState(true);
			}else{
				setEdit(false);
				setViewShowByEditState(false);
			}
			
			break;
		case R.id.all_btn:
			setSelectAll();
			break;
		case R.id.delete:
			if(currentPage==0){
				deleteMsg(false);
			}else{
				deleteMsg(true);
			}
			break;
		case R.id.msg_btn_me:
			currentPage = 0;
			currentPageChange();
			break;
		case R.id.msg_btn_media:
			currentPage = 1;
			currentPageChange();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Changes only the current tab's flag and adapter; its selection list is kept, while the
	 * select-all label is reset.
	 */
	private void setEdit(boolean tag){
		if(currentPage==0){
			isMsgEditFlag = tag;
			msgAdater.setEditState(tag);
			msgAdater.notifyDataSetChanged();
		}else{
			isMediaEditFlag = tag;
			mediaAdapter.setEditState(tag);
			mediaAdapter.notifyDataSetChanged();
		}
		
		mAllBtn.setText(getString(R.string.download_selected_all));
	}
	//删除消息
	private void deleteMsg(boolean isMediaMsg){
		if(isMediaMsg){
			// An empty selection shows a notice and changes nothing.
			if(mediaSelectList.size()<=0){
				SWToast.getToast().toast(getString(R.string.delete_notice), Toast.LENGTH_LONG);
			}else{
				if(listMedia!=null){
					// Decrementing i after remove revisits the index the next item shifted into:
					// for [a,b,c] with a and b selected, i=0 removes a, then b, now at 0, is
					// checked and removed, leaving [c].
					for(int i = 0;i<listMedia.size();i++){
						if(mediaSelectList.contains(listMedia.get(i).getIdx())){
							listMedia.remove(i);
							i--;
						}
					}
					mediaSelectList.clear();
					// Deleting ends edit mode for this tab; the edit controls are reset here only
					// when this tab is showing, and currentPageChange shows the empty layout if
					// nothing is left.
					isMediaEditFlag = false;
					mediaAdapter.setEditState(false);
					if(currentPage==1){
						setViewShowByEditState(false);
					}
					currentPageChange();
					mediaAdapter.notifyDataSetChanged();
					// The shortened list replaces the stored one.
					MsgUtil.saveMSGList(MsgActivity.this, listMedia,true);
				}
			}
		}else{
			if(msgSelectList.size()<=0){
				SWToast.getToast().toast(getString(R.string.delete_notice), Toast.LENGTH_LONG);
			}else{
				if(listMsg!=null){
					// Same removal as the media branch, applied to listMsg and msgSelectList.
					for(int i = 0;i<listMsg.size();i++){
						if(msgSelectList.contains(listMsg.get(i).getIdx())){
							listMsg.remove(i);
							i--;
						}
					}
					msgSelectList.clear();
					isMsgEditFlag = false;
					msgAdater.setEditState(false);
					if(currentPage==0){
						setViewShowByEditState(false);
					}
					currentPageChange();
					msgAdater.notifyDataSetChanged();
					MsgUtil.saveMSGList(MsgActivity.this, listMsg,false);
				}
			}
		}
		
	}
	
	/**
	 * Works as a toggle: if every item is already selected the selection is cleared, otherwise it
	 * is replaced by every idx, so 2 selected of 5 becomes all 5.
	 */
	private void setSelectAll(){
		if(currentPage==0){
			//清空原来选中，并全选
			if(msgSelectList.size()==listMsg.size()){
				msgSelectList.clear();
				mAllBtn.setText(getString(R.string.download_selected_all));
			}else{
				msgSelectList.clear();
				for(int i = 0;i<listMsg.size();i++){
					msgSelectList.add(listMsg.get(i).getIdx());
				}
				mAllBtn.setText(getString(R.string.download_selected_all_cancal));
			}
			msgAdater.notifyDataSetChanged();
		}else{
			if(mediaSelectList.size()==listMedia.size()){
				mediaSelectList.clear();
				mAllBtn.setText(getString(R.string.download_selected_all));
			}else{
				mediaSelectList.clear();
				for(int i = 0;i<listMedia.size();i++){
					mediaSelectList.add(listMedia.get(i).getIdx());
				}
				mAllBtn.setText(getString(R.string.download_selected_all_cancal));
			}
			mediaAdapter.notifyDataSetChanged();
		}
		
	}
	
	//根据删除按钮的显示设置界面的显示
	private void setViewShowByEditState(boolean isEdit){
		// The edit button text switches between cancel and edit; the edit button itself is only
		// made visible in the non-edit branch.
		if(isEdit){
			mAllBtn.setVisibility(View.VISIBLE);
			mDeleteBtn.setVisibility(View.VISIBLE);
			mEditBtn.setText(getString(R.string.cancel));
		}else{
			mAllBtn.setVisibility(View.GONE);
			mDeleteBtn.setVisibility(View.GONE);
			mEditBtn.setVisibility(View.VISIBLE);
			mEditBtn.setText(getString(R.string.edit));
		}
	}
}
