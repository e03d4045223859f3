/*
 * A row of text tabs bound to a ViewPager: setViewPager builds one equal-width tab per adapter
 * page, tapping a tab selects its page, and each page change recolors the tabs and redraws. onDraw
 * paints an underline, dividers between tabs and an indicator under the current page's tab, using
 * the colors and heights the setters hold.
 */
package com.mitavel.dto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 与ViewPager联动的标签栏：每页一个标签，点击标签切换页面，选中的标签下方画出指示条
 */
public class PagerSlidingTabStrip extends LinearLayout {

    private ViewPager pager;
    private final Paint paint = new Paint();
    /**
     * Colors stay 0, fully transparent, until a setter gives them a value.
     */
    private int indicatorColor;
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerColor;
    private int textColor;
    private int selectedTextColor;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default; without this the underline and indicator would not
        // appear.
        setWillNotDraw(false);
    }

    public void setViewPager(final ViewPager pager) {
        this.pager = pager;
        // Clears tabs from an earlier call so pages are not listed twice.
        removeAllViews();
        // Needs the pager's adapter to be set first.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the strip evenly among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs();
            }
        });
        // Colors the tabs once for the page already current.
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == pager.getCurrentItem() ? selectedTextColor : textColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before a pager is set or when it has no pages.
        if (pager == null || getChildCount() == 0) {
            return;
        }
        int height = getHeight();
        paint.setColor(dividerColor);
        canvas.drawRect(0, height - underlineHeight, getWidth(), height, paint);
        for (int i = 1; i < getChildCount(); i++) {
            // Each divider sits at a tab's left edge, skipping the first tab, over the middle half
            // of the height: at height 40 it runs from y 10 to 30.
            canvas.drawLine(getChildAt(i).getLeft(), height / 4f, getChildAt(i).getLeft(), height * 3 / 4f, paint);
        }
        // Assumes the current page index has a tab.
        View tab = getChildAt(pager.getCurrentItem());
        paint.setColor(indicatorColor);
        canvas.drawRect(tab.getLeft(), height - indicatorHeight, tab.getRight(), height, paint);
    }

    public void setIndicatorColorResource(int resId) {
        indicatorColor = getResources().getColor(resId);
        invalidate();
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        underlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        dividerColor = getResources().getColor(resId);
        invalidate();
    }

    public void setTextColorResource(int resId) {
        // Text colors apply at the next tab update, on a page change or setViewPager.
        textColor = getResources().getColor(resId);
    }

    public void setSelectedTextColorResource(int resId) {
        selectedTextColor = getResources().getColor(resId);
    }
}
