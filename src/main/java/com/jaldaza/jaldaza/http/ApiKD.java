/*
 * Builds endpoint URL constants by joining a base address with a controller path;
 * Http.createRequestParams can swap the scheme and host of these at request time while keeping the
 * path.
 */
package com.jaldaza.jaldaza.http;

public class ApiKD {

	private static final String BASE_FILE_URL = "http://files.example/site-manage/";

	//测试用地址
	private static final String BASE_IKD_URL = "http://api-test.example/express/";
	public static final String IKD_QUERY_SITE = BASE_IKD_URL + "TbXilaicoreCompanyController/getCompanyListByCoordinate";//快递员搜索最近网点
	public static final String IKD_BATCH_SEND = BASE_IKD_URL + "IkdExpressController/ixlaiSendingBulk"; //智能寄
	/**
	 * This one uses the file base address, not the express base used by the others.
	 */
	public static final String IMPORT_PRINT_DATA = BASE_FILE_URL + "appExpress/importPrintData";//例入打印机数据

	public static final String SEARCH_RECEIVED_ORDER = BASE_IKD_URL + "IkdXilaiorderController/searchReceivedOrder";//查询已接订单
	public static final String SEARCH_WAIT_RECEIVE_ORDER = BASE_IKD_URL + "IkdXilaiorderController/searchWaitReceiveOrder";//查询待接订单
	public static final String ACTION_CANCEL_ORDER = BASE_IKD_URL + "IkdXilaiorderController/cancelXilaiOrder";//取消订单
}
