/*
 * Plain holder of nine string fields, each with a matching getter and setter. It has no logic or
 * checks, so values pass through unchanged and any field left unset reads back as null.
 */
package com.privenor.temp;

public class FromJsBean {

    private String title;
    private String marked;
    private String columnType;
    private String explanation;
    private String name;
    private String userId;
    private String tell;
    /**
     * Kept as a string here, whereas FragmentTempSearch keeps its column id as an int, so callers
     * convert between the two.
     */
    private String columnId;
    /**
     * Also a string here, while PicBean keeps mouldId as an Integer.
     */
    private String mouldId;
    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }

    public void setMarked(String marked) {
        this.marked = marked;
    }
    public String getMarked() {
        return marked;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }
    public String getColumnType() {
        return columnType;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }
    public String getExplanation() {
        return explanation;
    }

    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getUserId() {
        return userId;
    }

    public void setTell(String tell) {
        this.tell = tell;
    }
    public String getTell() {
        return tell;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }
    public String getColumnId() {
        return columnId;
    }

    public void setMouldId(String mouldId) {
        this.mouldId = mouldId;
    }
    public String getMouldId() {
        return mouldId;
    }

}
