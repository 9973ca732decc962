/*
 * Holds one VIP candy task: type id, kind, name, reward count and status, each through plain
 * accessors.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

/**
 * VIP 喜糖任务。
 */
public class VIPTask extends XLEntity {

    // 任务类型 id，领取时提交
    private int typeId;
    // 任务种类（决定图标）
    private int candType;
    // 任务名称
    private String candTypeName;
    // 奖励的喜糖数
    private int number;
    // 任务状态，领取后为 1
    private int status;

    /**
     * typeId identifies the task when it is claimed, while candType only picks its icon; mixing
     * them up sends the wrong value.
     */
    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getCandType() {
        return candType;
    }

    public void setCandType(int candType) {
        this.candType = candType;
    }

    public String getCandTypeName() {
        return candTypeName;
    }

    public void setCandTypeName(String candTypeName) {
        this.candTypeName = candTypeName;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * Stays 0 until set, and 1 marks a claimed task; this class gives other values no meaning.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
