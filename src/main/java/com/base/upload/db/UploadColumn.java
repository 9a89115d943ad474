/*
 * Names the SQLite columns of one upload record, and a projection that selects them. Each
 * constant's value is the column name itself, so renaming a value changes the schema it reads and
 * writes.
 */
package com.base.upload.db;

import android.provider.BaseColumns;

/**
 * Implementing BaseColumns brings in the _ID and _COUNT column names, but the projection below
 * does not include _ID.
 */
public class UploadColumn implements BaseColumns {
   

    /** 媒体文件的本地访问路径 */
	public final static String MEDIA_PATH = "media_path";
    /** 媒体文件封面图路径 */
    public final static String THUMBNAIL_PATH = "thumbnail_path";
    /** 媒体文件当前已经上传的大小 */
    public final static String UPLOAD_BYTES = "upload_bytes";
    /** 媒体文件的总大小 */
	public final static String UPLOAD_TOTAL_BYTES = "total_bytes";
	/** 媒体文件名称 */
    public final static String MEDIA_TITLE = "title";
    /** 媒体文件的唯一标识md5 */
    public static final String MEIDA_ID_MD5 = "mediaIdMd5";
    /** 媒体文件的mediaId */
    public static final String MEIDA_ID = "mediaId";
    /** 文件当前的上传状态 */
    public static final String UPLOAD_STATE = "upload_state";
    /** 文件的保存时间 */
    public static final String MEDIA_SAVE_TIME = "save_time";

    /**
     * Selects nine stored fields in this order, and a cursor built from it returns columns at
     * these indexes, so reordering shifts index-based reads.
     */
    public static final String[] QUERY_PROJECTION = {   
            MEIDA_ID_MD5,
            MEIDA_ID,
            UPLOAD_BYTES,
            UPLOAD_TOTAL_BYTES,
            THUMBNAIL_PATH,
            MEDIA_PATH,
            MEDIA_TITLE,
            UPLOAD_STATE,
            MEDIA_SAVE_TIME
    };

}
