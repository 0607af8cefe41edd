/*
 * Builds a payment choice popup from the iap_dialog layout and shows the given text as its title.
 * The three payment buttons all report to the one click listener the caller supplies. The caller
 * tells them apart by view id and must show the window itself, for example with showAtLocation.
 * The cancel button and any touch released above the iap_layout panel close the window.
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
import android.widget.TextView;

import com.alnelia.nuannew.self.R;

public class IapPopupWindow extends PopupWindow {

    private TextView title;
    private Button btn_zhifubao, btn_weixin, btn_unionpay;
    private Button btn_cancel;
    private View mMenuView;

    @SuppressWarnings("deprecation")
    public IapPopupWindow(Activity context, String jsonString, View.OnClickListener itemsOnClick)
    {

        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent, so its root layout params are ignored and the
        // window size set below decides the size.
        mMenuView = inflater.inflate(R.layout.iap_dialog, null);

        title = (TextView) mMenuView.findViewById(R.id.textView1);
        // jsonString is not parsed here; its raw text becomes the title.
        title.setText(jsonString);
        btn_zhifubao = (Button) mMenuView.findViewById(R.id.btn_zhifubao);
        btn_weixin = (Button) mMenuView.findViewById(R.id.btn_weixin);
        btn_unionpay = (Button) mMenuView.findViewById(R.id.btn_unionpay);
        btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
        // 取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });
        // 设置按钮监听
        btn_zhifubao.setOnClickListener(itemsOnClick);
        btn_weixin.setOnClickListener(itemsOnClick);
        btn_unionpay.setOnClickListener(itemsOnClick);

        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Focus lets the window take key events, so back can close it. A background drawable, even
        // a fully transparent one, is what lets a PopupWindow close on back or an outside touch on
        // older Android versions. The alpha-zero colour keeps the layout's own look.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Compares where the finger was released with the top of the iap_layout panel.
                // With the panel's top at 600 px, a release at y 450 closes the window and a
                // release at 700 does not.
                int height = mMenuView.findViewById(R.id.iap_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returns true for every action, so the root keeps the gesture until ACTION_UP.
                // Touches that a child button consumes never reach this listener.
                return true;
            }
        });

    }

}
