/*
 * Drives the express-sending screens end to end under Robolectric. Each test tells the server how
 * to answer the endpoints a flow calls, opens the send hub from the signed-in main screen, and
 * walks the screens by taps and typing. It then checks the views, the toasts and the parameters
 * that reached the server. Private helpers feed a location fix, pick a city from an autocomplete
 * drop-down, choose coupon and menu options and confirm dialogs, so the flows can pass points that
 * need device or popup input. The JSON constants are answers shared across tests, and flows that
 * pick a city first wait for the city list the main screen syncs.
 */
package com.jaldaza.jaldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.jaldaza.jaldaza.amap.GDLoaction;
import com.jaldaza.jaldaza.tools.XLTools;
import com.jaldaza.jaldaza.ui.activity.Main;
import com.jaldaza.jaldaza.entity.HavePrintData;
import com.jaldaza.jaldaza.ui.activity.express.AddRecipientsActivity;
import com.jaldaza.jaldaza.ui.activity.express.CustomerServiceActivity;
import com.jaldaza.jaldaza.ui.activity.express.ExpressEvaluation;
import com.jaldaza.jaldaza.ui.activity.express.ExpressMoreActivity;
import com.jaldaza.jaldaza.ui.activity.express.ExpressReceiptActivity;
import com.jaldaza.jaldaza.ui.activity.express.HaveprintDetailsActivity;
import com.jaldaza.jaldaza.ui.activity.express.NearbyExpressActivity;
import com.jaldaza.jaldaza.ui.activity.express.mine.MineExpressActivity;
import com.jaldaza.jaldaza.ui.activity.express.BatchSendActivity;
import com.jaldaza.jaldaza.ui.activity.express.EditRecipientsActivity;
import com.jaldaza.jaldaza.ui.activity.express.FileImportActivity;
import com.jaldaza.jaldaza.ui.activity.express.HairExpressActivity;
import com.jaldaza.jaldaza.ui.activity.express.RecipientsDetailsActivity;
import com.jaldaza.jaldaza.ui.activity.express.SenderFragment;
import com.jaldaza.jaldaza.ui.activity.express.TakerContactsActivity;
import com.jaldaza.jaldaza.ui.activity.express.OneSendActivity;
import com.jaldaza.jaldaza.ui.activity.express.WriteOrderActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The express jobs: the hub, writing a waybill, one-key and batch send, the recipients address book. */
public class ExpressJobTest extends AppTest {

    /**
     * Parcel query answer: code 1 with two parcels, the first complete. Its weight of 2500 is what
     * the hub shows as "2.5kg", so the value is read as grams and divided by 1000.
     */
    static final String PARCELS = "{\"code\":1,\"message\":[{\"xlexpressNO\":\"XL100000000001\",\"takeName\":\"李四\","
            + "\"sendAddress\":\"杭州\",\"takeAddress\":\"北京\",\"expressWeight\":2500,\"createDate\":\"2026-12-01 10:00:00\","
            + "\"depict\":\"已揽件\"},{\"xlexpressNO\":\"XL100000000002\",\"takeName\":\"王五\",\"expressWeight\":1000}]}";
    /**
     * Receipt query answer with two entries. The hub's receipt card is checked against the first
     * entry's courier name and phone.
     */
    static final String RECEIPTS = "{\"code\":1,\"message\":[{\"userName\":\"快递员甲\",\"userPhone\":\"13900000009\","
            + "\"xlexpressNO\":\"XL100000000001\",\"createDate\":\"2026-12-01 11:00:00\",\"status\":1},"
            + "{\"userName\":\"快递员乙\",\"userPhone\":\"13900000008\",\"xlexpressNO\":\"XL100000000002\",\"status\":0}]}";
    /**
     * City list answer, success here being code 0 where the parcel answers use 1. A picked city's
     * cityCode is what the orders carry as takeCityCode. The field shows the mergerName without
     * its leading first word, e.g. the Chaoyang entry shows as its last three words.
     */
    static final String CITIES = "{\"code\":0,\"message\":[{\"id\":1,\"cityCode\":\"110105\",\"mergerName\":\"中国 北京 北京市 朝阳区\"},"
            + "{\"id\":2,\"cityCode\":\"330106\",\"mergerName\":\"中国 浙江省 杭州市 西湖区\"}]}";
    /**
     * Real-name answer; its name and idCard fill the sender fields of the waybill and batch
     * screens and reappear in the sent order.
     */
    static final String REAL_ID = "{\"code\":0,\"message\":{\"idCard\":\"11010519491231002X\",\"userName\":\"张三\"}}";
    /**
     * Two coupons; useFirstCoupon takes row 0, so id 7 is sent as the coupon parameter and that
     * coupon's name shows on the coupon field.
     */
    static final String COUPONS = "{\"code\":0,\"message\":[{\"cardCoupons_id\":7,\"cardCouponName\":\"满10减2\",\"receiveDate\":\"2026-12-01\"},"
            + "{\"cardCoupons_id\":8,\"cardCouponName\":\"满20减5\",\"receiveDate\":\"2026-12-02\"}]}";
    /**
     * Success answer for placing an order, code 1; its message becomes the toast the waybill test
     * reads after the screen finishes.
     */
    static final String SENT = "{\"code\":1,\"message\":\"下单成功\"}";

