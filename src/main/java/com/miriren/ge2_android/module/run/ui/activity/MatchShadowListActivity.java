package com.miriren.ge2_android.module.run.ui.activity;

import android.support.v4.app.Fragment;

import com.miriren.ge2_android.base.TabPagerActivity;
import com.miriren.ge2_android.module.run.ui.fragment.ShadowMatchMyListFragment;
import com.miriren.ge2_android.module.run.ui.fragment.ShadowMatchOtherListFragment;

/**
 * The shadow picker of the run tab: my own runs and the runs of the members I follow, one tab
 * each. Tapping a run hands it back with result 1 (extras miles, takeTime, tv_day, who, and for a
 * followed member uid, name, avatar) and closes this screen.
 */
public class MatchShadowListActivity extends TabPagerActivity {
    public MatchShadowListActivity() {
        super("选择影子", new Fragment[]{new ShadowMatchMyListFragment(), new ShadowMatchOtherListFragment()},
                new String[]{"我的记录", "关注的人"});
    }
}
