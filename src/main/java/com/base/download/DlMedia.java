/*
 * Serializable record of one downloaded media item: its id, a derived hashed id, title, image,
 * column and meta values, and the save time. It is built either from explicit values or from a
 * MediaBean.
 */
package com.base.download;

import com.base.encrypt.Md5Util;
import com.jalnotor.sdk.media.MediaBean;

import java.io.Serializable;

public class DlMedia implements Serializable
{
    private static final long serialVersionUID = 4015825521488352004L;

    public String id = null;
    public String idMd5 = null;
    public String image = null;
    public String title = null;

    public int columnId = 0;
    public int meta = 0;

    public long utcmsSavetime = 0;

    public DlMedia(
        String id, String idMd5,
        String strTitle, String strImage, int nColumnId, int meta, long utcmsSavetime)
    {
        this.id = id;
        this.idMd5 = idMd5;
        this.title = strTitle;
        this.image = strImage;
        this.columnId = nColumnId;
        this.meta = meta;
        this.utcmsSavetime = utcmsSavetime;
    }

    public DlMedia(MediaBean bean)
    {
        if (bean != null)
        {
            this.id = bean.getId();
            // The hashed id is the letter "m" followed by Md5Util's digest of the id.
            this.idMd5 = "m" + Md5Util.stringMD5(this.id);

            this.meta = bean.getMeta();
            this.image = bean.getImage();
            this.title = bean.getTitle();
            this.columnId = bean.getColumnId();

            // The save time is the moment of construction in epoch milliseconds. A null bean
            // leaves every field at its default.
            this.utcmsSavetime = System.currentTimeMillis();
        }
    }


}