    /**
     * Reaches the hub as a user does: sign in, switch main to the mine tab, idle briefly, then tap
     * the send entry. next returns the hub that tap started.
     */
    private HairExpressActivity openHub() {
        Main main = signedInMain();
        tap(main, R.id.tab_mine);
        idleFor(100);
        tap(main, R.id.tv_hair_express);
        return next(HairExpressActivity.class);
    }

    /** Taps the view and returns the intent of the screen it started, which must be of the type. */
    private static Intent opens(Activity screen, int id, Class<?> type) {
        // The tap must start exactly one screen, because the next line takes only one intent.
        tap(screen, id);
        // getNextStartedActivity takes the oldest intent not yet taken, so consecutive calls each
        // see the screen their own tap started.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // Class names are compared so a wrong target fails showing both names.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The view under screen showing exactly this text. */
    private static View withText(Activity screen, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // Finds views by their shown text, for buttons the tests reach without an id, such as the
        // one-key confirm button.
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // An empty result fails with the searched text in the message; otherwise the first match
        // is returned.
        assertTrue(text + " not shown", !found.isEmpty());
        return found.get(0);
    }

    /** The device's location fix (tests hold no location permission, so AMap never answers). */
    private static void locate(Object screen) throws Exception {
        // Builds a successful fix: error code 0, a street address, province, city and district,
        // and coordinates. The screens that are checked later show that street address as the
        // sender address.
        AMapLocation fix = new AMapLocation("");
        fix.setErrorCode(0);
        fix.setAddress("西湖区文三路100号");
        fix.setProvince("浙江省");
        fix.setCity("杭州市");
        fix.setDistrict("西湖区");
        fix.setLongitude(120.1);
        fix.setLatitude(30.2);
        // A screen that is itself the location listener gets the fix directly.
        if (screen instanceof AMapLocationListener) {
            ((AMapLocationListener) screen).onLocationChanged(fix);
            return;
        }
        // Otherwise every GDLoaction field declared on the screen's own class, not its
        // superclasses, has its private mListener fetched by reflection and handed the fix.
        for (Field field : screen.getClass().getDeclaredFields()) {
            if (field.getType() == GDLoaction.class) {
                field.setAccessible(true);
                Field listener = GDLoaction.class.getDeclaredField("mListener");
                listener.setAccessible(true);
                ((AMapLocationListener) listener.get(field.get(screen))).onLocationChanged(fix);
            }
        }
    }

    /** Types into a city field and picks the first suggestion, as a tap on the drop-down does. */
    private void pickCity(Activity screen, int id, String typed) {
        // The field is focused before the text is set, and the next wait holds until the adapter
        // has suggestions, since filtering does not finish at once.
        AutoCompleteTextView city = (AutoCompleteTextView) screen.findViewById(id);
        city.requestFocus();
        city.setText(typed);
        waitFor(() -> city.getAdapter().getCount() > 0);
        city.showDropDown();
        // The drop-down just shown is the latest list popup the application recorded.
        android.widget.ListPopupWindow dropDown = shadowOf(app()).getLatestListPopupWindow();
        ListView rows = dropDown.getListView();
        // The popup's list has no child rows until it is measured and laid out, 600 wide and at
        // most 800 high. ListPopupWindow.performItemClick needs the row's child view to click it.
        rows.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 600, rows.getMeasuredHeight());
        // Row 0 is the first suggestion, e.g. typing a district name picks the one city containing
        // it.
        dropDown.performItemClick(0);
        idleFor(100);
    }

