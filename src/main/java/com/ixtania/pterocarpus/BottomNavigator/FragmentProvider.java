/*
 * Supplies a fragment and a tag for each position from 0 to getCount() - 1; each tag must differ
 * per position and stay the same on every call, because FragmentSwitcher finds fragments again by
 * it.
 */
package com.ixtania.pterocarpus.BottomNavigator;

import android.support.v4.app.Fragment;

/**
 * The fragments that a FragmentSwitcher shows, one per position, each under its own tag.
 */
public interface FragmentProvider {
    int getCount();

    /**
     * FragmentSwitcher calls this only when no fragment under that position's tag exists yet.
     */
    Fragment getFragment(int position);

    String getTag(int position);
}
