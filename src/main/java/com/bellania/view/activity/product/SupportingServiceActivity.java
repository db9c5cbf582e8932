/*
 * Shows hotel, ticket and tour services for one product in a three-page ViewPager with a tab
 * strip, and each page is a fragment built with the "productId" extra. The "category" extra picks
 * the starting page and the toolbar title. onPageSelected keeps the title in step with the page.
 * The toolbar's user action opens the user center.
 */
package com.bellania.view.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.utils.ScreenTools;
import com.bellania.view.activity.BaseActivity;
import com.bellania.view.activity.user.UserCenterActivity;
import com.bellania.view.fragment.HotelFragment;
import com.bellania.view.fragment.TicketFragment;
import com.bellania.view.fragment.TourFragment;
import com.bellania.view.widget.PagerSlidingTabStrip;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;

public class SupportingServiceActivity extends BaseActivity {
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private ArrayList<Fragment> fragmentsList;
    private int categoryIndex = 0;
    private String productId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addView(R.layout.activity_supporting_service);
        CTApplication.getInstance().addActivity(this);
        Logger.init(SupportingServiceActivity.class.getSimpleName());
    }

    @Override
    protected void findViews() {
        // The default of 0 opens the hotel page. A value outside 0 to 2 makes setCustomTitle set
        // no title.
        categoryIndex = getIntent().getIntExtra("category", 0);
        setCustomTitle(categoryIndex);
        productId = getIntent().getStringExtra("productId");
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);

        fragmentsList = new ArrayList<Fragment>();
        // Fragment order here is the page order: 0 hotel, 1 ticket, 2 tour. It matches the cases
        // of setCustomTitle and the order of icons given to the tab strip.
        fragmentsList.add(new HotelFragment(productId));
        fragmentsList.add(new TicketFragment(productId));
        fragmentsList.add(new TourFragment(productId));

        pager.setAdapter(new PagerAdapter(getSupportFragmentManager(), fragmentsList));
        tabs.setViewPager(pager);
        tabs.setShouldExpand(true);
        // A limit of 2 with three pages keeps every page's fragment alive once it is created, so
        // switching tabs does not recreate them.
        pager.setOffscreenPageLimit(2);
        tabs.setSelectedTextColorResource(R.color.red);
        tabs.setIndicatorColorResource(R.color.red);
        tabs.setIndicatorHeight(5);
        pager.setCurrentItem(categoryIndex);
        tabs.setTextDrawableLeft(R.mipmap.hotel_icon, R.mipmap.ticket_icon, R.mipmap.tour_icon);
        // The text size is given in pixels, converted from 15 dp for the screen density.
        tabs.setTextSize(ScreenTools.instance(this).dip2px(15));
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setCustomTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Maps a page index to its toolbar title; any other index leaves the current title unchanged.
     */
    private void setCustomTitle(int index) {
        switch (index) {
            case 0:
                setToolbar(R.string.supporting_service_hotel);
                break;
            case 1:
                setToolbar(R.string.supporting_service_ticket);
                break;
            case 2:
                setToolbar(R.string.supporting_service_tour);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_supporting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_user) {
            // Opens the user center with the boolean "open" extra set to true.
            startActivity(new Intent(this, UserCenterActivity.class)
                    .putExtra("open", true));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public class PagerAdapter extends FragmentPagerAdapter {

        /**
         * Page titles come from the service_category_array resource, and getCount returns its
         * length. The array and the fragment list must therefore be the same size, or getItem
         * fails for positions past the list.
         */
        private final String[] titles = getResources().getStringArray(R.array.service_category_array);
        private ArrayList<Fragment> fragmentsList;

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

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
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }
    }

    /**
     * The reply is only logged, and nothing on this screen changes.
     */
    @Override
    protected void refreshData(String data) throws IOException {
        Logger.d("data " + data);
    }
}
