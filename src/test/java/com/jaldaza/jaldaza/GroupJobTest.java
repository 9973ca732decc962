package com.jaldaza.jaldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jaldaza.jaldaza.ui.activity.ConversationActivity;
import com.jaldaza.jaldaza.ui.activity.Main;
import com.jaldaza.jaldaza.ui.activity.group.GroupCard;
import com.jaldaza.jaldaza.ui.activity.group.GroupNameEdit;
import com.jaldaza.jaldaza.ui.activity.group.GroupNote;
import com.jaldaza.jaldaza.ui.activity.group.MyGroupNickName;
import com.zhihu.matisse.ui.MatisseActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Groups: the group card, members, my groups, creating and joining a group. */
public class GroupJobTest extends AppTest {

    private long lastTap;

    /** A group as newSelectCrowdInformation answers it: I (13800000001) hold the role given. */
    private static String crowd(String code, int type, int role) {
        return "{\"code\":0,\"message\":{\"id\":7,\"crowdCode\":\"" + code + "\",\"crowdName\":\"周末群\",\"crowdType\":" + type
                + ",\"role\":" + role + ",\"crowdPic\":\"\",\"crowdContent\":\"周末聚会\",\"level\":1,\"user\":["
                + "{\"crowdCode\":\"" + code + "\",\"loginUserCode\":\"13800000001\",\"userName\":\"张三\",\"userPic\":\"\",\"status\":" + role + "},"
                + "{\"crowdCode\":\"" + code + "\",\"loginUserCode\":\"13800000002\",\"userName\":\"李四\",\"userPic\":\"\",\"status\":1},"
                + "{\"crowdCode\":\"" + code + "\",\"loginUserCode\":\"13800000003\",\"userName\":\"王五\",\"userPic\":\"\",\"status\":2}]}}";
    }

    @Test
    public void ownerEditsGroupCardFromChat() throws Exception {
        server.answer("crowdController/crowdData", "{\"code\":1,\"message\":\"修改成功\"}")
                .answer("crowdController/crowdRemark", "{\"code\":0,\"message\":\"修改成功\"}")
                .answer("fileController/uploadFile", "{\"code\":0,\"message\":\"" + picture("group.png") + "\"}");
        GroupCard card = openCard("G100", crowd("G100", 0, 0));
        assertEquals("G100", server.last("crowdController/newSelectCrowdInformation").params.get("crowdCode"));
        assertEquals("G100", entry(card, R.id.crowdCode));
        assertEquals("好友群", entry(card, R.id.crowdType));
        assertEquals("3名成员", text(card, R.id.crowdUserNum));
        assertEquals("张三", entry(card, R.id.nickName));
        assertEquals(View.VISIBLE, card.findViewById(R.id.dissolveGroup).getVisibility());

        // a new avatar: picked, compressed, uploaded, and the group saved with its address
        tap(card.findViewById(R.id.groupInfo));
        chooseOption(0);
        Intent picker = shadowOf(card).getNextStartedActivityForResult().intent;
        assertEquals(MatisseActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(card).receiveResult(picker, Activity.RESULT_OK, picked(picture("pick.png")));
        waitFor(() -> server.last("crowdController/crowdData") != null);
        assertEquals(picture("group.png"), JSON.parseObject(server.last("crowdController/crowdData").params.get("crowd")).getString("crowdPic"));

        // a new name
        tap(card.findViewById(R.id.groupInfo));
        chooseOption(1);
        GroupNameEdit nameEdit = next(GroupNameEdit.class);
        ((EditText) nameEdit.findViewById(R.id.groupNameEdit)).setText("周末聚会群");
        tap(nameEdit.findViewById(R.id.xl_right_text));
        returnResult(card, nameEdit);
        waitFor(() -> "周末聚会群".equals(text(card, R.id.crowdName)));
        assertEquals("周末聚会群", JSON.parseObject(server.last("crowdController/crowdData").params.get("crowd")).getString("crowdName"));

        // the note
        tap(card.findViewById(R.id.groupNote));
        GroupNote note = next(GroupNote.class);
        ((EditText) note.findViewById(R.id.noteEdit)).setText("每周六见");
        tap(note.findViewById(R.id.xl_right_text));
        returnResult(card, note);
        waitFor(() -> "每周六见".equals(((TextView) card.findViewById(R.id.crowdContent)).getHint().toString()));

        // my nickname in the group
        tap(card.findViewById(R.id.nickName));
        MyGroupNickName nick = next(MyGroupNickName.class);
        ((EditText) nick.findViewById(R.id.nickNameEdit)).setText("小张");
        tap(nick.findViewById(R.id.xl_right_text));
        returnResult(card, nick);
        waitFor(() -> "小张".equals(entry(card, R.id.nickName)));
        assertEquals("小张", server.last("crowdController/crowdRemark").params.get("remark"));
        assertEquals("G100", server.last("crowdController/crowdRemark").params.get("crowdCode"));

        // do not disturb, on and off again
        assertEquals(View.VISIBLE, card.findViewById(R.id.messageFree).getVisibility());
        tap(card.findViewById(R.id.messageFree));
        waitFor(() -> "已开启免打扰".equals(ShadowToast.getTextOfLatestToast()));
        tap(card.findViewById(R.id.messageFree));
        waitFor(() -> "已关闭免打扰".equals(ShadowToast.getTextOfLatestToast()));

        // clear the history, after confirming
        tap(card.findViewById(R.id.deleteGroupMessage));
        confirm();
        waitFor(() -> "已清空群聊天记录".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---------------------------------------------------------------- helpers

    /** Opens the group's chat from Main as a chat row does, and its right icon: the group card, loaded. */
    private GroupCard openCard(String code, String answer) {
        server.answer("crowdController/newSelectCrowdInformation", answer);
        Main main = signedInMain();
        RongIM.getInstance().startConversation(main, Conversation.ConversationType.GROUP, code, "周末群");
        ConversationActivity chat = start(ConversationActivity.class, nextChat());
        tap(chat.findViewById(R.id.xl_right_icon));
        GroupCard card = next(GroupCard.class);
        waitFor(() -> !text(card, R.id.crowdName).isEmpty());
        return card;
    }

    /** Taps a view; xUtils drops an @Event click that comes within 300 ms of the one before. */
    private void tap(View view) {
        long wait = lastTap + 310 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(view.performClick());
        lastTap = System.currentTimeMillis();
        idleFor(10);
    }

    /** The conversation intent (rong://…/conversation/…) the app started last. */
    private static Intent nextChat() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            if (intent.getData() != null && "rong".equals(intent.getData().getScheme())) {
                return intent;
            }
        }
        fail("no conversation started");
        return null;
    }

    /** Hands the result the finished screen set back to the screen that started it. */
    private static void returnResult(Activity caller, Activity callee) {
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        idleFor(10);
    }

    /** Taps an option of the bottom option dialog showing. */
    private static void chooseOption(int position) {
        ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.options);
        options.performItemClick(options.getAdapter().getView(position, null, options), position, position);
        idleFor(10);
    }

    /** Confirms the message dialog showing. */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogConfirm).performClick();
        idleFor(10);
    }

    /** The value an EntryTextView row shows. */
    private static String entry(Activity activity, int id) {
        return ((TextView) activity.findViewById(id).findViewById(R.id.entryText)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The picker's answer: a small real PNG at path. */
    private static Intent picked(String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3F8FD2);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        return new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, paths);
    }

    private static String picture(String name) {
        return new File(app().getCacheDir(), name).getAbsolutePath();
    }
}
