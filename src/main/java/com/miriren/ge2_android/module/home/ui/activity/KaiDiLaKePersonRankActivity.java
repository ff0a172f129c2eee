package com.miriren.ge2_android.module.home.ui.activity;

import android.support.v4.app.Fragment;

import com.miriren.ge2_android.base.TabPagerActivity;
import com.miriren.ge2_android.module.home.ui.fragment.PersonalDayRankFragment;
import com.miriren.ge2_android.module.home.ui.fragment.PersonalMonthRankFragment;
import com.miriren.ge2_android.module.home.ui.fragment.PersonalWeekRankFragment;
import com.miriren.ge2_android.module.home.ui.fragment.PersonalYearRankFragment;

/**
 * The personal ranking of a race, by day, week, month and year, one tab each. The pages read the
 * race from this screen's "activityId" extra.
 */
public class KaiDiLaKePersonRankActivity extends TabPagerActivity {
    public KaiDiLaKePersonRankActivity() {
        super("个人排行", new Fragment[]{new PersonalDayRankFragment(), new PersonalWeekRankFragment(),
                new PersonalMonthRankFragment(), new PersonalYearRankFragment()},
                new String[]{"日榜", "周榜", "月榜", "年榜"});
    }
}
