/*
 * Shows a list of image URLs as ViewPager pages with a row of dots at the bottom, and moves on one
 * page every CYCLE_DELAY on the main thread. With more than one image the adapter reports size ×
 * LOOP_TIMES pages and maps each page to an image by modulo. Starting at middleStart() therefore
 * lets the user swipe either way for a long time, and the page listener keeps the current image's
 * dot lit. The cycling flag records whether cycling is wanted. Touch, attach and detach only
 * cancel or reschedule the single cycleTask, which every post removes first, so at most one step
 * is pending.
 */
package com.bralevo.lib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播图：网络图片 + 底部圆点指示器，自动循环播放
 * <p>
 * setImageResources(...) shows the images and starts cycling; startImageCycle() (re)starts it,
 * pushImageCycle() pauses it (e.g. in onPause/onStop). With more than one image the pages wrap
 * around endlessly. A touch pauses cycling until the finger is lifted.
 */
public class MyViewPagerBanners extends FrameLayout {

    /** 图片点击回调 */
    public interface PagerBannersListener {
        /**
         * @param position  图片在列表中的位置
         * @param imageView 被点击的图片
         */
        void onImageClick(int position, View imageView);
    }

    /** 自动切换间隔（毫秒） */
    private static final long CYCLE_DELAY = 3000;
    /**
     * 多于一张图时每张图重复的次数；从中间开始，两个方向都能滑很久。
     * (A modest count: ViewPager computes scroll offsets as width x position in int/float.)
     */
    private static final int LOOP_TIMES = 200;

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    /**
     * This view's own copy of the URLs; the adapter, dots and cycleTask all read its size, so it
     * changes only in setImageResources, together with a new adapter.
     */
    private final List<String> imageUrls = new ArrayList<>();
    /**
     * One dot per image in image order, empty below two images; selectIndicator indexes it with
     * the real image position.
     */
    private final List<View> indicators = new ArrayList<>();
    private PagerBannersListener listener;

    /**
     * Bound to the main looper, so cycleTask changes the ViewPager on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** startImageCycle() 之后、pushImageCycle() 之前为 true */
    private boolean cycling;

