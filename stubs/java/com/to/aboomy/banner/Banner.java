// Stand-in for the banner library's Banner (library not served by any registry here): an image
// carousel. A ViewPager shows one page per item (made by the HolderCreator), pages on swipe,
// turns to the next page (wrapping round) every interval while auto-play is on and the banner is
// attached, and keeps its IndicatorView on the current page.
package com.to.aboomy.banner;

import android.content.Context;
import android.graphics.Outline;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = items.size();
            if (count > 1) {
                int next = (pager.getCurrentItem() + 1) % count;
                // On wrapping from the last page to the first, this stub jumps without animation,
                // and a swipe never wraps, unlike the library's looping banner.
                pager.setCurrentItem(next, next != 0);
            }
            handler.postDelayed(this, autoTurningTime);
        }
    };
    private final List<Object> items = new ArrayList<>();
    private IndicatorView indicator;
    private HolderCreator holderCreator;
    private boolean autoPlay;
    private long autoTurningTime = 3000L;
    private float cornerRadius;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    indicator.setCurrent(position);
                }
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setIndicator(IndicatorView view) {
        if (indicator != null) {
            removeView(indicator);
        }
        indicator = view;
        if (view != null) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            params.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
            addView(view, params);
            view.setCount(items.size());
            view.setCurrent(pager.getCurrentItem());
        }
        return this;
    }

    public Banner setHolderCreator(HolderCreator creator) {
        holderCreator = creator;
        return this;
    }

    public Banner setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        restartTurning();
        return this;
    }

    public Banner setAutoTurningTime(long ms) {
        autoTurningTime = ms;
        restartTurning();
        return this;
    }

    public Banner setRoundCorners(float px) {
        cornerRadius = px;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
        setClipToOutline(true);
        return this;
    }

    public Banner setPages(List<?> pages) {
        items.clear();
        if (pages != null) {
            items.addAll(pages);
        }
        pager.setAdapter(new PageAdapter());
        if (indicator != null) {
            indicator.setCount(items.size());
        }
        restartTurning();
        return this;
    }

    private void restartTurning() {
        handler.removeCallbacks(turn);
        if (autoPlay && isAttachedToWindow() && items.size() > 1) {
            handler.postDelayed(turn, autoTurningTime);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // No automatic turn while a finger is on the banner.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(turn);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            restartTurning();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartTurning();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    private class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = items.get(position);
            View view = holderCreator == null || item == null ? null
                    : holderCreator.createView(container.getContext(), position, item);
            if (view == null) {
                view = new View(container.getContext());
            }
            container.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
