/*
 * Calls the activity endpoints on the server whose host comes from SoapClient.getEPX(): listing
 * and posting comments, voting, liking and signing up. Every method first checks that this host is
 * non-empty and builds an http URL on it. The comment listing then sends its own GET through
 * HttpClient, while the other methods post a JSON body through UtilHttp.executejsonByComment and
 * read a reply whose "code" of 100 means success. Each method catches and logs every exception, so
 * callers only ever see null, false, 0 or a default bean. The listing reply goes through
 * parseJsonToUserListBean and then parseJsonToCommentList to become a CommentListBean of decoded
 * Comment entries.
 */
package com.privenor.children.http;

import android.text.TextUtils;
import android.util.Log;

import com.base.util.UtilHttp;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.privenor.children.data.Comment;
import com.privenor.children.data.CommentListBean;
import com.privenor.children.data.UserBean;
import com.privenor.temp.SingUpBean;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static request methods with no shared state of its own; TAG labels every log line.
 */
public class SignUpUtil {
    public static final String TAG = "SignUpUtil";
    /**
     * 获取带有用户昵称的评论
     *
     * @param mediaId
     * @param pageindex 当前页数
     * @param pagesize  分页数
     * @return
     */
    public static CommentListBean getCommentListBeanHasNickName(String mediaId, int columnID,
                                                                String columnType, int pageindex, int pagesize) {
        // Stays null when the host is empty, the status is not 200, the body is empty or starts
        // with "invalid", or anything throws, so callers must check for null.
        CommentListBean cb = null;
        try {
            if (TextUtils.isEmpty(SoapClient.getEPX())) {
                Log.e(TAG, "getCommentListBeanHasNickName, getEPX = " + SoapClient.getEPX());
                return null;
            }
            // Parameters are appended to the query in this order; for mediaId "m1", columnID 3,
            // columnType "a", pageindex 1 and pagesize 10 the query ends
            // "mediaId=m1&columnID=3&columnType=a&pageindex=1&pagesize=10".
            String reqUri = "http://" + SoapClient.getEPX() + "/epgx/media/comments/listActivity?";
            reqUri += "mediaId=" + mediaId;
            reqUri += "&columnID=" + columnID;
            reqUri += "&columnType=" + columnType;
            reqUri += "&pageindex=" + pageindex;
            reqUri += "&pagesize=" + pagesize;
            reqUri = reqUri.trim();
            Log.i(TAG, "detail() reqUri =" + reqUri);
            BasicHttpParams httpParams = new BasicHttpParams();
            // Both the connect and the read timeout are 10 seconds, so a stalled server makes
            // execute throw, and the catch turns that into a null result.
            HttpConnectionParams.setConnectionTimeout(httpParams, 10000/* 设置请求超时10秒钟 */);
            HttpConnectionParams.setSoTimeout(httpParams, 10000/* 设置等待数据超时10秒钟 */);
            HttpClient client = new DefaultHttpClient(httpParams);
            HttpGet httpGet = new HttpGet(reqUri);
            HttpResponse response = client.execute(httpGet);
            int statusCode = response.getStatusLine().getStatusCode();
            Log.i(TAG, "detail() StatusCode = " + statusCode);
            // Any other status skips parsing and leaves cb null, while the connection manager is
            // still shut down below.
            if (statusCode == 200) {
                InputStream inputStream = response.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
                StringBuffer sbResult = new StringBuffer();
                String data = null;
                // readLine drops line breaks, so a multi-line JSON body is joined into one line,
                // which JSON parsing accepts.
                while ((data = br.readLine()) != null) {
                    sbResult.append(data);
                }
                inputStream.close();
                String jsonResult = sbResult.toString();
                Log.i(TAG, "detail() jsonResult = " + jsonResult);
                // A body starting with "invalid" counts as a rejection, so cb stays null.
                if (jsonResult != null && !jsonResult.equals("")
                        && !jsonResult.startsWith("invalid")) {
                    cb = parseJsonToUserListBean(jsonResult);
                    // When the body parses badly, cb is replaced by an empty bean, so a 200 reply
                    // with unreadable JSON gives a non-null bean with an empty list and zero
                    // counts rather than null.
                    if (cb == null) {
                        cb = new CommentListBean();
                    }
                    if (cb.getList() == null) {
                        cb.setList(new ArrayList<Comment>());
                    }
                    // Page index and size echo the request arguments, not values from the server.
                    cb.setPageindex(pageindex);
                    cb.setPagesize(pagesize);
                }
            }
            client.getConnectionManager().shutdown();
        } catch (Exception e) {
            Log.e(TAG, "getUserListBean e " + e.toString());
        }
        return cb;
    }

