/*
 * Holds one pickup address record for a shipment: address, phone and name, area code and name,
 * express service code, company, type, cost and weight. It also keeps bookkeeping values: id,
 * owner login code, last change time, state, position and a checked flag. Records are built empty
 * or through the eight-argument constructor and then completed through setters. Fields are
 * declared in several groups between accessors, but all are ordinary private fields.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

public class TakeExpressInformation extends XLEntity {

    /**
     * 取件信息
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed id, null until setId is called.
     */
    private Integer id;
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    //取货地区的区码
    private int takeCityCode;

    /**
     * The area code is a primitive int and reads 0 when unset.
     */
    public int getTakeCityCode() {
        return takeCityCode;
    }

    public void setTakeCityCode(int takeCityCode) {
        this.takeCityCode = takeCityCode;
    }

    /**
     * The empty constructor leaves strings and boxed fields null, ints 0 and checked false.
     */
    public TakeExpressInformation() {}

    //取货地址
    private String takeAddress;
    //取货人电话
    private String takePhone;
    //取货人名字
    private String takeName;
    //快递类型
    private String express_type_serviceCode;
    //快递公司
    private String expressIName;
    //快递类型
    private int expressIType;
    //快递费用
    private int expressCost;
    //快递重量
    private int expressWeight;
    //根据位置是否被删除的标志
    private Integer position;
    //判断选中的地址
    private boolean checked;
    //地址归属于哪一个用户
    private String loginUserCode;
    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    /**
     * Selection flag held on the record itself, false by default.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getLoginUserCode() {
        return loginUserCode;
    }

    public void setLoginUserCode(String loginUserCode) {
        this.loginUserCode = loginUserCode;
    }

    //地址最后修改的时间
    private String addTime;
    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    //快递信息的状态 1 正常  , 0 删除
    private Integer state;

    /**
     * State is a boxed Integer and reads null when never set, which is distinct from the 1 and 0
     * values.
     */
    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }


    /**
     * Sets eight fields in parameter order; id, expressIType, position, checked, loginUserCode,
     * addTime, state and cityName keep their defaults and must be set separately. The int
     * takeCityCode comes before the service code string, and cost comes before weight.
     */
    public TakeExpressInformation(String takeAddress, String takePhone,
                                  String takeName, int takeCityCode,String express_type_serviceCode,
                                  String expressIName, int expressCost, int expressWeight) {
        super();
        this.takeAddress = takeAddress;
        this.takePhone = takePhone;
        this.takeName = takeName;
        this.takeCityCode = takeCityCode;
        this.express_type_serviceCode = express_type_serviceCode;
        this.expressIName = expressIName;
        this.expressCost = expressCost;
        this.expressWeight=expressWeight;
    }
    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * 取货区的名称
     */
    private String cityName;

    public String getTakeAddress() {
        return takeAddress;
    }

    public String getTakePhone() {
        return takePhone;
    }

    public String getTakeName() {
        return takeName;
    }

    public String getExpress_type_serviceCode() {
        return express_type_serviceCode;
    }

    public String getExpressIName() {
        return expressIName;
    }

    /**
     * The type is set only through setExpressIType, since the constructor leaves it at 0.
     */
    public int getExpressIType() {
        return expressIType;
    }

    /**
     * Cost and weight are ints, so fractional values cannot be held.
     */
    public int getExpressCost() {
        return expressCost;
    }

    public int getExpressWeight() {
        return expressWeight;
    }

    public void setTakeAddress(String takeAddress) {
        this.takeAddress = takeAddress;
    }

    public void setTakePhone(String takePhone) {
        this.takePhone = takePhone;
    }

    public void setTakeName(String takeName) {
        this.takeName = takeName;
    }

    public void setExpress_type_serviceCode(String express_type_serviceCode) {
        this.express_type_serviceCode = express_type_serviceCode;
    }

    public void setExpressIName(String expressIName) {
        this.expressIName = expressIName;
    }

    public void setExpressIType(int expressIType) {
        this.expressIType = expressIType;
    }

    public void setExpressCost(int expressCost) {
        this.expressCost = expressCost;
    }

    public void setExpressWeight(int expressWeight) {
        this.expressWeight = expressWeight;
    }
}
