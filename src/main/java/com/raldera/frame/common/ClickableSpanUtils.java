/*
 * Builds SpannableStrings whose whole text carries one style: either a ClickableSpan that opens a
 * web page in WebActivity or the phone dialer, or a fixed foreground colour and text size. Each
 * method returns a new string and keeps no state. The click spans capture the Context passed in
 * and use it only when tapped, so that Context must still be able to start an activity at that
 * moment.
 */
package com.raldera.frame.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.raldera.okhelp.R;
import com.raldera.okhelp.ui.web.WebActivity;

public class ClickableSpanUtils {

    /**
     * The span runs from 0 to content.length(), so the whole text is one link. Tapping it starts
     * WebActivity with the url under the "url" extra.
     */
    public static SpannableString getCourseSpannable(final Context context, String content, final String url) {
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, WebActivity.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
            }


            //链接的颜色设置
            @Override
            public void updateDrawState(TextPaint ds) {
                // Calling super first applies the default link drawing, and the colour and
                // underline set next override it. The dialer variant below uses a green colour
                // with no underline instead.
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.text_link_color));
                ds.setUnderlineText(true);
            }
        }, 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString getCourseSpannableTel(final Context context, final String content) {
        // Null or empty content yields an empty SpannableString with no span, so callers can set
        // the result on a view without a null check.
        if (StringUtils.isNotEmpty(content)) {
            SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // ACTION_DIAL only opens the dialer with "tel:" plus the raw content filled
                    // in. It does not place the call, so no call permission is needed.
                    intent.setAction(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + content);
                    intent.setData(data);
                    context.startActivity(intent);
                }


                //链接的颜色设置
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(R.color.text_green_color));
                    ds.setUnderlineText(false);
                }
            }, 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        } else {
            return new SpannableString("");
        }
    }

    /**
     * The colour goes through Color.parseColor, which accepts forms such as "#RRGGBB" or
     * "#AARRGGBB" and throws IllegalArgumentException on an unknown string. The size is in dp: it
     * is converted by DensityUtil.dip2px and passed with dip=false, so the span reads the result
     * as pixels.
     */
    public static SpannableString getSpannableStringBySizeAndColor(Context context,
                                                                   int size, String color, String str) {
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0,
                str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString
                .setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, size), false),
                        0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Handles size the same way as the overload above but sets no colour, so the text keeps the
     * colour of the view that shows it.
     */
    public static SpannableString getSpannableStringBySizeAndColor(Context context,
                                                                   int size, String str) {
        SpannableString spannableString = new SpannableString(str);
        spannableString
                .setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, size), false),
                        0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


}