    /**
     * 添加带有用户昵称的评论
     *
     * @param mediaId
     * @param content
     * @param nickName
     * @param columnID
     * @param columnType
     * @return
     */
    public static boolean addCommentHasNickName(String mediaId, String content, String nickName,
                                                int columnID, String columnType) {
        // True only when the reply parses and its code is exactly 100; optInt yields 0 for a
        // missing code, which counts as failure.
        boolean isSuccess = false;
        try {
            if (TextUtils.isEmpty(SoapClient.getEPX())) {
                Log.e(TAG, "addCommentHasNickName, getEPX = " + SoapClient.getEPX());
                return false;
            }
            String requestUrl = "http://" + SoapClient.getEPX() + "/epgx/media/comments/addActivity";
            Log.i(TAG, "requestUrl : " + requestUrl);
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Content-type", "application/json");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mediaId", mediaId);
            // The user is read from Parameter.getUser() at call time and sent under the key
            // "user", whereas voting, liking and sign-up send it as "userId".
            jsonObject.put("user", Parameter.getUser());
            jsonObject.put("content", content);
            jsonObject.put("nickName", nickName);
            jsonObject.put("columnID", columnID);
            jsonObject.put("columnType", columnType);
            // An empty result from this call counts as failure and skips parsing.
            String result = UtilHttp.executejsonByComment(requestUrl, jsonObject.toString(), headers);
            Log.i(TAG, "result : " + result);
            if (!TextUtils.isEmpty(result)) {
                // A reply that is not a JSON object throws here, and the catch leaves the result
                // false.
                JSONObject jo = new JSONObject(result);
                int code = jo.optInt("code");
                String msg = jo.optString("message");
                Log.i(TAG, "addCommentHasNickName msg :" + msg);
                if (code == 100) {
                    isSuccess = true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "addCommentHasNickName e:" + e.toString());
        }

        return isSuccess;
    }

