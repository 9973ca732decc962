/*
 * Extends XLEntity with a list of Integer sign dates and three Integer counters, all unchecked and
 * null until set.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

import java.util.List;

public class VIPSign extends XLEntity {

    /**
     * The setter stores the caller's list itself and the getter returns that same list, so edits
     * made through either reference show up in the other.
     */
    private List<Integer> signDate;

    private Integer rewardCandyNumber;
    private Integer continuitySignNum;
    private Integer nowRewardNumber;

    public List<Integer> getSignDate() {
        return signDate;
    }

    public void setSignDate(List<Integer> signDate) {
        this.signDate = signDate;
    }

    public Integer getRewardCandyNumber() {
        return rewardCandyNumber;
    }

    public void setRewardCandyNumber(Integer rewardCandyNumber) {
        this.rewardCandyNumber = rewardCandyNumber;
    }

    public Integer getContinuitySignNum() {
        return continuitySignNum;
    }

    public void setContinuitySignNum(Integer continuitySignNum) {
        this.continuitySignNum = continuitySignNum;
    }

    public Integer getNowRewardNumber() {
        return nowRewardNumber;
    }

    public void setNowRewardNumber(Integer nowRewardNumber) {
        this.nowRewardNumber = nowRewardNumber;
    }
}
