package com.miriren.ge2_android.module.circle.ui.activity;

import android.support.v4.app.Fragment;

import com.miriren.ge2_android.base.TabPagerActivity;
import com.miriren.ge2_android.module.circle.ui.fragment.ShopCardFragment;
import com.miriren.ge2_android.module.circle.ui.fragment.ShopGoodFragment;

/**
 * What the points were spent on: the exchanged coupons and the exchanged goods, one tab each.
 */
public class ShopSpendActivity extends TabPagerActivity {
    public ShopSpendActivity() {
        super("兑换记录", new Fragment[]{new ShopCardFragment(), new ShopGoodFragment()},
                new String[]{"卡券", "商品"});
    }
}
