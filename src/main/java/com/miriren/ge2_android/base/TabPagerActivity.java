/*
 * Shows a fixed set of fragments in a ViewPager linked to a TabLayout, all supplied by the
 * subclass through the constructor. onCreate inflates the layout, binds the title and back icon,
 * then builds the adapter over the pages and titles arrays, and the TabLayout takes its tab labels
 * from getPageTitle.
 */
package com.miriren.ge2_android.base;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.common.CommonMethod;

/**
 * A screen of pages under tabs (layout activity_tab_pager): a title, and one tab per page, every
 * page kept alive.
 */
public abstract class TabPagerActivity extends BaseActivity {
    private final String title;
    private final Fragment[] pages;
    private final String[] titles;

    /**
     * The system creates activities through a no-argument constructor, so a subclass needs one
     * that passes its arrays here; titles must be at least as long as pages, since both are
     * indexed by the same position.
     */
    protected TabPagerActivity(String title, Fragment[] pages, String[] titles) {
        this.title = title;
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_pager);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon goes through onBackPressed so it gets the same closing transition
                // as the system Back key.
                onBackPressed();
            }
        });
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of length minus one keeps every other page attached; for a single page ViewPager
        // raises 0 to its minimum of 1.
        viewPager.setOffscreenPageLimit(pages.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tablayout)).setupWithViewPager(viewPager);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super so the transition applies to the finish that super starts.
        CommonMethod.closeAnim(this);
    }
}
