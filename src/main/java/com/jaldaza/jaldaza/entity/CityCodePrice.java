/*
 * xUtils table entity for the local city list. Each row maps a city code to its full
 * space-separated name, and every column takes its field's name.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 城市编码。IMUtils.synCityList 从 getCityName 取得后存入本地数据库（表 city_code_price），
 * 寄件/收件地址的自动补全用 mergerName（以空格分隔的"省 市 区"全称）。
 */
@Table(name = "city_code_price")
public class CityCodePrice extends XLEntity {

    // 主键；没有 id 的记录由 SQLite 自动分配
    @Column(name = "id", isId = true, autoGen = false)
    private Integer id;
    // 城市编码
    @Column(name = "cityCode")
    private String cityCode;
    // 合并后的全称，如 "中国 浙江省 杭州市"
    @Column(name = "mergerName")
    private String mergerName;

    /**
     * An Integer rather than an int, so a missing id stays null instead of 0, which would make
     * every row without an id collide on key 0.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    /**
     * Split on spaces to get each level; the example value gives three parts, country first.
     */
    public String getMergerName() {
        return mergerName;
    }

    public void setMergerName(String mergerName) {
        this.mergerName = mergerName;
    }
}
