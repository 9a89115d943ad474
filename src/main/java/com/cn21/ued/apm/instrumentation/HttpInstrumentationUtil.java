/*
 * Holds static helpers for HTTP instrumentation, plus one TransferListener that completes a
 * transaction when an instrumented stream ends. The request hooks (recordHttpRequest,
 * recordUriRequest, recordConnection) add the tag header, copy the URL, headers and type into a
 * TransactionData, and wrap request bodies. The response hooks copy status, app data and byte
 * counts, then either report at once or wrap the body and report nothing yet. The format methods
 * flatten records into single tab-separated lines, which encrypt and encode can turn into XXTEA
 * ciphertext or GZIP output. Many helpers catch their own exceptions and fall back to an empty
 * string, null or false.
 */
package com.cn21.ued.apm.instrumentation;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;

import com.cn21.ued.apm.ApmFacade;
import com.cn21.ued.apm.event.EventManager;
import com.cn21.ued.apm.http.HttpRecord;
import com.cn21.ued.apm.instrumentation.entity.ErrorBodyEntity;
import com.cn21.ued.apm.instrumentation.entity.RequestEntityWrapper;
import com.cn21.ued.apm.instrumentation.entity.ResponseEntityWrapper;
import com.cn21.ued.apm.instrumentation.stream.InstrumentedStream;
import com.cn21.ued.apm.instrumentation.counting.TransferEvent;
import com.cn21.ued.apm.instrumentation.stream.TransferListener;
import com.cn21.ued.apm.record.ErrorReport;
import com.cn21.ued.apm.record.EventRecord;
import com.cn21.ued.apm.record.PageRecord;
import com.cn21.ued.apm.record.SessionRecord;
import com.cn21.ued.apm.service.ScreenshotThread;
import com.cn21.ued.apm.util.ByteUtil;
import com.cn21.ued.apm.util.DeviceIdHelper;
import com.cn21.ued.apm.util.RsaCipher;
import com.cn21.ued.apm.util.StringUtils;
import com.cn21.ued.apm.util.UEDAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.RequestLine;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances exist only to receive stream callbacks for one connection; none of the static methods
 * touches instance state.
 */
public class HttpInstrumentationUtil implements TransferListener {
    /**
     * Connection wrapper that the stream callbacks forward to through error and reportTransaction;
     * its connection field supplies the declared content length.
     */
    private InstrumentedUrlConnection apmCore = null;
    /**
     * Transaction shared with the connection wrapper; its completion flag keeps the callbacks from
     * resizing or re-reporting a finished transaction.
     */
    private final TransactionData transactionData;
    
    /**
     * Package-private, so only classes in this package pair a connection wrapper with its
     * transaction here.
     */
    HttpInstrumentationUtil(InstrumentedUrlConnection core, TransactionData transactionData) {
        this.apmCore = core;
        this.transactionData = transactionData;
    }

