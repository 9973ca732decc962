/*
 * Holds sender details for a shipment: address, phone, name, ID card number, city code and name,
 * and address coordinates. It can be filled at once through the eight-argument constructor, or
 * built empty and filled through setters.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

public class SendExpressInformation extends XLEntity {

    /**
     * 发件信息
     */
    private static final long serialVersionUID = 1L;
    private String sendAddress;
    private String sendPhone;
    private String sendName;
    private String sendIdCard;
    /**
     * The city code is a boxed Integer and may be null, while the coordinates are doubles that
     * default to 0.0.
     */
    private Integer sendCityCode;
    private double sendAddLon;
    private double sendAddLat;
    private String sendCityName;

    /**
     * Static accessor exposing the serialVersionUID constant, which is 1.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getSendAddress() {
        return sendAddress;
    }

    public String getSendPhone() {
        return sendPhone;
    }

    public String getSendName() {
        return sendName;
    }

    public String getSendIdCard() {
        return sendIdCard;
    }

    public Integer getSendCityCode() {
        return sendCityCode;
    }

    public double getSendAddLon() {
        return sendAddLon;
    }

    public double getSendAddLat() {
        return sendAddLat;
    }

    public String getSendCityName() {
        return sendCityName;
    }

    public void setSendAddress(String sendAddress) {
        this.sendAddress = sendAddress;
    }

    public void setSendPhone(String sendPhone) {
        this.sendPhone = sendPhone;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public void setSendIdCard(String sendIdCard) {
        this.sendIdCard = sendIdCard;
    }

    public void setSendCityCode(Integer sendCityCode) {
        this.sendCityCode = sendCityCode;
    }

    public void setSendAddLon(double sendAddLon) {
        this.sendAddLon = sendAddLon;
    }

    public void setSendAddLat(double sendAddLat) {
        this.sendAddLat = sendAddLat;
    }

    public void setSendCityName(String sendCityName) {
        this.sendCityName = sendCityName;
    }

    /**
     * Assigns each parameter to the same-named field; the argument order puts longitude before
     * latitude, so swapping them stores the coordinates under the wrong fields without any error.
     */
    public SendExpressInformation(String sendAddress, String sendPhone,
                                  String sendName, String sendIdCard, Integer sendCityCode,
                                  double sendAddLon, double sendAddLat, String sendCityName) {
        super();
        this.sendAddress = sendAddress;
        this.sendPhone = sendPhone;
        this.sendName = sendName;
        this.sendIdCard = sendIdCard;
        this.sendCityCode = sendCityCode;
        this.sendAddLon = sendAddLon;
        this.sendAddLat = sendAddLat;
        this.sendCityName = sendCityName;
    }

    /**
     * Leaves every field at its default: strings and the city code null, coordinates 0.0.
     */
    public SendExpressInformation() {
    }
}
