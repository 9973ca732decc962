// Stand-in for the Rong IM SDK class io.rong.imkit.activity.FilePreviewActivity: the file message preview
// screen, started with Intent action "io.rong.imkit.intent.action.openfile" and the FileMessage in extra
// "FileMessage". Built in code: file name, size and an "打开文件" button that calls openFile(name, local path)
// (apps override openFile). A file with no local copy (no cloud to download from here) cannot be opened.
package io.rong.imkit.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.message.FileMessage;

import java.io.File;
import java.util.Locale;

public class FilePreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FileMessage fileMessage = getIntent().getParcelableExtra("FileMessage");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView name = new TextView(this);
        name.setTextSize(18);
        root.addView(name);
        TextView size = new TextView(this);
        root.addView(size);
        Button open = new Button(this);
        root.addView(open);
        setContentView(root);

        if (fileMessage == null) {
            name.setText("文件不存在");
            open.setVisibility(View.GONE);
            return;
        }
        name.setText(fileMessage.getName());
        size.setText(Formatter.formatFileSize(this, fileMessage.getSize()));
        final String path = localPath(fileMessage);
        open.setText(path != null ? "打开文件" : "文件未下载");
        open.setEnabled(path != null);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFile(fileMessage.getName(), path);
            }
        });
    }

    private static String localPath(FileMessage fileMessage) {
        Uri[] candidates = {fileMessage.getLocalPath(), fileMessage.getFileUrl()};
        for (Uri uri : candidates) {
            if (uri != null && "file".equals(uri.getScheme()) && new File(uri.getPath()).exists())
                return uri.getPath();
        }
        return null;
    }

    /** Opens the saved file in another app by its type; throws ActivityNotFoundException when none takes it. */
    public void openFile(String fileName, String fileSavePath) {
        String extension = fileName == null || fileName.lastIndexOf('.') < 0 ? ""
                : fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(fileSavePath)), type != null ? type : "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
