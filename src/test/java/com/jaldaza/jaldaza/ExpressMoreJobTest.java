package com.jaldaza.jaldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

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
import com.zhihu.matisse.ui.MatisseActivity;

import java.io.File;
import java.io.FileOutputStream;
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

    static final String RECEIPTS = "{\"code\":1,\"message\":[{\"userName\":\"快递员甲\",\"userPhone\":\"13900000009\","
            + "\"xlexpressNO\":\"XL100000000001\",\"createDate\":\"2026-12-01 11:00:00\",\"status\":1},"
            + "{\"userName\":\"快递员乙\",\"userPhone\":\"13900000008\",\"xlexpressNO\":\"XL100000000002\",\"status\":0}]}";
    static final String PARCELS = "{\"code\":1,\"message\":[{\"xlexpressNO\":\"XL100000000001\",\"takeName\":\"李四\","
            + "\"sendAddress\":\"杭州\",\"takeAddress\":\"北京\",\"expressWeight\":2500,\"depict\":\"已揽件\"},"
            + "{\"xlexpressNO\":\"XL100000000002\",\"takeName\":\"王五\",\"expressWeight\":1000}]}";
    static final String ROUTE = "{\"code\":1,\"message\":{\"xlexpressNO\":\"XL100000000001\",\"takeName\":\"李四\","
            + "\"sendAddress\":\"杭州\",\"takeAddress\":\"北京\",\"expressWeight\":1500,\"expressiname\":\"合同\","
            + "\"expressTypeServicecode\":\"标准快递\",\"createDate\":1764554400000,\"expressRoute\":["
            + "{\"depict\":\"已到达北京\",\"createDate\":\"2026-12-02 09:00:00\"},{\"depict\":\"已揽件\",\"createDate\":\"2026-12-01 10:00:00\"}]}}";

    private HairExpressActivity openHub() {
        Main main = signedInMain();
        tap(main, R.id.tab_mine);
        idleFor(100);
        tap(main, R.id.tv_hair_express);
        return next(HairExpressActivity.class);
    }

    /** A user's tap. xUtils drops an @Event click that comes within 300 ms of the one before, which a user's taps don't. */
    private static void tap(View view) {
        try {
            Field last = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        idleFor(50);
    }

    private static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private long count(String pathEnd) {
        return server.requests().stream().filter(r -> r.path.endsWith(pathEnd)).count();
    }

    /** A row of a RecyclerView list, laid out as the screen would show it. */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list of the page fragment of that type. */
    private static RecyclerView list(FragmentActivity screen, Class<? extends Fragment> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (RecyclerView) fragment.getView().findViewById(R.id.swipe_target);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** A row of a ListView (its adapter counts headers), as the list draws it. */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The scan screen from the Mine tab; the code is typed where the camera would read it. */
    private ZxingScan scan(String code) {
        Main main = signedInMain();
        tap(main, R.id.tab_mine);
        tap(main, R.id.mine_scan);
        ZxingScan scan = next(ZxingScan.class);
        ViewGroup capture = (ViewGroup) scan.findViewById(R.id.container);
        ArrayList<View> inputs = new ArrayList<>();
        capture.findViewsWithText(inputs, "识别", View.FIND_VIEWS_WITH_TEXT);
        ViewGroup row = (ViewGroup) inputs.get(0).getParent();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof EditText) {
                ((EditText) row.getChildAt(i)).setText(code);
            }
        }
        tap(inputs.get(0));
        return scan;
    }

    /** A small real picture in the cache folder, as the picker hands back. */
    private static String picture(String name) throws Exception {
        File file = new File(app().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    // ---- I6 nearby outlets

    static final String OUTLETS = "{\"code\":0,\"messageBody\":[{\"companyNo\":\"C01\",\"companyName\":\"西湖网点\",\"distance\":\"1.234\","
            + "\"companyAddress\":\"文三路1号\",\"companyPhone\":\"057188880001\",\"companyLat\":\"30.28\",\"companyLon\":\"120.12\"},"
            + "{\"companyNo\":\"C02\",\"companyName\":\"文三网点\",\"distance\":\"2.5\",\"companyAddress\":\"文三路9号\","
            + "\"companyPhone\":\"057188880002\",\"companyLat\":\"30.29\",\"companyLon\":\"120.13\"}]}";

    @Test
    public void nearbyOutletsListFromTheFixAndOpenOneToCallOrNavigate() {
        server.answer("TbXilaicoreCompanyController/getCompanyListByCoordinate", OUTLETS);
        HairExpressActivity hub = openHub();
        tap(hub, R.id.zj_expressSend);
        NearbyExpressActivity nearby = next(NearbyExpressActivity.class);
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
        assertEquals("浙江省 杭州市 西湖区", server.last("getCompanyListByCoordinate").params.get("cityName"));
        assertEquals("西湖区文三路100号", text(nearby, R.id.txt_location));
        assertEquals("1.23 km", text(row(list, 0), R.id.txt_km));
        tap(row(list, 0).findViewById(R.id.item_nearby));
        NearbySendActivity outlet = next(NearbySendActivity.class);
        assertEquals("西湖网点", text(outlet, R.id.txt_branch));
        assertEquals("文三路1号", text(outlet, R.id.txt_address));
        tap(outlet, R.id.call_phone);
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:057188880001", dial.getDataString());
        // 导航 hands over to AMap's own navigation page, which is not started here
        assertTrue(outlet.findViewById(R.id.to_navigation).hasOnClickListeners());
    }

    @Test
    public void nearbyOutletsWithoutLocationSayItAndAskNothing() {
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
    static final String PRINTED = "{\"code\":0,\"messageBody\":[{\"xlexpressNO\":\"XL100000000001\",\"takeName\":\"李四\","
            + "\"expressWeight\":1500,\"sendAddress\":\"杭州\",\"takeAddress\":\"北京\",\"orderDate\":\"2026-12-01\",\"routeDes\":\"已到达北京\"},"
            + "{\"xlexpressNO\":\"XL100000000002\",\"takeName\":\"王五\",\"expressWeight\":500,\"routeDes\":\"已揽件\"}]}";

    private MineExpressActivity openOrders() {
        HairExpressActivity hub = openHub();
        tap(hub, R.id.tv_more);
        return next(MineExpressActivity.class);
    }

    @Test
    public void notPrintedOrdersCancelOneAndFeedBackAProblemWithPictures() throws Exception {
        server.answer("IkdXilaiorderController/searchWaitReceiveOrder", NOT_PRINTED)
                .answer("IkdXilaiorderController/cancelXilaiOrder", "{\"code\":0}")
                .answer("IkdExpressController/selectKdOpinion", "{\"code\":1}")
                .answer("fileController/uploadFile", "{\"code\":0,\"message\":\"/upload/fb1.jpg\"}")
                .answer("IkdExpressController/addUserOpinion", "{\"code\":0}");
        MineExpressActivity orders = openOrders();
        RecyclerView list = list(orders, NotPrint.class);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("待接单", text(row(list, 0), R.id.tv_order_type));
        assertEquals("快递员甲  |  13900000009", text(row(list, 1), R.id.tv_orders_people));
        // cancel the first after confirming
        tap(row(list, 0).findViewById(R.id.cancel_order));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialogConfirm));
        waitToast("订单取消成功");
        assertEquals("S1", server.last("cancelXilaiOrder").params.get("serviceCode"));
        assertEquals(1, list.getAdapter().getItemCount());
        // the other one's details: no follow-up yet, so the problem link shows
        tap(row(list, 0));
        NotPrintDetails details = next(NotPrintDetails.class);
        assertEquals("XLD002", text(details, R.id.tv_transport_odd_num));
        waitFor(() -> details.findViewById(R.id.tv_wtfk).getVisibility() == View.VISIBLE);
        tap(details, R.id.tv_wtfk);
        FeedbackProblemActivity problem = next(FeedbackProblemActivity.class);
        ViewGroup box = (ViewGroup) problem.findViewById(R.id.zz_image_box);
        tap(box.getChildAt(box.getChildCount() - 1));
        Intent picker = shadowOf(problem).getNextStartedActivityForResult().intent;
        assertEquals(MatisseActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture("p1.png"));
        shadowOf(problem).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, picked));
        type(problem, R.id.editText, "快件外包装破损，里面的合同被水打湿了");
        problem.feedbackCommit(null);
        waitFor(problem::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        StubServer.Request sent = server.last("addUserOpinion");
        assertEquals("XLD002", sent.params.get("orderCode"));
        assertEquals("[\"/upload/fb1.jpg\"]", sent.params.get("pics"));
        assertEquals("0", sent.params.get("opinionId"));
        // "HF_OK" reloads the details' follow-up thread
        waitFor(() -> count("selectKdOpinion") == 2);
    }

    @Test
    public void problemFeedbackNeedsTenCharacters() {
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
        waitFor(() -> printed.getAdapter().getItemCount() == 2 && completed.getAdapter().getItemCount() == 2);
        assertEquals("1.5kg", text(row(printed, 0), R.id.tv_weight));
        assertTrue(server.requests().stream().anyMatch(r -> r.path.endsWith("searchReceivedOrder") && "1".equals(r.params.get("locationStatus"))));
        assertTrue(server.requests().stream().anyMatch(r -> r.path.endsWith("searchReceivedOrder") && "3".equals(r.params.get("locationStatus"))));
        tap(row(completed, 0).findViewById(R.id.ll_have_print));
        HaveprintDetailsActivity details = next(HaveprintDetailsActivity.class);
        waitFor(() -> "收件人：李四".equals(text(details, R.id.tv_have_name)));
        assertEquals("合同", text(details, R.id.text_wujian));
        assertEquals("已到达北京", text(details, R.id.tv_new_luyou));
        assertEquals(2, ((ListView) details.findViewById(R.id.lv_express_route)).getAdapter().getCount());
        // the thread: my first message heads it with its pictures, the courier's reply is listed
        ListView thread = (ListView) details.findViewById(R.id.lv_haveprint);
        waitFor(() -> thread.getAdapter() != null);
        ViewGroup pictures = (ViewGroup) details.findViewById(R.id.gl_head_iv);
        assertEquals("快件破损", text(details, R.id.tv_head_content));
        assertEquals(2, pictures.getChildCount());
        Object firstLoad = thread.getAdapter();
        View reply = row(thread, 1);
        assertEquals("已核实，请问是否需要赔付？", text(reply, R.id.tv_content));
        tap(reply.findViewById(R.id.tv_hf));
        assertEquals(View.VISIBLE, details.findViewById(R.id.commentLayout).getVisibility());
        type(details, R.id.editText, "需要赔付");
        tap(details, R.id.send);
        waitToast("发布成功");
        StubServer.Request sent = server.last("addUserOpinion");
        assertEquals("2", sent.params.get("opinionId"));
        assertEquals("需要赔付", sent.params.get("content"));
        assertEquals("XL100000000001", sent.params.get("orderCode"));
        // the thread is loaded again: its head keeps its two pictures
        waitFor(() -> thread.getAdapter() != firstLoad);
        assertEquals(2, pictures.getChildCount());
    }
}
