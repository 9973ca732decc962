/*
 * Builds the xUtils database config once on first use and returns the DbManager for that config on
 * every call.
 */
package com.jaldaza.jaldaza.db;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * 本地数据库（xUtils）：IM 用到的好友、群、群成员资料和城市列表的缓存。
 */
public class DBManager {

    private static final String DB_NAME = "jaldaza.db";
    private static final int DB_VERSION = 1;

    private static DbManager.DaoConfig daoConfig;

    /**
     * synchronized so the config is built only once; x.getDb is called every time, always with the
     * same config object.
     */
    public static synchronized DbManager getInstance() {
        if (daoConfig == null) {
            daoConfig = new DbManager.DaoConfig()
                    .setDbName(DB_NAME)
                    .setDbVersion(DB_VERSION)
                    .setAllowTransaction(true);
        }
        return x.getDb(daoConfig);
    }
}
