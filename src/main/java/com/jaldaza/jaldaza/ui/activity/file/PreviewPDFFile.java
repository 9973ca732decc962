/*
 * Shows a local PDF file under a white title bar that has no right-hand button. initView sets up
 * the title bar. initData reads the saved path from the "filePath" extra. If a file exists at that
 * path, it is loaded into the PDF view. If not, a "file does not exist" toast appears and the
 * screen closes.
 */
package com.jaldaza.jaldaza.ui.activity.file;

import android.os.Bundle;

import com.jaldaza.jaldaza.R;
import com.joanzapata.pdfview.PDFView;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_preview_pdf)
public class PreviewPDFFile extends XLActivity {

    @ViewInject(R.id.pdfview)
    private PDFView pdfView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.preview);
    }

    @Override
    protected void initData() {
        String filePath = getIntent().getStringExtra("filePath");
        File file = new File(filePath);
        if (!file.exists()) {
            XL.toastInfo("文件不存在");
            // Closing here means a missing file never reaches the PDF view.
            finish();
        } else {
            // The view opens on page 1, with the minimap hidden and swiping between pages enabled.
            pdfView
                    .fromFile(new File(filePath))
                    .defaultPage(1)
                    .showMinimap(false)
                    .enableSwipe(true)
                    .load();
        }
    }

}
