/*
 * Static helpers for downloads: they build a download's file path on external storage, switch
 * between its finished and ".tmp" names, and assemble the remote stream URL and the local play URL
 * from a DlBean. They also format byte counts and percentages through decimalFormat, probe
 * connectivity, and read finished downloads from the DownloadManager singleton. isFileExist and
 * getSavePathByCur treat savePath as the finished name with an optional ".tmp" suffix, the same
 * shape getSavePath produces.
 */
package com.base.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.base.encrypt.Md5Util;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;

import java.io.File;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DownUtil
{

    public DownUtil()
    {
    }

    /**
     * Returns null for a null bean and "" when there is no external storage directory. Otherwise
     * it builds a path of the form sd/appTag/.download/md5(mediaId)/.md5(urlId).tsd, with ".tmp"
     * appended when bTmp is set, so each media gets its own folder and each url gets a hidden
     * file.
     */
    public static String getSavePath(DlBean bean, boolean bTmp)
    {
        String strPath = null;
        if (bean != null)
        {
            File sd = Environment.getExternalStorageDirectory();
            if (sd == null)
            {
                strPath = "";
            }
            else
            {
                strPath =
                    sd.getAbsolutePath()
                    + "/"
                    + DownloadManager.getAppTag()
                    + "/.download/"
                    + Md5Util.stringMD5(bean.mediaId)
                    + "/."
                    + Md5Util.stringMD5(bean.urlId)
                    + ".tsd"
                    + (bTmp ? ".tmp" : "");
            }
        }

        return strPath;
    }

    public static boolean isFileExist(DlBean bean, boolean bTmp)
    {
        boolean ret = false;
        if (bean != null && bean.savePath != null)
        {
            String strPath = bean.savePath;
            // For the temporary name, ".tmp" is added only if it is missing, so a savePath that
            // already ends in ".tmp" is not doubled.
            if (bTmp)
            {
                if (!strPath.endsWith(".tmp"))
                {
                    strPath += ".tmp";
                }

                File file = new File(strPath);
                ret = file.exists();
            }
            else
            {
                // For the finished name, a trailing ".tmp" is stripped. For example, "x.tsd.tmp"
                // becomes "x.tsd", and "x.tsd" is left unchanged.
                if (!strPath.endsWith(".tsd") && strPath.endsWith(".tmp"))
                {
                    strPath = strPath.substring(0, strPath.length() - ".tmp".length());
                }

                File file = new File(strPath);
                ret = file.exists();
            }
        }

        return ret;
    }


    /**
     * Applies the same name normalisation as isFileExist but returns the path instead of checking
     * the disk. The result is "" when the bean or its savePath is null.
     */
    public static String getSavePathByCur(DlBean bean, boolean bTmp)
    {
        String strPath = "";
        if (bean != null && bean.savePath != null)
        {
            strPath = bean.savePath;
            if (bTmp)
            {
                if (!strPath.endsWith(".tmp"))
                {
                    strPath += ".tmp";
                }
            }
            else
            {
                if (!strPath.endsWith(".tsd") && strPath.endsWith(".tmp"))
                {
                    strPath = strPath.substring(0, strPath.length() - ".tmp".length());
                }
            }
        }

        return strPath;
    }

    public static String getDownLoadUrl(DlBean bean)
    {
        String result = null;
        if (bean != null)
        {
            String ocs = SoapClient.getOcs();
            String token = SoapClient.getOcsToken();
            // Every "5001" in the OCS address becomes "5000/", and that slash separates the host
            // part from the url id. User, terminal id, terminal type and token are concatenated as
            // they are, so the URL is only as well formed as those values. The result is null for
            // a null bean.
            result =
                "http://"
                    + ocs.replace("5001", "5000/")
                    + bean.urlId
                    + ".ts?protocal=http&user="
                    + Parameter.get("user")
                    + "&tid="
                    + Parameter.get("terminal_id")
                    + "&sid="
                    + bean.mediaId
                    + "&type="
                    + Parameter.get("terminal_type")
                    + "&token="
                    + token;
        }

        return result;
    }

    /**
     * Returns the lowercase hex MD5 of the string's default-charset bytes, or "no_md5" if anything
     * throws, which includes a null string.
     */
    public static String md5(String string)
    {
        try
        {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(string.getBytes());
            StringBuffer hexString = new StringBuffer();
            byte[] bs = digest.digest();
            for (int i = 0; i < bs.length; i++)
            {
                int bsi = bs[i];
                // Java bytes are signed, so a negative value is shifted into the range 0 to 255.
                // For example, -1 becomes 255, which prints as "ff".
                if (bsi < 0)
                {
                    bsi += 256;
                }
                // Values below 16 get a leading zero so each byte gives exactly two hex digits.
                // For example, 10 prints as "0a", and the whole result is 32 characters.
                if (bsi < 16)
                {
                    hexString.append("0");

                }
                hexString.append(Integer.toHexString(bsi));
            }
            return hexString.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();

        }
        return "no_md5";
    }


    /**
     * decimal format
     * 
     * @param dv the value to format
     * @param deci how many decimal places to keep
     * @return show content
     */
    public static String decimalFormat(double dv, int deci)
    {
        // Builds a pattern with deci zeros after the point. For example, deci 2 gives "0.00". A
        // deci of zero or less gives "0", which rounds to a whole number.
        String strForm = "0";
        if (deci > 0)
        {
            strForm += ".";
            while (deci > 0)
            {
                strForm += "0";
                deci--;
            }

        }

        DecimalFormat df = new DecimalFormat(strForm);
        return df.format(dv);
    }

    /**
     * convert a byte count to a B/K/M/G string
     * 
     * @return show content
     */
    public static String showByte(long fl, int decimal_places)
    {
        String ret = null;
        // The comparison is strict, so exactly 1024 prints as "1024B". For example, 1536 with one
        // decimal place gives "1.5K".
        if (fl > 1024)
        {
            if (fl >= 1024 * 1024 * 1024)
            {
                ret = decimalFormat((double)fl / (1024.0 * 1024.0 * 1024.0), decimal_places) + "G";
            }
            else if (fl >= 1024 * 1024)
            {
                ret = decimalFormat((double)fl / (1024.0 * 1024.0), decimal_places) + "M";
            }
            else
            {
                ret = decimalFormat((double)fl / 1024.0, decimal_places) + "K";
            }

        }
        else
        {
            ret = fl + "B";
        }
        return ret;
    }

    public static String showPercent(long fm, long tm, int deci)
    {
        // Any zero or negative count yields "0%". The ratio is not capped, so fm above tm gives
        // more than 100%. For example, fm 1, tm 3 and deci 1 give "33.3%".
        if (fm > 0 && tm > 0)
        {
            return decimalFormat((double)fm / tm * 100.0, deci) + "%";
        }

        return "0%";
    }

    public static String getLocalPlayUrl(DlBean bean)
    {
        String strUrl = null;
        if (bean != null)
        {
            // The local proxy URL is used only when the bean has a playId and the manager has a
            // proxy. Otherwise it falls back to a file URL of savePath.
            if (!TextUtils.isEmpty(bean.playId))
            {
                LocalProxy proxy = DownloadManager.getInstance().getLocalProxy();
                if (proxy != null)
                {
                    strUrl = proxy.getPlayUrl(bean.playId);
                    return strUrl;
                }
            }
            strUrl = "file://" + bean.savePath;
        }
        return strUrl;
    }

    public static boolean checkTheNetIsWifi(Context context) {

 		boolean isNetWifi = false;
 		if (context != null) {
 			ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
 					.getSystemService(Context.CONNECTIVITY_SERVICE);
 			if (cm != null) {
 				NetworkInfo networkINfo = cm.getActiveNetworkInfo();
 				// True only when the active network is Wi-Fi. It is false for a null context, a
 				// missing service or no active network.
 				if (networkINfo != null
 						&& networkINfo.getType() == ConnectivityManager.TYPE_WIFI) {
 					isNetWifi = true;
 				}
 			}
 		}
 		return isNetWifi;
 	}

    /**
     * Method exposed to verify if the network connection is available and active
     * 
     * @return boolean true: if the network is available boolean false:
     *         otherwise
     */
    public static boolean isNetWorkConnected(Context context)
    {
        // Any exception while querying connectivity is printed and reported as not connected.
        boolean __status = false;
        try
        {
            if (context != null)
            {
                ConnectivityManager mConnMgr =
                    (ConnectivityManager)context.getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);

                if (mConnMgr != null)
                {
                    NetworkInfo aActiveInfo = mConnMgr.getActiveNetworkInfo();
                    if (aActiveInfo != null)
                    {
                        __status = aActiveInfo.isConnected();
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return __status;
    }


    /**
     * Unlike showByte, this always shows one decimal place and switches at 1024 inclusive, so 1024
     * gives "1.0K" and 1023 gives "1023B".
     */
    public static String getShowContentBytes(long fl)
    {
        String ret = null;

        DecimalFormat df = new DecimalFormat("0.0");

        if (fl >= 1024 * 1024 * 1024)
        {
            ret = df.format((double)fl / (1024.0 * 1024.0 * 1024.0)) + "G";
        }
        else if (fl >= 1024 * 1024)
        {
            ret = df.format((double)fl / (1024.0 * 1024.0)) + "M";
        }
        else if (fl >= 1024)
        {
            ret = df.format((double)fl / 1024.0) + "K";
        }
        else
        {
            ret = fl + "B";
        }

        return ret;
    }

    public static String getSavePath(String mediaId)
    {
        String path = "";
        List<DlMedia> allMediaList = DownloadManager.getInstance().getDlMediasFinished();
        if (allMediaList != null && allMediaList.size() > 0)
        {
            // Each finished media whose finished list holds exactly one bean overwrites path, so
            // the result comes from the last such media, or is "" if there is none.
            for (int i = 0; i < allMediaList.size(); i++)
            {
                DlMedia dl = allMediaList.get(i);
                List<DlBean> list = DownloadManager.getInstance().getDlBeansFinished(dl);
                if (list != null && list.size() == 1)
                {
                    path = list.get(0).savePath;
                    // Drops the last four characters, which is the ".tsd" suffix of a finished
                    // name. For example, "/a/.x.tsd" becomes "/a/.x".
                    path = path.substring(0, path.length() - 4);
                }
            }
        }
        return path;
    }

    public static boolean isNetworkAvailable(Context context)
    {

        ConnectivityManager connectivity =
            (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {

            // True as soon as any known network reports CONNECTED, not only the active one.
            NetworkInfo[] info = connectivity.getAllNetworkInfo();

            if (info != null)
            {

                for (int i = 0; i < info.length; i++)
                {

                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {

                        return true;

                    }

                }

            }

        }

        return false;

    } 
    
    /**
     * Collects the serial of every finished DlBean for each finished media whose id equals the
     * bean's id. The list is empty when the bean is null or nothing matches.
     */
    public static List<Integer> getFinishMedia(MediaBean bean)
    {
        List<Integer> mFinshSerials = new ArrayList<Integer>();

        if (bean != null)
        {
            List<DlMedia> list =
                DownloadManager.getInstance().getDlMediasFinished();
            if (list != null && list.size() > 0)
            {
                for (int i = 0; i < list.size(); i++)
                {
                    if (list.get(i).id.equals(bean.getId()))
                    {
                        List<DlBean> dlbeanList =
                            DownloadManager.getInstance()
                                .getDlBeansFinished(list.get(i));
                        if (list.size() > 0)
                        {
                            for (int j = 0; j < dlbeanList.size(); j++)
                            {
                                mFinshSerials.add(dlbeanList.get(j).serial);
                            }
                        }
                    }
                }
            }
        }
        return mFinshSerials;
    }

}