    /** Taps "立即使用" on the first coupon of the coupon popup. */
    private static void useFirstCoupon() {
        // The coupon popup is the latest popup window. Row 0 is built straight from its adapter
        // rather than from laid-out children, and its use button is tapped.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.listView);
        View row = list.getAdapter().getView(0, null, list);
        tap(row.findViewById(R.id.text_use_item));
        idleFor(100);
    }

    @Test
    public void hubShowsLatestParcelAndReceiptAndOpensEachEntry() {
        // Both hub queries are answered. The following wait needs both cards visible, since the
        // two requests finish independently.
        server.answer("IkdExpressController/findPhoneByExpress", PARCELS)
                .answer("IkdExpressController/findPhoneByReturnReceipt", RECEIPTS);
        HairExpressActivity hub = openHub();
        waitFor(() -> hub.findViewById(R.id.express_info).getVisibility() == View.VISIBLE
                && hub.findViewById(R.id.express_receipt).getVisibility() == View.VISIBLE);
        // The parcel query is sent with the signed-in user's code as sendPhone.
        assertEquals("13800000001", server.last("findPhoneByExpress").params.get("sendPhone"));
        assertEquals("XL100000000001", text(hub, R.id.order_num));
        assertEquals("2.5kg", text(hub, R.id.express_weight));
        assertEquals("李四", text(hub, R.id.recipient_name));
        assertTrue(text(hub, R.id.receipt_content).contains("快递员甲，电话：13900000009"));
        assertEquals("去评价", text(hub, R.id.to_evaluation));
        // Every entry is tapped in turn. Each opens call consumes its own started intent, so a
        // missed or extra start breaks the following checks.
        opens(hub, R.id.iv_tmd, WriteOrderActivity.class);
        opens(hub, R.id.one_key, OneSendActivity.class);
        opens(hub, R.id.batch_send, BatchSendActivity.class);
        opens(hub, R.id.zj_expressSend, NearbyExpressActivity.class);
        opens(hub, R.id.tv_kf, CustomerServiceActivity.class);
        opens(hub, R.id.my_express, ExpressMoreActivity.class);
        opens(hub, R.id.tv_more, MineExpressActivity.class);
        opens(hub, R.id.tv_receipt, ExpressReceiptActivity.class);
        // Tapping the parcel card passes the first parcel as a serializable extra.
        HavePrintData parcel = (HavePrintData) opens(hub, R.id.express_info, HaveprintDetailsActivity.class)
                .getSerializableExtra("HavePrintData");
        assertEquals("XL100000000001", parcel.getXlexpressNO());
        // The evaluation link carries the first parcel's number as XlExpressNO.
        assertEquals("XL100000000001", opens(hub, R.id.to_evaluation, ExpressEvaluation.class).getStringExtra("XlExpressNO"));
    }

    @Test
    public void hubWithNoParcelYetKeepsTheParcelCardHidden() {
        // An empty parcel list with code 1 is answered while receipts still arrive.
        server.answer("IkdExpressController/findPhoneByExpress", "{\"code\":1,\"message\":[]}")
                .answer("IkdExpressController/findPhoneByReturnReceipt", RECEIPTS);
        HairExpressActivity hub = openHub();
        waitFor(() -> hub.findViewById(R.id.express_receipt).getVisibility() == View.VISIBLE);
        // The wait makes sure the parcel request was actually made. The idle then gives its answer
        // time to be handled, so the GONE check is not read before the answer lands.
        waitFor(() -> server.last("findPhoneByExpress") != null);
        idleFor(200);
        assertEquals(View.GONE, hub.findViewById(R.id.express_info).getVisibility());
    }

