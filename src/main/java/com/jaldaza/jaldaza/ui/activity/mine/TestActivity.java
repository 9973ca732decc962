/*
 * Fills a MultiImageLayout with eleven copies of one remote image URL and opens
 * XLImagePagerActivity when any of them is tapped. The pager starts at the tapped position with
 * the full URL list and the tapped view's measured width and height. A tap on the title bar's left
 * control shows a short toast and returns true to XLActivity.
 */
package com.jaldaza.jaldaza.ui.activity.mine;

import android.os.Bundle;
import android.view.View;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.widget.MultiImageLayout;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.ui.XLImagePagerActivity;
import com.ralrerio.library.utils.XL;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_multi_layout)
public class TestActivity extends XLActivity {

	@ViewInject(R.id.multiImagLayout)
	MultiImageLayout multiImagLayout;

	@Override
	protected void initView(Bundle savedInstanceState) {

	}

	@Override
	protected void initData() {
		// Eleven entries of the same URL give the layout eleven tiles, each showing the same
		// picture.
		List<String> imgs=new ArrayList<>();
		imgs.add("https://imgsa.baidu.com/forum/pic/item/179b033b5bb5c9ea512cd1d5df39b6003af3b32d.jpg");
		imgs.add("https://imgsa.baidu.com/forum/pic/item/179b033b5bb5c9ea512cd1d5df39b6003af3b32d.jpg");
		imgs.add("https://imgsa.baidu.com/forum/pic/item/179b033b5bb5c9ea512cd1d5df39b6003af3b32d.jpg");
		imgs.add("https://imgsa.baidu.com/forum/pic/item/179b033b5bb5c9ea512cd1d5df39b6003af3b32d.jpg");
		imgs.add("https://imgsa.baidu.com/forum/pic/item/179b033b5bb5c9ea512cd1d5df39b6003af3b32d.jpg");
		imgs.add("https://imgsa.baidu.com/forum/pic/item/179b033b5bb5c9ea512cd1d5df39b6003af3b32d.jpg");
		imgs.add("https://imgsa.baidu.com/forum/pic/item/179b033b5bb5c9ea512cd1d5df39b6003af3b32d.jpg");
		imgs.add("https://imgsa.baidu.com/forum/pic/item/179b033b5bb5c9ea512cd1d5df39b6003af3b32d.jpg");
		imgs.add("https://imgsa.baidu.com/forum/pic/item/179b033b5bb5c9ea512cd1d5df39b6003af3b32d.jpg");
		imgs.add("https://imgsa.baidu.com/forum/pic/item/179b033b5bb5c9ea512cd1d5df39b6003af3b32d.jpg");
		imgs.add("https://imgsa.baidu.com/forum/pic/item/179b033b5bb5c9ea512cd1d5df39b6003af3b32d.jpg");
		multiImagLayout.setList(imgs);
		multiImagLayout.setOnImageViewClickListener(new MultiImageLayout.OnImageViewClickListener() {
			@Override
			public void imageViewClick(View view, int position, String url, List<String> urls) {
				// The measured width and height come from the view's last layout pass and describe
				// the tapped tile's size on screen.
				XLImagePagerActivity.ImageSize imageSize=new XLImagePagerActivity.ImageSize(view.getMeasuredWidth(),view.getMeasuredHeight());
				XLImagePagerActivity.startImagePagerActivity(mContext,urls,position,imageSize);
			}
		});
	}

	@Override
	protected boolean onLeftClick() {
		XL.toastInfo("ff");
		return true;
	}
}
