/*
 * Plain mutable holder for a place's province, city and district, plus an int mode. The fields
 * start as null and 0 until their setters run, and nothing here checks or normalizes them.
 */
package com.quavafen.stepaward.business.location;

/**
 * A place the weather is shown for. mode is the request type sent with it.
 */
public class LocationData {

    private int mode;
    private String province;
    private String city;
    private String district;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
