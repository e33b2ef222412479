/*
 * Turns the vertical offsets an AppBarLayout reports into three coarse states and calls the
 * abstract onStateChanged only when the new state differs from the last one seen. A subclass
 * supplies onStateChanged, and the last state lives in mCurrentState between offset callbacks.
 */
package com.renraTro.app.listeners;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Simple Listener to listen the state of the AppBarLayout
 * and if it is Expanded, Collapsed or somewhere in the between
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starts as IDLE, so a first offset in the middle range reports nothing, while a first offset
     * of 0 reports EXPANDED.
     */
    private State mCurrentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        if (i == 0) {
            if (mCurrentState != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED, i);
            }
            mCurrentState = State.EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            if (mCurrentState != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED, i);
            }
            mCurrentState = State.COLLAPSED;
        } else {
            if (mCurrentState != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE, i);
            }
            mCurrentState = State.IDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state, int i);

}
