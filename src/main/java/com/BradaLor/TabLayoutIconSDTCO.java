/*
 * Extends TabLayout so that, once a ViewPager is attached, each tab shows an inflated custom view
 * holding the tab's text and a tinted icon. setupWithViewPager stores the pager and installs a
 * selection listener before handing off to the superclass. The tabs the superclass then creates
 * pass through the addTab overrides into updateFont with the pager already known. updateFont swaps
 * in the custom view and marks the tab with a tag, and the listener later finds the text and image
 * views inside that custom view to recolor them and start an animation on selection. Tabs added
 * while no pager or adapter is set keep the default TabLayout view.
 */
package com.BradaLor;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.garderix.apps.Config;
import ir.garderix.apps.R;

public class TabLayoutIconSDTCO extends TabLayout {

    /**
     * Set only in setupWithViewPager; updateFont does nothing while this field or its adapter is
     * null.
     */
    ViewPager viewPager;

    public TabLayoutIconSDTCO(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TabLayoutIconSDTCO(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayoutIconSDTCO(Context context) {
        super(context);
    }

    /**
     * Each addTab overload calls the superclass first so the tab is attached, then runs updateFont
     * to give it the custom view.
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
     * From here through setTabsFromPagerAdapter the overrides only delegate to TabLayout and add
     * no behavior of their own.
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

        // Must be stored before super.setupWithViewPager below, because the tabs that call creates
        // reach updateFont, which returns early while this field is null.
        this.viewPager = viewPager;
        // Both handlers expect the tab to already carry the custom view from updateFont; for a tab
        // without one, getCustomView returns null and the findViewById call throws a
        // NullPointerException.
        this.setOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                ImageView imgView = (ImageView) tab.getCustomView().findViewById(R.id.tab_image);
                // Selection and unselection apply the same color_1 multiply tint and color_2 text
                // color, so the only extra step on selection is the animation call on the image
                // view.
                imgView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_1), PorterDuff.Mode.MULTIPLY);
                Config.startAnimatonMenus(imgView, getContext());
                textView.setTextColor(getContext().getResources().getColor(R.color.color_2));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                ImageView imgView = (ImageView) tab.getCustomView().findViewById(R.id.tab_image);
                imgView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_1), PorterDuff.Mode.MULTIPLY);

                textView.setTextColor(getContext().getResources().getColor(R.color.color_2));
            }

            // Reselecting a tab leaves its views as they are.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The superclass creates tabs from the pager's adapter; because viewPager is already set,
        // each new tab gets the custom view through addTab.
        super.setupWithViewPager(viewPager);
    }

    void updateFont(TabLayout.Tab tab) {
        // Without a pager that has an adapter, no custom view is built and the tab keeps the
        // default view.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }

        // The tag marks tabs that already got the custom view
        if (tab.getTag() == "ssss") {
            // Returning here keeps a second call for the same tab from inflating and replacing its
            // custom view again.
            return;
        }

        requestLayout();

        // Inflated with no parent, because setCustomView attaches the view to the tab itself.
        View tabView = LayoutInflater.from(getContext()).inflate(R.layout.custom_tab, null);

        TextView textView = (TextView) tabView.findViewById(R.id.tab_text);
        // Copies the tab's existing text into the custom layout's text view, since the default
        // label is replaced by this view.
        textView.setText(tab.getText());

        tab.setCustomView(tabView);


        ImageView imgView = (ImageView) tab.getCustomView().findViewById(R.id.tab_image);
        // Every tab gets the same ic_work icon, tinted with color_1 in multiply mode, matching the
        // tint the selection listener reapplies.
        imgView.setImageResource(R.drawable.ic_work);
        imgView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_1), PorterDuff.Mode.MULTIPLY);


        // Marks the tab as done for the tag check above.
        tab.setTag("ssss");
    }

}
