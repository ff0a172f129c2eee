package com.miriren.ge2_android.module.run.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.run.ui.fragment.ShadowMatchMyListFragment;
import com.miriren.ge2_android.module.run.ui.fragment.ShadowMatchOtherListFragment;

/**
 * The shadow picker of the run tab: my own runs and the runs of the members I follow, one tab
 * each. Tapping a run hands it back with result 1 (extras miles, takeTime, tv_day, who, and for a
 * followed member uid, name, avatar) and closes this screen.
 */
public class MatchShadowListActivity extends BaseActivity {
    private final Fragment[] pages = {new ShadowMatchMyListFragment(), new ShadowMatchOtherListFragment()};
    private final String[] titles = {"我的记录", "关注的人"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_pager);
        ((TextView) findViewById(R.id.tv_title)).setText("选择影子");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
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
        CommonMethod.closeAnim(this);
    }
}
