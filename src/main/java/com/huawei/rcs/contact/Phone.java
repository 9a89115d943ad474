/*
 * Models one phone number of a contact, with its ids, display data, RCS type, status values,
 * Presence, Capability and search-match range. Package code fills the fields through the protected
 * setters. Public methods either read those fields or send requests for this number through the
 * CapabilityApi instance for a Context. The buddy and user-data methods read the friend relation
 * or the attribute map from the PresenceInfo2 that CapabilityApi keeps for the number's URI, so
 * their results depend on that map having an entry.
 */
package com.huawei.rcs.contact;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciCfg;

import java.io.Serializable;

public class Phone implements Serializable {
    private long           id;
    private long           contactId;
    private String         nickName;
    private String         number;
    private int            type;
    private String         sortkey;
    private long           photoId;
    private int 		   status;
    private int            realStatus;
    private int 		   serviceStatus;
    private int 		   rcsType;
    private Presence       presence;
    private Capability     capability;
    private String         displayname;
    private SearchMatchInfo searchMatchInfo;
    
    
    /**
     * A new number starts as non-RCS, with status CapabilityApi.STAT_BUFF and service status 255,
     * the same value as Presence.EN_CAPQ_PRES_BUFF; presence and capability stay null until set.
     */
    public Phone(String number) {
        this.number = number;
        this.displayname = "";
        this.presence    = null;
        this.capability  = null;
        this.status      = CapabilityApi.STAT_BUFF;
        this.serviceStatus = 255;
        this.rcsType = CapabilityApi.USER_TYPE_NOT_RCS;
    }

    public long getId() {
        return this.id;
    }

    protected void setId(long id) {
        this.id = id;
    }

    public long getContactId() {
        return this.contactId;
    }

    protected void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getNickName() {
        return this.nickName;
    }

    protected void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNumber() {
        return this.number;
    }

    public void setNumber(String number) {	
        this.number = number;
    }

    /**
     * Spaces and hyphens are stripped before URI conversion, so "138 0000-1111" is passed on as
     * "13800001111"; a null number throws here.
     */
    public String getUri() {
        return SciCfg.adjustNumberToUriX(number.replaceAll(" ", "").replaceAll("-", ""));
    }
    
    public int getType() {
        return this.type;
    }

    protected void setType(int type) {
        this.type = type;
    }
    


    public String getSortkey() {
        return this.sortkey;
    }

    protected void setSortkey(String sortkey) {
        this.sortkey = sortkey;
    }

    public long getPhotoid() {
        return this.photoId;
    }

    protected void setPhotoid(long  photoId) {
        this.photoId = photoId;
    }

    protected void setStatus(int status) {
        this.status = status;
    }
    
    protected void setRealStatus(int status) {
        this.realStatus = status;
    }
    
    protected void setServiceStatus(int serviceStatus) {
        this.serviceStatus = serviceStatus;
    }
    
    public int getRCSType() {
        return this.rcsType;
    }

    protected void setRCSType(int rcsType) {
        this.rcsType = rcsType;
    }
    
    public Presence getPresence() {
        return this.presence;
    }
    
    protected void setPres(Presence presence) {
        this.presence = presence;
    }
    
    /**
     * Only RCS types 0 and 1 count as RCS users; any other value gives false.
     */
    public boolean isRcsUser() {
        return rcsType == 0 || rcsType == 1;
    }

    public int getStatus() {
        return status;
    }
    
    public int getRealStatus() {
        return realStatus;
    }
    
    public int getServiceStatus() {
        return serviceStatus;
    }
    
    /**
     * The photo is looked up by contactId, not by this phone's own id; the Context is not used.
     */
    public Bitmap getPhoto(Context context) {
        return ContactDataManager.getInstance().getPhoto(contactId);
    }
    
    /**
     * The capability request is only started here, and 0 is returned whatever its outcome.
     */
    public int checkRcsUser(Context context) {
        CapabilityApi.getInstance(context).requestCapabilities(number);
        return 0;
    }

    public int queryCapability(Context context) {
        CapabilityApi.getInstance(context).optionQuery(number);
        return 0;
    }

    public int setUserData(Context context, String key, Object data) {
        // The key into CapabilityApi's presence map is the formatted number reduced to its URI
        // form; if no entry exists the attribute cannot be stored and 1 is returned.
        String uri = SysApi.PhoneUtils.getOnlyUri(SysApi.PhoneUtils.phoneNumFomat(number));
        PresenceInfo2 presInfo = CapabilityApi.getInstance(context).getPres().get(uri);
        if (null == presInfo || null == key) {
            LogApi.d("Contact_Phone", "setUserData presInfo or key is null.");
            return 1;
        }

        // A null value removes the key instead of storing null, so getUserData returns null in
        // both cases.
        if (null != data) {
            presInfo.attributes.put(key, data);
        }
        else {
            presInfo.attributes.remove(key);
        }

        return 0;
    }
    
