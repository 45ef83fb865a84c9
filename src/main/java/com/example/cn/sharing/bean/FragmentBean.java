/*
 * Immutable pairing of one Fragment instance with its string tag, both fixed when constructed.
 */
package com.example.cn.sharing.bean;

import androidx.fragment.app.Fragment;

/** 主页的一个 tab **/
public class FragmentBean {
    private final Fragment fragment;
    private final String tag;

    public FragmentBean(Fragment fragment, String tag) {
        this.fragment = fragment;
        this.tag = tag;
    }

    public Fragment getFragment() { return fragment; }
    public String getTag() { return tag; }
}
