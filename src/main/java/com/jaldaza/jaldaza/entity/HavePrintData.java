/*
 * Holds one printed shipment record: contact phone, weight, recipient name, send and take
 * addresses, a second address, a description, service code, shipment number, route description,
 * and order and creation dates. All state is private fields reached through matching getters and
 * setters, with no checks or derived values.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

public class HavePrintData extends XLEntity {

    private String phone;
    /**
     * Weight is a primitive int, so an unset record reports 0 rather than null.
     */
    private int expressWeight;
    private String takeName;
    private String sendAddress;
    private String takeAddress;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Dates are kept as strings and returned as stored, without parsing.
     */
    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getExpressWeight() {
        return expressWeight;
    }

    public void setExpressWeight(int expressWeight) {
        this.expressWeight = expressWeight;
    }

    /**
     * Accessor names keep the field spellings new_address and xlexpressNO exactly, including the
     * underscore and the casing.
     */
    public String getNew_address() {
        return new_address;
    }

    public void setNew_address(String new_address) {
        this.new_address = new_address;
    }

    public String getDepict() {
        return depict;
    }

    public void setDepict(String depict) {
        this.depict = depict;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getXlexpressNO() {
        return xlexpressNO;
    }

    public void setXlexpressNO(String xlexpressNO) {
        this.xlexpressNO = xlexpressNO;
    }

    public String getTakeName() {
        return takeName;
    }

    public void setTakeName(String takeName) {
        this.takeName = takeName;
    }

    public String getSendAddress() {
        return sendAddress;
    }

    public void setSendAddress(String sendAddress) {
        this.sendAddress = sendAddress;
    }

    public String getTakeAddress() {
        return takeAddress;
    }

    public void setTakeAddress(String takeAddress) {
        this.takeAddress = takeAddress;
    }

    public String getRouteDes() {
        return routeDes;
    }

    public void setRouteDes(String routeDes) {
        this.routeDes = routeDes;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    /**
     * These fields are declared after the accessors but behave like the ones above; all start null
     * until set.
     */
    private String createDate;
    private String new_address;
    private String depict;
    private String serviceCode;
    private String xlexpressNO;
    private String routeDes;
    private String orderDate;
}
