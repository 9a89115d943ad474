/*
 * Shows a screen that takes a name and a phone number, sends a fixed XML control request to that
 * number through the messaging SDK, and waits for an XML reply. Tapping complete builds and sends
 * the request in onClick and shows a progress dialog. The two local broadcast receivers registered
 * in onCreate hide that dialog again. Replies from the same number are parsed by parseBindBox into
 * a BindBoxBean, and its OpCode decides which toast appears and whether the screen closes. A
 * success reply stores the peer number under the current user in preferences. mPhone is shared by
 * the send path and the reply filter, and the receivers stay registered from onCreate until
 * onDestroy.
 */
package com.quabera.ui.homesick;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.base.application.ActivityBase;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.DialogProgress;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.MessageConversation;
import com.huawei.rcs.message.TextMessage;
import com.jalnotor.sdk.param.Parameter;
import com.privenor.niceplay.uhd.R;

import java.io.StringReader;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 绑机界面
 */
public class InputAccountActivity extends ActivityBase implements View.OnClickListener
{
    private static final String TAG = "InputAccountActivity";
    /**
     * Fields tagged with ViewInject start out null here; onCreate calls ViewUtils.inject before
     * any of them is used, so that call must stay ahead of the first view access.
     */
    @ViewInject(R.id.input_back)
    private TextView mBackView = null;
    /**
     * True only when the launching intent has type "1". In that case the number comes from the
     * intent and the phone field is locked; otherwise the user types the number.
     */
    private boolean mIsBindBox = false;
    @ViewInject(R.id.tv_helper_title)
    private TextView mTitle = null;
    @ViewInject(R.id.input_phone)
    private EditText mPhoneView = null;
    
    /**
     * Target number. It is both the address the request is sent to and the filter that incoming
     * replies must match, so a reply from any other number is ignored.
     */
    private String mPhone = null;
    
    @ViewInject(R.id.input_complete)
    private TextView mBindView = null;
    @ViewInject(R.id.input_name)
    private EditText mNameView = null;
    /**
     * Trimmed text of the name field; onClick will not send while it is empty.
     */
    private String mName = null;
    
    // 提示等待dialog
    private DialogProgress mDialogProgress = null; 
    
