/*
 * Builds and refreshes playback URLs. mopUrl2RealUrl assembles an address from the media and url
 * beans, terminal values in Parameter, and the server address and token from SoapClient, then may
 * append a playseek range. checkUrlToken swaps the token parameter of an existing URL for the
 * current token.
 */
package com.jalnotor.wlsdk;

import android.content.Context;
import android.text.TextUtils;

import com.jalnotor.sdk.epg.EPGBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.UrlBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;

public class UrlUtil {
    /**
     * The url is returned unchanged unless it has the marker for the active protocol;
     * p2p_proxy_hls refreshes ois_token, and any unlisted protocol refreshes token without a
     * marker check.
     */
    public static String checkUrlToken(String url) {
        if (!TextUtils.isEmpty(url)) {
            String key = "token";
            if ("p2p_proxy_hls".equalsIgnoreCase(Parameter.getProtocol())) {
                if (!url.contains(".m3u8?sid=")) // p2p_proxy_hls
                    return url;
                key = "ois_token";
            } else if ("hls".equalsIgnoreCase(Parameter.getProtocol())) {
                if (!url.contains("?protocal=hls&user="))    // hls
                    return url;
            } else if ("p2p_proxy_http".equalsIgnoreCase(Parameter.getProtocol())) {
                if (!url.contains("/play.ts?cid="))    // p2p_proxy_http
                    return url;
            }

            url = checkUrlToken(url, key);
        }
        return url;
    }

    public static String checkUrlToken(String url, String key) {
        if (!TextUtils.isEmpty(url)) {
            if (url.contains(key)) {
                String token = SoapClient.getOcsToken();
                if (!TextUtils.isEmpty(token)) {
                    // Example with key token: ...&token=old&x=1 becomes ...&x=1&token=<current>,
                    // so repeated calls keep one pair. A pair right after ? has no leading & and
                    // is left in place.
                    url = url.replaceAll("&" + key + "=[^&]*", ""); // 去除url中的所有的token参数
                    url = url + "&" + key + "=" + token;
                }
            }
        }
        return url;
    }

    public static String mopUrl2RealUrl(MediaBean mediaBean, UrlBean urlBean, EPGBean epgBean, int shiyiSecond,
                                        boolean justForDlna, Context context) {
        return mopUrl2RealUrl(mediaBean, urlBean, epgBean, shiyiSecond, null, justForDlna, context);
    }

    public static String mopUrl2RealUrl(MediaBean mediaBean, UrlBean urlBean, EPGBean epgBean, int shiyiSecond,
                                        String protocol, boolean justForDlna, Context context) {
        String mResult = null;

        if (TextUtils.isEmpty(protocol)) {
            protocol = Parameter.get("protocol");
        }

        // A null bean gives null, and every later path returns a string.
        if (mediaBean == null || urlBean == null) {
            return mResult;
        }
        String idOis = SoapClient.getOcs();
        mResult = "";
        String oh = ".m3u8";
        // urlId drops the first six characters of the bean's url. A leading M or m selects .ts,
        // and anything else .m3u8.
        String urlId = urlBean.getUrl().substring(6);
        oh = ((urlId.charAt(0) == 'M' || urlId.charAt(0) == 'm') ? ".ts" : ".m3u8");
        String idUser = Parameter.get("user");
        String idTid = Parameter.get("terminal_id");
        String idType = Parameter.get("terminal_type");
        String idToken = SoapClient.getOcsToken();

        if (justForDlna) {
            if ("p2p_proxy_http".equals(protocol) || "p2p_proxy_hls".equals(protocol)) {
                protocol = "hls";
            }
        }

        if (protocol.equalsIgnoreCase("p2p")) {
            String id = mediaBean.getId();
            // The host is the SoapClient address before its first colon, with port 5000 fixed.
            // Meta 7 uses urlId as sid, and other beans use the media id.
            if (7 == mediaBean.getMeta()) {
                mResult = "p2p://" + urlId + "?user=" + idUser + "&tid=" + idTid + "&sid=" + urlId + "&type="
                        + idType + "&token=" + idToken + "&ois=" + idOis.split(":")[0]
                        + "&port=5000";
            } else {
                mResult = "p2p://" + urlId + "?user=" + idUser + "&tid=" + idTid + "&sid=" + id + "&type="
                        + idType + "&token=" + idToken + "&ois=" + idOis.split(":")[0]
                        + "&port=5000";
            }
        } else if (protocol.equalsIgnoreCase("hls")) {
            // Example: host:5001 becomes host:5000/ so the path follows directly. Meta 5 and 6 use
            // the media id for both path and sid, and meta 7 uses urlId for both.
            if (6 == mediaBean.getMeta() || 5 == mediaBean.getMeta()) {
                mResult = "http://" + idOis.replace("5001", "5000/") + mediaBean.getId() + oh + "?protocal=hls&user="
                        + idUser + "&tid=" + idTid + "&sid=" + mediaBean.getId() + "&type=" + idType + "&token="
                        + idToken;
            } else {
                if (7 == mediaBean.getMeta()) {
                    mResult = "http://" + idOis.replace("5001", "5000/") + urlId + oh + "?protocal=hls&user="
                            + idUser + "&tid=" + idTid + "&sid=" + urlId + "&type=" + idType + "&token=" + idToken;// url
                } else {
                    mResult = "http://" + idOis.replace("5001", "5000/") + urlId + oh + "?protocal=hls&user="
                            + idUser + "&tid=" + idTid + "&sid=" + mediaBean.getId() + "&type=" + idType + "&token=" + idToken;// id

                }
            }
        } else if (protocol.equalsIgnoreCase("http")) {
            // Returning here means http URLs never get a playseek suffix.
            mResult = "http://" + idOis.replace("5001", "5000/") + urlId + ".ts?protocal=http&user=" + idUser + "&tid="
                    + idTid + "&sid=" + mediaBean.getId() + "&type=" + idType + "&token=" + idToken;// id
            return mResult;
        } else if (protocol.equalsIgnoreCase("p2p_proxy_http")) {
        }

        // p2p_proxy_http and unlisted protocols keep an empty string here. An EPG entry wins over
        // shiyiSecond: an entry from 1,000,000 ms to 4,600,000 ms appends &playseek=1000-4600.
        if (epgBean != null) {
            long start = epgBean.getUtcMs() / 1000;
            long end = epgBean.getEndUtcMs() / 1000;
            mResult += "&playseek=" + start + "-" + end;
        } else if (shiyiSecond > 0) {
            mResult += "&playseek=" + shiyiSecond;
        }

        return mResult;
    }

}
