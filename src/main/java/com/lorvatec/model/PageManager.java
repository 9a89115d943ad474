/*
 * Turns page maps into PageRecord rows written on background threads. Two static helpers append
 * text to a log file on external storage. recordPage reads the keys PN, CT, PST, FP and TP and
 * sets the end time itself. It then gives the insert task a fresh PageManager that holds only this
 * record. The singleton keeps the first Context it is given.
 */
package com.lorvatec.model;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class PageManager {
    
    private static PageManager instance;
    Context context = null;
    PageRecord pageRecord = null;

    public PageManager() {
    }
    
    /**
     * 类的构造方法
     * @param context 上下文句柄，表示调用者的当前环境
     */
    private PageManager(Context context) {
        this.context = context;
    }
    
    /**
     * 用来创建一个PageManager类的对象
     * @param context 上下文句柄，表示调用者的当前环境
     * @return PageManager类的一个对象
     */
    public synchronized static PageManager getInstance(Context context) {
        if (instance == null) {
            instance = new PageManager(context);
        }
        return instance;
    }
    
    /**
     * 写日志到文本上
     * 
     * @param text
     *            错误日志或自定义日志
     * @throws IOException
     */
    public static void appendLog(String text) throws IOException {
        // Round-trips the text through the default charset, which on Android is UTF-8, so the text
        // is unchanged. Unlike appendLogIfMounted, this checks no storage state, adds no line
        // break and lets IO errors reach the caller.
        text = new String(text.getBytes(), "utf-8");
        File log = new File(Environment.getExternalStorageDirectory(),
                "lorvatec.txt");
        // The true flag opens the file in append mode, so earlier entries are kept.
        FileOutputStream fout = new FileOutputStream(log, true);
        fout.write(text.getBytes());
        fout.close();
    }

    /**
     * 外部存储已挂载时，换行后写日志到文本上
     * 
     * @param text
     *            错误日志或自定义日志
     */
    public static void appendLogIfMounted(String text) {
        boolean exists = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        // When storage is not mounted, the text is dropped silently.
        if (exists) {
            try {
                // The line break goes before the text, so each entry starts on a new line and the
                // file does not end with one.
                text = "\r\n" + text;
                text = new String(text.getBytes(), "utf-8");
                File log = new File(Environment.getExternalStorageDirectory(),
                        "lorvatec.txt");
                FileOutputStream fout = new FileOutputStream(log, true);
                fout.write(text.getBytes());
                fout.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 记录页面信息
     * @param pageInfo 页面信息
     */
    public final void recordPage(Map pageInfo) {
        // An empty map records nothing. A missing key gives null: for FP and TP that becomes the
        // string null, but for PN, CT or PST the not null insert fails on the worker thread. A
        // value that is not a String throws ClassCastException here on the caller's thread.
        if(pageInfo.size()!=0)
        {
            pageRecord = new PageRecord();
            pageRecord.setPageName((String) pageInfo.get("PN"));
            pageRecord.setContentTag((String) pageInfo.get("CT"));
            pageRecord.setPageStartTime((String) pageInfo.get("PST"));
            pageRecord.setFromPage((String) pageInfo.get("FP"));
            pageRecord.setToPage((String) pageInfo.get("TP"));
            // The end time is the moment recordPage runs, in epoch milliseconds as text; PST is
            // taken as given by the caller.
            pageRecord.setPageEndTime(System.currentTimeMillis()+"");
            // The task gets its own holder of this record, so a newer call cannot replace it.
            PageManager holder = new PageManager(context);
            holder.pageRecord = pageRecord;
            Thread thread = new Thread(new PageInsertTask(holder));
            thread.start();
        }
    }
    
}
