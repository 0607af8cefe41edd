/*
 * Builds a menu popup from the option_dialog layout. Three option buttons report to the caller's
 * single click listener, and a cancel button closes the window. The window is focusable, has a
 * transparent background so back and outside touches work, uses the AnimBottom animation, and
 * closes when a touch ends above the pop_layout panel. The caller shows the window itself.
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

import com.alnelia.nuannew.self.R;

public class OptionPopupWindow extends PopupWindow {

    private Button btn_nettest, btn_cleancach,btn_exportdb;
    private Button btn_cancel;
    private View mMenuView;

    @SuppressWarnings("deprecation")
    public OptionPopupWindow(Activity context, View.OnClickListener itemsOnClick)
    {

        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the width and height set on the window below decide its
        // size.
        mMenuView = inflater.inflate(R.layout.option_dialog, null);

        btn_nettest = (Button) mMenuView.findViewById(R.id.btn_nettest);
        btn_cleancach = (Button) mMenuView.findViewById(R.id.btn_cleancach);
        btn_exportdb = (Button) mMenuView.findViewById(R.id.btn_exportdb);
        btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
        // 取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });
        // 设置按钮监听
        btn_nettest.setOnClickListener(itemsOnClick);
        btn_cleancach.setOnClickListener(itemsOnClick);
        btn_exportdb.setOnClickListener(itemsOnClick);

        this.setContentView(mMenuView);
        // The window spans the full width and is only as tall as the menu content needs.
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Anything above the top edge of pop_layout counts as outside. With the panel's
                // top at 500 px, an ACTION_UP at y 120 closes the window, while a release at y 520
                // is ignored here.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Consumes every action, including DOWN, so the gesture stays with this listener
                // until ACTION_UP. Buttons that take the touch keep it from reaching here.
                return true;
            }
        });

    }

}
