package com.raldera.frame.glide;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.raldera.okhelp.R;

/**
 * Loads the app's round pictures (head photos and icons) from their urls.
 */
public class GlideApp {

    public static void loadHeadImage(String url, ImageView imageView) {
        Glide.with(imageView).load(url).placeholder(R.drawable.icon_head_default)
                .error(R.drawable.icon_head_default).circleCrop().into(imageView);
    }

    public static void loadCircleImage(String url, ImageView imageView) {
        Glide.with(imageView).load(url).circleCrop().into(imageView);
    }
}