    @Test
    public void waybillTakesRealNameCityAndCouponAndSends() throws Exception {
        // Answers cover every endpoint the waybill flow calls: cities, real name, coupons and the
        // order itself.
        server.answer("IkdExpressController/selectAddressCode", CITIES)
                .answer("basicUserController/selectTrueCode", REAL_ID)
                .answer("couponController/billingCoupon", COUPONS)
                .answer("IkdExpressController/doTakeInExpress", SENT);
        HairExpressActivity hub = openHub();
        // The city field's suggestions need the two synced cities, so picking cannot start before
        // they are loaded.
        waitFor(() -> XLTools.getCityCodes().size() == 2); // Main synced the city list
        tap(hub, R.id.iv_tmd);
        WriteOrderActivity order = next(WriteOrderActivity.class);
        waitFor(() -> "张三".equals(text(order, R.id.icon_send_name)));
        assertEquals("11010519491231002X", text(order, R.id.txt_send_idcard));
        assertEquals("13800000001", text(order, R.id.icon_send_phone));
        // No location arrives in tests without the fix, and the sender address is filled only from
        // it.
        locate(order);
        assertEquals("西湖区文三路100号", text(order, R.id.txt_send_address));
        type(order, R.id.icon_take_name, "李四");
        type(order, R.id.icon_take_phone, "13900000000");
        // The typed text equals a city's shown name, yet the order is refused with a
        // choose-from-list toast, because only a picked suggestion supplies a city code.
        type(order, R.id.auto_city, "北京 北京市 朝阳区"); // typed, not picked: it has no city code
        type(order, R.id.txt_details_address, "建国路1号");
        tap(order, R.id.btn_order);
        assertEquals("请从列表中选择省市区", ShadowToast.getTextOfLatestToast());
        pickCity(order, R.id.auto_city, "朝阳");
        assertEquals("北京 北京市 朝阳区", text(order, R.id.auto_city));
        // The detail address is typed again after the city pick.
        type(order, R.id.txt_details_address, "建国路1号");
        tap(order, R.id.text_couponType);
        waitFor(() -> shadowOf(app()).getLatestPopupWindow() != null && shadowOf(app()).getLatestPopupWindow().isShowing());
        useFirstCoupon();
        assertEquals("满10减2", text(order, R.id.text_couponType));
        // With the picked city and coupon set, the order goes out and the screen finishes.
        tap(order, R.id.btn_order);
        waitFor(order::isFinishing);
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        // The order goes as one JSON string parameter, while the coupon id travels as its own
        // coupon parameter.
        JSONObject sent = JSON.parseObject(server.last("doTakeInExpress").params.get("JSONObject"));
        assertEquals("7", server.last("doTakeInExpress").params.get("coupon"));
        // The takeCityCode of 110105 comes from the picked city. The sender address comes from the
        // fix and the ID from the real-name answer.
        assertEquals("110105", sent.getString("takeCityCode"));
        assertEquals("西湖区文三路100号", sent.getString("sendaddress"));
        assertEquals("11010519491231002X", sent.getString("sendIdCard"));
    }

    @Test
    public void waybillWithoutLocationReportsItAndAsksForTheAddress() {
        // Only the real-name query is answered and no fix is fed, so the screen reports the
        // location failure.
        server.answer("basicUserController/selectTrueCode", REAL_ID);
        HairExpressActivity hub = openHub();
        tap(hub, R.id.iv_tmd);
        WriteOrderActivity order = next(WriteOrderActivity.class);
        waitToast("定位失败,请检测网络连接");
        waitFor(() -> "张三".equals(text(order, R.id.icon_send_name)));
        // Sending is refused for the empty sender address, and the final check proves no order
        // request was made.
        tap(order, R.id.btn_order);
        waitToast("发件地址不能为空");
        assertEquals(null, server.last("doTakeInExpress"));
    }

