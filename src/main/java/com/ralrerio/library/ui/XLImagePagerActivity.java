/*
 * The static starter packs the URL list, start position and optional ImageSize into the intent,
 * and initData reads them back, relying on the pager and indicator found in initView. The adapter
 * builds one FrameLayout page per URL when the pager asks for it and removes it again in
 * destroyItem. Each page holds an ImageView sized to the ImageSize, which is switched to fill the
 * page once Glide reports the picture ready. A page-change listener keeps the "n/total" text in
 * step with the swipes, and the start position is clamped to the list before use.
 */
package com.ralrerio.library.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralrerio.library.R;
import com.ralrerio.library.entity.TitleBarTheme;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen picture viewer: swipe through the images, "n/total" at the bottom, a tap closes it.
 * With an {@link ImageSize} (the size of the thumbnail tapped) a picture is first shown at that
 * size and fills the screen once loaded.
 */
public class XLImagePagerActivity extends XLActivity {

    private static final String EXTRA_URLS = "urls";
    private static final String EXTRA_POSITION = "position";
    private static final String EXTRA_IMAGE_SIZE = "imageSize";

    private ViewPager pager;
    private TextView indicator;

    /**
     * Opens the viewer on urls at position; imageSize may be null.
     */
    public static void startImagePagerActivity(Context context, List<String> urls, int position, ImageSize imageSize) {
        Intent intent = new Intent(context, XLImagePagerActivity.class);
        // putStringArrayListExtra takes only an ArrayList, hence the copy; a null urls list throws
        // here.
        intent.putStringArrayListExtra(EXTRA_URLS, new ArrayList<>(urls));
        intent.putExtra(EXTRA_POSITION, position);
        // ImageSize is Serializable, so it travels as a serializable extra; null is allowed and
        // read back as null.
        intent.putExtra(EXTRA_IMAGE_SIZE, imageSize);
        // A context that is not an activity, such as the application, has no task of its own, so
        // the viewer needs a new task to start from it.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitleBarTheme(TitleBarTheme.HideSelf);
        setTint(R.color.xl_black);
        setContentView(R.layout.xl_activity_image_pager);
        pager = (ViewPager) findViewById(R.id.xl_pager);
        indicator = (TextView) findViewById(R.id.xl_pager_indicator);
    }

    @Override
    protected void initData() {
        final List<String> urls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        final ImageSize imageSize = (ImageSize) getIntent().getSerializableExtra(EXTRA_IMAGE_SIZE);
        // A missing urls extra gives zero pages, and getCount and the indicator both follow total.
        final int total = urls == null ? 0 : urls.size();
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return total;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key object, so identity is
                // enough here.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                FrameLayout page = new FrameLayout(container.getContext());
                final ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The thumbnail size is used only when both sides are positive; ImageSize(0, 200),
                // for example, falls back to filling the page.
                FrameLayout.LayoutParams lp = imageSize == null || imageSize.width <= 0 || imageSize.height <= 0
                        ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        : new FrameLayout.LayoutParams(imageSize.width, imageSize.height);
                lp.gravity = Gravity.CENTER;
                page.addView(image, lp);
                // Both the page and the image close the viewer, so a tap on the picture or on the
                // space around it ends it.
                page.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // Glide.with on the activity ties the request to the activity's lifecycle; a
                // failed load shows xl_image_error at the starting size, as onException leaves the
                // view's size unchanged.
                Glide.with(XLImagePagerActivity.this).load(urls.get(position))
                        .error(R.drawable.xl_image_error)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                           boolean isFromMemoryCache, boolean isFirstResource) {
                                // Once loaded, the image grows to fill the page; returning false
                                // lets Glide still set the drawable into the view itself.
                                FrameLayout.LayoutParams full = new FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                image.setLayoutParams(full);
                                return false;
                            }
                        })
                        .into(image);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position is zero-based and shown one-based: the third of five pictures shows 3
                // and 5.
                indicator.setText(getString(R.string.xl_pager_indicator, position + 1, total));
            }
        });
        // Clamps the start position: with 5 pictures, 9 becomes 4 and -2 becomes 0; with none, min
        // gives -1 and max lifts it to 0.
        int position = Math.max(0, Math.min(getIntent().getIntExtra(EXTRA_POSITION, 0), total - 1));
        pager.setCurrentItem(position, false);
        // The first indicator text is set here rather than left to the listener; with no pictures
        // it stays empty.
        indicator.setText(total == 0 ? "" : getString(R.string.xl_pager_indicator, position + 1, total));
        // A single picture needs no "1/1", so the indicator is shown only for two or more.
        indicator.setVisibility(total > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Size (pixels) a picture is shown at until it has loaded, usually that of the tapped thumbnail.
     */
    public static class ImageSize implements Serializable {
        /**
         * The adapter reads width and height directly, which the outer class may do with private
         * fields.
         */
        private final int width;
        private final int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
