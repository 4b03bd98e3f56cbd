/*
 * Passes a Serializable value between an activity and a fragment through the fragment's argument
 * Bundle. activitySetValue attaches the fragment under a tag, and fragmentGetValue finds it by
 * that tag and reads the value by key. Both sides must use the same tag and key.
 */
package com.symevia.tools;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.io.Serializable;

/**
 * 道术层-关于Fragment的转化工具类
 */
public class FragmentTools {
    /**
     * Fragment的标记
     */
    public static final String Tag = "fragment";

    /**
     * Activity中传值到Fragment
     *
     * @param object
     * @param tag
     * @param key
     * @param fragment
     * @param fragmentManager
     */
    public static void activitySetValue(Serializable object, String tag,
                                        String key, Fragment fragment, FragmentManager fragmentManager) {
        // All five inputs must be present and both strings must pass StringTools.isNull; otherwise
        // nothing happens and no error is reported.
        if (!StringTools.isNull(tag) && !StringTools.isNull(key) && null != object && null != fragment && null != fragmentManager) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(key, object);
            fragment.setArguments(bundle);
            FragmentTransaction fTransaction = fragmentManager.beginTransaction();
            // Adding with a tag but no container attaches the fragment without a view. commit is
            // asynchronous, so the fragment may not yet be found by tag right away.
            fTransaction.add(fragment, tag);
            fTransaction.commit();
        }
    }

    /**
     * fragment传值到activity
     *
     * @param fragmentManager
     * @param tag
     * @param key
     */
    public static Serializable fragmentGetValue(FragmentManager fragmentManager, String tag, String key) {
        Serializable value = null;
        if (!StringTools.isNull(tag) && !StringTools.isNull(key) && null != fragmentManager) {
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (null != fragment) {
                value = fragment.getArguments().getSerializable(key);
            }
        }

        // Stays null when an input is missing or no fragment has the tag.
        return value;
    }
}
