/*
 * Configuration bean for a list screen: auto-refresh and auto-load switches, pull-to-refresh and
 * load-more switches, a request URL, a page number, a resource id, and the adapter and bean
 * classes. It stores these through getters and setters with no checks.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

public class ListModel extends XLEntity {

    // 是否自动刷新
    private boolean autoRefresh;

    // 是否自动加载更多
    private boolean autoLoadMore;

    // 是否支持下拉刷新
    private boolean refresh;

    // 是否支持加载更多
    private boolean loadMore;

    // 请求的 URL
    private String requestURL;

    // 需要请求的第几页
    private int page;

    // 实体列表的资源id
    private String resId;

    // 列表adapter的class
    private Class adapterCls;

    // 列表实体的class
    private Class beanCls;

    // 标题
    private String title;

    public boolean isAutoRefresh() {
        return autoRefresh;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public boolean isAutoLoadMore() {
        return autoLoadMore;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    /**
     * The request URL is stored as given, with no validation.
     */
    public String getRequestURL() {
        return requestURL;
    }

    public void setRequestURL(String requestURL) {
        this.requestURL = requestURL;
    }

    /**
     * The page number is a primitive int and starts at 0 until setPage is called.
     */
    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    /**
     * The adapter and bean classes are held as raw Class objects, so no type is enforced at
     * compile time.
     */
    public Class getAdapterCls() {
        return adapterCls;
    }

    public void setAdapterCls(Class adapterCls) {
        this.adapterCls = adapterCls;
    }

    public Class getBeanCls() {
        return beanCls;
    }

    public void setBeanCls(Class beanCls) {
        this.beanCls = beanCls;
    }
}
