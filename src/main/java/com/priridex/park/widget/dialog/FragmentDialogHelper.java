/*
 * Tag-keyed fragment transaction helpers; both commit allowing state loss, so they work after the
 * host has saved its state, though the change may then not survive a restore.
 */
package com.priridex.park.widget.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentDialogHelper {

    public static void removeFragment(FragmentManager fm, String tag) {
        FragmentTransaction ft = fm.beginTransaction();
        Fragment curFrag = fm.findFragmentByTag(tag);
        if (curFrag != null) {
            ft.remove(curFrag);
            ft.commitAllowingStateLoss();
        }
    }

    public static void showFragment(FragmentManager fm, DialogFragment fragment, String tag) {
        FragmentTransaction ft = fm.beginTransaction();
        Fragment curFrag = fm.findFragmentByTag(tag);
        // Remove and add share one commit, leaving one fragment under this tag.
        if (curFrag != null) {
            ft.remove(curFrag);
        }
        ft.add(fragment, tag);
        ft.commitAllowingStateLoss();
    }
}
