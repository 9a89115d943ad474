/*
 * Serializable bean carrying an account id, service id, domain, token, region and version; each
 * setter stores its argument as given and each getter returns it, with no validation, so unset
 * fields read as null or 0.
 */
package com.huawei.rcs.contact;

import java.io.Serializable;

/**
 * extra info bean
 * 
 */
public final class ContactExtInfo implements Serializable {
    /**
     * account number
     */
    private String accountId;

    /**
     * service id
     */
    private String serviceId;

    /**
     * domain id
     */
    private String domain;

    /**
     * token
     */
    private String token;
    
    private String region;
    
    /**
     * Plain int with no range check; it stays 0 until setVersion is called.
     */
    private int version;

    
    /**
     * set account number
     */
    public void setAccountId(String accontId) {
        // The argument accontId is stored in accountId unchanged, null included.
        accountId = accontId;
    }

    /**
     * get account number
     */
    public String getAccountId() {
        return accountId;
    }


    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDomain() {
        return domain;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return this.token;
    }

    public void setRegion(String region) {
        this.region = region;
    }
    
    public String getRegion() {
        return this.region;
    }
    
    public void setVersion(int version) {
        this.version = version;
    }
    
    public int getVersion() {
        return this.version;
    }

}
