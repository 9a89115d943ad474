/*
 * Holds a list-style response: code, success and message plus a list of TData records, each with
 * createUtc, id, region code, phone, default marker, name, user id, employer and street code.
 * Every property is a private boxed or String field with a plain setter and getter, so each stays
 * null until set and nothing is checked or converted.
 */
package com.quabera.data.home;

import java.util.List;

public class VOterInfoListInfo {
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

    private String message;
    public void setMessage(String message) {
        this.message = message;
    }
    public String getMessage() {
        return message;
    }
    /**
     * The setter stores the caller's List reference itself, and the getter returns that same
     * reference, so later changes through either side are seen by both.
     */
    private List<TData> data;
    public void setData(List<TData> data) {
        this.data = data;
    }
    public List<TData> getData() {
        return data;
    }


    /**
     * Same fields as AddVoterInfoBean.TData plus createUtc; the two are separate types and cannot
     * be assigned to each other.
     */
    public static class TData {
        /**
         * Boxed Long, so an unset value reads as null rather than 0.
         */
        private Long createUtc;
        public void setCreateUtc(Long createUtc) {
            this.createUtc = createUtc;
        }
        public Long getCreateUtc() {
            return createUtc;
        }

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

        private String name;
        public void setName(String name) {
            this.name = name;
        }
        public String getName() {
            return name;
        }

        private String userId;
        public void setUserId(String userId) {
            this.userId = userId;
        }
        public String getUserId() {
            return userId;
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