    /**
     * Turns one byte into two lowercase hex characters, high nibble first, for hmacSha1Hex.
     * Example: (byte)0xA7 gives high nibble 0xA and low nibble 7, so "a7".
     */
    private static String toHexDigit(byte b) {
        String str = "";
        try {
            // The unsigned shift works on the sign-extended int, so the mask is what keeps
            // negative bytes in 0..15; 0xA7 becomes 0xFFFFFFA7, shifts to 0x0FFFFFFA, and masks to
            // 0xA.
            int bit3_4 = (b >>> 4) & 0xF; // 取b的高四位
            int bit1_2 = b & 0xF; // 与0x0F相与，得b的低四位

            char[] ary = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                    'a', 'b', 'c', 'd', 'e', 'f' };
            char[] bits = { ary[bit3_4], ary[bit1_2] };
            str = new String(bits);// 用取得的值去找对应的字符。
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * 获取brief用户信息，并返回解密过后的用户名
     * 
     * @param ctx
     * @return
     */
    public static String getUserName(Context ctx) {
        // Returns "" when no brief user info is stored, it cannot be decrypted, it is not JSON, or
        // it lacks a userName key, since optString yields "" for a missing key.
        String userName = "";
        try {
            String infString = com.cn21.ued.apm.instrumentation.HttpInstrumentationUtil.getBriefUserInfo(ctx);
            if (!TextUtils.isEmpty(infString)) {
                JSONObject json = new JSONObject(infString);
                userName = json.optString("userName");
            }
        } catch (JSONException e) {
        } catch (Exception e) {
        }
        return userName;
    }

    /**
     * Builds one tab-separated line of 46 columns (indices 0 to 45 in the trailing comments) with
     * no trailing tab. Each value goes through valueOrDefault with "-" as the fallback; null input
     * or any exception yields "".
     */
    public static String formatLogRecord(EventRecord eventRecord) {
        String str = "";
        if (eventRecord == null) {
            return str;
        }
        try {
            // Rewrites the caller's record in place: each newline-tab pair becomes the marker
            // "[apmdnt]" and remaining newlines are dropped, so the trace cannot split the record
            // over several lines. Formatting the same record again changes nothing further,
            // because no newline is left.
            if(!StringUtils.isEmpty(eventRecord.getStackTrace())) {
                eventRecord.setStackTrace(eventRecord.getStackTrace().replaceAll("\\n\\t", "[apmdnt]").replaceAll("\\n", ""));
            }
            StringBuffer sb = new StringBuffer();
            // A new formatter per call, because SimpleDateFormat is not thread-safe; the fixed
            // GMT+8 zone makes the timestamp independent of the device's own zone.
            SimpleDateFormat sdfWriteDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
            sdfWriteDate.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            // A null operation time is stamped with the current time rather than left blank.
            sb.append(StringUtils.valueOrDefault(sdfWriteDate.format(eventRecord.getOperaTime() == null ? new Date() : eventRecord.getOperaTime()) ,"-")).append("\t");// 0记录时间
            sb.append(StringUtils.valueOrDefault(eventRecord.getProductId() ,"-")).append("\t");;// 1产品编号
            sb.append(StringUtils.valueOrDefault(eventRecord.getImeiMac() ,"-")).append("\t");// 2 ImeiMac
            sb.append(StringUtils.valueOrDefault(eventRecord.getUserId() ,"-")).append("\t");// 3 getUserId
            sb.append(StringUtils.valueOrDefault(eventRecord.getApmId() ,"-")).append("\t");// 4 ApmId
            sb.append(StringUtils.valueOrDefault(eventRecord.getCreateTime() ,"-")).append("\t");// 5 CreateTime
            sb.append(StringUtils.valueOrDefault(eventRecord.getAppVersion() ,"-")).append("\t");//  6 AppVersion
            sb.append(StringUtils.valueOrDefault(String.valueOf(eventRecord.getOsType()), "1")).append("\t");//  7 OsType
            sb.append(StringUtils.valueOrDefault(eventRecord.getOsVersion() ,"-")).append("\t");//  8 OsVersion
            sb.append(StringUtils.valueOrDefault(eventRecord.getStackTrace() ,"-")).append("\t");//  9 ErrorInfo
            sb.append(StringUtils.valueOrDefault(StringUtils.formatValue(eventRecord.getProcessCpu()) ,"-")).append("\t");//  10 ProAppCpu
            // Several columns carry no record data: 11 and 38 are always 0, 15 is "-", 39 is "1",
            // and 13, 21 and 24 to 28 pass null to valueOrDefault.
            sb.append(StringUtils.valueOrDefault(String.valueOf(0) ,"-")).append("\t");//  11 OSAppCpu
            sb.append(StringUtils.valueOrDefault(eventRecord.getTotalCpu() ,"-")).append("\t");//  12 OSCpuRate
            sb.append(StringUtils.valueOrDefault(null ,"-")).append("\t");//  13 FlowSize
            sb.append(StringUtils.valueOrDefault(eventRecord.getAppChannel() ,"-")).append("\t");//  14 AppChannel
            sb.append("-").append("\t");//  15 其他
            sb.append(StringUtils.valueOrDefault(eventRecord.getPhoneNum() ,"-")).append("\t");//  16 PhoneNum
            sb.append(StringUtils.valueOrDefault(eventRecord.getImsi() ,"-")).append("\t");//  17 Imsi
            sb.append(StringUtils.valueOrDefault(eventRecord.getBrand() ,"-")).append("\t");//  18 Brand
            sb.append(StringUtils.valueOrDefault(eventRecord.getDeviceName() ,"-")).append("\t");//  19 PhoneModel
            sb.append(StringUtils.valueOrDefault(eventRecord.getScreenResolution() ,"-")).append("\t");//  20 ScreenInfo
            sb.append(StringUtils.valueOrDefault(null ,"-")).append("\t");//  21 AppFlowDownSize
            sb.append(StringUtils.valueOrDefault(eventRecord.getNetType() ,"-")).append("\t");//  22 NetworkType
            sb.append(StringUtils.valueOrDefault(eventRecord.getOperator() ,"-")).append("\t");//  23 SpAccess
            sb.append(StringUtils.valueOrDefault(null ,"-")).append("\t");//  24  appServerCost
            sb.append(StringUtils.valueOrDefault(null ,"-")).append("\t");//  25 responseCost
            sb.append(StringUtils.valueOrDefault(null ,"-")).append("\t");//  26 其他
            sb.append(StringUtils.valueOrDefault(null ,"-")).append("\t");//  27 其他
            sb.append(StringUtils.valueOrDefault(null ,"-")).append("\t");//   28 downloadSpeed
            sb.append(StringUtils.valueOrDefault(eventRecord.getLongitude() ,"-")).append("\t");//   29 longitude
            sb.append(StringUtils.valueOrDefault(eventRecord.getLatitude() ,"-")).append("\t");//   30 latitude
            sb.append(StringUtils.valueOrDefault(eventRecord.getProcessMemory() ,"-")).append("\t");//   31 occupMemory
            sb.append(StringUtils.valueOrDefault(eventRecord.getFreeMemory() ,"-")).append("\t");//   32 surplusMemory
            sb.append(StringUtils.valueOrDefault(eventRecord.getTotalMemory() ,"-")).append("\t");//   33 allMemory
            sb.append(StringUtils.valueOrDefault(eventRecord.getNetworkSignal() ,"-")).append("\t");//   34 signal
            sb.append(StringUtils.valueOrDefault(eventRecord.getRemainSpace() ,"-")).append("\t");//  35 RemainSpace
            sb.append(StringUtils.valueOrDefault(eventRecord.getPageMark() ,"-")).append("\t");//  36 pageId
            sb.append(StringUtils.valueOrDefault(eventRecord.getPageName() ,"-")).append("\t");//  37 pageName
            sb.append(StringUtils.valueOrDefault(String.valueOf(0) ,"-")).append("\t");//  38 errorCount
            sb.append("1").append("\t");//  39 otherNumOne
            sb.append(StringUtils.valueOrDefault(eventRecord.getImei(),"-")).append("\t");//  40 imei
            sb.append(StringUtils.valueOrDefault(eventRecord.getMac(),"-")).append("\t");//  41 mac
            sb.append(StringUtils.valueOrDefault(eventRecord.getAppKey(),"-")).append("\t");//  42 appKeyId
            sb.append(StringUtils.valueOrDefault(eventRecord.getUserName(),"-")).append("\t");//  43 userName
            sb.append(StringUtils.valueOrDefault(eventRecord.getAppUserId(),"-")).append("\t");//  44 appUserId
            sb.append(StringUtils.valueOrDefault(eventRecord.getAppOpenId(),"-"));//  45 appOpenId

            str = sb.toString();
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * Same building pattern as formatLogRecord but a different column order: 38 tab-separated
     * fields with operation time first and appOpenId last, and "" on null input or any exception.
     */
    public static String formatCustomEventRecord(ErrorReport customEventRecord) {
        String str = "";
        if (customEventRecord == null) {
            return str;
        }
        try {
            StringBuffer sb = new StringBuffer();
            SimpleDateFormat sdfWriteDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
            sdfWriteDate.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            // Falls back to the current time when no operation time is set, formatted in GMT+8
            // like the other records.
            if (customEventRecord.getOperaTime() != null) {
                sb.append(StringUtils.valueOrDefault(sdfWriteDate.format(customEventRecord.getOperaTime()) ,"-")).append("\t");
            } else {
                sb.append(StringUtils.valueOrDefault(sdfWriteDate.format(new Date()) ,"-")).append("\t");
            }
            sb.append(StringUtils.valueOrDefault(customEventRecord.getAppChannel() ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(customEventRecord.getProductId() ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(customEventRecord.getImeiMac() ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(customEventRecord.getUserId() ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(customEventRecord.getLogTime() ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(customEventRecord.getCreateTime() ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(customEventRecord.getLogLevel() ,"-")).append("\t");
            // String.valueOf turns a null app name, and further on a null IMSI, into the
            // four-letter text "null" before valueOrDefault sees it.
            sb.append(StringUtils.valueOrDefault(String.valueOf(customEventRecord.getAppName()) ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(customEventRecord.getOsVersion() ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(customEventRecord.getAppVersion() ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(customEventRecord.getImei() ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(customEventRecord.getMac() ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(customEventRecord.getUrl() ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(customEventRecord.getCategory() ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(customEventRecord.getSessionId() ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(customEventRecord.getTag() ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(customEventRecord.getDetail() ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(customEventRecord.getToken() ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(customEventRecord.getSummary() ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(customEventRecord.getError() ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(customEventRecord.getFileName() ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(String.valueOf(customEventRecord.getImsi()) ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(customEventRecord.getLineNumber() ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(customEventRecord.getNetType() ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(customEventRecord.getOperator() ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(customEventRecord.getCountry() ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(customEventRecord.getProvince() ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(customEventRecord.getCity() ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(customEventRecord.getCountry() ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(customEventRecord.getPhoneNum() ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(customEventRecord.getBrand() ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(customEventRecord.getDeviceName() ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(customEventRecord.getScreenResolution() ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(customEventRecord.getAppKey(),"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(customEventRecord.getUserName(),"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(customEventRecord.getAppUserId(),"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(customEventRecord.getAppOpenId(),"-"));
            str = sb.toString();
        } catch (Exception e) {
        }
        return str;
    }
    
    /**
     * Builds a 47-field session line, operation time first and appOpenId last, returning "" on
     * null input or any exception.
     */
    public static String formatSessionRecord(SessionRecord sessionRecord) {
        String str = "";
        if (sessionRecord == null) {
            return str;
        }
        
        try {
            StringBuffer sb = new StringBuffer();
            SimpleDateFormat sdfWriteDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
            sdfWriteDate.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            if (sessionRecord.getOperaTime() != null) {
                sb.append(StringUtils.valueOrDefault(sdfWriteDate.format(sessionRecord.getOperaTime()) ,"-")).append("\t");
            } else {
                sb.append(StringUtils.valueOrDefault(sdfWriteDate.format(new Date()) ,"-")).append("\t");
            }
            sb.append(StringUtils.valueOrDefault(sessionRecord.getAppChannel() ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(sessionRecord.getProductId() ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(sessionRecord.getImeiMac() ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(sessionRecord.getUserId() ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(sessionRecord.getApmId() ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(sessionRecord.getCreateTime() ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(sessionRecord.getSessionId(), "-")).append("\t");
            sb.append(StringUtils.valueOrDefault(String.valueOf(sessionRecord.getOsType()), "-")).append("\t");// OsType
            sb.append(StringUtils.valueOrDefault(sessionRecord.getOsVersion() ,"-")).append("\t");// OsVersion
            sb.append(StringUtils.valueOrDefault(sessionRecord.getAppVersion() ,"-")).append("\t");// AppVersion
            sb.append(StringUtils.valueOrDefault(sessionRecord.getPrePageMark() ,"-")).append("\t");// pageId
            sb.append(StringUtils.valueOrDefault(sessionRecord.getPrePageName() ,"-")).append("\t");// pageName
            sb.append(StringUtils.valueOrDefault(String.valueOf(sessionRecord.getTotalTime()) ,"0")).append("\t");// sumUseTime
            sb.append(StringUtils.valueOrDefault(sessionRecord.getPrePageMark2(), "-")).append("\t");// pageId2
            sb.append(StringUtils.valueOrDefault(sessionRecord.getPrePageName2(), "-")).append("\t");// pageName2
            sb.append(StringUtils.valueOrDefault(sessionRecord.getScreenResolution(), "-")).append("\t");// ScreenInfo
            sb.append(StringUtils.valueOrDefault(sessionRecord.getPhoneNum(), "-")).append("\t");// PhoneNum
            sb.append(StringUtils.valueOrDefault(sessionRecord.getImsi(), "-")).append("\t");// Imsi
            sb.append(StringUtils.valueOrDefault(sessionRecord.getBrand(), "-")).append("\t");// Brand
            sb.append(StringUtils.valueOrDefault(sessionRecord.getDeviceName(), "-")).append("\t");// PhoneModel
            // WifiMac and SgsnCellNo pass null, the column after SgsnCellNo is a literal "-", and
            // errorCount further on is always 0, so none of these carries session data.
            sb.append(StringUtils.valueOrDefault(null, "-")).append("\t");// WifiMac
            sb.append(StringUtils.valueOrDefault(sessionRecord.getNetType(), "-")).append("\t");// NetworkType
            sb.append(StringUtils.valueOrDefault(sessionRecord.getOperator(), "-")).append("\t");// SpAccess
            sb.append(StringUtils.valueOrDefault(sessionRecord.getCountry(), "-")).append("\t");// Country
            sb.append(StringUtils.valueOrDefault(sessionRecord.getProvince(), "-")).append("\t");// Provience
            sb.append(StringUtils.valueOrDefault(sessionRecord.getCity(), "-")).append("\t");// City
            sb.append(StringUtils.valueOrDefault(null, "-")).append("\t");// SgsnCellNo
            sb.append("-").append("\t");// 其他
            sb.append(StringUtils.valueOrDefault(sessionRecord.getCoordinate(),"-")).append("\t");// coordinate
            sb.append(StringUtils.valueOrDefault(sessionRecord.getLongitude(),"-")).append("\t");// longitude
            sb.append(StringUtils.valueOrDefault(sessionRecord.getLatitude(),"-")).append("\t");// latitude
            sb.append(StringUtils.valueOrDefault(sessionRecord.getProcessCpu(),"-")).append("\t");// ProAppCpu
            sb.append(StringUtils.valueOrDefault(sessionRecord.getTotalCpu(),"-")).append("\t");// CpuUseRate
            sb.append(StringUtils.valueOrDefault(sessionRecord.getProcessMemory(),"-")).append("\t");// occupMemory
            sb.append(StringUtils.valueOrDefault(sessionRecord.getTotalMemory(),"-")).append("\t");// allMemory
            sb.append(StringUtils.valueOrDefault(sessionRecord.getRemainSpace(),"-")).append("\t");// RemainSpace
            // Enter and leave times use the same GMT+8 formatter as the first column, each falling
            // back to the current time when unset.
            sb.append(StringUtils.valueOrDefault(sdfWriteDate.format(sessionRecord.getEnterTime() == null ? new Date() : sessionRecord.getEnterTime()) ,"-")).append("\t");// enterTime
            sb.append(StringUtils.valueOrDefault(sdfWriteDate.format(sessionRecord.getLeaveTime() == null ? new Date() : sessionRecord.getLeaveTime()) ,"-")).append("\t");// leaveTime
            sb.append(StringUtils.valueOrDefault(String.valueOf(0) ,"-")).append("\t");// errorCount
            sb.append(StringUtils.valueOrDefault(sessionRecord.getImei(),"-")).append("\t");// imei
            sb.append(StringUtils.valueOrDefault(sessionRecord.getMac(),"-")).append("\t");// mac
            sb.append(StringUtils.valueOrDefault(sessionRecord.getBattery(),"-")).append("\t");// battery
            sb.append(StringUtils.valueOrDefault(sessionRecord.getAppKey(),"-")).append("\t");// appKeyId
            sb.append(StringUtils.valueOrDefault(sessionRecord.getUserName(),"-")).append("\t");// userName
            sb.append(StringUtils.valueOrDefault(sessionRecord.getAppUserId(),"-")).append("\t");// appUserId
            sb.append(StringUtils.valueOrDefault(sessionRecord.getAppOpenId(), "-"));// appOpenId
            str = sb.toString();
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * Builds a 42-field page line, returning "" on null input or any exception; columns 1 and 4
     * pass null to valueOrDefault, and column 14 is the literal "1".
     */
    public static String formatPageRecord(PageRecord pageRecord) {
        String str = "";
        if (pageRecord == null) {
            return str;
        }
        try {
            StringBuffer sb = new StringBuffer();
            SimpleDateFormat sdfWriteDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
            sdfWriteDate.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            sb.append(StringUtils.valueOrDefault(sdfWriteDate.format(pageRecord.getOperaTime() == null ? new Date() : pageRecord.getOperaTime()) ,"-")).append("\t");// 日志生成时间
            sb.append(StringUtils.valueOrDefault(null ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(pageRecord.getAppChannel() ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(pageRecord.getScreenResolution() ,"-")).append("\t");
            sb.append(StringUtils.valueOrDefault(null , "-")).append("\t");
            sb.append(StringUtils.valueOrDefault(pageRecord.getMark() , "-")).append("\t");
            sb.append(StringUtils.valueOrDefault(pageRecord.getProductId() , "-")).append("\t");
            sb.append(StringUtils.valueOrDefault(pageRecord.getImeiMac() , "-")).append("\t");
            sb.append(StringUtils.valueOrDefault(pageRecord.getUserId() , "-")).append("\t");
            sb.append(StringUtils.valueOrDefault(pageRecord.getApmId() , "-")).append("\t");
            sb.append(StringUtils.valueOrDefault(pageRecord.getCreateTime() , "-")).append("\t");
            sb.append(StringUtils.valueOrDefault(pageRecord.getAppVersion() , "-")).append("\t");
            sb.append(StringUtils.valueOrDefault(String.valueOf(pageRecord.getErrorCode()) , "-")).append("\t");
            sb.append(StringUtils.valueOrDefault(pageRecord.getOsVersion() , "-")).append("\t");
            sb.append("1").append("\t");
            sb.append(StringUtils.valueOrDefault(pageRecord.getPageMark() , "-")).append("\t");
            sb.append(StringUtils.valueOrDefault(pageRecord.getPageName() , "-")).append("\t");
            sb.append(StringUtils.valueOrDefault(pageRecord.getPhoneNum() , "-")).append("\t");
            sb.append(StringUtils.valueOrDefault(pageRecord.getImsi() , "-")).append("\t");
            sb.append(StringUtils.valueOrDefault(pageRecord.getBrand() , "-")).append("\t");
            sb.append(StringUtils.valueOrDefault(pageRecord.getDeviceName() , "-")).append("\t");
            sb.append(StringUtils.valueOrDefault(pageRecord.getNetType() , "-")).append("\t");
            sb.append(StringUtils.valueOrDefault(pageRecord.getOperator() , "-")).append("\t");
            // Columns 23 to 27 pass null and so take the "-" fallback.
            sb.append(StringUtils.valueOrDefault(null , "-")).append("\t");
            sb.append(StringUtils.valueOrDefault(null , "-")).append("\t");
            sb.append(StringUtils.valueOrDefault(null , "-")).append("\t");
            sb.append(StringUtils.valueOrDefault(null , "-")).append("\t");
            sb.append(StringUtils.valueOrDefault(null , "-")).append("\t");
            sb.append(StringUtils.valueOrDefault(pageRecord.getLongitude() , "-")).append("\t");
            sb.append(StringUtils.valueOrDefault(pageRecord.getLatitude() , "-")).append("\t");
            sb.append(StringUtils.valueOrDefault(pageRecord.getProcessMemory() , "-")).append("\t");
            sb.append(StringUtils.valueOrDefault(pageRecord.getFreeMemory() , "-")).append("\t");
            sb.append(StringUtils.valueOrDefault(pageRecord.getTotalMemory() , "-")).append("\t");
            sb.append(StringUtils.valueOrDefault(pageRecord.getNetworkSignal() , "-")).append("\t");
            sb.append(StringUtils.valueOrDefault(pageRecord.getRemainSpace() , "-")).append("\t");
            sb.append(StringUtils.valueOrDefault(String.valueOf((Object) null) , "-")).append("\t");
            sb.append(StringUtils.valueOrDefault(pageRecord.getImei() , "-")).append("\t");
            sb.append(StringUtils.valueOrDefault(pageRecord.getMac() , "-")).append("\t");
            sb.append(StringUtils.valueOrDefault(pageRecord.getAppKey() , "-")).append("\t");
            sb.append(StringUtils.valueOrDefault(pageRecord.getUserName() , "-")).append("\t");
            sb.append(StringUtils.valueOrDefault(pageRecord.getAppUserId() , "-")).append("\t");
            sb.append(StringUtils.valueOrDefault(pageRecord.getAppOpenId() , "-"));
            str = sb.toString();
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * xxtea加密函数
     * 
     * @param str
     *            String 用来加密的字符/字符串
     * @param charset
     *            编码
     * @param key
     *            密钥
     * @return String 加密后的字符串
     * @throws UnsupportedEncodingException
     */
    public static String xxteaEncrypt(String str, String charset, String key)
            throws UnsupportedEncodingException {
        // Returns null when any argument is null. The text is encoded with the given charset, and
        // bytesToInts appends the original byte length as an extra int. The array is enciphered in
        // place, then all of it, length word included, is packed back to bytes and passed to
        // ByteUtil.encode.
        String encStr = null;
        if ((null != str) && (null != charset) && (null != key)) {
            byte[] data = str.getBytes(charset);
            byte[] keyBytes = ByteUtil.decode(key);
            // 加密
            byte[] encData = null;
            // Empty text skips the cipher and leaves encData null for the encoder.
            if ((data != null) && (data.length != 0) && (keyBytes != null)) {
                int[] retv = bytesToInts(data, true);
                int[] keyArray = bytesToInts(keyBytes, false);
                // n is the last index. Because the length word is always appended, any non-empty
                // input gives at least two ints, so n is at least 1 and the rounds always run.
                int n = retv.length - 1;
                if (n > 0) {
                    // Short keys are zero-padded to four ints. A key longer than four ints uses
                    // only its first four, because the index p & 3 ^ e stays within 0 to 3.
                    if (keyArray.length < 4) {
                        int[] k = new int[4];
                        System.arraycopy(keyArray, 0, k, 0, keyArray.length);
                        keyArray = k;
                    }
                    int z = retv[n], y = retv[0], delta = 0x9e3779b9;
                    int mx, e;
                    // Round count shrinks as the data grows. Example: three ints (n = 2) give 6 +
                    // 52 / 3 = 23 rounds; fourteen ints give 6 + 52 / 14 = 9.
                    int q = 6 + 52 / (n + 1);
                    int sum = 0;
                    // Each round adds the fixed delta to sum with int wraparound, and takes e from
                    // bits 2 and 3 of sum to vary which key word each position uses.
                    while (q-- > 0) {
                        sum = sum + delta;
                        e = sum >>> 2 & 3;
                        int p;
                        // Mixes each word with its right neighbour y and the just-updated word z,
                        // writing into the array in place; the last word is done after the loop so
                        // it wraps around to retv[0].
                        for (p = 0; p < n; p++) {
                            y = retv[p + 1];
                            mx = (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (keyArray[p & 3 ^ e] ^ z);
                            z = retv[p] += mx;
                        }
                        y = retv[0];
                        mx = (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (keyArray[p & 3 ^ e] ^ z);
                        z = retv[n] += mx;
                    }
                }
                // false keeps all 4 * length bytes, so the appended length word stays in the
                // ciphertext for a decryptor to read back with intsToBytes(..., true).
                encData = intsToBytes(retv, false);
            }

            encStr = ByteUtil.encode(encData);
        }
        return encStr;
    }

    /**
     * request注入处方法
     * 
     * @param tData
     * @param host
     * @param request
     * 
     */
    public static HttpRequest recordHttpRequest(TransactionData tData, HttpHost host, HttpRequest request) {
        // The tag header is injected before headers are copied, so the recorded header list
        // includes it.
        injectRequestHeader(request);
        tData.setHeaders(Arrays.toString(request.getAllHeaders()));
        RequestLine line = request.getRequestLine();

        if (line != null) {
            boolean hurisuec = false;
            String uriString = line.getUri();
            if (uriString != null && uriString.length() >= 10) {
                String subHead = uriString.substring(0, 10);
                int idx = subHead.indexOf("://");
                hurisuec = idx >= 0;
            }

            if (!hurisuec && uriString != null && host != null) {
                String hostString = host.toURI().toString();
                StringBuilder sb = new StringBuilder(hostString);
                if (!(hostString.endsWith("/") || uriString.startsWith("/"))) {
                    sb.append("/");
                }
                sb.append(uriString);
                tData.setUrl(sb.toString());
            } else if (hurisuec) {
                tData.setUrl(uriString);
            }
        }

        // Without a URL the request is returned untouched: type and body wrapping are skipped, and
        // nothing is thrown to the caller.
        if (tData.getUrl() == null) {
            try {
                throw new Exception("TransactionData constructor was not provided with a valid URL or host");
            } catch (Exception e) {
            }
        } else {
            tData.setType(ApmFacade.getType());
            // Body wrapping comes last, after URL and type are set on the transaction the wrapper
            // receives.
            wrapRequestEntity(tData, request);
        }
        return request;
    }

    /**
     * 记录HttpResponse信息
     * 
     * @param tData
     * @param response
     * @return
     */
    public static HttpResponse recordHttpResponse(TransactionData tData, HttpResponse response) {
        // Headers are collected by name into a HashMap, so for a repeated name such as Set-Cookie
        // only the last value survives in the recorded text.
        Map<String, String> headerMap = new HashMap<String, String>();
        Header[] headers = response.getAllHeaders();

        for (int i = 0; i < headers.length; i++)

        {
            headerMap.put(headers[i].getName(), headers[i].getValue());
        }
        tData.setHeaders(headerMap.toString());
        // getStatusLine is used without a null check, so the response must carry a status line.
        int statuCode = response.getStatusLine().getStatusCode();
        tData.setStatusCode(statuCode);

        // Only the first app-data header is used, and an empty value is ignored.
        Header[] idHeaders = response.getHeaders("X-UxApm-App-Data");
        if (idHeaders != null && idHeaders.length > 0 && !"".equals(idHeaders[0].getValue())) {
            tData.setAppData(idHeaders[0].getValue());
        }

        // With a Content-Length header the byte count is known now and the transaction is reported
        // at once. A non-numeric value is caught and leaves the transaction neither sized nor
        // reported.
        Header[] lenHeaders = response.getHeaders("Content-Length");
        // 判断有没有Content-Length响应头
        if (lenHeaders != null && lenHeaders.length > 0) {
            try {
                long len = Long.parseLong(lenHeaders[0].getValue());
                tData.setBytesReceived(len);
                reportHttpResponse(tData, response);
            } catch (NumberFormatException nfe) {
            }
        } else {
            // 没有Content-Length响应头，尝试查找消息体
            HttpEntity entity = response.getEntity();
            // Without a length, a body is wrapped in ResponseEntityWrapper with -1 as the length
            // and no report is made here. With no body, the count is 0 and the report goes out
            // with a null response, which skips the error-body branch of reportHttpResponse.
            if (entity != null) {
                response.setEntity(new ResponseEntityWrapper(entity, tData, -1L));
            } else {
                tData.setBytesReceived(0L);
                reportHttpResponse(tData, null);
            }
        }
        return response;
    }

    /**
     * Same request steps as recordHttpRequest, but the URL comes straight from getURI, so there is
     * no host joining and no missing-URL check.
     */
    public static HttpUriRequest recordUriRequest(TransactionData tData, HttpUriRequest request) {
        injectRequestHeader(request);
        tData.setHeaders(Arrays.toString(request.getAllHeaders()));
        tData.setUrl(request.getURI().toString());
        tData.setType(ApmFacade.getType());
        wrapRequestEntity(tData, request);
        return request;
    }

    /**
     * The screenshot bitmap is captured first so it can be handed to a newly built worker.
     */
    public static void startScreenshotService(Activity activity, String fileName) {
        try {
            Bitmap bitmap = captureDecorViewBitmap(activity);
            // A new worker is made only when none exists or the old one has terminated, since a
            // Java Thread cannot be started twice.
            if (EventManager.session == null || EventManager.session.getState() == Thread.State.TERMINATED) {
                EventManager.session = new ScreenshotThread(activity, fileName, bitmap);
            }
            // testMode acts as a one-way gate: the first call sets it under the session lock and
            // starts the worker, and later calls skip the start, because nothing here resets it.
            if (!EventManager.testMode) {
                synchronized (EventManager.session) {
                    EventManager.testMode = true;
                    if (!EventManager.session.isAlive()) {
                        EventManager.session.start();
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Maps the exception type to a negative error code; null or any other exception, such as
     * SocketTimeoutException, gets -1. The four tested types are distinct IOException subclasses,
     * none extending another, so branch order does not change the result.
     */
    public static void recordException(TransactionData tData, Exception exception) {
        if (exception instanceof UnknownHostException) {
            // The server IP could not be determined.
            tData.setErrorCode(-1006);
        } else if (exception instanceof ConnectException) {
            tData.setErrorCode(-1004);
        } else if (exception instanceof MalformedURLException) {
            // bad protocol
            tData.setErrorCode(-1000);
        } else if (exception instanceof SSLException) {
            // 用于安全套接层（Secure Socket Layer）协议相关问题的异常
            // HTTPS通信过程中出现的异常.
            tData.setErrorCode(-1200);
        } else {
            tData.setErrorCode(-1);
        }
    }

    /**
     * 记录HttpURLConnection请求信息
     * 
     * @param tData
     * @param connection
     */
    public static void recordConnection(TransactionData tData, HttpURLConnection connection) {
        // URL, method and type are copied first, so they are kept even when reading header fields
        // fails; that failure is only printed.
        tData.setUrl(connection.getURL().toString());
        tData.setRequestMethod(connection.getRequestMethod());
        tData.setType(ApmFacade.getType());
        try {
            tData.setHeaders(connection.getHeaderFields().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 包装实体
     * 
     * @param tData
     * @param request
     */
    private static void wrapRequestEntity(TransactionData tData, HttpRequest request) {
        // Only requests that can carry a body and actually have one get wrapped in
        // RequestEntityWrapper, which receives the transaction.
        if (request instanceof HttpEntityEnclosingRequest) {
            HttpEntityEnclosingRequest enclosingRequest = (HttpEntityEnclosingRequest) request;
            HttpEntity entity = enclosingRequest.getEntity();
            if (entity != null) {
                enclosingRequest.setEntity(new RequestEntityWrapper(entity,tData));
            }
        }
    }

    public static void injectConnectionHeader(HttpURLConnection connection) {
        String tag = ApmFacade.getTag();
        if (tag != null) {
            connection.setRequestProperty("X-UxApm-ID".toLowerCase(Locale.ENGLISH), tag);
        }
    }

    /**
     * setHeader replaces the first header of the same name, so a request passed through twice
     * still carries one tag header.
     */
    private static void injectRequestHeader(HttpRequest request) {
        String tag = ApmFacade.getTag();
        if (tag != null) {
            request.setHeader("X-UxApm-ID", tag);
        }
    }

    /**
     * All three permissions must be granted; the first one missing, or any exception, returns
     * false.
     */
    public static boolean hasNetworkPermissions(Activity activity) {
        try {
            // checkSelfPermission exists only from API 23, so older devices ask PackageManager
            // with the package name instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (activity.checkSelfPermission("android.permission.INTERNET") != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
                if (activity.checkSelfPermission("android.permission.ACCESS_NETWORK_STATE") != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
                if (activity.checkSelfPermission("android.permission.ACCESS_WIFI_STATE") != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            } else {
                PackageManager packageManager = activity.getPackageManager();
                if (packageManager.checkPermission("android.permission.INTERNET",
                        activity.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
                if (packageManager.checkPermission("android.permission.ACCESS_NETWORK_STATE",
                        activity.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
                if (packageManager.checkPermission("android.permission.ACCESS_WIFI_STATE",
                        activity.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        } 
        return true;
    }

    /**
     * Returns true when start is at or before end, so equal times count; text that does not match
     * the pattern returns false. Both values are parsed in the default zone, so the zone cancels
     * out in the comparison.
     */
    public static boolean isTimeBefore(String startTime, String endTime) {
        boolean result = false;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
            Date tempS = dateFormat.parse(startTime);
            Date tempE = dateFormat.parse(endTime);

            if (tempS.compareTo(tempE) <= 0) {
                result = true;
            }
        } catch (ParseException e) {
        }

        return result;
    }

    /**
     * Null properties and an empty set both count as empty.
     */
    public static boolean isPropertiesEmpty(Properties properties) {
        boolean re = true;
        try {
            if (properties != null && properties.entrySet().size() != 0) {
                re = false;
            }
        } catch (Exception e) {

        }
        return re;
    }

    /**
     * 将int数组转换为字节数组
     * 
     * @param retv
     *            一个int数组
     * @param incomplete
     *            最后一个元素是否为原始字节长度
     * @return 一个字节数组
     */
    private static byte[] intsToBytes(int[] retv, boolean incomplete) {
        // Unpacks ints little-endian, four bytes each. With incomplete set, the last int is read
        // as the true byte length and must lie in 1 to 4 * length, or null is returned. Example:
        // three ints whose last is 5 give n = 12, then 5, so only five bytes come out and the
        // length word is never reached.
        int n = retv.length << 2;
        if (incomplete) {
            int m = retv[retv.length - 1];
            if ((m > n) || (m <= 0))
                return null;
            n = m;
        }
        byte[] result = new byte[n];
        for (int i = 0; i < n; i++) {
            // Shifting by (i & 3) * 8 brings byte i of its int to the low end, and the byte cast
            // keeps those eight bits.
            result[i] = (byte) (retv[i >>> 2] >>> ((i & 3) << 3));
        }
        return result;
    }

    /**
     * 将字节数组转换为int数组
     * 
     * @param data
     * @param includeLength
     *            是否在末尾追加原始字节长度
     * @return
     */
    private static int[] bytesToInts(byte[] data, boolean includeLength) {
        // Packs bytes little-endian into ceil(length / 4) ints, zero-filling the last one;
        // includeLength adds one more int holding the byte count. Example: bytes 01 02 03 04 05
        // give 0x04030201 and 0x00000005, plus a third int 5 with includeLength.
        int n = (((data.length & 3) == 0) ? (data.length >>> 2)
                : ((data.length >>> 2) + 1));
        int[] result;
        if (includeLength) {
            result = new int[n + 1];
            result[n] = data.length;
        } else {
            result = new int[n];
        }
        n = data.length;
        for (int i = 0; i < n; i++) {
            // Masking with 0xff stops sign extension, so a negative byte such as 0x80 adds only
            // 0x80, not 0xFFFFFF80.
            result[i >>> 2] |= (0x000000ff & data[i]) << ((i & 3) << 3);
        }
        return result;
    }

    /**
     * Reverses xxteaEncrypt's rounds: sum starts at q times delta and loses one delta per round.
     * Delta is odd, so with int wraparound sum reaches zero only after exactly q rounds, undoing
     * words from last to first. Fewer than two ints are returned unchanged; the key is zero-padded
     * to four ints as in encryption.
     */
    private static int[] xxteaDecryptInts(int[] retv, int[] key) {
        int n = retv.length - 1;

        int z, y, delta = 0x9e3779b9, e;
        if (n < 1)
            return retv;
        y = retv[0];
        if (key.length < 4) {
            int[] newKey = new int[4];
            System.arraycopy(key, 0, newKey, 0, key.length);
            key = newKey;
        }
        // The round count comes from the array length, so the ciphertext must decode to exactly as
        // many ints as were encrypted for q, and so the starting sum, to match.
        int q = 6 + 52 / (n + 1);
        int sum = q * delta;
        while (sum != 0) {
            e = sum >>> 2 & 3;
            int p;
            for (p = n; p > 0; p--) {
                z = retv[p - 1];
                y = retv[p] -= (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (key[p & 3 ^ e] ^ z);
            }
            z = retv[n];
            y = retv[0] -= (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (key[p & 3 ^ e] ^ z);
            sum -= delta;
        }
        return retv;
    }

    /**
     * Splits content into size-byte blocks, allocating every block at full size, so the last one
     * is zero-filled past the remainder. Example: 250 bytes at size 117 give total 2 and less 16,
     * so three blocks, the third holding 16 data bytes and 101 zeros. Empty content gives no
     * blocks; size 0 throws inside and returns null.
     */
    private static byte[][] splitIntoBlocks(byte[] content, int size) {
        try {
            byte[][] contentArr;
            int total = content.length / size;
            int less = content.length % size;
            contentArr = new byte[less != 0 ? total + 1 : total][];
            int i = 0, len = contentArr.length;

            while (i < len) {
                byte[] current = new byte[size];
                if (i == len - 1 && less != 0) {
                    System.arraycopy(content, i * size, current, 0, less);
                } else {
                    System.arraycopy(content, i * size, current, 0, size);
                }
                contentArr[i] = current;
                i++;
            }
            return contentArr;
        } catch (Exception ex) {
        }
        return null;
    }
    
    /**
     * Enables and builds the decor view's drawing cache and returns that cached bitmap, which can
     * be null; the cache is left enabled, and any exception gives null.
     */
    private static Bitmap captureDecorViewBitmap(Activity activity) {
        Bitmap bitmap = null;
        try {
            Window window = activity.getWindow();
            View view = window.getDecorView();
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            bitmap = view.getDrawingCache();            
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * 获取brief用户信息，并返回解密过后的用户id
     * 
     * @param ctx
     * @return
     */
    public static String getUserId(Context ctx) {
        // Same lookup as getUserName, but for the userId key.
        String userId = "";
        try {
            String infString = com.cn21.ued.apm.instrumentation.HttpInstrumentationUtil.getBriefUserInfo(ctx);
            if (!TextUtils.isEmpty(infString)) {
                JSONObject json = new JSONObject(infString);
                userId = json.optString("userId");
            }
        } catch (JSONException e) {
        } catch (Exception e) {
        }
        return userId;
    }

    /**
     * Encrypts records with the session key the server gave; without a key they go as they are.
     */
    public static String encrypt(String data, String key) throws UnsupportedEncodingException {
        // A blank key returns the data unchanged; otherwise the UTF-8 bytes go through
        // xxteaEncrypt, whose result is null for null data.
        return StringUtils.isBlank(key) ? data : xxteaEncrypt(data, "UTF-8", key);
    }

    /**
     * Compresses records for the upload.
     */
    public static String encode(String data) {
        // Result is null for null or empty data, since gzipCompressToString compresses only
        // non-empty text.
        return gzipCompressToString(data);
    }

    /**
     * Reads the text with the platform default charset, compresses it, and decodes the output as
     * ISO-8859-1. That charset maps each byte to one char from 0 to 255, so getBytes("ISO-8859-1")
     * on the result restores the exact compressed bytes.
     */
    public static String gzipCompressToString(String content) {

        String compressed = null;

        try {
            if (!TextUtils.isEmpty(content)) {
                InputStream input = new ByteArrayInputStream(content.getBytes());

                ByteArrayOutputStream output = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(output);

                byte[] buf = new byte[1024];
                int num;
                while ((num = input.read(buf, 0, 1024)) != -1) {
                    gzip.write(buf, 0, num);
                }

                // Closing the GZIP stream writes its trailer, so the buffer is read only after
                // close.
                gzip.flush();
                gzip.close();

                compressed = output.toString("ISO-8859-1");
                output.flush();
                output.close();
                input.close();
            }
        } catch (Exception e) {
        }
        return compressed;
    }

    /**
     * Signs text with HMAC-SHA1, keyed by the platform-default bytes of keyt, and returns 40
     * lowercase hex characters for the 20-byte MAC. Any failure, including a null argument or an
     * empty key, gives "".
     */
    public static String hmacSha1Hex(String text, String keyt) {
        String re = "";
        try {
            byte[] keyb = keyt.getBytes();

            // 根据给定的字节数组构造一个密钥,第二参数指定一个密钥算法的名称
            SecretKeySpec skey = new SecretKeySpec(keyb, "HmacSHA1");// 生成秘密密钥

            // 生成一个指定 Mac 算法 的 Mac 对象
            Mac mac = Mac.getInstance("HmacSHA1");
            // 用给定密钥初始化 Mac 对象
            mac.init(skey);

            // 完成 Mac 操作
            byte[] hmacb = mac.doFinal(text.getBytes());
            StringBuilder s = new StringBuilder();
            for (byte b : hmacb) {
                s.append(toHexDigit(b));
            }
            re = s.toString();
        } catch (Exception e) {
        }
        return re;
    }

    /**
     * Stores each entry as key text mapped to value text; a put that fails is skipped on its own,
     * while null properties give "".
     */
    public static String propertiesToJson(Properties properties) {
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                try {
                    jsonObject.put(entry.getKey().toString(), entry.getValue().toString());

                } catch (JSONException e) {
                }
            }
            result = jsonObject.toString();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * A missing or empty app-data header is ignored, and the byte count is set only when the
     * declared length is known, since getContentLength returns -1 otherwise. If getResponseCode
     * fails, the status is recorded as 0.
     */
    public static void recordConnectionResponse(TransactionData tData, HttpURLConnection connection) {
        String appData = connection.getHeaderField("X-UxApm-App-Data");
        if (appData != null && !"".equals(appData)) {
            tData.setAppData(appData);
        }
        int contentLength = connection.getContentLength();
        if (contentLength >= 0) {
            tData.setBytesReceived(contentLength);
        }

        int statusCode = 0;
        try {
            statusCode = connection.getResponseCode();
        } catch (IOException | NullPointerException e) {
        }
        tData.setStatusCode(statusCode);
    }

     /**
      * Does nothing without an HttpRecord on the transaction; otherwise passes that record's
      * fields as text to UEDAgent.httpReport, with "-" as the tenth argument.
      */
     private static void reportHttpResponse(TransactionData tData, HttpResponse response) {
         HttpRecord httpReportRecord = tData.getHttpRecord();
         if (httpReportRecord == null) {
             return;
         }
         UEDAgent.httpReport(EventManager.appContext, httpReportRecord.getTimestamp(), httpReportRecord.getUrl(), String.valueOf(httpReportRecord.getStartTime()), httpReportRecord.getNetType(), httpReportRecord.getTraceId(), String.valueOf(httpReportRecord.getStatusCode()), httpReportRecord.getCarrier(), String.valueOf(httpReportRecord.getEndTime()), "-", String.valueOf(httpReportRecord.getDuration()));
         // For status 400 and above with a response: the entity is wrapped in ErrorBodyEntity
         // unless it is a RequestEntityWrapper. If its content stream is an InstrumentedStream,
         // the buffered text goes into errorMessage. A null response, as from the bodiless path of
         // recordHttpResponse, skips all of this.
         if (tData.getStatusCode() >= 400 && response != null) {
            StringBuilder errorMessage = new StringBuilder();
            try {
                HttpEntity originEntity = response.getEntity();
                if (!(originEntity instanceof RequestEntityWrapper)) {
                    response.setEntity(new ErrorBodyEntity(originEntity));
                }
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                if (content instanceof InstrumentedStream) {
                    InstrumentedStream iStream = (InstrumentedStream) content;
                    errorMessage.append(iStream.getBufferString());
                }
            } catch (IllegalStateException | IOException e) {

            }

            // Only the first non-empty Content-Type is taken; the TreeMap keeps its keys sorted
            // and always gets content_length from the transaction.
            Header[] typeHeaders = response.getHeaders("Content-Type"); //$NON-NLS-1$
            String contentType = null;
            if (typeHeaders != null && typeHeaders.length > 0 && !"".equals(typeHeaders[0].getValue())) { //$NON-NLS-1$
                contentType = typeHeaders[0].getValue();
            }
            Map<String, String> queryMap = new TreeMap<String, String>();
            if (contentType != null && contentType.length() > 0) {
                queryMap.put("content_type", contentType);//$NON-NLS-1$
            }
            queryMap.put("content_length", tData.getBytesReceived() + ""); //$NON-NLS-1$ 
        }
    }

     /**
      * Checks one permission, with checkSelfPermission from API 23 and PackageManager before that;
      * any exception counts as not granted.
      */
     public static boolean hasPermission(Context ctx, String permission) {
         try {
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                 if (ctx.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                     return false;
                 }
             } else {
                 PackageManager packageManager = ctx.getPackageManager();
                 if (packageManager.checkPermission(permission,
                         ctx.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                     return false;
                 }
             }
         } catch (Exception e) {
             return false;
         } 
         return true;
     }

    /**
     * Same lookup as getUserName, but for the openId key.
     */
    public static String getOpenId(Context ctx) {
        String openId = "";
        try {
            String infString = com.cn21.ued.apm.instrumentation.HttpInstrumentationUtil.getBriefUserInfo(ctx);
            if (!TextUtils.isEmpty(infString)) {
                JSONObject json = new JSONObject(infString);
                openId = json.optString("openId");
            }
        } catch (JSONException e) {
        } catch (Exception e) {
        }
        return openId;
    }

    /**
     * 解密brief用户信息
     * 
     * @param content
     * @return
     */
    private static String decryptBriefUserInfo(String content,
            String deviceIdHash) {
        // Returns null for null content or any failure. The device hash goes through ByteUtil
        // encode and decode to form the key bytes. The ciphertext is packed without a length word,
        // because after decryption the last int is the stored byte length that intsToBytes(...,
        // true) uses to trim.
        String textValueRe = null;
        try {
            String keyString = ByteUtil.encode(deviceIdHash.getBytes());
            byte[] data = null;
            byte[] keyBytes = null;
            byte[] encData = null;
            if ((null != content) && (null != "UTF-8")
                    && (null != keyString)) {
                data = ByteUtil.decode(content);
                keyBytes = ByteUtil.decode(keyString);
                // 解密
                if ((data != null) && (data.length != 0) && (keyBytes != null)) {
                    int[] v = bytesToInts(data, false);
                    int[] k = bytesToInts(keyBytes, false);
                    int[] retv = xxteaDecryptInts(v, k);
                    encData = intsToBytes(retv, true);
                }
                // If the decrypted length word is out of range, or data was empty, encData is
                // null; the String constructor then throws into the catch, so null is returned.
                textValueRe = new String(encData, "UTF-8");
            }
        } catch (Exception e) {
        }

        return textValueRe;
    }

    // 将时间字符串转换为Date
    public static Date parseDateTime(String time) {
        // Parses in the default zone, not GMT+8, and returns null for text that does not match the
        // pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");

        Date date7 = null;
        try {
            date7 = sdf.parse(time);
        } catch (ParseException e) {
        }

        return date7;
    }

    /**
     * 获取brief用户信息
     * 
     * @param context
     * @return
     */
    public static String getBriefUserInfo(Context context) {

        // Reads the briefUserInfo entry from the preferences file named after the package and
        // decrypts it with the device hash as key; a missing entry is null, so this method returns
        // null too.
        String content = null;

        try {
            SharedPreferences sp = context.getSharedPreferences(
                    context.getPackageName(), Context.MODE_PRIVATE);

            // 读取brief用户信息
            String value = sp.getString("briefUserInfo", null);

            // 解密内容
            content = decryptBriefUserInfo(value, DeviceIdHelper.getDeviceHash(context));
        } catch (Exception e) {
        }
        return content;
    }

    /**
     * 计算字符串的MD5值（大写十六进制）
     * 
     * @param content
     * @return
     */
    public static String md5Hex(String content) {
        // Digests the platform-default bytes of content and writes each byte as two uppercase hex
        // characters, high nibble first, giving 32 characters; null content or any failure gives
        // null.
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        String u = null;
        try {
            byte[] btInput = content.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // >>> binds tighter than &, so this is (byte0 >>> 4) & 0xf, which drops the sign
                // extension of negative bytes.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            u = new String(str);
        } catch (Exception e) {
        }
        return u;
    }

    /**
     * Parses the key, splits the UTF-8 text into 117-byte blocks, encrypts each block with
     * RSA/ECB/PKCS1Padding, and joins their Base64 texts; with DEFAULT flags each chunk ends in a
     * line break. Any failure, such as an unparsable key, discards partial output and returns "".
     */
    public static String rsaEncrypt(String content, String publicKey) {
        String u = "";
        try {
            PublicKey Key = parsePublicKey(publicKey);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, Key);
            byte[] data = content.getBytes("UTF-8");
            byte[][] bytes = splitIntoBlocks(data, 117);
            StringBuffer sb = new StringBuffer();
            for (byte[] arr : bytes) {
                sb.append(Base64.encodeToString(cipher.doFinal(arr), Base64.DEFAULT));
            }    
            u = sb.toString();
        } catch (Exception e) {
        }
        return u;
    }

    /**
     * 使用RSA加密字符串
     * 
     * @param clearText
     *            原始字符串
     * @param publicKey
     *            用来加密的公钥
     * @return 加密后的字符串
     * @throws UnsupportedEncodingException
     * @throws InvalidKeySpecException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws InvalidAlgorithmParameterException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws NoSuchPaddingException
     */
    public static String encryptWithRsaKey(String clearText, String publicKey)
            throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // Delegates to RsaCipher and, unlike rsaEncrypt, lets every failure reach the caller.
        RsaCipher rsaCipher = new RsaCipher();
        rsaCipher.setPublicKey(publicKey); // 设置公钥
        return rsaCipher.encrypt(clearText); // 返回密文字符串
    }

    /**
     * Expects Base64 text of an X.509-encoded RSA public key; any decode or parse failure returns
     * null.
     */
    public static PublicKey parsePublicKey(String publicKey) {
        PublicKey key = null;
        try {
            byte[] keyBytes = null;
            byte[] data = publicKey.getBytes();
            keyBytes = Base64.decode(data, Base64.DEFAULT);

            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            key = keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
        }
        return key;
    }

    /**
     * Formats the current time with the same pattern as the record timestamps, but in the default
     * zone rather than GMT+8.
     */
    public static String currentTimestamp() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
        return df.format(new Date());
    }
    
    @Override
    public final void streamError(TransferEvent transferEvent) {
        // Records the bytes counted so far only while the transaction is open, then always
        // forwards the exception to the connection wrapper.
        if (!transactionData.isComplete()) {
            transactionData.setBytesReceived(transferEvent.getBytes());
        }
        apmCore.error(transferEvent.getException());
    }
    
    @Override
    public final void streamComplete(TransferEvent transferEvent) {
        // Only an open transaction is sized and reported. The declared length wins over the
        // counted bytes, and -1 for an unknown length falls back to the count. Example: length -1
        // with 2048 bytes read records 2048.
        if (!transactionData.isComplete()) {
            long contentLength = apmCore.connection.getContentLength();
            long transferLength = transferEvent.getBytes();
            transactionData.setBytesReceived(contentLength < 0 ? transferLength : contentLength);
            apmCore.reportTransaction(transactionData);
        }
    }
}
