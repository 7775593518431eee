/*
 * Scrolls by reposting one Runnable on the view's handler every 16 ms; each run scrolls STEP
 * pixels and posts itself again. Two flags coordinate the chain. running means a post is pending,
 * and canRun records that start() was called, so finger lift and reattachment can resume. start()
 * and pause() both remove any pending post, so at most one chain runs at a time.
 */
package com.bralavik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

/**
 * 自动滚动的 RecyclerView（用于无限循环的推荐商品条，适配器的条目数为 Integer.MAX_VALUE）
 * <p>
 * After start() it scrolls a few pixels every frame. A touch pauses it and lifting the finger goes
 * on; it also pauses while detached from the window.
 */
public class AutoPollRecyclerView extends RecyclerView {

    /** 每次滚动的间隔（毫秒）与距离（像素） */
    private static final long TIME_AUTO_POLL = 16;
    /**
     * scrollBy moves both axes by this amount; RecyclerView ignores the axis its layout manager
     * cannot scroll.
     */
    private static final int STEP = 2;

    private final AutoPollTask autoPollTask;
    /** 正在滚动 */
    private boolean running;
    /** start() 之后为 true：暂停后可以继续 */
    private boolean canRun;

    public AutoPollRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public AutoPollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        autoPollTask = new AutoPollTask(this);
    }

    public AutoPollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        autoPollTask = new AutoPollTask(this);
    }

    /**
     * 开始自动滚动；重复调用时重新开始计时
     */
    public void start() {
        // Removing the pending post first keeps a repeated start() from running two chains at
        // double speed.
        if (running) {
            pause();
        }
        canRun = true;
        running = true;
        postDelayed(autoPollTask, TIME_AUTO_POLL);
    }

    private void pause() {
        running = false;
        removeCallbacks(autoPollTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches are only observed here. Returning super's result leaves normal dragging and
        // clicks working.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (running) {
                    pause();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // Resumes only if start() was ever called, so touching a never-started strip does
                // not begin scrolling.
                if (canRun) {
                    start();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the chain that onDetachedFromWindow stopped. canRun survives the pause, which
        // is what makes resuming possible.
        if (canRun && !running) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the chain while the view is off the window. canRun stays set, so attaching again
        // restarts it.
        pause();
        super.onDetachedFromWindow();
    }

    /** Holds the view weakly so a pending post does not keep a closed screen alive. */
    private static class AutoPollTask implements Runnable {
        private final WeakReference<AutoPollRecyclerView> reference;

        AutoPollTask(AutoPollRecyclerView view) {
            reference = new WeakReference<>(view);
        }

        @Override
        public void run() {
            AutoPollRecyclerView view = reference.get();
            // A collected view or a cleared flag ends the chain, because nothing is reposted.
            if (view != null && view.running && view.canRun) {
                view.scrollBy(STEP, STEP);
                view.postDelayed(view.autoPollTask, TIME_AUTO_POLL);
            }
        }
    }
}
