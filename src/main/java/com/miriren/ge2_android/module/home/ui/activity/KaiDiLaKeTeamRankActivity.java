package com.miriren.ge2_android.module.home.ui.activity;

import android.support.v4.app.Fragment;

import com.miriren.ge2_android.base.TabPagerActivity;
import com.miriren.ge2_android.module.home.ui.fragment.TeamDayRankFragment;
import com.miriren.ge2_android.module.home.ui.fragment.TeamMonthRankFragment;
import com.miriren.ge2_android.module.home.ui.fragment.TeamWeekRankFragment;
import com.miriren.ge2_android.module.home.ui.fragment.TeamYearRankFragment;

/**
 * The team ranking of a race, by day, week, month and year, one tab each. The pages read the
 * race from this screen's "activityId" extra.
 */
public class KaiDiLaKeTeamRankActivity extends TabPagerActivity {
    public KaiDiLaKeTeamRankActivity() {
        super("团队排行", new Fragment[]{new TeamDayRankFragment(), new TeamWeekRankFragment(),
                new TeamMonthRankFragment(), new TeamYearRankFragment()},
                new String[]{"日榜", "周榜", "月榜", "年榜"});
    }
}
