/*
 * Shows a user's card. The constructor inflates a fixed layout into this frame, then
 * setUserProfile fills each text view from a User, hiding a view with GONE when its field is null
 * or empty and showing it otherwise. The photo, when present, is loaded twice: once as a blurred
 * card background and once as the circular avatar.
 */
package com.jaldaza.jaldaza.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.User;
import com.ralrerio.library.utils.XL;
import com.ralrerio.library.utils.glide.GlideUtils;
import com.ralrerio.library.widget.CircleImageView;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Only the two-argument constructor is defined, so the view cannot be created from a context alone
 * and is meant to be built with an AttributeSet, as when inflated from XML.
 */
public class UserProfileView extends FrameLayout {

    private ImageView mCardImg;
    private CircleImageView mUserHead;

    private TextView mUserName;
    private TextView mUserSex;
    private TextView mUserAge;

    private TextView mUserId;
    private TextView mLocation;

    public UserProfileView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Attaching the inflated layout to this frame lets the findViewById calls below search it,
        // so those calls must run after inflation.
        LayoutInflater.from(getContext()).inflate(R.layout.view_user_profile, this, true);

        mCardImg = (ImageView) findViewById(R.id.userCardImg);
        mUserHead = (CircleImageView) findViewById(R.id.userHead);

        mUserName = (TextView) findViewById(R.id.userName);
        mUserSex = (TextView) findViewById(R.id.userSex);
        mUserAge = (TextView) findViewById(R.id.userAge);

        mUserId = (TextView) findViewById(R.id.userId);
        mLocation = (TextView) findViewById(R.id.location);
    }

    public void setUserProfile(User user) {
        // A null user leaves every view unchanged; when the photo is null, the two images keep
        // whatever they showed before.
        if (user != null) {

            if (user.getLoginUserName() != null) {
                mUserName.setVisibility(View.VISIBLE);
                mUserName.setText(user.getLoginUserName());
            } else {
                mUserName.setVisibility(View.GONE);
            }

            mUserName.setText(user.getLoginUserName());

            if (user.getAge() != null) {
                mUserAge.setVisibility(View.VISIBLE);
                mUserAge.setText(String.valueOf(user.getAge()));
            } else {
                mUserAge.setVisibility(View.GONE);
            }

            if (user.getSex() != null) {
                mUserSex.setVisibility(View.VISIBLE);
                // Sex 0 shows the female label; any other non-null value shows the male label.
                if (user.getSex() == 0) {
                    mUserSex.setText("女");
                } else {
                    mUserSex.setText("男");
                }
            } else {
                mUserSex.setVisibility(View.GONE);
            }

            if (!XL.isEmpty(user.getXlCode())) {
                mUserId.setVisibility(View.VISIBLE);
                // The code is shown after a fixed label prefix. The check here goes through
                // XL.isEmpty rather than a plain null test like the name, age and sex fields
                // above.
                mUserId.setText("喜来号：" + user.getXlCode());
            } else {
                mUserId.setVisibility(View.GONE);
            }

            if (!XL.isEmpty(user.getCityCode())) {
                mLocation.setVisibility(View.VISIBLE);
                mLocation.setText(user.getCityCode());
            } else {
                mLocation.setVisibility(View.GONE);
            }

            if (user.getUserPhoto() != null) {
                // For the background copy, the image cross-fades in over 1000 ms and is blurred
                // with radius 23 after downsampling by 4. The avatar below gets the unblurred
                // image through GlideUtils.
                Glide.with(getContext())
                        .load(user.getUserPhoto())
                        .crossFade(1 * 1000)
                        .bitmapTransform(new BlurTransformation(getContext(), 23, 4))
                        .into(mCardImg);

                GlideUtils.load(getContext(), user.getUserPhoto(), mUserHead);
            }
        }
    }
}
