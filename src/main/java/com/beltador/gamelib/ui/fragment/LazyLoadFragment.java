/*
 * Fragment base that turns visibility hints and resume/pause into onVisible and onInvisible hooks,
 * both empty by default. onVisible fires only while a view exists: on a visible hint, or on resume
 * while marked visible. onInvisible fires on a hidden hint after onCreate has run, or on pause
 * while marked visible.
 */
package com.beltador.gamelib.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public class LazyLoadFragment extends Fragment{

    private boolean mHasCreated = false;
    private boolean mVisible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // If the hint arrives before the view exists, mVisible still records it, so the next
        // onResume with a view delivers onVisible.
        if (isVisibleToUser) {
            mVisible = true;
            if (getView() != null){
                onVisible();
            }
        } else {
            mVisible = false;
            if (mHasCreated){
                onInvisible();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mHasCreated = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mVisible && getView() != null){
            onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVisible){
            onInvisible();
        }
    }

    public void onInvisible(){}

    public void onVisible(){}
}
