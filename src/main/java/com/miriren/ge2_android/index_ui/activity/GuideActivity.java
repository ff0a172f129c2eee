/*
 * Shows fixed text pages in a ViewPager whose adapter builds each page as a centred TextView when
 * it is needed and removes it when it leaves the pager's range. The enter button is shown only
 * while the last page is selected, and it replaces this screen with the login screen.
 */
package com.miriren.ge2_android.index_ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.base.BaseActivity;

/**
 * The guide FlahActivity shows on the first start: a few pages swiped through, the last with a
 * button that leads to LoginActivity.
 */
public class GuideActivity extends BaseActivity {
    /**
     * Each entry is one page; the newline splits its heading from its line of detail, and the
     * array length sets both the page count and which index counts as last.
     */
    private static final String[] PAGES = {
            "加入社群\n发起和参加身边的活动",
            "去跑步\n自由跑、情景赛，还能和影子赛跑",
            "健康积分\n运动赚积分，兑换好礼"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        final View btEnter = findViewById(R.id.bt_enter);
        ViewPager vpGuide = (ViewPager) findViewById(R.id.vp_guide);
        vpGuide.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // The TextView itself is returned as the page's key object, which is why
            // isViewFromObject compares by identity and destroyItem can cast it back to a View to
            // remove it.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(GuideActivity.this);
                page.setGravity(Gravity.CENTER);
                page.setTextColor(Color.WHITE);
                // Size 22 is in scaled pixels, the unit setTextSize uses when none is given; the
                // 1.5 multiplier spaces the heading and detail apart.
                page.setTextSize(22);
                page.setLineSpacing(0, 1.5f);
                page.setText(PAGES[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vpGuide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages only index 2 shows the button; swiping back hides it again, and
                // INVISIBLE keeps its layout space so the pager does not shift.
                btEnter.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        btEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideActivity.this, LoginActivity.class));
                overridePendingTransition(R.anim.fade, R.anim.hold);
                // finish removes the guide from the back stack, so Back on the login screen does
                // not return here.
                finish();
            }
        });
    }
}
