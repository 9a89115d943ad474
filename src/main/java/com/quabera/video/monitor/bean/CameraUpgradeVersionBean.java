/*
 * Holds the fields of one camera upgrade version entry, all as strings, including the size and the
 * MD5 value. Any parsing or checksum comparison is therefore left to the caller.
 */
package com.quabera.video.monitor.bean;

public class CameraUpgradeVersionBean {
    
    private String name;
    private String download_server;
    private String MD5;
    private String download_file;
    private String Size;
    private String en;
    private String zh;
    private String time;
    
    public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }
    public String getZh() {
        return zh;
    }
    public void setZh(String zh) {
        this.zh = zh;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getMD5() {
        return MD5;
    }
    /**
     * The parameter differs from the field only in case, so the bare assignment writes the field
     * without needing this; setSize works the same way.
     */
    public void setMD5(String mD5) {
        MD5 = mD5;
    }
    public String getEn() {
        return en;
    }
    public void setEn(String en) {
        this.en = en;
    }
    public String getDownload_file() {
        return download_file;
    }
    public void setDownload_file(String download_file) {
        this.download_file = download_file;
    }
    public String getSize() {
        return Size;
    }
    public void setSize(String size) {
        Size = size;
    }
    public String getDownload_server() {
        return download_server;
    }
    public void setDownload_server(String download_server) {
        this.download_server = download_server;
    }
    
    
    

}