    @Test
    public void oneKeySendTakesRealNameAndCouponAndSends() throws Exception {
        // The one-key name query answers with the name string itself as message.
        server.answer("basicUserController/selectTrueName", "{\"code\":0,\"message\":\"张三\"}")
                .answer("couponController/billingCoupon", COUPONS)
                .answer("IkdExpressController/doTakeInExpress", SENT);
        HairExpressActivity hub = openHub();
        tap(hub, R.id.one_key);
        OneSendActivity send = next(OneSendActivity.class);
        waitFor(() -> "张三".equals(text(send, R.id.sender_name)));
        locate(send);
        assertEquals("西湖区文三路100号", text(send, R.id.sender_address));
        // The coupon popup opens from a tap on the coupon view's parent row, not on the coupon
        // view.
        tap((View) send.findViewById(R.id.user_coupon).getParent());
        waitFor(() -> shadowOf(app()).getLatestPopupWindow() != null && shadowOf(app()).getLatestPopupWindow().isShowing());
        useFirstCoupon();
        tap(withText(send, "确认发件"));
        waitFor(send::isFinishing);
        // The first coupon's id 7 is sent. The order JSON carries the real name as sendname and
        // the fix's street as sendaddress.
        assertEquals("7", server.last("doTakeInExpress").params.get("coupon"));
        JSONObject sent = JSON.parseObject(server.last("doTakeInExpress").params.get("JSONObject"));
        assertEquals("张三", sent.getString("sendname"));
        assertEquals("西湖区文三路100号", sent.getString("sendaddress"));
    }

    @Test
    public void oneKeySendWithTypedAddressShowsRefusalAndStays() {
        // The order endpoint answers code 0 with a refusal message. For this endpoint success is
        // code 1, so this counts as a failure.
        server.answer("basicUserController/selectTrueName", "{\"code\":0,\"message\":\"张三\"}")
                .answer("IkdExpressController/doTakeInExpress", "{\"code\":0,\"message\":\"超出服务范围\"}");
        HairExpressActivity hub = openHub();
        tap(hub, R.id.one_key);
        OneSendActivity send = next(OneSendActivity.class);
        waitToast("定位失败,请检测网络连接");
        waitFor(() -> "张三".equals(text(send, R.id.sender_name)));
        // Without a fix the address is empty and the first send is refused. A typed address is
        // then accepted as the sender address.
        tap(withText(send, "确认发件"));
        waitToast("地址不能为空");
        type(send, R.id.sender_address, "文三路100号");
        tap(withText(send, "确认发件"));
        // A failed order shows a generic failure toast rather than the server's message, and the
        // screen stays open.
        waitToast("下单失败");
        assertFalse(send.isFinishing());
    }

    /**
     * Outlet list answer under messageBody rather than message. Option 1 is the second outlet, so
     * its companyNo C02 is what the batch order sends.
     */
    static final String OUTLETS = "{\"code\":0,\"messageBody\":[{\"companyNo\":\"C01\",\"companyName\":\"西湖网点\"},"
            + "{\"companyNo\":\"C02\",\"companyName\":\"文三网点\"}]}";

