package center.helps.sdk.android.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views that the SDK's dialogs build in code.
 */
public final class ViewUtil {

    /** dp to pixels by the screen's density. */
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** A centred text in the colour "#rrggbb" at that size in sp. */
    public static TextView getTextView(Context context, CharSequence text, String color, int sp) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.parseColor(color));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /** A clickable text on a rounded button of that width in pixels and height in dp. */
    public static View getTextButton(Context context, CharSequence text, String color, int sp, int width, int heightDp) {
        TextView button = getTextView(context, text, "#ffffff", sp);
        button.setClickable(true);
        button.setLayoutParams(new LinearLayout.LayoutParams(width, dip2px(heightDp)));
        setBackground(button, dip2px(3), 0, 0, Color.parseColor(color));
        return button;
    }

    /** A rounded background with that stroke and fill. */
    public static void setBackground(View view, int radius, int strokeWidth, int strokeColor, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setColor(fillColor);
        view.setBackground(drawable);
    }
}
