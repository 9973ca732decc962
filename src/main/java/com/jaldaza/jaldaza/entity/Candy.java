/*
 * Holds two integer counters for the candy account; both read 0 when never set, since they are
 * primitive ints.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

/**
 * 喜糖账户：总数和甜蜜度（甜蜜度决定 VIP 等级，满级 1000000）。
 */
public class Candy extends XLEntity {

    // 喜糖总数
    private int candyTotal;
    // 甜蜜度
    private int sweetness;

    public int getCandyTotal() {
        return candyTotal;
    }

    public void setCandyTotal(int candyTotal) {
        this.candyTotal = candyTotal;
    }

    /**
     * An int, so the top level of 1000000 fits with room to spare.
     */
    public int getSweetness() {
        return sweetness;
    }

    public void setSweetness(int sweetness) {
        this.sweetness = sweetness;
    }
}
