/*
 * Shows and dismisses dialog fragments by class, keeping at most one instance per class. Instances
 * are cached under the class name, which also serves as the fragment-manager tag. A fragment is
 * created reflectively on its first show and reused after that, and it is shown only while it is
 * not already added. Dismissal reaches only instances that this center created.
 */
package com.beltador.gamelib.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.LinkedHashMap;

public class DialogFragmentCenter {

    private Context mContext;
    private FragmentManager mFragmentManager;
    /**
     * Insertion-ordered cache keyed by class name; entries are added on first creation and never
     * removed.
     */
    private LinkedHashMap<String, BaseDialogFragment> mDialogFragments;

    public DialogFragmentCenter(FragmentActivity activity) {
        this(activity, activity.getSupportFragmentManager());
    }

    /**
     * When child is true, the fragment's child manager is used, otherwise its own manager. The
     * BaseDialogFragment check runs after delegation, so such a fragment still throws
     * IllegalArgumentException.
     */
    public DialogFragmentCenter(Fragment fragment, boolean child) {
        this(fragment.getContext(), child ? fragment.getChildFragmentManager() : fragment.getFragmentManager());
        if (fragment instanceof BaseDialogFragment)
            throw new IllegalArgumentException("cannot create DialogFragmentCenter in BaseDialogFragment");
    }

    public DialogFragmentCenter(Fragment fragment) {
        this(fragment, false);
    }

    private DialogFragmentCenter(Context context, FragmentManager manager) {
        mContext = context;
        mFragmentManager = manager;
        mDialogFragments = new LinkedHashMap<>();
    }

    public void show(Class<? extends BaseDialogFragment> dialogFragmentClass) {
        show(dialogFragmentClass, null, null);
    }

    public void show(Class<? extends BaseDialogFragment> dialogFragmentClass, BaseDialogFragment.StateCallback stateCallback, Bundle arguments) {
        if (dialogFragmentClass == null || mContext == null || mFragmentManager == null) {
            return;
        }
        // Runs any queued transactions first so that isAdded below reflects a show or dismiss
        // committed but not yet executed.
        mFragmentManager.executePendingTransactions();
        String tag = dialogFragmentClass.getName();
        BaseDialogFragment dialogFragment = findFragmentByTag(tag);
        if (dialogFragment == null) {
            try {
                // Instantiates the class by name. Any exception is swallowed, leaving
                // dialogFragment null, so a class that cannot be instantiated is silently not
                // shown.
                dialogFragment = (BaseDialogFragment) Fragment.instantiate(mContext, tag);
                if (dialogFragment != null) {
                    mDialogFragments.put(tag, dialogFragment);
                }
            } catch (Exception e) {
            }
        }
        // An instance that is already added is left alone, so the new callback and arguments are
        // not applied to it.
        if (dialogFragment != null && !dialogFragment.isAdded()) {
            dialogFragment.setStateCallback(stateCallback);
            dialogFragment.setArguments(arguments);
            dialogFragment.show(mFragmentManager, tag);
        }
    }

    /**
     * A class never shown through this center finds no cached instance, so the call does nothing.
     */
    public void dismiss(Class<? extends BaseDialogFragment> dialogFragmentClass) {
        BaseDialogFragment dialogFragment = findFragmentByTag(dialogFragmentClass.getName());
        if (dialogFragment != null) {
            dialogFragment.dismissAllowingStateLoss();
        }
    }

    private BaseDialogFragment findFragmentByTag(String tag) {
        return mDialogFragments.get(tag);
    }
}
