/*
 * Sets up the order screen: a titled toolbar, a ViewPager whose FragmentPagerAdapter serves a
 * fixed list of fragments built in findViews, and a PagerSlidingTabStrip bound to that pager. The
 * tabs are stretched to fill the width and use red for the selected text and the indicator. Logger
 * is tagged with the class name in onCreate.
 */
package com.bellania.view.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.utils.ScreenTools;
import com.bellania.view.activity.BaseActivity;
import com.bellania.view.fragment.OrderListFragment;
import com.bellania.view.widget.PagerSlidingTabStrip;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

/**
 * The user's orders in two tabs: unpaid (status 0) and paid (status 1). Each fragment loads its own
 * list when it becomes visible.
 */
public class OrderListActivity extends BaseActivity {
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private ArrayList<Fragment> fragmentsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addView(R.layout.activity_order_list);
        CTApplication.getInstance().addActivity(this);
        Logger.init(OrderListActivity.class.getSimpleName());
    }

    @Override
    protected void findViews() {
        setToolbar(R.string.my_order);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);

        // Fragment order must match the titles in PagerAdapter.
        fragmentsList = new ArrayList<Fragment>();
        fragmentsList.add(new OrderListFragment(0));
        fragmentsList.add(new OrderListFragment(1));

        // The support fragment manager of this activity owns the pager's fragments.
        pager.setAdapter(new PagerAdapter(getSupportFragmentManager(), fragmentsList));
        // The strip is bound after the adapter is set, because it reads the page count and titles
        // from the pager's adapter.
        tabs.setViewPager(pager);
        tabs.setShouldExpand(true);
        tabs.setSelectedTextColorResource(R.color.red);
        tabs.setIndicatorColorResource(R.color.red);
        // The indicator height is passed as a plain 5, while the text size is 15 dp converted to
        // pixels.
        tabs.setIndicatorHeight(5);
        tabs.setTextSize(ScreenTools.instance(this).dip2px(15));
    }

    public class PagerAdapter extends FragmentPagerAdapter {

        /**
         * Titles are resolved from string resources when the adapter is built; getPageTitle
         * indexes this two-entry array directly, so any position of 2 or more throws
         * ArrayIndexOutOfBoundsException.
         */
        private final String[] titles = {getString(R.string.order_unpaid), getString(R.string.order_paid)};
        private ArrayList<Fragment> fragmentsList;

        public PagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentsList) {
            super(fm);
            this.fragmentsList = fragmentsList;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            // The count comes from the fragment list, so a fragment added without a matching title
            // breaks getPageTitle for that page.
            return fragmentsList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no fragment for that position is
            // attached yet, so these instances are reused rather than recreated on each swipe.
            return fragmentsList.get(position);
        }
    }
}
