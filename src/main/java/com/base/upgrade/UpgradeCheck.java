package com.base.upgrade;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.TimeoutException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The execute arguments are ignored: the source location comes from the constructor, and the
 * String result carries either the XML text or a status marker.
 */
public class UpgradeCheck extends AsyncTask<String, Integer, String> {

    private static final String TAG = "UpgradeCheck";
    /**
     * Volatile because it is written on the worker and UI threads and read through isOver from any
     * thread. It starts true, but the constructor clears it, so a new instance reports not
     * finished.
     */
    private volatile boolean mIsOver = true;
    /**
     * May be null; every callback is then skipped, but the task still marks itself finished.
     */
    private CheckListener mListener;
    private String mUrl;

    public UpgradeCheck(String url, CheckListener listener) {
        mUrl = url;
        mListener = listener;
        mIsOver = false;
    }

    /**
     * Becomes true only at the end of onPostExecute, after the listener callback has returned.
     */
    public boolean isOver() {
        return mIsOver;
    }

    @Override
    protected String doInBackground(String... params) {
        mIsOver = false;
        String result = null;
        try {
            // An empty URL, or one without one of the three supported prefixes, skips reading and
            // falls through to null, which onPostExecute reports as errorUrl.
            if (!TextUtils.isEmpty(mUrl) && (mUrl.startsWith("http://") || mUrl.startsWith("https://") || mUrl.startsWith("file://"))) {
                result = getUrlXml();
                Log.i(TAG, "upgradeXml = " + result);
                // An empty read is treated like a failed one, so only non-empty text goes on to
                // parsing.
                if (!TextUtils.isEmpty(result)) {
                    return result;
                }
            }
            result = null;
        } catch (TimeoutException e) {
            // The result type is a plain String, so this marker is how a rethrown
            // java.util.concurrent.TimeoutException reaches onPostExecute.
            result = "timeout";
        }
        return result;
    }

    /**
     * Runs on the UI thread. A null result becomes errorUrl and "timeout" becomes timeOut. Any
     * other text is parsed: a null bean becomes errorXml with the raw text, and a non-null bean
     * becomes finish.
     */
    @Override
    protected void onPostExecute(String result) {
        if (mListener != null) {
            if (result == null) {
                Log.i(TAG, "errorUrl, url = " + mUrl);
                mListener.errorUrl(mUrl);
            } else if (result.equals("timeout")) {
                Log.i(TAG, "timeout");
                mListener.timeOut();
            } else {
                UpgradeBean result_bean = parseUpgradeXml(result);
                if (null == result_bean) {
                    Log.i(TAG, "null == upgradebean, errorXml");
                    mListener.errorXml(result);
                } else {
                    Log.i(TAG, "finish");
                    mListener.finish(result_bean);
                }
            }
        }
        mIsOver = true;
    }

