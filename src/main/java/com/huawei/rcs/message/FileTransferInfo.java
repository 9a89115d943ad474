package com.huawei.rcs.message;

import android.content.Context;

/**
 * File transfer entry; the body fields hold the peer name and the thumbnail fields hold the local
 * path.
 */
public class FileTransferInfo extends MessageBase
{
  private String description;
  private int fileSize;
  private String fileName;
  private String filePath2;
  private String localPath;
  private String peerName;
  private int progress;
  private boolean resumable;
  private String thumbnailPath2;

  protected FileTransferInfo(Context paramContext)
  {
    super(paramContext);
  }

  /**
   * The body is the peer name, the same field setBody writes.
   */
  @Override
  public String getBody()
  {
    return this.peerName;
  }

  public String getDescription()
  {
    return this.description;
  }

  public String getFileName()
  {
    return this.fileName;
  }

  public int getFileSize()
  {
    return this.fileSize;
  }

  /**
   * Returns the local path, the same field setThumbnailPath writes, and not thumbnailPath2.
   */
  @Override
  public String getThumbnailPath()
  {
    return this.localPath;
  }

  @Override
  public void setBody(String paramString)
  {
    this.peerName = paramString;
  }

  public void setDescription(String paramString)
  {
    this.description = paramString;
  }

  protected void setFileName(String paramString)
  {
    this.fileName = paramString;
  }

  protected void setFilePath2(String paramString)
  {
    this.filePath2 = paramString;
  }

  /**
   * The size is an int, so it stops at Integer.MAX_VALUE bytes, just under 2 GiB.
   */
  protected void setFileSize(int paramInt)
  {
    this.fileSize = paramInt;
  }

  protected void setProgress(int paramInt)
  {
    this.progress = paramInt;
  }

  protected void setResumable(boolean paramBoolean)
  {
    this.resumable = paramBoolean;
  }

  @Override
  public void setThumbnailPath(String paramString)
  {
    this.localPath = paramString;
  }

  protected void setThumbnailPath2(String paramString)
  {
    this.thumbnailPath2 = paramString;
  }

  protected String getThumbnailPath2()
  {
    return this.thumbnailPath2;
  }

  protected int getProgress()
  {
    return this.progress;
  }
}
