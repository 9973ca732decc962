/*
 * Robolectric tests that drive the app's express screens the way a user would, then check both
 * what the screens show and the parameters of the requests the app sends. Each test first sets the
 * bodies the shared server returns for the paths it needs. It then walks from the signed-in Main
 * screen through helpers such as openHub, openOrders and scan, and waits on server answers with
 * waitFor, waitToast or nextOnceStarted. Answers must be set before the screen that asks for them
 * opens, because most screens request their data as soon as they are built. The fixture strings
 * below feed several tests at once, so changing one of their numbers changes what more than one
 * test expects.
 */
package com.jaldaza.jaldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.menu.FloatingView;
import com.jaldaza.jaldaza.ui.activity.Main;
import com.jaldaza.jaldaza.ui.activity.express.BatchSendActivity;
import com.jaldaza.jaldaza.ui.activity.express.CustomerServiceActivity;
import com.jaldaza.jaldaza.ui.activity.express.ExpressDetailsActivity;
import com.jaldaza.jaldaza.ui.activity.express.ExpressEvaluation;
import com.jaldaza.jaldaza.ui.activity.express.ExpressMoreActivity;
import com.jaldaza.jaldaza.ui.activity.express.ExpressReceiptActivity;
import com.jaldaza.jaldaza.ui.activity.express.FeedbackProblemActivity;
import com.jaldaza.jaldaza.ui.activity.express.HairExpressActivity;
import com.jaldaza.jaldaza.ui.activity.express.HaveprintDetailsActivity;
import com.jaldaza.jaldaza.ui.activity.express.KeyboardActivity;
import com.jaldaza.jaldaza.ui.activity.express.NearbyExpressActivity;
import com.jaldaza.jaldaza.ui.activity.express.NearbySendActivity;
import com.jaldaza.jaldaza.ui.activity.express.OneSendActivity;
import com.jaldaza.jaldaza.ui.activity.express.PayCompleteActivity;
import com.jaldaza.jaldaza.ui.activity.express.PayDetailsActivity;
import com.jaldaza.jaldaza.ui.activity.express.WriteOrderActivity;
import com.jaldaza.jaldaza.ui.activity.express.mine.HadCompleted;
import com.jaldaza.jaldaza.ui.activity.express.mine.HavePrint;
import com.jaldaza.jaldaza.ui.activity.express.mine.MineExpressActivity;
import com.jaldaza.jaldaza.ui.activity.express.mine.NotPrint;
import com.jaldaza.jaldaza.ui.activity.express.mine.NotPrintDetails;
import com.jaldaza.jaldaza.ui.activity.zxing.ZxingScan;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** More express jobs: nearby outlets, my orders, tracking, receipts and rating, scan-to-pay, the floating menu. */
public class ExpressMoreJobTest extends AppTest {

    /**
     * Two receipts. The first, status 1, is the one the rating test rates and the one the hub
     * shows as its latest receipt. The second, status 0, is expected to show as already rated,
     * with its button disabled.
     */
    static final String RECEIPTS = "{\"code\":1,\"message\":[{\"userName\":\"快递员甲\",\"userPhone\":\"13900000009\","
            + "\"xlexpressNO\":\"XL100000000001\",\"createDate\":\"2026-12-01 11:00:00\",\"status\":1},"
            + "{\"userName\":\"快递员乙\",\"userPhone\":\"13900000008\",\"xlexpressNO\":\"XL100000000002\",\"status\":0}]}";
    /**
     * Weights are in grams and the list divides by 1000, so 2500 is shown as "2.5kg". The second
     * parcel has no depict, so its row falls back to the "no latest route" text.
     */
    static final String PARCELS = "{\"code\":1,\"message\":[{\"xlexpressNO\":\"XL100000000001\",\"takeName\":\"李四\","
            + "\"sendAddress\":\"杭州\",\"takeAddress\":\"北京\",\"expressWeight\":2500,\"depict\":\"已揽件\"},"
            + "{\"xlexpressNO\":\"XL100000000002\",\"takeName\":\"王五\",\"expressWeight\":1000}]}";
    /**
     * One parcel with a two-step route, listed newest first. expressWeight 1500 is shown as
     * "1.5kg" on both details screens. The top-level createDate is a millisecond count, while the
     * route steps carry text dates.
     */
    static final String ROUTE = "{\"code\":1,\"message\":{\"xlexpressNO\":\"XL100000000001\",\"takeName\":\"李四\","
            + "\"sendAddress\":\"杭州\",\"takeAddress\":\"北京\",\"expressWeight\":1500,\"expressiname\":\"合同\","
            + "\"expressTypeServicecode\":\"标准快递\",\"createDate\":1764554400000,\"expressRoute\":["
            + "{\"depict\":\"已到达北京\",\"createDate\":\"2026-12-02 09:00:00\"},{\"depict\":\"已揽件\",\"createDate\":\"2026-12-01 10:00:00\"}]}}";

    /**
     * Reaches the express hub from the Mine tab of a signed-in Main. The 100 ms idle lets the
     * tab's content settle before its entry is tapped.
     */
    private HairExpressActivity openHub() {
        Main main = signedInMain();
        tap(main, R.id.tab_mine);
        idleFor(100);
        tap(main, R.id.tv_hair_express);
        return next(HairExpressActivity.class);
    }

