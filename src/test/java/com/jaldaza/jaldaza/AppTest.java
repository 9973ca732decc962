package com.jaldaza.jaldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.ui.activity.Main;
import com.zhihu.matisse.ui.MatisseActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Starts the server stand-in for each test and points the app at it through the server setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * A fresh instance per test, so each test sees only its own requests and answers.
     */
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Reset before anything taps, so a click from the previous test cannot swallow this test's
        // first click through the static clock.
        freshClickGuard();
        server = StubServer.start();
        // Set only after start, because the URL is known only then. It is cleared in stopServer so
        // no later test inherits it.
        System.setProperty("jaldaza.server", server.url());
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty("jaldaza.server");
        server.stop();
        // static state outlives a test's Application: sign out and drop the old screens' subscriptions
        User.clearLoginUserInfo();
        for (Conversation conversation : RongIMClient.getInstance().getConversationList()) {
            RongIMClient.getInstance().removeConversation(conversation.getConversationType(), conversation.getTargetId());
        }
        // The default bus offers no way to list its subscribers, so the private map is read by
        // reflection.
        Field subscribers = de.greenrobot.event.EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        // Iterate over a copy, because unregister removes entries from this same map and would
        // break a live key-set iteration.
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) subscribers.get(de.greenrobot.event.EventBus.getDefault())).keySet())) {
            de.greenrobot.event.EventBus.getDefault().unregister(subscriber);
        }
    }

    /** xUtils drops an @Event click within 300 ms of the last one (a static clock); a person's taps are slower. */
    protected static void freshClickGuard() {
        try {
            // The field is static, which is why setLong below passes null as the instance.
            Field lastClick = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            // Zero puts the last click far in the past, so the next click is always more than 300
            // ms later.
            lastClick.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in a user (as a successful login leaves it) and opens Main, where a user's jobs start. */
    protected static Main signedInMain() {
        // The user is saved before Main starts, so Main finds a signed-in user when it is created.
        // The code and token must stay equal to ChatJobTest.ME.
        User user = new User();
        user.setId(1);
        user.setLoginUserCode("13800000001");
        user.setLoginUserName("张三");
        user.setToken("13800000001");
        user.save();
        return start(Main.class);
    }

    /** Starts an activity as Android would and lets its first layout and posted work run. */
    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app(), type));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible. The idle then runs
        // what those steps posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (answers from the stand-in arrive there). */
    protected void waitFor(BooleanSupplier condition) {
        // A ten-second deadline. The loop idles before each check, so work already posted is
        // always counted.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // The recorded requests and the latest toast go into the failure message, so a
                // timeout shows what the app asked for and what it said.
                fail("timed out waiting; requests: " + server.requests() + "; toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                // Sleeping gives other threads time to deliver the server's answer onto the main
                // looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets posted and delayed work on the main looper run. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Creates the activity that the app started last (as Android would), or fails. */
    protected static <T extends Activity> T next(Class<T> type) {
        // Five seconds, half of waitFor's limit.
        long end = System.currentTimeMillis() + 5000; // the answer that starts it may still be on its way
        while (true) {
            Intent intent = shadowOf(app()).getNextStartedActivity();
            // Intents for any other activity are taken off the queue and dropped. The loop keeps
            // reading until it finds a match or the queue is empty.
            if (intent != null && intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return start(type, intent);
            }
            // Only an empty queue waits; a non-matching intent loops straight on to the next one.
            if (intent == null) {
                if (System.currentTimeMillis() > end) {
                    fail(type.getSimpleName() + " was not started");
                }
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /** The visible text view under root showing exactly this text, or null. */
    /** Taps a view as a finger would (a person's taps are slower than xUtils' click guard); true when it took the click. */
    protected static boolean tap(View view) {
        freshClickGuard();
        // performClick is false when no listener took the click.
        boolean taken = view.performClick();
        // Gives the click's posted work 50 ms of looper time.
        idleFor(50);
        return taken;
    }

    protected static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    /** Clicks the view showing text (or its nearest clickable parent). */
    protected static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" on screen", view);
        // Climbs until a listener is found or the parent is no longer a View. The tap assertion
        // then catches a view that takes no click.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        assertTrue(text + " is not clickable", tap(view));
    }

    /** Clicks the view showing text in the dialog showing. */
    protected static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        View view = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " in " + texts(dialog.getWindow().getDecorView()), view);
        // Unlike click, this neither climbs to a clickable parent nor resets the click guard.
        view.performClick();
        idleFor(50);
    }

    /** Confirms the message dialog showing. */
    protected static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogConfirm).performClick();
        idleFor(10);
    }

    /** Taps an option of the drop-down menu showing. */
    protected static void chooseMenu(int position) {
        ListView options = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.xl_drop_menu);
        // The row view comes from the adapter itself, and the position is passed as the id as
        // well.
        options.performItemClick(options.getAdapter().getView(position, null, options), position, position);
        idleFor(10);
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The row at position, after laying the list out on a tall screen. */
    protected static View row(RecyclerView list, int position) {
        // Exact 1080×8000 specs lay out many rows at once. The lookup below is null for any row
        // the layout did not reach.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    protected static boolean loaded(RecyclerView list, int rows) {
        // Counts the adapter's data, not laid-out rows, so it holds before any layout. It only
        // works for a BaseQuickAdapter.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == rows;
    }

    /** How many requests the server stand-in took on the path ending so. */
    protected int count(String path) {
        int n = 0;
        for (StubServer.Request request : server.requests()) {
            // A suffix match, so a short path can count requests to several endpoints.
            n += request.path.endsWith(path) ? 1 : 0;
        }
        return n;
    }

    protected void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A small real PNG in the app's cache dir, as the picker hands back; returns its path. */
    protected static String picture(String name) throws IOException {
        File file = new File(app().getCacheDir(), name);
        // The pixels are arbitrary: a 16×12 fill, just enough to be a decodable image.
        Bitmap bitmap = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Answers the picker the activity opened last with the given paths. */
    protected static void pick(Activity activity, String... paths) {
        // Takes the next for-result start, so a picker opened earlier and never answered would be
        // the one picked.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MatisseActivity.class.getName(), request.getComponent().getClassName());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(Arrays.asList(paths))));
    }

    protected static View find(View root, String text) {
        // Any subtree not VISIBLE (INVISIBLE or GONE) is skipped, text included. The first match
        // in depth-first order wins.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the visible views under root. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so the list holds only what a person could read.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