    /**
     * Returns the first fragment of the type attached to the batch screen; none fails with the
     * type's name.
     */
    private static <T> T fragment(BatchSendActivity batch, Class<T> type) {
        for (Fragment fragment : batch.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Picks an option of the drop-down menu shown last. */
    private static void pickOption(int position) {
        // The drop-down menu's list inside the latest popup.
        ListView options = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.xl_drop_menu);
        // No row view is passed, so only the position and id reach the item-click listener.
        options.performItemClick(null, position, position);
        idleFor(100);
    }

    private static void confirmDialog() {
        // Confirms the latest dialog through its btn_notarize button.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_notarize));
        idleFor(100);
    }

    /** Adds a recipient on the add screen the recipients page opened. */
    private void addRecipient(AddRecipientsActivity add, String name) {
        // The city pick of the West Lake entry gives city code 330106. Menu option 1 on the parcel
        // button is the parcel type the details screen later shows.
        pickCity(add, R.id.last_address, "西湖");
        type(add, R.id.add_name, name);
        type(add, R.id.add_phone, "13900000000");
        type(add, R.id.add_address, "文三路1号");
        tap(add, R.id.btn_parcel);
        pickOption(1);
        type(add, R.id.parcel_name, "合同");
        // A weight of 1.5 and a price of 12 reach the bulk order as 1500 and 1200, each multiplied
        // by 1000 and 100 respectively, as the batch test checks.
        type(add, R.id.parcel_weight, "1.5");
        type(add, R.id.parcel_price, "12");
        tap(add, R.id.btn_save);
        idleFor(100);
    }

    @Test
    public void batchSendTakesSenderOutletAndRecipientsAndSendsThem() throws Exception {
        // Answers cover cities, real name, outlets and the bulk order.
        server.answer("IkdExpressController/selectAddressCode", CITIES)
                .answer("basicUserController/selectTrueCode", REAL_ID)
                .answer("TbXilaicoreCompanyController/getCompanyListByCoordinate", OUTLETS)
                .answer("IkdExpressController/ixlaiSendingBulk", "{\"code\":0,\"messageBody\":\"批量下单成功\"}");
        HairExpressActivity hub = openHub();
        waitFor(() -> XLTools.getCityCodes().size() == 2);
        tap(hub, R.id.batch_send);
        BatchSendActivity batch = next(BatchSendActivity.class);
        SenderFragment sender = fragment(batch, SenderFragment.class);
        waitFor(() -> "张三".equals(text(batch, R.id.sender_name)));
        // The fix goes to the sender fragment, whose GDLoaction field holds the listener, not to
        // the batch activity.
        locate(sender);
        tap(batch, R.id.relative_out);
        waitFor(() -> shadowOf(app()).getLatestPopupWindow() != null && shadowOf(app()).getLatestPopupWindow().isShowing());
        pickOption(1);
        assertEquals("文三网点", text(batch, R.id.push_address));

        ((TabLayout) batch.findViewById(R.id.tabs_batch)).getTabAt(1).select();
        idleFor(100);
        tap(batch, R.id.btn_add);
        addRecipient(next(AddRecipientsActivity.class), "李四");
        tap(batch, R.id.btn_add);
        addRecipient(next(AddRecipientsActivity.class), "王五");
        // Each saved add screen returns its recipient to the batch list, so two adds give a count
        // of 2.
        assertEquals("共2个收件人", text(batch, R.id.txt_count));
        ListView rows = (ListView) batch.findViewById(R.id.list_recipients);
        // The row is built from the adapter, and its item_click tap opens the details of the first
        // recipient added.
        tap(rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_click));
        RecipientsDetailsActivity details = next(RecipientsDetailsActivity.class);
        assertEquals("李四", text(details, R.id.recipients_name));
        assertEquals("文件", text(details, R.id.parcel_type));
        assertEquals("1.5kg", text(details, R.id.parcel_weight));

        // Commit first asks for confirmation; confirming sends the bulk order and finishes the
        // screen.
        tap(batch, R.id.btn_commit);
        confirmDialog();
        waitFor(batch::isFinishing);
        assertEquals("批量下单成功", ShadowToast.getTextOfLatestToast());
        StubServer.Request sent = server.last("ixlaiSendingBulk");
        // The chosen outlet's companyNo and the sender JSON are separate parameters. The
        // recipients go as a JSON array in the order they were added.
        assertEquals("C02", sent.params.get("companyNo"));
        assertEquals("张三", JSON.parseObject(sent.params.get("sendJson")).getString("sendName"));
        JSONArray takers = JSON.parseArray(sent.params.get("takeListJson"));
        assertEquals(2, takers.size());
        assertEquals("王五", takers.getJSONObject(1).getString("takeName"));
        assertEquals(330106, takers.getJSONObject(0).getIntValue("takeCityCode"));
        assertEquals(1500, takers.getJSONObject(0).getIntValue("expressWeight"));
        assertEquals(1200, takers.getJSONObject(0).getIntValue("expressCost"));
    }

