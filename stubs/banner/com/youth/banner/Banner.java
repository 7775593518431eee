// Stand-in for Banner 1.4 (com.youth.banner), which no registry serves here: only the members this app calls.
package com.youth.banner;

import android.content.Context;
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

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through a list of images in a ViewPager, endlessly in both directions, turning to the next image every
 * 2 s while auto-play runs (not while a finger is on it). Dots (8dp, 5dp apart) at the bottom show which
 * image is current. Usage: setImageLoader, setImages, the optional setters, then {@link #start()}.
 * <p>
 * The pager holds the images as [last, 0, 1, ..., last, 0]: turning past either end lands on the copy and jumps
 * to the real page without animation. Listeners get positions in the image list.
 */
public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final BannerViewPager mViewPager;
    private final LinearLayout mIndicator;
    private final int mIndicatorSize;
    private final int mIndicatorMargin;

    private ImageLoader mImageLoader;
    private List<?> mImageUrls = new ArrayList<>();
    /** 1: dots; 0: none. */
    private int mBannerStyle = 1;
    /** Where the dots sit along the bottom: 5 left, 6 centre, 7 right. */
    private int mIndicatorGravity = 6;
    private OnBannerListener mBannerListener;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    private final int mDelayTime = 2000;

    private final List<View> mImageViews = new ArrayList<>();
    private final List<View> mDots = new ArrayList<>();
    private int mCount;
    /** Current pager page (1..count are the real images). */
    private int mCurrentItem;

    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (mCount > 1) {
                mCurrentItem = mCurrentItem % (mCount + 1) + 1;
                // Page 1 follows the copy of the first image at count + 1, so it is reached by a jump.
                mViewPager.setCurrentItem(mCurrentItem, mCurrentItem != 1);
                // After the jump to page 1 this waits the full 2 s again, while Banner 1.4 posts
                // the next turn at once after that jump; here the first image stays for two turns.
                mHandler.postDelayed(this, mDelayTime);
            }
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mIndicatorSize = Math.round(8 * density);
        mIndicatorMargin = Math.round(5 * density);

        mViewPager = new BannerViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        mIndicator.setGravity(Gravity.CENTER_VERTICAL);
        int padding = Math.round(10 * density);
        mIndicator.setPadding(padding, padding, padding, padding);
        addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    // ---- setup ----

    /** Makes the page views and loads the images into them. */
    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    /** 1 shows dots, 0 none. */
    public Banner setBannerStyle(int bannerStyle) {
        mBannerStyle = bannerStyle;
        return this;
    }

    /** The image paths, each handed to the image loader; takes effect at {@link #start()}. */
    public Banner setImages(List<?> imageUrls) {
        // A null list becomes an empty one in this stub, whereas Banner 1.4 reads its size at once
        // and throws on null.
        mImageUrls = imageUrls == null ? new ArrayList<>() : imageUrls;
        return this;
    }

    /** 5 left, 6 centre or 7 right, along the bottom. */
    public Banner setIndicatorGravity(int type) {
        mIndicatorGravity = type;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mBannerListener = listener;
        return this;
    }

    /** Told about page changes with positions in the image list. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        mPageChangeListener = onPageChangeListener;
    }

    /** Builds the pages from the current images and starts auto-play on the first image. */
    public Banner start() {
        mCount = mImageUrls.size();
        buildIndicator();
        buildImageViews();
        if (mCount == 0) {
            mViewPager.setAdapter(null);
            stopAutoPlay();
            return this;
        }
        mViewPager.removeOnPageChangeListener(this);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setAdapter(new BannerPagerAdapter());
        mViewPager.scrollable = mCount > 1;
        mCurrentItem = 1;
        mViewPager.setCurrentItem(1, false);
        selectDot(0);
        startAutoPlay();
        return this;
    }

    public void startAutoPlay() {
        mHandler.removeCallbacks(mAutoPlayTask);
        mHandler.postDelayed(mAutoPlayTask, mDelayTime);
    }

    public void stopAutoPlay() {
        mHandler.removeCallbacks(mAutoPlayTask);
    }

    private void buildImageViews() {
        mImageViews.clear();
        if (mCount == 0) {
            return;
        }
        // [last, 0 .. count-1, 0]
        for (int page = 0; page <= mCount + 1; page++) {
            Object url = mImageUrls.get(toRealPosition(page));
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (mImageLoader != null) {
                mImageLoader.displayImage(getContext(), url, view);
            }
            final int realPosition = toRealPosition(page);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBannerListener != null) {
                        mBannerListener.OnBannerClick(realPosition);
                    }
                }
            });
            mImageViews.add(view);
        }
    }

    private void buildIndicator() {
        mIndicator.removeAllViews();
        mDots.clear();
        boolean show = mBannerStyle == 1 && mCount > 1;
        mIndicator.setVisibility(show ? VISIBLE : GONE);
        if (!show) {
            return;
        }
        for (int i = 0; i < mCount; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mIndicatorSize, mIndicatorSize);
            params.leftMargin = mIndicatorMargin;
            params.rightMargin = mIndicatorMargin;
            mIndicator.addView(dot, params);
            mDots.add(dot);
        }
        int horizontal = mIndicatorGravity == 5 ? Gravity.LEFT
                : mIndicatorGravity == 7 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        LayoutParams params = (LayoutParams) mIndicator.getLayoutParams();
        params.gravity = Gravity.BOTTOM | horizontal;
        mIndicator.setLayoutParams(params);
    }

    private void selectDot(int realPosition) {
        for (int i = 0; i < mDots.size(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == realPosition ? 0xFFFFFFFF : 0x88888888);
            mDots.get(i).setBackground(circle);
        }
    }

    /** The image list index shown on pager page {@code page}. */
    private int toRealPosition(int page) {
        int realPosition = (page - 1) % mCount;
        if (realPosition < 0) {
            realPosition += mCount;
        }
        return realPosition;
    }

    // ---- paging ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_OUTSIDE) {
            startAutoPlay();
        } else if (action == MotionEvent.ACTION_DOWN) {
            stopAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPageChangeListener != null && mCount > 0) {
            mPageChangeListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentItem = position;
        if (mCount == 0) {
            return;
        }
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageSelected(toRealPosition(position));
        }
        selectDot(toRealPosition(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageScrollStateChanged(state);
        }
        if (state == ViewPager.SCROLL_STATE_IDLE || state == ViewPager.SCROLL_STATE_DRAGGING) {
            // Landed on (or dragging from) a copy: jump to the real page it copies.
            if (mCurrentItem == 0) {
                mViewPager.setCurrentItem(mCount, false);
            } else if (mCurrentItem == mCount + 1) {
                mViewPager.setCurrentItem(1, false);
            }
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImageViews.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = mImageViews.get(position);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    /** A ViewPager that ignores swipes while there is only one image. */
    private static class BannerViewPager extends ViewPager {
        boolean scrollable = true;

        BannerViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return scrollable && super.onTouchEvent(ev);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return scrollable && super.onInterceptTouchEvent(ev);
        }
    }
}