    /**
     * Reposts itself after each step, so one post keeps the cycle going; once cycling is false or
     * fewer than two images remain it stops by not reposting.
     */
    private final Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            if (cycling && imageUrls.size() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                // Example: 3 images give pages 0–599; from 599, next is 600, so the pager jumps
                // without animation to page 300, which shows image 0, the same image that would
                // follow.
                if (next >= imageUrls.size() * LOOP_TIMES) {
                    // The last page shows the last image: back to the first image in the middle.
                    viewPager.setCurrentItem(middleStart(), false);
                } else {
                    viewPager.setCurrentItem(next, true);
                }
                handler.postDelayed(this, CYCLE_DELAY);
            }
        }
    };

    public MyViewPagerBanners(Context context) {
        this(context, null);
    }

    public MyViewPagerBanners(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyViewPagerBanners(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Added before the dot row, so the dots draw on top of the pages.
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicatorLayout.setGravity(Gravity.CENTER);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = dp(8);
        addView(indicatorLayout, indicatorParams);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pager page mapped to an image; with 3 images, page 301 lights dot 1.
                selectIndicator(realPosition(position));
            }
        });
    }

    /**
     * 设置要轮播的图片并开始轮播
     *
     * @param imageUrls 图片地址
     * @param listener  图片点击回调
     */
    public void setImageResources(List<String> imageUrls, PagerBannersListener listener) {
        // Elements are copied in, so later changes to the caller's list don't reach the banner;
        // null counts as an empty list, giving no pages and no dots.
        this.imageUrls.clear();
        if (imageUrls != null) {
            this.imageUrls.addAll(imageUrls);
        }
        this.listener = listener;
        // Dots are rebuilt before the adapter and current item change, so any page-selected
        // callback from the setCurrentItem below finds dots for the new list.
        buildIndicators();

        // A new adapter drops the pages of the previous list.
        viewPager.setAdapter(new BannerAdapter());
        if (this.imageUrls.size() > 1) {
            // With 3 images this is page 300, showing image 0; a single image keeps its only page
            // 0.
            viewPager.setCurrentItem(middleStart(), false);
        }
        // With an empty list or one image there are no dots and this does nothing.
        selectIndicator(0);
        startImageCycle();
    }

    /**
     * 开始（或重新开始计时）自动轮播；少于两张图时不动
     */
    public void startImageCycle() {
        cycling = true;
        // Removing first restarts the timer, so repeated calls push the next step back to a full
        // CYCLE_DELAY instead of queuing extra posts.
        handler.removeCallbacks(cycleTask);
        handler.postDelayed(cycleTask, CYCLE_DELAY);
    }

    /**
     * 暂停自动轮播
     */
    public void pushImageCycle() {
        // Clearing the flag stops a finger lift or a reattach from restarting the cycle.
        cycling = false;
        handler.removeCallbacks(cycleTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The pending step is cancelled so the page does not move under the finger;
                // cycling itself stays wanted.
                handler.removeCallbacks(cycleTask);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // After the finger lifts, a full delay restarts only if cycling was wanted.
                if (cycling) {
                    handler.removeCallbacks(cycleTask);
                    handler.postDelayed(cycleTask, CYCLE_DELAY);
                }
                break;
        }
        // The event still goes on, so swipes and image clicks keep working.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A reattached view resumes only if cycling was wanted when it left.
        if (cycling) {
            handler.removeCallbacks(cycleTask);
            handler.postDelayed(cycleTask, CYCLE_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Nothing keeps posting for a view that left the screen.
        handler.removeCallbacks(cycleTask);
        super.onDetachedFromWindow();
    }

    /** The page in the middle that shows the first image. */
    private int middleStart() {
        int size = imageUrls.size();
        // LOOP_TIMES / 2 is 100 and the result is a multiple of size, so page % size is 0, the
        // first image; with 3 images this gives 300.
        return size * (LOOP_TIMES / 2);
    }

    private int realPosition(int pagerPosition) {
        int size = imageUrls.size();
        // The zero check avoids a division by zero for an empty list.
        return size == 0 ? 0 : pagerPosition % size;
    }

    private void buildIndicators() {
        // Dots and their list are cleared together so they stay matched.
        indicatorLayout.removeAllViews();
        indicators.clear();
        int size = imageUrls.size();
        // A single image needs no dots.
        if (size < 2) {
            return;
        }
        int dotSize = dp(6);
        for (int i = 0; i < size; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.leftMargin = dp(3);
            // 3dp on each side leaves 6dp between neighbouring 6dp dots.
            params.rightMargin = dp(3);
            indicatorLayout.addView(dot, params);
            indicators.add(dot);
        }
    }

    private void selectIndicator(int position) {
        for (int i = 0; i < indicators.size(); i++) {
            // A new oval is built for each dot on every call; a position outside the dots leaves
            // them all dimmed.
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            // Selected dot opaque white; the others 0x80FFFFFF, white at about half alpha.
            circle.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            indicators.get(i).setBackground(circle);
        }
    }

    private int dp(float dp) {
        // Adding 0.5f before the cast rounds to nearest: at density 2.75, dp(3) is 8.25 + 0.5 =
        // 8.75, giving 8.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int size = imageUrls.size();
            // One image gives one page with no wrapping; an empty list gives no pages.
            return size > 1 ? size * LOOP_TIMES : size;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Captured so a click reports the image position, not the pager position.
            final int index = realPosition(position);
            final ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImageClick(index, v);
                    }
                }
            });
            Glide.with(container.getContext()).load(imageUrls.get(index)).into(imageView);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The view itself is the page key checked by isViewFromObject and removed in
            // destroyItem.
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // A page scrolled out of range is dropped; instantiateItem later builds it again and
            // reloads its image.
            container.removeView((View) object);
        }
    }
}
