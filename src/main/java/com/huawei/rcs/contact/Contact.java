package com.huawei.rcs.contact;

import java.io.Serializable;
import java.util.List;
import java.util.HashMap;

/**
 * One address-book contact with its details and its phones, as ContactApi.getContact gives it.
 */
public class Contact implements Serializable {
    private long id;
    private String firstName;
    private String middleName;
    private String lastName;
    private String displayName;
    private String street;
    private String city;
    private String state;
    private String country;
    private HashMap<String, String> emails;
    private String organise;
    private String organise_title;
    private String remarks;
    private String sortkey;
    private int starred;
    private long photoId;
    private List<Phone> phones;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public HashMap<String, String> getEmails() {
        return emails;
    }

    public void setEmails(HashMap<String, String> emails) {
        this.emails = emails;
    }

    public String getOrganise() {
        return organise;
    }

    public void setOrganise(String organise) {
        this.organise = organise;
    }

    public String getOrganise_title() {
        return organise_title;
    }

    public void setOrganise_title(String organise_title) {
        this.organise_title = organise_title;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getSortkey() {
        return sortkey;
    }

    public void setSortkey(String sortkey) {
        this.sortkey = sortkey;
    }

    public int getStarred() {
        return starred;
    }

    public void setStarred(int starred) {
        this.starred = starred;
    }

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public List<Phone> getPhones() {
        return phones;
    }

    public void setPhones(List<Phone> phones) {
        this.phones = phones;
    }
}
