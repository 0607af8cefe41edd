/*
 * Shows short toasts, either at the default bottom position or centered. A centered toast takes
 * its background either from a shared static resource id set through setBgId, or from the
 * dz_toast_bg drawable with white padded text.
 */
package com.beltador.gamelib.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.beltador.gamelib.R;

public class ToastUtils {
    /**
     * 0 means no custom background, so centerToast keeps the system toast view.
     */
    private static int mBgId = 0;

    public static void setBgId(int id) {
        mBgId = id;
    }

    /**
     * 居中弹出提示
     */
    public static void centerToast(Context context, String content) {
        Toast toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
        toast.setText(content);
        toast.setGravity(Gravity.CENTER, 0, 0);
        if (mBgId != 0) {
            View view = toast.getView();
            view.setBackgroundResource(mBgId);
            toast.setView(view);
        }
        toast.show();
    }

    public static void bottomToast(Context context, String content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * 使用dz_toast_bg背景的居中提示
     */
    public static void dzCenterToast(Context context, String message) {
        Toast toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
        toast.setText(message);
        toast.setGravity(Gravity.CENTER, 0, 0);
        View view = toast.getView();
        view.setBackgroundResource(R.drawable.dz_toast_bg);

        // android.R.id.message is the text view inside the standard toast layout returned by
        // getView.
        TextView messageTextView = (TextView) view.findViewById(android.R.id.message);
        messageTextView.setPadding(dip2px(context, 2), 0, dip2px(context, 2), 0);
        messageTextView.setTextColor(Color.WHITE);

        toast.setView(view);
        toast.show();
    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel: 2 dp at density 2.75 gives 5.5, plus
     * 0.5 makes 6.
     */
    private static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
