/*
 * Wraps one address record and a success flag. Both are filled and read through plain setters and
 * getters, with no checks.
 */
package com.cb.entity;

import java.io.Serializable;

/**
 * Serializable, together with the nested ItemEntity.
 */
public class AddressManagementEntity implements Serializable{

    /**
     * Null until set. Serializing the outer object also writes this record, which needs ItemEntity
     * to be Serializable.
     */
    private ItemEntity item;
    /**
     * False until set.
     */
    private boolean result;

    public void setItem(ItemEntity item) {
        this.item = item;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public ItemEntity getItem() {
        return item;
    }

    public boolean isResult() {
        return result;
    }

    /**
     * One address: phone, fullname, a street address, a country, and three region levels. Each of
     * province, city and district is stored as a name plus a separate Value field. No code here
     * keeps a name and its Value field in step, so callers that change one must set the other.
     */
    public static class ItemEntity implements Serializable {

        /**
         * id is an int while uuid is a separate String. Neither is generated or checked here.
         */
        private int id;
        private String phone;
        private String address;
        /**
         * Stored independently of province, so the two can hold mismatched values if only one is
         * set.
         */
        private String provinceValue;
        private String cityValue;
        private String province;
        private String uuid;
        private String district;
        private String districtValue;
        private String fullname;
        private String country;
        /**
         * Like every other field, it is null until set, and a serialized copy keeps whatever value
         * was present.
         */
        private String city;

        public void setId(int id) {
            this.id = id;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setProvinceValue(String provinceValue) {
            this.provinceValue = provinceValue;
        }

        public void setCityValue(String cityValue) {
            this.cityValue = cityValue;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public void setDistrictValue(String districtValue) {
            this.districtValue = districtValue;
        }

        public void setFullname(String fullname) {
            this.fullname = fullname;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public int getId() {
            return id;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddress() {
            return address;
        }

        public String getProvinceValue() {
            return provinceValue;
        }

        public String getCityValue() {
            return cityValue;
        }

        public String getProvince() {
            return province;
        }

        public String getUuid() {
            return uuid;
        }

        public String getDistrict() {
            return district;
        }

        public String getDistrictValue() {
            return districtValue;
        }

        public String getFullname() {
            return fullname;
        }

        public String getCountry() {
            return country;
        }

        public String getCity() {
            return city;
        }
    }
}
