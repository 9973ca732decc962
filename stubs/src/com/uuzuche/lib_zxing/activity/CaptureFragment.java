// Stand-in for com.uuzuche.lib_zxing.activity.CaptureFragment (lib_zxing). The camera is a device
// this host does not have, so this plain fragment shows the layout given by
// CodeUtils.setFragmentArgs (if any) filling the space, and under it a note, a text field and a "识别" button: the
// typed code text goes to AnalyzeCallback.onAnalyzeSuccess together with its QR image made by
// CodeUtils.createImage; an empty field calls onAnalyzeFailed.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureFragment extends Fragment {

    private CodeUtils.AnalyzeCallback mAnalyzeCallback;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        mAnalyzeCallback = analyzeCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        int layoutId = getArguments() != null ? getArguments().getInt(CodeUtils.LAYOUT_ID, 0) : 0;
        if (layoutId != 0) {
            // the given layout fills the space above the input row
            root.addView(inflater.inflate(layoutId, root, false), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        TextView note = new TextView(getActivity());
        note.setText("此设备没有相机，请输入要识别的码内容");
        root.addView(note);
        final EditText input = new EditText(getActivity());
        input.setSingleLine(true);
        root.addView(input, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button analyze = new Button(getActivity());
        analyze.setText("识别");
        analyze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyze(input.getText().toString().trim());
            }
        });
        root.addView(analyze);
        return root;
    }

    private void analyze(String text) {
        if (mAnalyzeCallback == null) {
            return;
        }
        if (text.isEmpty()) {
            mAnalyzeCallback.onAnalyzeFailed();
        } else {
            Bitmap image = CodeUtils.createImage(text, 400, 400, null);
            mAnalyzeCallback.onAnalyzeSuccess(image, text);
        }
    }
}
