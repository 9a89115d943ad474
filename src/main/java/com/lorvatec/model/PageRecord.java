/*
 * Holds one page visit as text values: name, content tag, start and end times, and the pages
 * before and after it. Only the from and to setters change their input: they replace a null or
 * empty name with the four-letter string null, so the not null PageInfo columns accept it. Every
 * other field is stored as given, null included, and an insert with a null there fails.
 */
package com.lorvatec.model;

import android.text.TextUtils;

/**
 * PageRecord用来保存页面相关的信息
 * 
 */
public final class PageRecord {

    // 页面名称
    private String pageName;
    // 页面内容标签
    private String contentTag;
    // 页面开始时的绝对时间
    private String pageStartTime;
    // 页面结束时的绝对时间
    private String pageEndTime;
    // 上一个页面
    private String fromPage;
    // 下一个页面
    private String toPage;

    /**
     * 获取页面名称
     * 
     * @return 名称为PageName
     */
    public final String getPageName() {
        return pageName;
    }

    /**
     * 设置页面名称
     * 
     * @param pageName
     *            要设置的页面名称
     */
    public final void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * 获取页面内容标签
     * 
     * @return ContentTag
     */
    public final String getContentTag() {
        return contentTag;
    }

    /**
     * 设置页面内容标签
     * 
     * @param contentName
     *            页面内容标签
     */
    public final void setContentTag(String contentName) {
        // Despite the parameter name, this sets the content tag.
        this.contentTag = contentName;
    }

    /**
     * 获取页面开始显示的时间
     * 
     * @return 名称为pageStartTime
     */
    public final String getPageStartTime() {
        return pageStartTime;
    }

    /**
     * 设置页面开始显示的时间
     * 
     * @param pageStartTime
     *            页面开始的绝对时间
     */
    public final void setPageStartTime(String pageStartTime) {
        this.pageStartTime = pageStartTime;
    }

    /**
     * 获取页面显示结束的时间
     * 
     * @return 名称为PageEndTime
     */
    public final String getPageEndTime() {
        return pageEndTime;
    }

    /**
     * 设置页面显示结束的时间
     * 
     * @param pageEndTime
     *            页面结束的绝对时间
     */
    public final void setPageEndTime(String pageEndTime) {
        this.pageEndTime = pageEndTime;
    }

    /**
     * 获取用户当前界面进入本页面前的那个页面的名称
     * 
     * @return 进入本页面前所在的页面名称
     */
    public final String getFromPage() {
        // Null until setFromPage has run; after any call it is never null.
        return fromPage;
    }

    /**
     * 设置用户进入本页面前的那个页面的名称，为空时保存字符串"null"
     * 
     * @param pageName
     *            要设置的页面名称
     */
    public final void setFromPage(String pageName) {
        // TextUtils.isEmpty is true for null and for "". For example, setFromPage("") stores
        // "null", while a string of spaces is kept as is.
        if (TextUtils.isEmpty(pageName)) {
            this.fromPage = "null";
        } else {
            this.fromPage = pageName;
        }
    }

    /**
     * 获取用户当前页面退出后，到其目标界面的上的那个页面的名称
     * 
     * @return 退出后跳转到的页面名称
     */
    public final String getToPage() {
        // Same rule as the from page: null only before setToPage has been called.
        return toPage;
    }

    /**
     * 设置用户当前页面退出后跳转到的页面的名称，为空时保存字符串"null"
     * 
     * @param pageName
     *            要设置的页面名称
     */
    public final void setToPage(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            this.toPage = "null";
        } else {
            this.toPage = pageName;
        }
    }

}
