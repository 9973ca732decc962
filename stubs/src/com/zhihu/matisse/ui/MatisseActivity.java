// Stand-in for com.zhihu.matisse.ui.MatisseActivity (Matisse picker screen), plain: a list of the
// device's images (MediaStore, of the requested kinds) with check boxes, and "完成"/"取消" buttons.
// "完成" answers RESULT_OK with the checked paths as a String ArrayList extra under
// EXTRA_RESULT_SELECTION_PATH (at most EXTRA_MAX_SELECTABLE of them); "取消" or Back answers
// RESULT_CANCELED.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zhihu.matisse.MimeType;

import java.util.ArrayList;
import java.util.List;

public class MatisseActivity extends Activity {

    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_MAX_SELECTABLE = "extra_max_selectable";
    public static final String EXTRA_MIME_TYPES = "extra_mime_types";

    private final List<String> mPaths = new ArrayList<>();
    private ListView mList;
    private int mMaxSelectable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMaxSelectable = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_SELECTABLE, 1));
        loadImages(getIntent().getStringArrayListExtra(EXTRA_MIME_TYPES));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(this);
        title.setText(mPaths.isEmpty() ? "没有找到图片" : "选择图片（最多" + mMaxSelectable + "张）");
        root.addView(title);

        mList = new ListView(this);
        mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, mPaths));
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mList.isItemChecked(position) && checkedPaths().size() > mMaxSelectable) {
                    mList.setItemChecked(position, false);
                    Toast.makeText(MatisseActivity.this, "最多选择" + mMaxSelectable + "张", Toast.LENGTH_SHORT).show();
                }
            }
        });
        root.addView(mList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, checkedPaths());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(done, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);

        setContentView(root);
    }

    private ArrayList<String> checkedPaths() {
        ArrayList<String> checked = new ArrayList<>();
        SparseBooleanArray states = mList.getCheckedItemPositions();
        for (int i = 0; states != null && i < states.size(); i++) {
            if (states.valueAt(i)) {
                checked.add(mPaths.get(states.keyAt(i)));
            }
        }
        return checked;
    }

    /** Newest first, keeping only the requested kinds. */
    private void loadImages(List<String> mimeTypeNames) {
        List<MimeType> types = new ArrayList<>();
        if (mimeTypeNames != null) {
            for (String name : mimeTypeNames) {
                types.add(MimeType.valueOf(name));
            }
        }
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && (types.isEmpty() || matchesAny(types, path))) {
                    mPaths.add(path);
                }
            }
        } catch (RuntimeException e) {
            // no media provider: the list stays empty
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static boolean matchesAny(List<MimeType> types, String path) {
        for (MimeType type : types) {
            if (type.matches(path)) {
                return true;
            }
        }
        return false;
    }
}
