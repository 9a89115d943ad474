/*
 * Holds the result of one request as plain get/set properties: a message, a numeric code, a
 * success flag and a single TData record carrying id, region code, phone, default marker, user id,
 * name, employer and street code. Nothing here validates or derives values; each setter stores its
 * argument as given and each getter returns it unchanged.
 */
package com.quabera.data.home;

public class AddVoterInfoBean {
    private String message;

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Only one TData is held here, unlike VOterInfoListInfo, which keeps a list of records of the
     * same shape.
     */
    private TData data;

    public void setData(TData data) {
        this.data = data;
    }

    public TData getData() {
        return data;
    }

    /**
     * Code and success are boxed, so they stay null until set; unboxing either into int or boolean
     * before a set throws NullPointerException.
     */
    private Integer code;

    public void setCode(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    private Boolean success;

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public Boolean getSuccess() {
        return success;
    }

    /**
     * Static nested, so a TData can be created and filled without an AddVoterInfoBean instance.
     */
    public static class TData {
        private Integer id;

        public void setId(Integer id) {
            this.id = id;
        }

        public Integer getId() {
            return id;
        }

        private String regionCode;

        public void setRegionCode(String regionCode) {
            this.regionCode = regionCode;
        }

        public String getRegionCode() {
            return regionCode;
        }

        private String phone;

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPhone() {
            return phone;
        }

        private Integer isDefault;

        public void setIsDefault(Integer isDefault) {
            this.isDefault = isDefault;
        }

        public Integer getIsDefault() {
            return isDefault;
        }

        private String userId;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserId() {
            return userId;
        }

        private String name;

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        private String employer;

        public void setEmployer(String employer) {
            this.employer = employer;
        }

        public String getEmployer() {
            return employer;
        }

        private String streetCode;

        public void setStreetCode(String streetCode) {
            this.streetCode = streetCode;
        }

        public String getStreetCode() {
            return streetCode;
        }

    }

}
