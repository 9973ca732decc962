/*
 * Collects a send-a-parcel order before it is submitted: sender name, phone and ID card number,
 * the sender address with its longitude and latitude, province, city and district, and the
 * receiver's name, phone, address and city code. Values are stored as given; nothing here checks
 * that the coordinates, phone numbers or ID number are well-formed.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

/**
 * 寄件订单，以 toJSON() 作为 "JSONObject" 参数提交给 oneKeySend（doTakeInExpress）。
 */
public class OneKeySend extends XLEntity {

    // 寄件人
    private String sendname;
    // 寄件人电话
    private String sendphone;
    // 寄件人身份证号
    private String sendIdCard;
    // 寄件地址（定位所得）
    private String sendaddress;
    // 寄件地址经度
    private double sendaddlon;
    // 寄件地址纬度
    private double sendaddlat;
    // 省
    private String province;
    // 市
    private String city;
    // 区
    private String area;
    // 收件人
    private String takeName;
    // 收件人电话
    private String takePhone;
    // 收件详细地址
    private String takeAddress;
    // 收件城市编码
    private String takeCityCode;

    public String getSendname() {
        return sendname;
    }

    public void setSendname(String sendname) {
        this.sendname = sendname;
    }

    public String getSendphone() {
        return sendphone;
    }

    public void setSendphone(String sendphone) {
        this.sendphone = sendphone;
    }

    public String getSendIdCard() {
        return sendIdCard;
    }

    public void setSendIdCard(String sendIdCard) {
        this.sendIdCard = sendIdCard;
    }

    public String getSendaddress() {
        return sendaddress;
    }

    public void setSendaddress(String sendaddress) {
        this.sendaddress = sendaddress;
    }

    /**
     * A primitive double, so an unset coordinate is 0.0, which is also a real point on the map;
     * callers cannot tell a missing location from that value.
     */
    public double getSendaddlon() {
        return sendaddlon;
    }

    public void setSendaddlon(double sendaddlon) {
        this.sendaddlon = sendaddlon;
    }

    public double getSendaddlat() {
        return sendaddlat;
    }

    public void setSendaddlat(double sendaddlat) {
        this.sendaddlat = sendaddlat;
    }

    /**
     * Province, city and area are kept apart from the full sendaddress string, so changing one
     * does not update the other; keep them consistent when editing.
     */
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

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getTakeName() {
        return takeName;
    }

    public void setTakeName(String takeName) {
        this.takeName = takeName;
    }

    public String getTakePhone() {
        return takePhone;
    }

    public void setTakePhone(String takePhone) {
        this.takePhone = takePhone;
    }

    public String getTakeAddress() {
        return takeAddress;
    }

    public void setTakeAddress(String takeAddress) {
        this.takeAddress = takeAddress;
    }

    /**
     * The receiver city code is its own field and is not derived from takeAddress here.
     */
    public String getTakeCityCode() {
        return takeCityCode;
    }

    public void setTakeCityCode(String takeCityCode) {
        this.takeCityCode = takeCityCode;
    }
}