    // 消息接收监听
    private BroadcastReceiver MsgIncomingReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context ctx, Intent intent)
        {
            // The dialog is hidden for every incoming broadcast, even one with no message or from
            // another number, so any unrelated message also ends the wait.
            showLoading(false);
            Message msg = (Message) intent.getSerializableExtra("message");
            if (msg != null)
            {
                msg.read();
                // A message counts as the bind answer only if it has type 1, was received rather
                // than sent, and its peer equals mPhone; TextUtils.equals also copes with mPhone
                // being null.
                if ((msg.getType() == 1) && !msg.isSender()
                        && TextUtils.equals(mPhone, msg.getPeer().getNumber()))
                {
                    Log.i(TAG, "msg.getBody()"+ msg.getBody());
                    BindBoxBean bb = parseBindBox(msg.getBody());
                    if(bb != null)
                    {
                        // Example: a reply with CmdType 0 and OpCode 100 shows opCode100, saves
                        // the peer number and closes the screen. OpCode 0 or 1 only shows a toast
                        // and leaves the screen open. OpCodes 101 to 104 show a toast and close.
                        // Any other combination changes nothing beyond hiding the dialog.
                        if(bb.cmdType.equals("0") && bb.opCode.equals("0"))
                        {
                            SWToast.getToast().toast(R.string.opCode0, Toast.LENGTH_SHORT);
                        }
                        else if(bb.cmdType.equals("0") && bb.opCode.equals("1"))
                        {
                            SWToast.getToast().toast(R.string.opCode1, Toast.LENGTH_SHORT);
                        }
                        else if(bb.cmdType.equals("0") && bb.opCode.equals("100"))
                        {
                            SWToast.getToast().toast(R.string.opCode100, Toast.LENGTH_SHORT);
                            // The key is the current user from Parameter and the value is the
                            // replying number, so a later success for the same user overwrites the
                            // earlier entry.
                            save(Parameter.getUser(), msg.getPeer().getNumber());
                            finish();
                        }
                        else if(bb.cmdType.equals("0") && bb.opCode.equals("101"))
                        {
                            SWToast.getToast().toast(R.string.opCode101, Toast.LENGTH_SHORT);
                            finish();
                        }
                        else if(bb.cmdType.equals("0") && bb.opCode.equals("102"))
                        {
                            SWToast.getToast().toast(R.string.opCode102, Toast.LENGTH_SHORT);
                            finish();
                        }
                        else if(bb.cmdType.equals("0") && bb.opCode.equals("103"))
                        {
                            SWToast.getToast().toast(R.string.opCode103, Toast.LENGTH_SHORT);
                            finish();
                        }
                        else if(bb.cmdType.equals("0") && bb.opCode.equals("104"))
                        {
                            SWToast.getToast().toast(R.string.opCode104, Toast.LENGTH_SHORT);
                            finish();
                        }
                    }
                    else
                    {
                        // A null bean here means the reply body was empty or could not be parsed
                        // as XML; the screen closes after the failure toast.
                        SWToast.getToast().toast(R.string.sendfail, Toast.LENGTH_SHORT);
                        finish();
                    }
                }
            }            
        }
    };
    
    // 消息状态变化监听
    private BroadcastReceiver MsgStatusChangedReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context ctx, Intent intent) {
			// Like the incoming receiver, this hides the dialog on any status broadcast, whatever
			// the message or number.
			showLoading(false);
            Message msg = (Message) intent.getSerializableExtra("message");
            if (msg != null)
            {
                msg.read();
                // Status changes of matching type are logged for any peer; only status 64 gives
                // the user feedback, and the screen stays open so the request can be sent again.
                if ((msg.getType() == 1))
                { 
                    String contactNumber = msg.getPeer().getNumber();
                    Log.i(TAG, "contactNumber" + contactNumber);
                    Log.i(TAG, "msgStatusChangge" + msg.getStatus());
                    // 64: 发送失败
                    if(msg.getStatus() == 64)
                    { 
                        SWToast.getToast().toast(R.string.sendfail, Toast.LENGTH_SHORT);
                    }
                }
            }        
		}
	};
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_account);
        ViewUtils.inject(InputAccountActivity.this);
        // Both receivers go through LocalBroadcastManager, so only broadcasts sent inside this app
        // process reach them; onDestroy removes these same two instances.
        LocalBroadcastManager.getInstance(this).registerReceiver(MsgIncomingReceiver,
                new IntentFilter("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING"));
        LocalBroadcastManager.getInstance(this).registerReceiver(MsgStatusChangedReceiver,
                		new IntentFilter("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED"));
        Intent intent = getIntent();
        // Any type other than "1" selects free-entry mode, where the phone field stays editable
        // and mPhone stays null until the first tap.
        if((intent.getStringExtra("type")).equals("1"))
        {
            mPhone = intent.getStringExtra("phone");
            mIsBindBox = true;
        }
        else
        {
            mIsBindBox = false;
        }
        mBackView.setOnClickListener(this);
        if(mIsBindBox)
        {
            mTitle.setText(getString(R.string.bindbox));
            mPhoneView.setText(mPhone);
            mPhoneView.setEnabled(false);
        }
        else
        {
            mTitle.setText(getString(R.string.input));
        } 
        mBindView.setOnClickListener(this);
    }
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.input_back:
            InputAccountActivity.this.finish();
            break;
        case R.id.input_complete:
            // The name is checked first; breaking out of the switch here skips the send and never
            // shows the dialog.
            mName = mNameView.getText().toString().trim();
            if(mName.equals(""))
            {
                SWToast.getToast().toast(R.string.input_name, Toast.LENGTH_SHORT);
                break;
            }
            // In bind mode mPhone keeps the value from the intent. Otherwise it is re-read from
            // the field on every tap, so the reply filter follows the most recently typed number.
            if(!mIsBindBox)
            {
                mPhone = mPhoneView.getText().toString().trim();
                Log.i(TAG, "mphone" + mPhone);
            }
            showLoading(true);
            MessageConversation mMessageConversation = MessageConversation
                    .getConversationByNumber(mPhone);
            Log.i(TAG, "mPhone" + mPhone);
            Intent intent = new Intent();
            intent.putExtra("isPageMode", true);
            intent.putExtra("serviceKind", 8);
            // The request is always the same: CmdType 0, Seq 1 and OpCode 0 inside ControlMsg.
            // Only the recipient differs between taps.
            StringBuilder content = new StringBuilder();
            content.append("<?xml version='1.0' encoding = 'UTF-8'?>");
            content.append("<ControlMsg Version='1.0'>");
            content.append("<MsgHead>");
            content.append("<CmdType>");
            content.append(0);
            content.append("</CmdType>");
            content.append("<Seq>");
            content.append(1);
            content.append("</Seq>");
            content.append("</MsgHead>");
            content.append("<MsgBody>");
            content.append("<OpCode>");
            content.append(0);
            content.append("</OpCode>");
            content.append("</MsgBody>");
            content.append("</ControlMsg>");
            // The returned message is only logged; the outcome arrives later through the two
            // receivers.
            TextMessage message = mMessageConversation.sendText(content.toString(), intent);
            Log.i(TAG, "message" + message);
            break;
        default:
            break;
        }
    }
    
    /**
     * 绑机等待
     */
    private void showLoading(boolean show)
    {
        if (show)
        {
            // The dialog is built once, on the first request, and reused for later taps.
            if (mDialogProgress == null)
            {
                mDialogProgress = DialogProgress.create(this, "", true, true,  R.anim.highlight_spinner, null);
                mDialogProgress.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
                WindowManager.LayoutParams lp = mDialogProgress.getWindow().getAttributes();
                // In WindowManager.LayoutParams, verticalMargin is a fraction of the container
                // height, so -0.12 moves the dialog away from centre by 12 percent of that height.
                lp.verticalMargin = (float) -0.12; 
                mDialogProgress.getWindow().setAttributes(lp);
            }  
            mDialogProgress.show();
        }
        else
        {
            // Hiding before anything has been shown does nothing, because the dialog has not been
            // created yet.
            if (mDialogProgress != null)
            {
                mDialogProgress.dismiss();
            }
        } 
    }
    
    /**
     * 解析绑机返回的结果
     * 
     * @param body
     * @return 解析结果，失败时为null
     */
    private static BindBoxBean parseBindBox(String body)
    {
        // The bean stays null when the body is empty or the XML fails to parse; the caller treats
        // null as failure.
        BindBoxBean bb = null;
        if (body == null || body.equals(""))
        {
            Log.i(TAG, "parseBindBoxBean, body = null");
        }
        else
        {
            StringReader read = null;
            try
            {
                if (!TextUtils.isEmpty(body))
                {
                    read = new StringReader(body);
                    InputSource source = new InputSource(read);
                    SAXReader reader = new SAXReader();
                    // 不解析外部实体
                    reader.setEntityResolver(new EntityResolver()
                    {
                        @Override
                        public InputSource resolveEntity(String publicId, String systemId)
                        {
                            // Every external entity reference resolves to an empty stream, so a
                            // DOCTYPE in the reply cannot pull in outside content.
                            return new InputSource(new StringReader(""));
                        }
                    });
                    Document doc = reader.read(source);
                    // The reader is closed and set to null on success, so the close after the
                    // catch block runs only when parsing threw.
                    read.close();
                    read = null;
                    Element rootElt = doc.getRootElement();
                    bb = new BindBoxBean();
                    // If several MsgHead elements are present, the last one's values win. If there
                    // are none, the bean keeps its "" defaults.
                    Iterator iterHead = rootElt.elementIterator("MsgHead");
                    while (iterHead.hasNext()) 
                    {
                        Element recordEle = (Element) iterHead.next();
                        String cmdType = recordEle.elementTextTrim("CmdType");
                        // A missing CmdType becomes "", so the caller's equals call on cmdType
                        // works. Seq and OpCode are stored exactly as elementTextTrim returns
                        // them.
                        bb.setCmdType(cmdType == null ? "" : cmdType);
                        bb.setSeq(recordEle.elementTextTrim("Seq"));
                    } 
                    // OpCode is read the same way from MsgBody; with several bodies, the last
                    // OpCode is kept.
                    Iterator iterBody = rootElt.elementIterator("MsgBody");
                    while (iterBody.hasNext()) 
                    {
                        Element recordEle = (Element) iterBody.next();
                        bb.setOpCode(recordEle.elementTextTrim("OpCode"));
                    }

                }
            }
            catch (DocumentException e)
            {
                Log.i(TAG, "parse param error");
                e.printStackTrace();
            }

            if (read != null)
            {
                read.close();
            }
            return bb;
         }
        return bb;
    }

    /**
     * bind 返回类，CmdType-命令类型，Seq -sequence id，opCode-响应码
     */
    public static class BindBoxBean
    {
        /**
         * The "" defaults cover replies that lack a MsgHead or MsgBody element entirely.
         */
        private String cmdType = "";
        private String seq = "";
        private String opCode ="";
        public String getCmdType()
        {
            return cmdType;
        }
        public void setCmdType(String cmdType)
        {
            this.cmdType = cmdType;
        }
        public String getSeq()
        {
            return seq;
        }
        public void setSeq(String seq)
        {
            this.seq = seq;
        }
        public String getOpCode()
        {
            return opCode;
        }
        public void setOpCode(String opCode)
        {
            this.opCode = opCode;
        }
        
    }
    
    /**
     * Writes one entry to the private "bindbox" preferences file. commit writes synchronously and
     * returns whether it succeeded; that result is not checked here.
     */
    private void save(String name ,String number)
    {
    	SharedPreferences mySharedPreferences = getSharedPreferences("bindbox",  Activity.MODE_PRIVATE); 
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString(name, number);
        editor.commit();
    }
    
    @Override
	protected void onDestroy() {
		// Unregistering the exact receiver objects added in onCreate stops replies that arrive
		// after the screen is gone from touching finished views.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(MsgIncomingReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(MsgStatusChangedReceiver);
		super.onDestroy();
	}
    
}
