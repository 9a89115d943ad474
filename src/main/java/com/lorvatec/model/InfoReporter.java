package com.lorvatec.model;

import android.content.Context;

import com.lorvatec.compression.Constants;
import com.lorvatec.compression.Logger2;
import com.lorvatec.db.StatisticsDao;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the collected records (the device's parameters, app sessions, pages, events and
 * network changes) as one gzip-compressed JSON body to {@link Constants#uploadUrl}; the uploaded
 * records are deleted once the server answered 200.
 */
public final class InfoReporter {
    private static InfoReporter instance = null;
    private final Context context;
    private String userID;

    private InfoReporter(Context context, String userID) {
        this.context = context;
        this.userID = userID;
    }

    public synchronized static InfoReporter getInstance(Context context, String userID) {
        if (instance == null) {
            instance = new InfoReporter(context, userID);
        } else {
            instance.userID = userID;
        }
        return instance;
    }

    /** Uploads on a thread of its own. */
    public void startUpload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        }).start();
    }

    /** @return whether the server took the records */
    synchronized boolean upload() {
        StatisticsDao dao = StatisticsDao.getInstance(context);
        try {
            JSONObject body = new JSONObject(DeviceInfoCollector.getInstance().buildParams(context, userID));
            JSONArray apps = new JSONArray();
            for (AppRecord r : (List<AppRecord>) dao.queryAppInfos()) {
                apps.put(new JSONObject().put("AST", r.getStartTime()).put("AET", r.getEndTime()));
            }
            JSONArray pages = new JSONArray();
            for (PageRecord r : (List<PageRecord>) dao.queryPageInfos()) {
                pages.put(new JSONObject().put("PN", r.getPageName()).put("CT", r.getContentTag())
                        .put("PST", r.getPageStartTime()).put("PET", r.getPageEndTime())
                        .put("FP", r.getFromPage()).put("TP", r.getToPage()));
            }
            JSONArray events = new JSONArray();
            for (EventRecord r : (List<EventRecord>) dao.queryEventInfos()) {
                events.put(new JSONObject().put("EN", r.getEventName()).put("EC", r.getEventContent())
                        .put("EOP", r.getEventOwnedPage()).put("EHT", r.getEventHappenTime()));
            }
            JSONArray networks = new JSONArray();
            for (NetworkRecord r : (List<NetworkRecord>) dao.queryNetworkInfos()) {
                networks.put(new JSONObject().put("NT", r.getNetworkType()).put("NCT", r.getChangeTime()));
            }
            body.put("AppInfo", apps).put("PageInfo", pages).put("EventInfo", events).put("NetworkInfo", networks);
            if (post(body.toString().getBytes("UTF-8")) != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // the rows read come first by id; rows stored since stay for the next upload
            dao.clearAppInfo(apps.length());
            dao.clearPageInfo(pages.length());
            dao.clearEventInfo(events.length());
            dao.clearNetworkInfo(networks.length());
            return true;
        } catch (JSONException e) {
            Logger2.logError("LogTag", "upload: " + e);
        } catch (Exception e) {
            Logger2.logError("LogTag", "upload failed: " + e);
        }
        return false;
    }

    private static int post(byte[] json) throws Exception {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(zipped);
        gzip.write(json);
        gzip.close();
        HttpURLConnection conn = (HttpURLConnection) new URL(Constants.uploadUrl).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Content-Encoding", "gzip");
            OutputStream out = conn.getOutputStream();
            out.write(zipped.toByteArray());
            out.close();
            return conn.getResponseCode();
        } finally {
            conn.disconnect();
        }
    }
}