    public Object getUserData(Context context, String key) {
        String uri = SysApi.PhoneUtils.getOnlyUri(SysApi.PhoneUtils.phoneNumFomat(number));
        PresenceInfo2 presInfo = CapabilityApi.getInstance(context).getPres().get(uri);
        if (null ==  presInfo || null == key) {
            LogApi.d("Contact_Phone", "getUserData presInfo or key is null.");
            return null;
        }

        return presInfo.attributes.get(key);
    }

    public int setNoteName(Context context, String noteName) {
        return CapabilityApi.getInstance(context).setNoteName(this.number, noteName);
    }

    public int addBuddy(Context context) {
        int iFriendRelation = 0;
        // The friend relation comes from the cached Presence when there is one, otherwise from the
        // presence map entry for this number, and stays 0 when neither exists.
        if (presence != null) {
            iFriendRelation = presence.getFriendRelation();
        }
        else {
            String uri = SysApi.PhoneUtils.getOnlyUri(SysApi.PhoneUtils.phoneNumFomat(number));
            PresenceInfo2 presInfo = CapabilityApi.getInstance(context).getPres().get(uri);
            if (null != presInfo) {
                iFriendRelation = presInfo.friendRelation;
            }
        }

        LogApi.i("Contact_Phone", "addBuddy iFriendRelation : " + iFriendRelation);
        // The request is sent only when the relation is neither 1 nor 2, and the cached Presence
        // is set to 1 before the result is known; with relation 1 or 2 nothing is sent and 0 is
        // returned.
        if(1 != iFriendRelation && 2 != iFriendRelation) {
            if (null != presence) {
                presence.setFriendRelation(1);
            }

            return CapabilityApi.getInstance(context).addBuddy(this.number);
        }

        return 0;
    }

    public int rmvBuddy(Context context) {
        int iFriendRelation = 0;
        if (presence != null) {
            iFriendRelation = presence.getFriendRelation();
        }
        else {
            String uri = SysApi.PhoneUtils.getOnlyUri(SysApi.PhoneUtils.phoneNumFomat(number));
            PresenceInfo2 presInfo = CapabilityApi.getInstance(context).getPres().get(uri);
            if (null != presInfo) {
                iFriendRelation = presInfo.friendRelation;
            }
        }

        // Mirrors addBuddy: only relations 1 and 2 lead to rmvBuddy, and the cached relation is
        // reset to 0 beforehand; for example, relation 0 returns 0 with no request.
        if(1 == iFriendRelation ||
            2 == iFriendRelation) {
            if (null != presence) {
                presence.setFriendRelation(0);
            }

            return CapabilityApi.getInstance(context).rmvBuddy(this.number);
        }

        return 0;
    }

    public int refuseBuddy(Context context) {
        int iFriendRelation = 0;
        if (presence != null) {
            iFriendRelation = presence.getFriendRelation();
        }
        else {
            String uri = SysApi.PhoneUtils.getOnlyUri(SysApi.PhoneUtils.phoneNumFomat(number));
            PresenceInfo2 presInfo = CapabilityApi.getInstance(context).getPres().get(uri);
            if (null != presInfo) {
                iFriendRelation = presInfo.friendRelation;
            }
        }

        // A refusal is sent only for relation 3; every other relation returns 0 without a request,
        // and the cached relation is left unchanged.
        if(3 != iFriendRelation) {
            return 0;
        }

        return CapabilityApi.getInstance(context).refuseBuddy(this.number);
    }

    public int getPresenceRules(Context context, String uri) {
        return CapabilityApi.getInstance(context).getPresenceRules(uri);
    }

    public int putPresenceRules(Context context, long type, String uri, int privilede) {
        return CapabilityApi.getInstance(context).putPresenceRules(type, uri, privilede);
    }

    public int delPresenceRules(Context context, long type, String uri) {
        return CapabilityApi.getInstance(context).delPresenceRules(type, uri);
    }

    public Capability getCapability() {
        return this.capability;
    }
    
    protected void setCapability(Capability capability) {
        this.capability = capability;
    }

    public String getDisplayname() {
        return this.displayname;
    }

    protected void setDisplayname(String displayname) {
        this.displayname = displayname;
    }
    
    protected void setSearchMatchInfo(SearchMatchInfo searchMatchInfo){
    	this.searchMatchInfo = searchMatchInfo;
    }
    
    /**
     * Without match info the range is 0..0 and the content is empty, so callers need no null
     * check.
     */
    public int getSearchMatchBegin(){
    	return searchMatchInfo == null ? 0 : searchMatchInfo.getBegin();
    }
    
    public int getSearchMatchEnd(){
    	return searchMatchInfo == null ? 0 :  searchMatchInfo.getEnd();
    }
    
    public String getSearchMatchContent(){
    	return searchMatchInfo == null ? "" :  searchMatchInfo.getContent();
    }
}