    /** The list of the page fragment of that type. */
    private static RecyclerView list(FragmentActivity screen, Class<? extends Fragment> type) {
        // Only fragments already added to the activity are searched, and getView must be non-null,
        // so the page must have built its view. A page that is missing fails the test with an
        // AssertionError instead of returning a null list.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (RecyclerView) fragment.getView().findViewById(R.id.swipe_target);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** A row of a ListView (its adapter counts headers), as the list draws it. */
    private static View row(ListView list, int position) {
        // getView with a null convertView builds a fresh row bound to that position. Taps on it
        // reach the listeners the adapter sets there, whichever rows happen to be on screen. When
        // the list has headers, position 0 is the first header and not the first item.
        return list.getAdapter().getView(position, null, list);
    }

    /** The scan screen from the Mine tab; the code is typed where the camera would read it. */
    private ZxingScan scan(String code) {
        // Opens the scan screen from the Mine tab and feeds it a code through its text box instead
        // of the camera.
        Main main = signedInMain();
        tap(main, R.id.tab_mine);
        tap(main, R.id.mine_scan);
        ZxingScan scan = next(ZxingScan.class);
        ArrayList<View> found = new ArrayList<>();
        // The analyze button is found by its label "识别" inside the scan container. get() fails the
        // test if no Button carries that text.
        scan.findViewById(R.id.container).findViewsWithText(found, "识别", View.FIND_VIEWS_WITH_TEXT);
        View analyze = found.stream().filter(v -> v instanceof android.widget.Button).findFirst().get();
        // The text field sits beside the button in the same parent, so every EditText among that
        // parent's children receives the code.
        ViewGroup row = (ViewGroup) analyze.getParent();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof EditText) {
                ((EditText) row.getChildAt(i)).setText(code);
            }
        }
        // The tap makes the screen handle the typed code as if it had been scanned. The caller
        // then waits on whatever screen or toast the server's answer brings.
        tap(analyze);
        return scan;
    }

    /** Waits until the app starts a screen of that type (after a server answer), then builds it. */
    private <T extends Activity> T nextOnceStarted(Class<T> type) {
        // A one-element array lets the lambda hand the matching intent out, because lambdas can
        // only capture effectively final locals.
        Intent[] started = new Intent[1];
        waitFor(() -> {
            // Each poll drains the queue of started activities. Intents for other screens are
            // consumed and dropped, and the poll stops at the first intent whose component names
            // the wanted class.
            for (Intent i = shadowOf(app()).getNextStartedActivity(); i != null; i = shadowOf(app()).getNextStartedActivity()) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    started[0] = i;
                    return true;
                }
            }
            return false;
        });
        // The intent is built into a live activity only after the wait, so the screen gets exactly
        // the extras the app put in it.
        return start(type, started[0]);
    }

    // ---- I6 nearby outlets

    static final String OUTLETS = "{\"code\":0,\"messageBody\":[{\"companyNo\":\"C01\",\"companyName\":\"西湖网点\",\"distance\":\"1.234\","
            + "\"companyAddress\":\"文三路1号\",\"companyPhone\":\"057188880001\",\"companyLat\":\"30.28\",\"companyLon\":\"120.12\"},"
            + "{\"companyNo\":\"C02\",\"companyName\":\"文三网点\",\"distance\":\"2.5\",\"companyAddress\":\"文三路9号\","
            + "\"companyPhone\":\"057188880002\",\"companyLat\":\"30.29\",\"companyLon\":\"120.13\"}]}";

    @Test
    public void nearbyOutletsListFromTheFixAndOpenOneToCallOrNavigate() {
        // This endpoint answers with code 0 and a messageBody array. Its distances are text, and
        // the first one, "1.234", is checked below as "1.23 km".
        server.answer("TbXilaicoreCompanyController/getCompanyListByCoordinate", OUTLETS);
        HairExpressActivity hub = openHub();
        tap(hub, R.id.zj_expressSend);
        NearbyExpressActivity nearby = next(NearbyExpressActivity.class);
        // A successful fix has error code 0. The province, city and district set here are what the
        // request's cityName is built from.
        AMapLocation fix = new AMapLocation("");
        fix.setErrorCode(0);
        fix.setAddress("西湖区文三路100号");
        fix.setProvince("浙江省");
        fix.setCity("杭州市");
        fix.setDistrict("西湖区");
        fix.setLatitude(30.2);
        fix.setLongitude(120.1);
        ((AMapLocationListener) nearby).onLocationChanged(fix); // the device's fix (tests hold no location permission)
        RecyclerView list = (RecyclerView) nearby.findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // cityName joins province, city and district with single spaces, in that order.
        assertEquals("浙江省 杭州市 西湖区", server.last("getCompanyListByCoordinate").params.get("cityName"));
        assertEquals("西湖区文三路100号", text(nearby, R.id.txt_location));
        // The distance is shown to two decimals with a " km" suffix, so "1.234" becomes "1.23 km".
        assertEquals("1.23 km", text(row(list, 0), R.id.txt_km));
        tap(row(list, 0).findViewById(R.id.item_nearby));
        NearbySendActivity outlet = next(NearbySendActivity.class);
        assertEquals("西湖网点", text(outlet, R.id.txt_branch));
        assertEquals("文三路1号", text(outlet, R.id.txt_address));
        tap(outlet, R.id.call_phone);
        // The phone button starts ACTION_DIAL with a tel: URI of the outlet's companyPhone. That
        // action only opens the dialer and places no call.
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:057188880001", dial.getDataString());
        // 导航 hands over to AMap's own navigation page, which is not started here
        assertTrue(outlet.findViewById(R.id.to_navigation).hasOnClickListeners());
    }

    @Test
    public void nearbyOutletsWithoutLocationSayItAndAskNothing() {
        // No fix is ever delivered here. The screen reports the failure in a toast and in its
        // location label, and sends no outlet request; server.last gives null for a path that was
        // never asked.
        HairExpressActivity hub = openHub();
        tap(hub, R.id.zj_expressSend);
        NearbyExpressActivity nearby = next(NearbyExpressActivity.class);
        waitToast("当前位置获取失败...");
        assertEquals("当前位置获取失败", text(nearby, R.id.txt_location));
        assertEquals(null, server.last("getCompanyListByCoordinate"));
    }

    // ---- I7 my orders by print state

    static final String NOT_PRINTED = "{\"code\":0,\"messageBody\":[{\"xilaiNO\":\"XLD001\",\"createDate\":\"2026-12-01 10:00\","
            + "\"status\":\"0\",\"serviceCode\":\"S1\",\"sendName\":\"张三\",\"sendPhone\":\"13800000001\",\"sendAddress\":\"文三路100号\"},"
            + "{\"xilaiNO\":\"XLD002\",\"createDate\":\"2026-12-01 11:00\",\"status\":\"1\",\"serviceCode\":\"S2\","
            + "\"cairerName\":\"快递员甲\",\"loginUserCode\":\"13900000009\",\"sendName\":\"张三\",\"sendAddress\":\"文三路100号\"}]}";
    /**
     * Printed orders. The printed page and the completed page both read this same body, so each of
     * their lists ends up with two rows.
     */
    static final String PRINTED = "{\"code\":0,\"messageBody\":[{\"xlexpressNO\":\"XL100000000001\",\"takeName\":\"李四\","
            + "\"expressWeight\":1500,\"sendAddress\":\"杭州\",\"takeAddress\":\"北京\",\"orderDate\":\"2026-12-01\",\"routeDes\":\"已到达北京\"},"
            + "{\"xlexpressNO\":\"XL100000000002\",\"takeName\":\"王五\",\"expressWeight\":500,\"routeDes\":\"已揽件\"}]}";

    /**
     * The hub's "more" link opens the orders screen, whose pages are fragments that list() looks
     * up.
     */
    private MineExpressActivity openOrders() {
        HairExpressActivity hub = openHub();
        tap(hub, R.id.tv_more);
        return next(MineExpressActivity.class);
    }

    @Test
    public void notPrintedOrdersCancelOneAndFeedBackAProblemWithPictures() throws Exception {
        // selectKdOpinion answers code 1 here, meaning no follow-up thread exists, which is what
        // makes the problem link visible. The path in the upload answer is what the feedback
        // request later sends in pics.
        server.answer("IkdXilaiorderController/searchWaitReceiveOrder", NOT_PRINTED)
                .answer("IkdXilaiorderController/cancelXilaiOrder", "{\"code\":0}")
                .answer("IkdExpressController/selectKdOpinion", "{\"code\":1}")
                .answer("fileController/uploadFile", "{\"code\":0,\"message\":\"/upload/fb1.jpg\"}")
                .answer("IkdExpressController/addUserOpinion", "{\"code\":0}");
        MineExpressActivity orders = openOrders();
        RecyclerView list = list(orders, NotPrint.class);
        // Both rows must be in the adapter before any row is read or tapped, because the page
        // loads them after the screen opens.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("待接单", text(row(list, 0), R.id.tv_order_type));
        assertEquals("快递员甲  |  13900000009", text(row(list, 1), R.id.tv_orders_people));
        // cancel the first after confirming
        tap(row(list, 0).findViewById(R.id.cancel_order));
        // Cancelling first asks for confirmation in a dialog. The request is sent only after its
        // confirm button.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialogConfirm));
        waitToast("订单取消成功");
        assertEquals("S1", server.last("cancelXilaiOrder").params.get("serviceCode"));
        // The cancelled row is removed from the adapter locally. That leaves the second order at
        // position 0, which the next tap opens.
        assertEquals(1, list.getAdapter().getItemCount());
        // the other one's details: no follow-up yet, so the problem link shows
        tap(row(list, 0));
        NotPrintDetails details = next(NotPrintDetails.class);
        assertEquals("XLD002", text(details, R.id.tv_transport_odd_num));
        // The problem link stays hidden until the follow-up lookup comes back empty, so the test
        // waits for it.
        waitFor(() -> details.findViewById(R.id.tv_wtfk).getVisibility() == View.VISIBLE);
        tap(details, R.id.tv_wtfk);
        FeedbackProblemActivity problem = next(FeedbackProblemActivity.class);
        ViewGroup box = (ViewGroup) problem.findViewById(R.id.zz_image_box);
        // The last child of the picture box is the add slot. Tapping it starts the picker, which
        // pick() answers with a picture file.
        tap(box.getChildAt(box.getChildCount() - 1));
        pick(problem, picture("p1.png"));
        type(problem, R.id.editText, "快件外包装破损，里面的合同被水打湿了");
        // feedbackCommit is the submit button's handler and is called directly with a null view.
        problem.feedbackCommit(null);
        waitFor(problem::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        StubServer.Request sent = server.last("addUserOpinion");
        assertEquals("XLD002", sent.params.get("orderCode"));
        // pics is a JSON array of uploaded paths, one per picked picture. Here it holds the single
        // path the upload answered.
        assertEquals("[\"/upload/fb1.jpg\"]", sent.params.get("pics"));
        // opinionId "0" marks a new thread rather than a reply to an existing message.
        assertEquals("0", sent.params.get("opinionId"));
        // "HF_OK" reloads the details' follow-up thread
        waitFor(() -> count("selectKdOpinion") == 2);
    }

    @Test
    public void problemFeedbackNeedsTenCharacters() {
        // The description typed below has two characters, under the ten-character minimum. The
        // screen refuses it with a toast and sends nothing.
        server.answer("IkdXilaiorderController/searchWaitReceiveOrder", NOT_PRINTED)
                .answer("IkdExpressController/selectKdOpinion", "{\"code\":1}");
        MineExpressActivity orders = openOrders();
        RecyclerView list = list(orders, NotPrint.class);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        tap(row(list, 0));
        NotPrintDetails details = next(NotPrintDetails.class);
        waitFor(() -> details.findViewById(R.id.tv_wtfk).getVisibility() == View.VISIBLE);
        tap(details, R.id.tv_wtfk);
        FeedbackProblemActivity problem = next(FeedbackProblemActivity.class);
        type(problem, R.id.editText, "破损");
        problem.feedbackCommit(null);
        waitToast("亲,描述内容过少");
        assertEquals(null, server.last("addUserOpinion"));
    }

    @Test
    public void printedAndCompletedOrdersOpenDetailsWithRouteAndFollowUpThread() throws Exception {
        // Their paths are placed in the follow-up answer below, and the thread head is expected to
        // show exactly these two pictures.
        String pic1 = picture("t1.png");
        String pic2 = picture("t2.png");
        server.answer("IkdXilaiorderController/searchWaitReceiveOrder", NOT_PRINTED)
                .answer("IkdXilaiorderController/searchReceivedOrder", PRINTED)
                .answer("IkdExpressController/findexpressNOByExpressRoute", ROUTE)
                .answer("IkdExpressController/selectKdOpinion", "{\"code\":0,\"message\":["
                        + "{\"id\":\"1\",\"orderCode\":\"XL100000000001\",\"userCode\":\"13800000001\",\"content\":\"快件破损\","
                        + "\"createDate\":\"2026-12-02 10:00\",\"poinionPic\":[\"" + pic1 + "\",\"" + pic2 + "\"]},"
                        + "{\"id\":\"2\",\"orderCode\":\"XL100000000001\",\"userCode\":\"kf01\",\"content\":\"已核实，请问是否需要赔付？\","
                        + "\"createDate\":\"2026-12-02 11:00\"}]}")
                .answer("IkdExpressController/addUserOpinion", "{\"code\":0}");
        MineExpressActivity orders = openOrders();
        RecyclerView printed = list(orders, HavePrint.class);
        RecyclerView completed = list(orders, HadCompleted.class);
        // Both pages ask searchReceivedOrder and get the same PRINTED body. They differ only in
        // locationStatus, which the next two checks show is 1 for the printed page and 3 for the
        // completed page.
        waitFor(() -> printed.getAdapter().getItemCount() == 2 && completed.getAdapter().getItemCount() == 2);
        assertEquals("1.5kg", text(row(printed, 0), R.id.tv_weight));
        assertTrue(server.requests().stream().anyMatch(r -> r.path.endsWith("searchReceivedOrder") && "1".equals(r.params.get("locationStatus"))));
        assertTrue(server.requests().stream().anyMatch(r -> r.path.endsWith("searchReceivedOrder") && "3".equals(r.params.get("locationStatus"))));
        // ll_have_print is the row's click target. The completed page opens the same details
        // screen the printed page uses.
        tap(row(completed, 0).findViewById(R.id.ll_have_print));
        HaveprintDetailsActivity details = next(HaveprintDetailsActivity.class);
        // The details arrive asynchronously, so the recipient line being filled is the sign that
        // they have loaded.
        waitFor(() -> "收件人：李四".equals(text(details, R.id.tv_have_name)));
        assertEquals("合同", text(details, R.id.text_wujian));
        assertEquals("已到达北京", text(details, R.id.tv_new_luyou));
        // The route list has two rows, one per expressRoute step, and no header is counted on this
        // screen.
        assertEquals(2, ((ListView) details.findViewById(R.id.lv_express_route)).getAdapter().getCount());
        // the thread: my first message heads it with its pictures, the courier's reply is listed
        ListView thread = (ListView) details.findViewById(R.id.lv_haveprint);
        // The thread adapter is set only once the selectKdOpinion answer arrives.
        waitFor(() -> thread.getAdapter() != null);
        ViewGroup pictures = (ViewGroup) details.findViewById(R.id.gl_head_iv);
        assertEquals("快件破损", text(details, R.id.tv_head_content));
        assertEquals(2, pictures.getChildCount());
        // Kept by identity, so the reload after sending can be detected as a new adapter object.
        Object firstLoad = thread.getAdapter();
        // Position 0 is taken by the thread head, so the courier's reply sits at position 1.
        View reply = row(thread, 1);
        assertEquals("已核实，请问是否需要赔付？", text(reply, R.id.tv_content));
        // The reply button on a message reveals the comment box that the next steps fill.
        tap(reply.findViewById(R.id.tv_hf));
        assertEquals(View.VISIBLE, details.findViewById(R.id.commentLayout).getVisibility());
        type(details, R.id.editText, "需要赔付");
        tap(details, R.id.send);
        waitToast("发布成功");
        StubServer.Request sent = server.last("addUserOpinion");
        // A reply sends the id of the message it answers as opinionId, here "2", together with the
        // thread's order code.
        assertEquals("2", sent.params.get("opinionId"));
        assertEquals("需要赔付", sent.params.get("content"));
        assertEquals("XL100000000001", sent.params.get("orderCode"));
        // the thread is loaded again: its head keeps its two pictures
        waitFor(() -> thread.getAdapter() != firstLoad);
        // The head is rebuilt on reload. Its count staying at two shows the pictures were replaced
        // rather than appended.
        assertEquals(2, pictures.getChildCount());
    }

    // ---- I8 track a parcel

    @Test
    public void scannedParcelNumberOpensItsRoute() {
        server.answer("IkdExpressController/findexpressNOByExpressRoute", ROUTE);
        // The scanned text is sent unchanged as xlexpressNo, as the check after the wait confirms.
        scan("XL1000000001");
        // The details screen is started only after the route answer comes back, so nextOnceStarted
        // waits for it.
        ExpressDetailsActivity details = nextOnceStarted(ExpressDetailsActivity.class);
        assertEquals("XL1000000001", server.last("findexpressNOByExpressRoute").params.get("xlexpressNo"));
        waitFor(() -> "收件人：李四".equals(text(details, R.id.text_info_kauiDiInfo)));
        // The weight line is the fixed label followed by 1500 g written as "1.5kg".
        assertEquals("快件重量： 1.5kg", text(details, R.id.text_zhongliang_kuaiDiInfo));
        ListView route = (ListView) details.findViewById(R.id.lv_express_route);
        // Position 0 of this route list is a header, so the two steps sit at positions 1 and 2,
        // newest first as the answer lists them.
        assertEquals("已到达北京", text(row(route, 1), R.id.text_info_item_kuaijian));
        assertEquals("已揽件", text(row(route, 2), R.id.text_info_item_kuaijian));
    }

    @Test
    public void unknownScannedParcelNumberIsReported() {
        // Code 0 from this endpoint means no such parcel. The scan screen reports it and finishes,
        // and no details screen opens.
        server.answer("IkdExpressController/findexpressNOByExpressRoute", "{\"code\":0}");
        ZxingScan scan = scan("XL1000000009");
        waitToast("查询不到此单号，请检查输入");
        assertTrue(scan.isFinishing());
    }

    @Test
    public void myExpressListOpensAParcelsRoute() {
        server.answer("IkdExpressController/findPhoneByExpress", PARCELS)
                .answer("IkdExpressController/findexpressNOByExpressRoute", ROUTE);
        HairExpressActivity hub = openHub();
        tap(hub, R.id.my_express);
        ExpressMoreActivity mine = next(ExpressMoreActivity.class);
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The first parcel's 2500 g is shown as "2.5kg".
        assertEquals("2.5kg", text(row(list, 0), R.id.express_weight));
        assertEquals("暂无最新路由信息", text(row(list, 1), R.id.new_info));
        // The details button opens the route of that row's own parcel number, which is then sent
        // as xlexpressNo.
        tap(row(list, 0).findViewById(R.id.express_details));
        ExpressDetailsActivity details = next(ExpressDetailsActivity.class);
        waitFor(() -> "收件人：李四".equals(text(details, R.id.text_info_kauiDiInfo)));
        assertEquals("XL100000000001", server.last("findexpressNOByExpressRoute").params.get("xlexpressNo"));
    }

    // ---- I9 parcels to collect and rating the courier

    @Test
    public void receiptsListRatesTheCourierAndMarksItRated() {
        server.answer("IkdExpressController/findPhoneByExpress", PARCELS)
                .answer("IkdExpressController/findPhoneByReturnReceipt", RECEIPTS)
                .answer("IkdExpressController/evaluate", "{\"code\":0}");
        HairExpressActivity hub = openHub();
        // The hub loads receipts and parcels when it opens. Its latest receipt's button reads
        // "去评价" (to rate) until that receipt has been rated.
        waitFor(() -> "去评价".equals(text(hub, R.id.to_evaluation)) && hub.findViewById(R.id.express_receipt).getVisibility() == View.VISIBLE);
        tap(hub, R.id.tv_receipt);
        ExpressReceiptActivity receipts = next(ExpressReceiptActivity.class);
        RecyclerView list = (RecyclerView) receipts.findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The status-0 receipt is shown as rated and cannot be tapped again.
        assertEquals("已评价", text(row(list, 1), R.id.to_evaluation));
        assertFalse(row(list, 1).findViewById(R.id.to_evaluation).isEnabled());
        tap(row(list, 0).findViewById(R.id.to_evaluation));
        ExpressEvaluation rate = next(ExpressEvaluation.class);
        // an XL parcel has no work-clothes question
        assertEquals(View.GONE, rate.findViewById(R.id.work_fu).getVisibility());
        ((RadioButton) rate.findViewById(R.id.take_yes)).setChecked(true);
        ((RadioButton) rate.findViewById(R.id.call_no)).setChecked(true);
        ((RadioButton) rate.findViewById(R.id.service_good)).setChecked(true);
        type(rate, R.id.edit_content, "很准时");
        // The counter shows the typed characters over the 100 limit, so three characters give
        // "3/100".
        assertEquals("3/100", text(rate, R.id.txt_num));
        // The right-hand text of the title bar submits the rating.
        tap(rate, R.id.xl_right_text);
        waitFor(rate::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // proposal is a JSON object holding every answer along with the order code and the free
        // text.
        JSONObject proposal = JSON.parseObject(server.last("evaluate").params.get("proposal"));
        assertEquals("XL100000000001", proposal.getString("orderCode"));
        assertEquals(2, proposal.getIntValue("workClothes")); // not asked
        // Taken together, a yes or good answer is sent as 0 and a no as 1 (take_yes gives take 0,
        // call_no gives communicate 1, service_good gives attitude 0), while the unasked
        // work-clothes question is sent as 2.
        assertEquals(0, proposal.getIntValue("take"));
        assertEquals(1, proposal.getIntValue("communicate"));
        assertEquals(0, proposal.getIntValue("attitude"));
        assertEquals("很准时", proposal.getString("content"));
        // the list is asked again, and the hub's latest receipt shows it rated
        waitFor(() -> count("findPhoneByReturnReceipt") == 3);
        // After the reload, the hub's latest receipt also reads as rated.
        assertEquals("已评价", text(hub, R.id.to_evaluation));
    }

    @Test
    public void ratingNeedsEveryQuestionAnswered() {
        server.answer("IkdExpressController/findPhoneByReturnReceipt", RECEIPTS);
        // Only the pickup question is answered, so submitting stops at the first unanswered one,
        // the call-ahead question, with a toast and no evaluate request.
        HairExpressActivity hub = openHub();
        waitFor(() -> hub.findViewById(R.id.express_receipt).getVisibility() == View.VISIBLE);
        tap(hub, R.id.to_evaluation);
        ExpressEvaluation rate = next(ExpressEvaluation.class);
        ((RadioButton) rate.findViewById(R.id.take_yes)).setChecked(true);
        tap(rate, R.id.xl_right_text);
        waitToast("请选择是否打电话提前沟通");
        assertEquals(null, server.last("evaluate"));
    }

    // ---- I10 pay a courier by scanning its code

    /** The courier's pay code: an encoded iXL payload. */
    private static String payCode(String payload) throws Exception {
        // The code is "iXL:" followed by the payload, taken as UTF-8 bytes and encoded in standard
        // Base64. With "pay?no=KD001&…", the screen sends KD001 as shaoIkd's code parameter.
        return Base64.getEncoder().encodeToString(("iXL:" + payload).getBytes("UTF-8"));
    }

    private static void typePassword(KeyboardActivity keyboard, String digits) {
        // keys[d] is the key for digit d: '5' - '0' is 5, so '5' taps key_5. Only the characters
        // '0' to '9' map to a key.
        int[] keys = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};
        for (char digit : digits.toCharArray()) {
            // No confirm tap follows: the tests expect the sixth digit to submit the payment on
            // its own.
            tap(keyboard, keys[digit - '0']);
        }
    }

    @Test
    public void scannedDeliveryCodeIsPaidWithCandyOrCouponAndPassword() throws Exception {
        // shaoIkd answers code 1 with a 20.0 order from a courier, and billingCoupon offers three
        // coupons. pric "500" takes 5.0 off (20.0 to 15.0 below), and pric "3000" exceeds the
        // order.
        server.answer("userAccountController/shaoIkd", "{\"code\":1,\"message\":{\"code\":\"ORD1\",\"money\":\"20.0\","
                        + "\"source\":\"快递员甲\",\"balance\":\"100\",\"jaldazaCode\":\"J1\"}}")
                .answer("candyController/selectUsing", "{\"code\":0,\"message\":250}")
                .answer("couponController/billingCoupon", "{\"code\":0,\"message\":["
                        + "{\"cardCoupons_id\":5,\"cardCouponName\":\"满10减5\",\"pric\":\"500\",\"scope\":\"10\"},"
                        + "{\"cardCoupons_id\":6,\"cardCouponName\":\"满50减10\",\"pric\":\"1000\",\"scope\":\"50\"},"
                        + "{\"cardCoupons_id\":7,\"cardCouponName\":\"无门槛减30\",\"pric\":\"3000\",\"scope\":\"0\"}]}")
                .answer("userAccountController/SaoPayIKDNew", "{\"code\":1,\"message\":{\"code\":\"ORD1\",\"money\":\"15.0\","
                        + "\"payType\":\"零钱支付\",\"loginUserCode\":\"13800000001\",\"coupon\":\"满10减5\",\"f_money\":0}}");
        // A payload with source 快递 makes the screen ask shaoIkd, as the check on its code
        // parameter shows.
        scan(payCode("pay?no=KD001&source=快递&type=1"));
        PayDetailsActivity pay = next(PayDetailsActivity.class);
        // Both the amount and the candy offer arrive in separate answers, so the test waits for
        // the two texts together.
        waitFor(() -> "¥ 20.0".equals(text(pay, R.id.txt_sum)) && "可用2500喜糖抵2.5元".equals(text(pay, R.id.use_num)));
        assertEquals("KD001", server.last("shaoIkd").params.get("code"));
        assertEquals("此订单来自快递员甲", text(pay, R.id.txt_type));
        // candy takes 2.5 off; turned off again, the coupon can be chosen instead
        tap(pay, R.id.candyIcon);
        // With candy on, 20.0 - 2.5 gives 17.5. Turning it off restores 20.0 before a coupon is
        // chosen.
        assertEquals("¥ 17.5", text(pay, R.id.txt_sum));
        tap(pay, R.id.candyIcon);
        assertEquals("¥ 20.0", text(pay, R.id.txt_sum));
        tap(pay, R.id.select_coupon);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ListView coupons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_selector);
        tap(row(coupons, 2).findViewById(R.id.layout_check)); // worth more than the order: nothing left to pay
        // A 30.0 coupon on a 20.0 order shows 0.0, not -10.0: the total does not go below zero.
        assertEquals("¥ 0.0", text(pay, R.id.txt_sum));
        tap(pay, R.id.select_coupon);
        // The same dialog is shown again, so the coupons list found earlier is still its list.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        tap(row(coupons, 0).findViewById(R.id.layout_check));
        assertEquals("满10减5", text(pay, R.id.coupon_pay));
        // The 5.0 coupon gives 20.0 - 5.0 = 15.0, and its name replaces the coupon label.
        assertEquals("¥ 15.0", text(pay, R.id.txt_sum));
        tap(pay, R.id.btn_pay);
        KeyboardActivity keyboard = next(KeyboardActivity.class);
        // The keyboard screen shows the amount that will be paid.
        assertEquals("¥ 15.0", text(keyboard, R.id.txt_money));
        typePassword(keyboard, "123456");
        PayCompleteActivity done = nextOnceStarted(PayCompleteActivity.class);
        StubServer.Request paid = server.last("SaoPayIKDNew");
        // The password is sent as the 32-character MD5 from XL.get32MD5, never as the typed
        // digits.
        assertEquals(com.ralrerio.library.utils.XL.get32MD5("123456"), paid.params.get("payPassword"));
        assertEquals("15.0", paid.params.get("money"));
        assertEquals("ORD1", paid.params.get("orderCode"));
        assertEquals("5", paid.params.get("cardCoupons_id"));
        assertEquals("1", paid.params.get("status"));
        // original is the amount before any discount, sent without decimals as "20", next to
        // money, the discounted 15.0.
        assertEquals("20", paid.params.get("original"));
        assertTrue(keyboard.isFinishing());
        assertTrue(pay.isFinishing()); // closed by the finish broadcast
        // The completion screen shows the amount and coupon from the SaoPayIKDNew answer.
        assertEquals("15.0", text(done, R.id.txt_money));
        assertEquals("满10减5", text(done, R.id.txt_coupon));
    }

    @Test
    public void scannedPickupCodeWithWrongPasswordIsRefusedAndCleared() throws Exception {
        // Pickup-point code: showIks answers the order. selectUsing code 1 means there is no candy
        // to offer.
        server.answer("userAccountController/showIks", "{\"code\":1,\"message\":{\"code\":\"ORD2\",\"money\":\"8.0\","
                        + "\"source\":\"快收点\",\"iksUserCode\":\"K9\",\"balance\":\"100\",\"jaldazaCode\":\"J2\"}}")
                .answer("candyController/selectUsing", "{\"code\":1}")
                .answer("userAccountController/SaoPayNew", "{\"code\":0,\"message\":{\"msg\":\"支付密码错误\"}}");
        // source=ks with a phone number makes the screen ask showIks, sending the phone as
        // iksUSerCode (spelled as the request spells it).
        scan(payCode("pay?no=KS001&source=ks&phone=13900000009&type=1"));
        PayDetailsActivity pay = next(PayDetailsActivity.class);
        waitFor(() -> "¥ 8.0".equals(text(pay, R.id.txt_sum)) && "暂时没有可用喜糖抵现".equals(text(pay, R.id.use_num)));
        assertEquals("13900000009", server.last("showIks").params.get("iksUSerCode"));
        tap(pay, R.id.btn_pay);
        KeyboardActivity keyboard = next(KeyboardActivity.class);
        typePassword(keyboard, "654321");
        // SaoPayNew code 0 is a refusal, and its msg text is what is toasted.
        waitToast("支付密码错误");
        assertEquals("K9", server.last("SaoPayNew").params.get("iksUserCode"));
        // The password cells are emptied for a new attempt, while the keyboard and pay screens
        // both stay open.
        assertEquals("", text(keyboard, R.id.pass_1));
        assertFalse(keyboard.isFinishing());
        assertFalse(pay.isFinishing());
    }

    // ---- I11 floating quick-send menu

    @Test
    public void floatingButtonOutsideTheAppOpensTheQuickSendMenu() {
        // Overlay drawing is allowed, so the floating view is able to add its window.
        ShadowSettings.setCanDrawOverlays(true);
        // A saved user makes Main start as signed in, which is when it starts the floating
        // service.
        User user = new User();
        user.setId(1);
        user.setLoginUserCode("13800000001");
        user.setLoginUserName("张三");
        user.setToken("13800000001");
        user.save();
        ActivityController<Main> home = Robolectric.buildActivity(Main.class).setup();
        idleFor(100);
        // Main may start several services, so started services are drained until the FloatingView
        // intent appears.
        Intent started = shadowOf(app()).getNextStartedService();
        while (!FloatingView.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app()).getNextStartedService();
        }
        // The service is built from the intent Main sent; startCommand(0, 1) passes no flags and
        // start id 1.
        ServiceController<FloatingView> service = Robolectric.buildService(FloatingView.class, started).create().startCommand(0, 1);
        try {
            View button = floatingButton(service.get());
            waitFor(() -> button.getParent() == null); // not over the app's own screens
            home.pause().stop(); // the user leaves the app: the button floats over other apps
            waitFor(() -> button.getParent() != null && button.getVisibility() == View.VISIBLE);
            // Each menu entry's view id is paired with the screen it must open.
            Object[][] entries = {{R.id.myExpress, HairExpressActivity.class}, {R.id.writePlane, WriteOrderActivity.class},
                    {R.id.oneKeySend, OneSendActivity.class}, {R.id.customer, CustomerServiceActivity.class},
                    {R.id.batch, BatchSendActivity.class}};
            for (Object[] entry : entries) {
                tap(button);
                android.app.Dialog menu = ShadowDialog.getLatestDialog();
                assertTrue(menu.isShowing());
                tap(menu.findViewById((Integer) entry[0]));
                Intent opened = shadowOf(app()).getNextStartedActivity();
                assertEquals(((Class<?>) entry[1]).getName(), opened.getComponent().getClassName());
                // The menu is opened from a service, and Android starts an activity from a
                // non-activity context only with FLAG_ACTIVITY_NEW_TASK.
                assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
                // The menu closes after each choice, so the next tap of the button opens it
                // afresh.
                assertFalse(menu.isShowing());
            }
            // dragged across the screen, the button moves and opens no menu
            drag(button, 100, 100, 10, 10);
            // The latest dialog is still the closed menu, so a drag mistaken for a tap would have
            // shown it again.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // an express screen hides the button; back on Main it floats again when the user leaves
            ActivityController<HairExpressActivity> hub = Robolectric.buildActivity(HairExpressActivity.class).setup();
            // Building and resuming an express screen is enough to take the button off the window
            // manager.
            waitFor(() -> button.getParent() == null);
            hub.pause().stop().destroy();
            // Main comes back to the front and is left once more, which should float the button
            // again.
            home.restart().resume();
            home.pause().stop();
            waitFor(() -> button.getParent() != null && button.getVisibility() == View.VISIBLE);
        } finally {
            // The service is destroyed in finally, so its window does not outlive this test even
            // when an assertion fails.
            service.destroy();
        }
    }

    /** A finger put down at (x, y) on the screen that moves by (dx, dy) per step, the view following it. */
    private static void drag(View view, float x, float y, float dx, float dy) {
        // Every event shares one down time, and each event's time is 20 ms after the one before
        // it.
        long down = android.os.SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // min(i, 2) keeps the UP at the last MOVE's point. With (100, 100, 10, 10) each axis
            // goes 100, 110, 120, 120, a 20-pixel drag.
            float rawX = x + dx * Math.min(i, 2);
            float rawY = y + dy * Math.min(i, 2);
            MotionEvent event = MotionEvent.obtain(down, down + 20 * i, actions[i], rawX, rawY, 0);
            event.offsetLocation(5 - rawX, 5 - rawY); // the same point of the view stays under the finger
            // The events are dispatched straight to the view, so its touch handling sees the whole
            // gesture in order.
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // Idling lets work posted during the gesture, such as moving the window, run before the
        // caller checks.
        idleFor(100);
    }

    private static View floatingButton(FloatingView service) {
        try {
            // Reads the service's private field floatingView, the view it places over other apps.
            // A renamed field fails the test with an AssertionError.
            Field field = FloatingView.class.getDeclaredField("floatingView");
            field.setAccessible(true);
            return (View) field.get(service);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
