/*
 * Describes one nearby express company entry: distance, service code, company number, name,
 * coordinates, address, parent company code and phone, plus a start position with latitude,
 * longitude and address. It is a plain bean with getters and setters and no derived values.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

public class NearbyExpress extends XLEntity {

    /**
     * 附近快递列表
     */
    private static final long serialVersionUID = 1L;

    /**
     * Distance is a String, stored and returned unchanged.
     */
    private String distance;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    /**
     * serviceCode is declared after its accessors yet is an ordinary field like the rest.
     */
    private String serviceCode;
    private String companyNo;
    private String companyName;
    /**
     * Company coordinates are strings while the start coordinates below are doubles, so comparing
     * the two needs a parse first.
     */
    private String companyLon;
    private String companyLat;
    private String companyAddress;
    private String parentCompanyCode;
    private String companyPhone;
    /**
     * Start latitude and longitude are primitive doubles and default to 0.0 when unset.
     */
    private double startLat;
    private String startAddress;
    /**
     * The longitude field is spelled startlng in lower case, and its accessors getStartlng and
     * setStartlng follow that spelling.
     */
    private double startlng;

    public String getCompanyNo() {
        return companyNo;
    }

    public void setCompanyNo(String companyNo) {
        this.companyNo = companyNo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyLon() {
        return companyLon;
    }

    public void setCompanyLon(String companyLon) {
        this.companyLon = companyLon;
    }

    public String getCompanyLat() {
        return companyLat;
    }

    public void setCompanyLat(String companyLat) {
        this.companyLat = companyLat;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getParentCompanyCode() {
        return parentCompanyCode;
    }

    public void setParentCompanyCode(String parentCompanyCode) {
        this.parentCompanyCode = parentCompanyCode;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }

    public double getStartLat() {
        return startLat;
    }

    public void setStartLat(double startLat) {
        this.startLat = startLat;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public double getStartlng() {
        return startlng;
    }

    public void setStartlng(double startlng) {
        this.startlng = startlng;
    }

}
