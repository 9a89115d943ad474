/*
 * Plain holder for one picture entry: its id, order position, title, image URL, description and
 * two related ids, each with a getter and setter and no checks.
 */
package com.privenor.temp;

public class PicBean {

    private Integer id;
    /**
     * Boxed Integer fields read back null when unset, so unboxing one into an int throws
     * NullPointerException.
     */
    private Integer orderSeq;
    private String title;
    private String imageUrl;
    private String description;
    private Integer userEnteredId;
    private Integer mouldId;
    public void setId(Integer id) {
        this.id = id;
    }
    public Integer getId() {
        return id;
    }

    public void setOrderSeq(Integer orderSeq) {
        this.orderSeq = orderSeq;
    }
    public Integer getOrderSeq() {
        return orderSeq;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public String getImageUrl() {
        return imageUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    public String getDescription() {
        return description;
    }

    public void setUserEnteredId(Integer userEnteredId) {
        this.userEnteredId = userEnteredId;
    }
    public Integer getUserEnteredId() {
        return userEnteredId;
    }

    public void setMouldId(Integer mouldId) {
        this.mouldId = mouldId;
    }
    public Integer getMouldId() {
        return mouldId;
    }

}
