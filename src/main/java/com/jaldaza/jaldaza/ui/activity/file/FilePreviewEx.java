/*
 * Sends files whose names end in ".pdf" (any letter case) to the in-app PDF viewer through the
 * "filePath" extra. Every other file goes to the parent preview.
 */
package com.jaldaza.jaldaza.ui.activity.file;

import android.content.Intent;

import com.ralrerio.library.utils.XL;

import io.rong.imkit.activity.FilePreviewActivity;

public class FilePreviewEx extends FilePreviewActivity {

    @Override
    public void openFile(String fileName, String fileSavePath) {
        if (fileName.toUpperCase().endsWith(".PDF")) {
            Intent intent = new Intent(this, PreviewPDFFile.class);
            intent.putExtra("filePath", fileSavePath);
            startActivity(intent);
        } else {
            // If the parent handler throws, the user gets a toast asking them to install an app
            // that can preview the file, and the screen stays open.
            try {
                super.openFile(fileName, fileSavePath);
            } catch (Exception e) {
                XL.toastInfo("请下载支持该文件预览的软件");
                e.printStackTrace();
            }
        }
    }
}