    @Test
    public void batchSendWithoutRecipientsAsksForThem() throws Exception {
        // No recipients are added, so commit is refused with a toast before any confirm dialog,
        // and no bulk request is made.
        server.answer("basicUserController/selectTrueCode", REAL_ID)
                .answer("TbXilaicoreCompanyController/getCompanyListByCoordinate", OUTLETS);
        HairExpressActivity hub = openHub();
        tap(hub, R.id.batch_send);
        BatchSendActivity batch = next(BatchSendActivity.class);
        waitFor(() -> "张三".equals(text(batch, R.id.sender_name)));
        locate(fragment(batch, SenderFragment.class));
        tap(batch, R.id.relative_out);
        waitFor(() -> shadowOf(app()).getLatestPopupWindow() != null && shadowOf(app()).getLatestPopupWindow().isShowing());
        pickOption(0);
        tap(batch, R.id.btn_commit);
        waitToast("请添加收件人");
        assertEquals(null, server.last("ixlaiSendingBulk"));
    }

    @Test
    public void fileImportUploadsTheSheetToTheChosenOutlet() throws Exception {
        server.answer("TbXilaicoreCompanyController/getCompanyListByCoordinate", OUTLETS)
                .answer("appExpress/importPrintData", "{\"code\":0,\"messageBody\":\"导入成功\"}");
        HairExpressActivity hub = openHub();
        tap(hub, R.id.batch_send);
        BatchSendActivity batch = next(BatchSendActivity.class);
        // The title bar's right text of the batch screen opens the file import screen.
        tap(batch, R.id.xl_right_text);
        FileImportActivity files = next(FileImportActivity.class);
        tap(files, R.id.import_file);
        // The import button starts a chooser for a result; that intent is taken so the result can
        // be delivered against it.
        Intent chooser = shadowOf(files).getNextStartedActivityForResult().intent;
        File sheet = new File(app().getCacheDir(), "收件人.xls");
        // The sheet is plain tab-separated text under an .xls name. The screen takes the file
        // name, and the test later only checks that the content reaches the upload body.
        Files.write(sheet.toPath(), "姓名\t电话\n李四\t13900000000\n".getBytes("UTF-8"));
        shadowOf(files).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(sheet)));
        assertEquals("收件人.xls", text(files, R.id.file_name));
        // The outlet button opens the outlet menu. Option 0 makes the upload carry the first
        // outlet's companyNo as loginUserCode.
        tap(files, R.id.btn_express);
        waitFor(() -> shadowOf(app()).getLatestPopupWindow() != null && shadowOf(app()).getLatestPopupWindow().isShowing());
        pickOption(0);
        tap(files, R.id.btn_commit);
        waitFor(files::isFinishing);
        assertEquals("导入成功", ShadowToast.getTextOfLatestToast());
        StubServer.Request sent = server.last("appExpress/importPrintData");
        assertEquals("C01", sent.params.get("loginUserCode"));
        assertTrue(sent.body.contains("李四"));
    }

    @Test
    public void fileImportTakesOnlyXlsSheets() throws Exception {
        HairExpressActivity hub = openHub();
        tap(hub, R.id.batch_send);
        tap(next(BatchSendActivity.class), R.id.xl_right_text);
        FileImportActivity files = next(FileImportActivity.class);
        tap(files, R.id.import_file);
        // A .txt file is returned to the same chooser flow and refused at once with a toast.
        File text = new File(app().getCacheDir(), "收件人.txt");
        Files.write(text.toPath(), "李四\n".getBytes("UTF-8"));
        shadowOf(files).receiveResult(shadowOf(files).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(text)));
        waitToast("暂时只支持xls结尾的表格文件");
        // Commit with no accepted file is refused, and no upload is made.
        tap(files, R.id.btn_commit);
        waitToast("请添加上传文件");
        assertEquals(null, server.last("appExpress/importPrintData"));
    }

    /**
     * Two saved recipients with ids 11 and 12. The book lists them newest first: row 0 is id 12,
     * so editing row 0 sends id 12 and deleting row 1 sends id 11.
     */
    static final String TAKERS = "{\"code\":1,\"message\":[{\"id\":11,\"takeName\":\"李四\",\"takePhone\":\"13900000000\","
            + "\"cityName\":\"北京 北京市 朝阳区\",\"takeCityCode\":110105,\"takeAddress\":\"建国路1号\"},"
            + "{\"id\":12,\"takeName\":\"王五\",\"takePhone\":\"13900000001\",\"cityName\":\"浙江省 杭州市 西湖区\","
            + "\"takeCityCode\":330106,\"takeAddress\":\"文三路1号\"}]}";

    @Test
    public void addressBookAddsListsEditsAndDeletesRecipients() throws Exception {
        server.answer("IkdExpressController/selectAddressCode", CITIES)
                .answer("IkdExpressController/addCommonlyUsed", "{\"code\":0}")
                .answer("IkdExpressController/selectCommonlyUsed", TAKERS)
                .answer("IkdExpressController/updateCommonlyUsed", "{\"code\":0}")
                .answer("IkdExpressController/deleteCommonlyUsed", "{\"code\":0}");
        HairExpressActivity hub = openHub();
        waitFor(() -> XLTools.getCityCodes().size() == 2);
        tap(hub, R.id.batch_send);
        BatchSendActivity batch = next(BatchSendActivity.class);
        ((TabLayout) batch.findViewById(R.id.tabs_batch)).getTabAt(1).select();
        tap(batch, R.id.btn_add);
        AddRecipientsActivity add = next(AddRecipientsActivity.class);
        // add: the address part is enough to keep a contact, its city picked from the list
        type(add, R.id.add_name, "赵六");
        type(add, R.id.add_phone, "13900000002");
        type(add, R.id.add_address, "文三路2号");
        // A typed city name is refused on save with a choose-from-list toast, as on the waybill.
        type(add, R.id.last_address, "浙江 杭州市 西湖区");
        tap(add, R.id.image_addback);
        assertEquals("请从列表中选择目的地", ShadowToast.getTextOfLatestToast());
        pickCity(add, R.id.last_address, "西湖");
        // The title bar's back image saves the contact. The sent JSON carries the picked city's
        // code and the signed-in user's code as loginUserCode.
        tap(add, R.id.image_addback);
        waitToast("添加成功");
        JSONObject added = JSON.parseObject(server.last("addCommonlyUsed").params.get("CommonlyUsed"));
        assertEquals("赵六", added.getString("takeName"));
        assertEquals(330106, added.getIntValue("takeCityCode"));
        assertEquals("13800000001", added.getString("loginUserCode"));

        // list
        tap(add, R.id.xl_right_icon);
        TakerContactsActivity book = next(TakerContactsActivity.class);
        RecyclerView list = (RecyclerView) book.findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("王五", ((TextView) row(list, 0).findViewById(R.id.contact_name)).getText().toString());

        // edit
        tap(row(list, 0).findViewById(R.id.btn_edit));
        EditRecipientsActivity edit = next(EditRecipientsActivity.class);
        assertEquals("文三路1号", text(edit, R.id.edit_address));
        type(edit, R.id.edit_phone, "13900000009");
        // Saving an edit sends the whole contact, its id from the row edited, and makes the book
        // load the list a second time.
        tap(edit, R.id.btn_save);
        waitFor(edit::isFinishing);
        JSONObject edited = JSON.parseObject(server.last("updateCommonlyUsed").params.get("CommonlyUsed"));
        assertEquals(12, edited.getIntValue("id"));
        assertEquals("13900000009", edited.getString("takePhone"));
        // Waits for that second list request. The sleep and idle let its answer be applied before
        // the delete, so the delete acts on the refreshed rows.
        waitFor(() -> server.requests().stream().filter(r -> r.path.endsWith("selectCommonlyUsed")).count() == 2);
        Thread.sleep(300); // the refreshed list's answer lands
        idleFor(10);

        // delete
        tap(row(list, 1).findViewById(R.id.btn_delete));
        // The delete asks for confirmation first; confirming sends the row's id and drops the list
        // to one row.
        confirmDialog();
        waitToast("删除成功");
        assertEquals("11", server.last("deleteCommonlyUsed").params.get("id"));
        assertEquals(1, list.getAdapter().getItemCount());

        // a tapped contact fills a new add screen
        tap(row(list, 0).findViewById(R.id.item_click));
        // Picking a contact closes both the book and the add screen that opened it, then starts a
        // new add screen filled with that contact.
        assertTrue(book.isFinishing() && add.isFinishing());
        AddRecipientsActivity chosen = next(AddRecipientsActivity.class);
        assertEquals("王五", text(chosen, R.id.add_name));
    }
}
