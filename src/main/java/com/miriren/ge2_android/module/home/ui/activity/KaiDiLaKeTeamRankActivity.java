package com.miriren.ge2_android.module.home.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.module.home.ui.fragment.TeamDayRankFragment;
import com.miriren.ge2_android.module.home.ui.fragment.TeamMonthRankFragment;
import com.miriren.ge2_android.module.home.ui.fragment.TeamWeekRankFragment;
import com.miriren.ge2_android.module.home.ui.fragment.TeamYearRankFragment;

/**
 * The team ranking of a race, by day, week, month and year, one tab each. The pages read the
 * race from this screen's "activityId" extra.
 */
public class KaiDiLaKeTeamRankActivity extends BaseActivity {
    private final Fragment[] pages = {new TeamDayRankFragment(), new TeamWeekRankFragment(),
            new TeamMonthRankFragment(), new TeamYearRankFragment()};
    private final String[] titles = {"日榜", "周榜", "月榜", "年榜"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_pager);
        ((TextView) findViewById(R.id.tv_title)).setText("团队排行");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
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
}
