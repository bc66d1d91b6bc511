/*
 * Extends TabLayout so that each added tab's label is restyled with a typeface loaded from the
 * asset font/1.ttf. Each addTab overload lets the superclass attach the tab and then calls
 * updateFont. updateFont reaches the tab's built-in text view through the layout's child views
 * rather than through the Tab object. The remaining overrides only delegate. Because updateFont
 * works on tab views already in place, it has to run after the superclass has added the tab at its
 * position.
 */
package com.BradaLor;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

public class TabLayoutSDTCO extends TabLayout {
    public TabLayoutSDTCO(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TabLayoutSDTCO(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayoutSDTCO(Context context) {
        super(context);
    }

    /**
     * The superclass call comes first because updateFont looks up the tab view by the tab's
     * position, which exists only after the tab is added.
     */
    @Override
    public void addTab(@NonNull Tab tab, boolean setSelected) {
        super.addTab(tab, setSelected);

        updateFont(tab);
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);

        updateFont(tab);
    }

    @Override
    public void addTab(@NonNull Tab tab, int position) {
        super.addTab(tab, position);

        updateFont(tab);
    }

    @Override
    public void addTab(@NonNull Tab tab) {
        super.addTab(tab);
        updateFont(tab);
    }

    /**
     * The overrides from here to setupWithViewPager pass their calls straight to TabLayout without
     * change.
     */
    @Override
    public int getSelectedTabPosition() {
        return super.getSelectedTabPosition();
    }

    @Nullable
    @Override
    public Tab getTabAt(int index) {
        return super.getTabAt(index);
    }

    @Override
    public int getTabCount() {
        return super.getTabCount();
    }

    @Override
    public int getTabGravity() {
        return super.getTabGravity();
    }

    @Override
    public int getTabMode() {
        return super.getTabMode();
    }

    @Nullable
    @Override
    public ColorStateList getTabTextColors() {
        return super.getTabTextColors();
    }

    @NonNull
    @Override
    public Tab newTab() {
        return super.newTab();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void removeAllTabs() {
        super.removeAllTabs();
    }

    @Override
    public void removeTab(Tab tab) {
        super.removeTab(tab);
    }

    @Override
    public void removeTabAt(int position) {
        super.removeTabAt(position);
    }

    @Override
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        super.setOnTabSelectedListener(listener);
    }

    @Override
    public void setScrollPosition(int position, float positionOffset, boolean updateSelectedText) {
        super.setScrollPosition(position, positionOffset, updateSelectedText);
    }

    @Override
    public void setSelectedTabIndicatorColor(@ColorInt int color) {
        super.setSelectedTabIndicatorColor(color);
    }

    @Override
    public void setSelectedTabIndicatorHeight(int height) {
        super.setSelectedTabIndicatorHeight(height);
    }

    @Override
    public void setTabGravity(int gravity) {
        super.setTabGravity(gravity);
    }

    @Override
    public void setTabMode(int mode) {
        super.setTabMode(mode);
    }

    @Override
    public void setTabTextColors(@Nullable ColorStateList textColor) {
        super.setTabTextColors(textColor);
    }

    @Override
    public void setTabTextColors(int normalColor, int selectedColor) {
        super.setTabTextColors(normalColor, selectedColor);
    }

    @Override
    public void setTabsFromPagerAdapter(@NonNull PagerAdapter adapter) {
        super.setTabsFromPagerAdapter(adapter);
    }

    @Override
    public void setupWithViewPager(@NonNull ViewPager viewPager) {
        super.setupWithViewPager(viewPager);
    }

    void updateFont(TabLayout.Tab tab) {
        // The typeface is loaded from assets again on every call, so once per added tab.
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "font/1.ttf");

        // The first child is treated as the container of tab views in tab order, so
        // tab.getPosition() indexes it; for example, the third tab appended with addTab(tab) has
        // position 2 and maps to child 2.
        ViewGroup vg = (ViewGroup) getChildAt(0);
        ViewGroup vgTab = (ViewGroup) vg.getChildAt(tab.getPosition());

        // The tab's text view is the second child of its tab view
        TextView tv = (TextView) vgTab.getChildAt(1);
        tv.setMaxLines(1);
        // A single line that overflows is cut at its start, so the end of the label stays visible.
        tv.setEllipsize(TextUtils.TruncateAt.START);
        // Pads the label with one space on each side, so a label "Home" becomes " Home ".
        tv.setText(" " + tv.getText() + " ");
        tv.setTypeface(font);
    }
}
