/*
 * Keeps one of the provider's fragments visible in a container view. selectPosition runs a single
 * transaction that shows or adds the chosen fragment and hides every other one already present,
 * then records the position. saveState and restoreState carry that position across recreation in a
 * Bundle, and setDefaultPosition supplies the value when nothing was saved. For that default to
 * count, setDefaultPosition must be called before restoreState.
 */
package com.ixtania.pterocarpus.BottomNavigator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Shows one provider fragment at a time in the container and hides the others. A fragment is
 * added under its provider tag the first time, and found again by that tag later, also after the
 * activity is recreated.
 */
public class FragmentSwitcher {
    /**
     * Bundle key under which saveState stores the selected position.
     */
    private static final String KEY_POSITION = "fragment_switcher_position";

    private final FragmentManager fragmentManager;
    private final FragmentProvider provider;
    private final int containerViewId;
    /**
     * Stays 0 until setDefaultPosition is called.
     */
    private int defaultPosition;
    private int selectedPosition;

    public FragmentSwitcher(FragmentManager fragmentManager, FragmentProvider provider, int containerViewId) {
        this.fragmentManager = fragmentManager;
        this.provider = provider;
        this.containerViewId = containerViewId;
    }

    public void setDefaultPosition(int position) {
        defaultPosition = position;
    }

    /**
     * Takes the position saved by saveState, or the default when there is none.
     */
    public void restoreState(Bundle savedInstanceState) {
        // This only records the position; nothing is shown until selectPosition runs.
        selectedPosition = savedInstanceState == null
                ? defaultPosition : savedInstanceState.getInt(KEY_POSITION, defaultPosition);
    }

    public void saveState(Bundle outState) {
        outState.putInt(KEY_POSITION, selectedPosition);
    }

    public void selectPosition(int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < provider.getCount(); i++) {
            // Looked up fresh on every call, so fragments the manager restored after recreation
            // are reused rather than added a second time.
            Fragment fragment = fragmentManager.findFragmentByTag(provider.getTag(i));
            // A position outside the provider's range matches no i, so every existing fragment
            // ends up hidden.
            if (i == position) {
                if (fragment == null) {
                    // The only place the provider is asked to build a fragment: the first time its
                    // tag is missing.
                    transaction.add(containerViewId, provider.getFragment(i), provider.getTag(i));
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        // commitNow applies the transaction before returning, so the next selectPosition's tag
        // lookups already see a fragment added here.
        transaction.commitNow();
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