    /**
     * Runs on the UI thread for each publishProgress call and only signals startCheck; the
     * progress values are ignored.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        if (mListener != null) {
            Log.i(TAG, "startCheck");
            mListener.startCheck();
        }
    }

    private String getUrlXml() throws TimeoutException {
        String result = null;
        if (mUrl.startsWith("http://") || mUrl.startsWith("https://")) {
            result = getUpgradeXmlFromNet(mUrl);
        } else if (mUrl.startsWith("file://")) {
            result = getUpgradeXmlFromUdisk(mUrl);
        }
        return result;
    }

    private static String getUpgradeXmlFromUdisk(String url) {
        File f = new File(url.substring("file://".length()));
        FileInputStream fis = null;
        try {
            if (!f.exists() || f.length() == 0) {
                return null;
            }

            String result = "";
            // Reads in 8 KB chunks, decoding each chunk separately with the platform default
            // charset before concatenating.
            byte[] temp = new byte[1024 * 8];
            int len = 0;
            fis = new FileInputStream(f);
            while ((len = fis.read(temp)) != -1) {
                String s = new String(temp, 0, len);
                result = result + s;
            }
            fis.close();
            if (result.equals("")) {
                return null;
            }
            return result;
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Sends a GET with 15-second connect and read timeouts and returns the body only for status
     * 200. The path and any query are percent-encoded first, then the slashes are restored; for
     * example /up grade/list.xml becomes /up+grade/list.xml, because URLEncoder encodes a space as
     * a plus sign. Any exception other than java.util.concurrent.TimeoutException is printed and
     * yields null.
     */
    @SuppressLint("DefaultLocale")
    private String getUpgradeXmlFromNet(String url) throws TimeoutException {
        InputStream is = null;
        try {
            StringBuffer sbResult = new StringBuffer();

            // 请求超时
            // Set the timeout in milliseconds until a connection is established.
            BasicHttpParams httpParameters = new BasicHttpParams();
            int timeoutConnection = 15000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

            // Set the default socket timeout (SO_TIMEOUT) in milliseconds
            // which is the timeout for waiting for data
            int timeoutSocket = 15000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            HttpClient httpClient = new DefaultHttpClient(httpParameters);
            URL OrgUrl = new URL(url);
            String file = OrgUrl.getFile();
            file = URLEncoder.encode(file, "UTF-8");
            // Swaps the encoded string in for the original file part, then turns each %2F back
            // into a slash so the path separators survive encoding.
            OrgUrl = new URL(url.replaceFirst(OrgUrl.getFile(), file).replaceAll("%2F", "/"));
            HttpGet httpGet = new HttpGet(OrgUrl.toString());
            HttpResponse httpResponse = httpClient.execute(httpGet);

            is = httpResponse.getEntity().getContent();
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
            String strCurrentLine;

            // readLine strips line terminators, so the returned text is the body's lines joined
            // with no separator between them.
            while ((strCurrentLine = br.readLine()) != null) {
                sbResult.append(strCurrentLine);
            }

            // The status is checked only after the whole body has been read, so a non-200 body is
            // downloaded and then discarded.
            int StatusCode = httpResponse.getStatusLine().getStatusCode();
            Log.i(TAG, "StatusCode:" + StatusCode);

            if (StatusCode != HttpStatus.SC_OK) {
                return null;
            }
            return sbResult.toString();
        } catch (final Exception e2) {
            e2.printStackTrace();
            if (e2 instanceof TimeoutException) {
                throw new TimeoutException(e2.getMessage());
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * Returns a bean only when an app or system child element supplies all of its required
     * attributes. Elements such as hardware, project, serial and mac only fill fields on the same
     * bean along the way. If no such element is found, or a parse or number error occurs, the
     * result is null, which onPostExecute reports as errorXml.
     */
    private UpgradeBean parseUpgradeXml(String upgradeXml) {
        UpgradeBean upgradeBean = null;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities
            try {
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            // getBytes uses the platform default charset, so the parser receives the text
            // re-encoded that way.
            InputStream is = new ByteArrayInputStream(upgradeXml.getBytes());
            Document document = db.parse(is);
            Element root = document.getDocumentElement();
            NodeList child_nodes = root.getChildNodes();
            NamedNodeMap nnm;

            if (child_nodes == null) {
                return upgradeBean;
            }
            upgradeBean = new UpgradeBean();

            // The root element's tag name becomes the chip type; for example, a root <box> gives
            // "box".
            if (root.getNodeName() != null) {
                upgradeBean.systemChipType = root.getNodeName();
            }

            // Text and comment children have names such as #text, which match no branch and are
            // passed over.
            for (int j = 0; j < child_nodes.getLength(); j++) {

                Node node = child_nodes.item(j);
                String name = node.getNodeName();

                // Matching is case-insensitive, and a repeated element overwrites the values set
                // by an earlier one.
                if (name.equalsIgnoreCase("hardware")) {
                    nnm = node.getAttributes();
                    Node attr_value = nnm.getNamedItem("version");
                    if (attr_value != null) {
                        upgradeBean.systemHardware = attr_value.getNodeValue();
                    }
                } else if (name.equalsIgnoreCase("project")) {
                    nnm = node.getAttributes();
                    Node attr_value = nnm.getNamedItem("id");
                    if (attr_value != null) {
                        upgradeBean.systemProject = attr_value.getNodeValue();
                    }
                } else if (name.equalsIgnoreCase("serial")) {
                    nnm = node.getAttributes();
                    Node attr_value = nnm.getNamedItem("start");
                    if (attr_value != null) {
                        upgradeBean.systemSerialStart = attr_value.getNodeValue();
                    }
                    attr_value = nnm.getNamedItem("end");
                    if (attr_value != null) {
                        upgradeBean.systemSerialEnd = attr_value.getNodeValue();
                    }
                } else if (name.equalsIgnoreCase("mac")) {
                    nnm = node.getAttributes();
                    Node attr_value = nnm.getNamedItem("start");
                    if (attr_value != null) {
                        upgradeBean.systemMacStart = attr_value.getNodeValue();
                    }
                    attr_value = nnm.getNamedItem("end");
                    if (attr_value != null) {
                        upgradeBean.systemMacEnd = attr_value.getNodeValue();
                    }
                } else if (name.equalsIgnoreCase("app")) {
                    nnm = node.getAttributes();
                    // When isupgrade is present and not "true", the element is skipped before any
                    // other attribute is read, and a later app or system element can still produce
                    // the result. When the attribute is absent, the element is processed without
                    // isupgrade being set.
                    Node attr_value = nnm.getNamedItem("isupgrade");
                    if (attr_value != null) {
                        if (attr_value.getNodeValue().equalsIgnoreCase("true")) {
                            upgradeBean.isupgrade = true;
                        } else {
                            upgradeBean.isupgrade = false;
                            continue;
                        }
                    }
                    upgradeBean.isApp = true;
                    attr_value = nnm.getNamedItem("package_name");
                    if (attr_value != null) {
                        upgradeBean.appPackageName = attr_value.getNodeValue();
                    }

                    attr_value = nnm.getNamedItem("version_name");
                    if (attr_value != null) {
                        upgradeBean.appVersionName = attr_value.getNodeValue();
                    }

                    attr_value = nnm.getNamedItem("version_code");
                    if (attr_value != null) {
                        // A non-numeric version_code throws NumberFormatException, which the outer
                        // catch turns into null.
                        upgradeBean.appVersionCode = Integer.parseInt(attr_value.getNodeValue());
                    }

                    attr_value = nnm.getNamedItem("url");
                    if (attr_value != null) {
                        upgradeBean.url = attr_value.getNodeValue();
                        if (upgradeBean.url != null && upgradeBean.url.startsWith("file://") && mUrl.startsWith("file://")) {
                            String mountFullPath = mUrl.substring(7);
                            String mountPath = mountFullPath.substring(0, mountFullPath.indexOf("/upgrade/"));
                            upgradeBean.url = "file://" + mountPath + "/" + upgradeBean.url.substring(7);
                        }
                    }

                    attr_value = nnm.getNamedItem("md5");
                    if (attr_value != null) {
                        upgradeBean.md5 = attr_value.getNodeValue();
                    }

                    attr_value = nnm.getNamedItem("interactive");
                    // Defaults to true; only an explicit, case-insensitive "false" turns
                    // interactive off.
                    if (attr_value != null && attr_value.getNodeValue().equalsIgnoreCase("false")) {
                        upgradeBean.interactive = false;
                    } else {
                        upgradeBean.interactive = true;
                    }

                    attr_value = nnm.getNamedItem("message");
                    if (attr_value != null) {
                        upgradeBean.msg = attr_value.getNodeValue();
                    }
                    // 添加多语言
                    attr_value = nnm.getNamedItem("message_zh"); // 中文
                    if (attr_value != null) {
                        upgradeBean.msg_zh = attr_value.getNodeValue();
                    }
                    attr_value = nnm.getNamedItem("message_zhhk"); // 繁體
                    if (attr_value != null) {
                        upgradeBean.msg_zhhk = attr_value.getNodeValue();
                    }
                    attr_value = nnm.getNamedItem("message_en"); // 英语
                    if (attr_value != null) {
                        upgradeBean.msg_en = attr_value.getNodeValue();
                    }
                    attr_value = nnm.getNamedItem("message_ko"); // 韩语
                    if (attr_value != null) {
                        upgradeBean.msg_ko = attr_value.getNodeValue();
                    }
                    attr_value = nnm.getNamedItem("message_vie");// 越南语
                    if (attr_value != null) {
                        upgradeBean.msg_vie = attr_value.getNodeValue();
                    }
                    attr_value = nnm.getNamedItem("message_th");// 泰语
                    if (attr_value != null) {
                        upgradeBean.msg_th = attr_value.getNodeValue();
                    }
                    attr_value = nnm.getNamedItem("message_ind");// 印尼语
                    if (attr_value != null) {
                        upgradeBean.msg_ind = attr_value.getNodeValue();
                    }
                    attr_value = nnm.getNamedItem("message_fil");// 菲律宾语
                    if (attr_value != null) {
                        upgradeBean.msg_fil = attr_value.getNodeValue();
                    }

                    // All four values are required. Because this branch returns at once, a missing
                    // or empty value rejects the whole descriptor even when a later element might
                    // have matched.
                    if (TextUtils.isEmpty(upgradeBean.appPackageName) || TextUtils.isEmpty(upgradeBean.appVersionName)
                            || TextUtils.isEmpty(upgradeBean.url) || TextUtils.isEmpty(upgradeBean.md5)) {
                        return null;
                    }
                    Log.i(TAG, "parse result   : " + upgradeBean.toString());
                    return upgradeBean;
                } else if (name.equalsIgnoreCase("system")) {
                    nnm = node.getAttributes();
                    Node attr_value = nnm.getNamedItem("isupgrade");
                    if (attr_value != null) {
                        if (attr_value.getNodeValue().equalsIgnoreCase("true")) {
                            upgradeBean.isupgrade = true;
                        } else {
                            upgradeBean.isupgrade = false;
                            continue;
                        }
                    }
                    upgradeBean.isApp = false;

                    attr_value = nnm.getNamedItem("version");
                    if (attr_value != null) {
                        upgradeBean.systemVersion = attr_value.getNodeValue();
                    }

                    attr_value = nnm.getNamedItem("url");
                    if (attr_value != null) {
                        upgradeBean.url = attr_value.getNodeValue();
                    }

                    attr_value = nnm.getNamedItem("md5");
                    if (attr_value != null) {
                        upgradeBean.md5 = attr_value.getNodeValue();
                    }

                    attr_value = nnm.getNamedItem("interactive");
                    if (attr_value != null && attr_value.getNodeValue().equalsIgnoreCase("false")) {
                        upgradeBean.interactive = false;
                    } else {
                        upgradeBean.interactive = true;
                    }

                    attr_value = nnm.getNamedItem("message");
                    if (attr_value != null) {
                        upgradeBean.msg = attr_value.getNodeValue();
                    }

                    // Written only when the attribute is present; otherwise the field keeps the
                    // bean's initial value.
                    attr_value = nnm.getNamedItem("backup");
                    if (attr_value != null) {
                        if (attr_value.getNodeValue().equalsIgnoreCase("true")) {
                            upgradeBean.systemBackup = true;
                        } else {
                            upgradeBean.systemBackup = false;
                        }
                    }

                    if (TextUtils.isEmpty(upgradeBean.systemVersion) || TextUtils.isEmpty(upgradeBean.url) || TextUtils.isEmpty(upgradeBean.md5)) {
                        return null;
                    }
                    Log.i(TAG, "parse result   : " + upgradeBean.toString());
                    return upgradeBean;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
