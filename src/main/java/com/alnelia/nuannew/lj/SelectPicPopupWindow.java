/*
 * Builds the share menu from the alert_dialog layout. Four buttons report to the caller's single
 * click listener, cancel closes the window, and a hideLine of 1 removes btn_take_pic. Like the
 * other popups it is focusable, has a transparent background, uses AnimBottom and closes on a
 * touch released above pop_layout. Every dismissal also reports shareComplete(-1, -1) to the
 * native engine one second later. This happens whether cancel, an outside touch, back or the
 * caller closed the window.
 */
package com.alnelia.nuannew.lj;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.alnelia.nuannew.jni.JniHelper;
import com.alnelia.nuannew.self.R;

import java.util.Timer;
import java.util.TimerTask;

public class SelectPicPopupWindow extends PopupWindow
{
    private Button btn_take_pic, btn_take_wechat, btn_take_weibo,
            btn_take_laiwang;
    private Button btn_cancel;
    private View mMenuView;

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick, int hideLine)
    {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.alert_dialog, null);

        btn_take_pic = (Button) mMenuView.findViewById(R.id.btn_take_pic);
        btn_take_weibo = (Button) mMenuView.findViewById(R.id.btn_take_weibo);
        btn_take_wechat = (Button) mMenuView.findViewById(R.id.btn_take_wechat);
        btn_take_laiwang = (Button) mMenuView.findViewById(R.id.btn_take_laiwang);
        btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_take_wechat.setOnClickListener(itemsOnClick);
        btn_take_weibo.setOnClickListener(itemsOnClick);
        btn_take_laiwang.setOnClickListener(itemsOnClick);
        btn_take_pic.setOnClickListener(itemsOnClick);
        // Only the exact value 1 hides the button; 0, 2 or any other value keeps it. GONE also
        // frees the button's space, so the remaining buttons close up.
        if (hideLine == 1)
        {
            btn_take_pic.setVisibility(View.GONE);
        }
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // With pop_layout's top at 400 px, an ACTION_UP at y 250 closes the menu and so
                // triggers the delayed shareComplete, while y 450 leaves it open.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        // Runs on every dismiss, whatever caused it. If a share button was used and the window is
        // then dismissed, the engine still receives (-1, -1).
        this.setOnDismissListener(new OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                // Each dismissal creates a new Timer, and with it a new thread.
                Timer timer = new Timer();
                TimerTask timerTask = new TimerTask()
                {
                    public void run()
                    {
                        JniHelper.shareComplete(-1, -1);
                        timer.cancel();
                    }
                };
                // The call comes 1000 ms later on the Timer's own thread, not the GL or UI thread;
                // the thread then ends.
                timer.schedule(timerTask, 1000L);
            }
        });

    }

}
