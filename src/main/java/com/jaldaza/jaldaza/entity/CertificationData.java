/*
 * Company certification form data that one screen fills and another submits as a single JSON
 * value. It has only getters and setters, so every check on the values falls to the screens that
 * fill them.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

/**
 * 企业认证资料。CompanyAuth 填好后经 Intent 交给 CreateGroup，
 * 再以 toJSON() 作为 "certificationData" 参数提交。
 */
public class CertificationData extends XLEntity {

    // 企业名称
    private String enterpriseName;
    // 企业人数（选项文字）
    private String personNum;
    // 注册日期
    private String registerDate;
    // 法人
    private String enterprisePerson;
    // 所属行业的 Industry id
    private Integer industry;
    // 法人身份证号
    private String idCard;
    // 营业执照图片地址
    private String enterprisePic;
    // 提交人编号
    private String loginUserCode;

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getPersonNum() {
        return personNum;
    }

    public void setPersonNum(String personNum) {
        this.personNum = personNum;
    }

    /**
     * Free text; no date format is checked here.
     */
    public String getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }

    public String getEnterprisePerson() {
        return enterprisePerson;
    }

    public void setEnterprisePerson(String enterprisePerson) {
        this.enterprisePerson = enterprisePerson;
    }

    /**
     * An Integer rather than an int, so it stays null until an industry is picked and that can be
     * told apart from an industry id of 0.
     */
    public Integer getIndustry() {
        return industry;
    }

    public void setIndustry(Integer industry) {
        this.industry = industry;
    }

    /**
     * Kept as a string, so no digit or letter is lost to a number conversion.
     */
    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getEnterprisePic() {
        return enterprisePic;
    }

    public void setEnterprisePic(String enterprisePic) {
        this.enterprisePic = enterprisePic;
    }

    public String getLoginUserCode() {
        return loginUserCode;
    }

    public void setLoginUserCode(String loginUserCode) {
        this.loginUserCode = loginUserCode;
    }
}
