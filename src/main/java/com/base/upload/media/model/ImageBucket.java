/*
 * Groups upload media beans under a bucket name, with a count.
 */
package com.base.upload.media.model;

import com.base.upload.db.UploadMediaBean;

import java.util.List;

public class ImageBucket {  
    public int count = 0;  
    public String bucketName;  
    public List<UploadMediaBean> imageList;  
}
