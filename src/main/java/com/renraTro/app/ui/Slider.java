/*
 * Wraps a ViewPager in a FrameLayout and advances it one slide every 4 seconds on the main thread
 * while started. StartSlider posts a self-repeating Runnable once, guarded by running, and
 * StopSlider removes it; addSlides replaces the pager's adapter.
 */
package com.renraTro.app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.renraTro.app.adapters.SliderAdapter;
import com.renraTro.app.models.Slide;

import java.util.List;

/**
 * Image slider: a ViewPager of slides that moves to the next one on its own while started.
 */
public class Slider extends FrameLayout {

    private static final long INTERVAL = 4000;

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running = false;

    /**
     * Reposts itself each time, so it runs until StopSlider removes it. Example with 3 slides:
     * from item 2 the next is (2+1)%3 = 0, wrapping to the first; with 0 or 1 slides it only
     * waits.
     */
    private final Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % viewPager.getAdapter().getCount());
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addSlides(List<Slide> slides) {
        viewPager.setAdapter(new SliderAdapter(getContext(), slides, null));
    }

    public void StartSlider() {
        // The flag stops a second call from starting a second chain of posts that would double the
        // pace.
        if (!running) {
            running = true;
            handler.postDelayed(nextSlide, INTERVAL);
        }
    }

    public void StopSlider() {
        running = false;
        handler.removeCallbacks(nextSlide);
    }

    /**
     * The page shown, counted from 1.
     */
    public int getCurrentPageNumber() {
        return viewPager.getCurrentItem() + 1;
    }
}
