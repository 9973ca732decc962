/*
 * Detail screen showing a single message passed through the intent's "content" extra.
 */
package com.jaldaza.jaldaza.ui.activity.notification;

import android.os.Bundle;
import android.widget.TextView;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.MessageNotificaton;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_auth_failure_content)
public class MessageContent extends XLActivity {

    @ViewInject(R.id.content)
    TextView content;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.details);
    }

    @Override
    protected void initData() {
        refreshData();

    }

    /**
     * Casts the Serializable "content" extra to MessageNotificaton and writes its title, a newline
     * and its content into the text view, skipping the write when the view was not injected.
     */
    private void refreshData() {
        MessageNotificaton messageNotificaton = (MessageNotificaton) getIntent().getSerializableExtra("content");
        if (content != null) {
            content.setText(messageNotificaton.getTitle() + "\n" + messageNotificaton.getContent());
        }
    }
}
