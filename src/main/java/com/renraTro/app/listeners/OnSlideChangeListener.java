/*
 * Callback that receives a slide position as an int.
 */
package com.renraTro.app.listeners;

public interface OnSlideChangeListener {
    public void onSlideChange(int position);
}
