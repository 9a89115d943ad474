package com.quabera.ui.homesick;

import java.io.Serializable;

/**
 * A contact: its number (id), name, the sort key and photo uri of the phone book, and whether it
 * is a friend (isFriend 1) or not (0). Screens hand it on as the "ContactBean" extra.
 */
public class ContactBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    private String sortKey;

    private String image;

    private int isFriend;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }
}