    /**
     * 投票，返回服务端结果码（100、111、112），失败返回0
     *
     * @param mediaId
     * @param columnID
     * @param columnType
     * @return
     */
    public static int votedsLike(String mediaId, int columnID,
                                 String columnType) {
        // Returns only 0, 100, 111 or 112; 0 covers an empty host, an empty reply, an exception
        // and any other server code.
        try {
            if (TextUtils.isEmpty(SoapClient.getEPX())) {
                Log.e(TAG, "votedsLike, getEPX = " + SoapClient.getEPX());
                return 0;
            }
            String requestUrl = "http://" + SoapClient.getEPX() + "/epgx/activity/voteds/voteds";
            requestUrl = requestUrl.trim();
            Log.i(TAG, "requestUrl : " + requestUrl);
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Content-type", "application/json");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mediaId", mediaId);
            jsonObject.put("userId", Parameter.getUser());
            jsonObject.put("columnID", columnID);
            jsonObject.put("columnType", columnType);
            String result = UtilHttp.executejsonByComment(requestUrl, jsonObject.toString(), headers);
            Log.i(TAG, "result : " + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject jo = new JSONObject(result);
                int code = jo.optInt("code");
                String msg = jo.optString("message");
                Log.i(TAG, "votedsLike msg :" + msg);
                // A code such as 113 falls through every branch and returns 0, the same value as a
                // transport failure.
                if (code == 100) {
                    return 100;
                } else if (code == 111) {
                    return 111;
                } else if (code == 112) {
                    return 112;
                }

            }
        } catch (Exception e) {
            Log.e(TAG, "votedsLike e:" + e.toString());
        }
        return 0;
    }

    /**
     * 点赞
     *
     * @param mediaId
     * @param columnID
     * @param columnType
     * @return
     */
    public static boolean LikeUser(String mediaId, int columnID,
                                   String columnType) {
        // Follows the same request and reply rules as addCommentHasNickName, but the body has no
        // content or nickName and uses the key "userId".
        boolean isSuccess = false;
        try {
            if (TextUtils.isEmpty(SoapClient.getEPX())) {
                Log.e(TAG, "LikeUser, getEPX = " + SoapClient.getEPX());
                return false;
            }
            String requestUrl = "http://" + SoapClient.getEPX() + "/epgx/activity/likes/like";
            requestUrl = requestUrl.trim();
            Log.i(TAG, "requestUrl : " + requestUrl);
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Content-type", "application/json");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mediaId", mediaId);
            jsonObject.put("userId", Parameter.getUser());
            jsonObject.put("columnID", columnID);
            jsonObject.put("columnType", columnType);
            String result = UtilHttp.executejsonByComment(requestUrl, jsonObject.toString(), headers);
            Log.i(TAG, "result : " + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject jo = new JSONObject(result);
                int code = jo.optInt("code");
                String msg = jo.optString("message");
                Log.i(TAG, "LikeUser msg :" + msg);
                if (code == 100) {
                    isSuccess = true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "LikeUser e:" + e.toString());
        }
        return isSuccess;
    }

    /**
     * 报名接口
     *
     * @param userBean
     * @return
     */
    public static boolean signUp(UserBean userBean, int columnID,
                                 String columnType) {
        // A null userBean throws a NullPointerException on the first getter, which the catch turns
        // into false.
        boolean isSuccess = false;
        try {
            if (TextUtils.isEmpty(SoapClient.getEPX())) {
                Log.e(TAG, "signUp, getEPX = " + SoapClient.getEPX());
                return false;
            }
            String requestUrl = "http://" + SoapClient.getEPX() + "/epgx/activity/entered/signUp";
            requestUrl = requestUrl.trim();
            Log.i(TAG, "requestUrl : " + requestUrl);
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Content-type", "application/json");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", Parameter.getUser());
            // Values go into the body as the getters return them; JSONObject.put drops a key whose
            // value is null.
            jsonObject.put("name", userBean.getName());
            jsonObject.put("birthday", userBean.getBirthday());
            jsonObject.put("parentName", userBean.getParentName());
            jsonObject.put("tell", userBean.getTell());
            jsonObject.put("idCard", userBean.getIdCard());
            jsonObject.put("explanation", userBean.getExplanation());
            jsonObject.put("title", userBean.getTitle());
            jsonObject.put("marked", userBean.getMarked());
            jsonObject.put("columnID", columnID);
            jsonObject.put("columnType", columnType);
            String result = UtilHttp.executejsonByComment(requestUrl, jsonObject.toString(), headers);
            Log.i(TAG, "result : " + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject jo = new JSONObject(result);
                int code = jo.optInt("code");
                String msg = jo.optString("message");
                Log.i(TAG, "signUp msg :" + msg);
                if (code == 100) {
                    isSuccess = true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "signUp e:" + e.toString());
        }
        return isSuccess;
    }

    /**
     * 报名接口
     *
     * @param userBean
     * @return
     */
    public static SingUpBean signUpTemp(UserBean userBean, int columnID,
                                        String columnType, int mouldId, String json) {
        // Always returns a non-null bean; its fields stay at their defaults when json is empty,
        // the host is empty, the reply is empty or anything throws.
        SingUpBean singUpBean = new SingUpBean();
        if(TextUtils.isEmpty(json))
        {
            return singUpBean;
        }
        String tempStr;
        try {
            if (TextUtils.isEmpty(SoapClient.getEPX())) {
                Log.e(TAG, "signUp, getEPX = " + SoapClient.getEPX());
                return singUpBean;
            }
            String requestUrl = "http://" + SoapClient.getEPX() + "/epgx/activity/entered/signUp";
            requestUrl = requestUrl.trim();
            Log.i(TAG, "requestUrl : " + requestUrl);
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Content-type", "application/json");
            Log.v(TAG, json);
            // 去掉最后的 '}'，追加 marked、explanation、title 字段
            tempStr = json.substring(0, json.lastIndexOf('}'));
            // JSONObject.quote escapes quotes and backslashes and wraps each value in quotes, so
            // marked is always sent as a string; a null explanation or title throws on trim and
            // the catch returns the default bean.
            tempStr = tempStr + ",\"marked\":" + JSONObject.quote(String.valueOf(userBean.getMarked())) + ",\"explanation\" : " + JSONObject.quote(userBean.getExplanation().trim()) + ", \"title\" : " + JSONObject.quote(userBean.getTitle().trim())
                    + "}";
            String result = UtilHttp.executejsonByComment(requestUrl, tempStr, headers);
            Log.i(TAG, "result : " + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject jo = new JSONObject(result);
                int code = jo.optInt("code");
                String msg = jo.optString("message");
                Log.i(TAG, "signUp msg :" + msg);
                // The message is stored for every code, so a caller can show the server's text on
                // failure as well as on success.
                singUpBean.message = msg;
                if (code == 100) {
                    singUpBean.isSuccess = true;
                } else {
                    singUpBean.isSuccess = false;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "signUp e:" + e.toString());
        }
        return singUpBean;
    }

    // =================================解析json数据================================
    private static CommentListBean parseJsonToUserListBean(String json) {
        try {
            // Null or empty input gives null, which the caller replaces with an empty bean.
            if (json == null || json.isEmpty()) {
                return null;
            }
            JSONObject jo = new JSONObject(json);
            CommentListBean bean = new CommentListBean();
            // optInt gives 0 for a missing or non-numeric field, so absent totals read as zero.
            bean.setPagecount(jo.optInt("totalPageCount"));
            bean.setTotalcount(jo.optInt("totalRecord"));
            // optString yields the array's JSON text, or "" when "list" is missing, and "" turns
            // into an empty list.
            bean.setList(parseJsonToCommentList(jo.optString("list")));
            return bean;
        } catch (Exception e) {
            Log.e(TAG, "parseJsonToUserListBean e " + e.toString());
        }
        return null;
    }

    // 带用户名字的评论
    private static ArrayList<Comment> parseJsonToCommentList(String json) {
        // Never returns null; if the array text is invalid JSON, the JSONException is caught and
        // the empty list is returned.
        ArrayList<Comment> list = new ArrayList<Comment>();
        try {
            if (json == null || json.isEmpty()) {
                return list;
            }
            JSONArray ja = new JSONArray(json);
            for (int i = 0; i < ja.length(); i++) {
                // Elements that are not JSON objects give null here and are skipped without
                // stopping the loop.
                JSONObject item = ja.optJSONObject(i);
                if (item != null) {
                    Comment comment = new Comment();
                    comment.setUser(item.optString("user"));
                    String content = "";
                    try {
                        // The regex rewrites any '%' not followed by two hex digits as "%25", so a
                        // stray percent sign decodes to itself instead of upsetting URLDecoder;
                        // for example, "50%+off" becomes "50%25+off" and then decodes to "50%
                        // off", because '+' decodes to a space.
                        content = URLDecoder
                                .decode(
                                        item.optString("content")
                                                .replaceAll("%(?![0-9a-fA-F]{2})",
                                                        "%25"), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is always supported by the platform, so this branch is not
                        // expected to run; if it did, content would stay "".
                        Log.e(TAG, "parseJsonToCommentList e :" + e.toString());
                    }
                    comment.setContent(content);
                    // optLong gives 0 when "createUtc" is missing or not a number.
                    comment.setCreatUtc(item.optLong("createUtc"));
                    comment.setNickName(item.optString("nickName"));
                    list.add(comment);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "parseJsonToCommentList e :" + e.toString());
        }
        return list;
    }
}
