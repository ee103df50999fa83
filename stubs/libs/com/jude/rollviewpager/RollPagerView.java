// Stand-in for RollViewPager (com.jude.rollviewpager), which no registry serves: a ViewPager filling the view, a dot hint at the
// bottom, and auto-advance every playDelay ms while attached.
package com.jude.rollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;

public class RollPagerView extends RelativeLayout {
    private final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ColorPointHintView hintView;
    private int playDelay;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
            if (count > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
            handler.postDelayed(this, playDelay);
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (hintView != null) hintView.setCurrent(position);
            }
        });
    }

    public void setAdapter(StaticPagerAdapter adapter) {
        pager.setAdapter(adapter);
        if (hintView != null) hintView.initView(adapter.getCount());
        restartPlay();
    }

    public void setPlayDelay(int delay) {
        playDelay = delay;
        restartPlay();
    }

    /**
     * Empty in this stub, so page changes keep the ViewPager's own scroll duration, unlike the
     * library, which applies this duration to its scroller.
     */
    public void setAnimationDurtion(int duration) {
    }

    public void setHintView(ColorPointHintView hint) {
        if (hintView != null) removeView(hintView);
        hintView = hint;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(hint, lp);
        if (pager.getAdapter() != null) {
            hint.initView(pager.getAdapter().getCount());
            hint.setCurrent(pager.getCurrentItem());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        pager.setTag(listener); // StaticPagerAdapter reads it when a page is tapped
    }

    private void restartPlay() {
        handler.removeCallbacks(next);
        if (playDelay > 0 && isAttachedToWindow()) handler.postDelayed(next, playDelay);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
