package com.beltador.gamelib.ui.fragment;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

/**
 * Dialog fragment shown through DialogFragmentCenter. It tells an optional StateCallback when
 * the dialog comes on screen and when it is dismissed.
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * Told when the dialog is shown (each time the fragment starts) and when it is dismissed.
     */
    public interface StateCallback {
        void onShow(BaseDialogFragment dialogFragment);

        void onDismiss(BaseDialogFragment dialogFragment);
    }

    private StateCallback mStateCallback;

    /**
     * null removes the callback.
     */
    public void setStateCallback(StateCallback stateCallback) {
        mStateCallback = stateCallback;
    }

    @Override
    public void onStart() {
        // DialogFragment shows its dialog in onStart.
        super.onStart();
        if (mStateCallback != null) {
            mStateCallback.onShow(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mStateCallback != null) {
            mStateCallback.onDismiss(this);
        }
    }
}
