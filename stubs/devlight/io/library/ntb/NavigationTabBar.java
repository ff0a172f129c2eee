// Stand-in for NavigationTabBar (not served by any registry here): a plain row of tabs (icon over title);
// tapping a tab or setModelIndex selects it, shows it in the active colour and tells the listener.
package devlight.io.library.ntb;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NavigationTabBar extends LinearLayout {

    public interface OnTabBarSelectedIndexListener {
        void onStartTabSelected(Model model, int index);

        void onEndTabSelected(Model model, int index);
    }

    public static class Model {
        private final Drawable icon;
        private final String title;

        Model(Drawable icon, String title) {
            this.icon = icon;
            this.title = title;
        }

        /** Badges are not drawn here. */
        public void showBadge() {
        }

        public static class Builder {
            private final Drawable icon;
            private String title;

            /**
             * The colour is ignored in this stub, while NavigationTabBar draws the tab with it.
             */
            public Builder(Drawable icon, int color) {
                this.icon = icon;
            }

            public Builder title(String title) {
                this.title = title;
                return this;
            }

            public Model build() {
                return new Model(icon, title);
            }
        }
    }

    private List<Model> models = new ArrayList<>();
    private int activeColor = Color.WHITE;
    private int index = -1;
    private OnTabBarSelectedIndexListener listener;

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setModels(List<Model> models) {
        this.models = models;
        removeAllViews();
        for (int i = 0; i < models.size(); i++) {
            final int tab = i;
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setText(models.get(i).title);
            view.setCompoundDrawablesWithIntrinsicBounds(null, models.get(i).icon, null, null);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setModelIndex(tab);
                }
            });
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        index = models.isEmpty() ? -1 : 0;
        showSelection();
    }

    public List<Model> getModels() {
        return models;
    }

    /**
     * This is empty here, as are setIsScaled and setIconSizeFraction, while NavigationTabBar uses
     * them to turn on badges, scale the active tab and set the icon size.
     */
    public void setIsBadged(boolean badged) {
    }

    public void setIsScaled(boolean scaled) {
    }

    public void setActiveColor(int color) {
        activeColor = color;
        showSelection();
    }

    /**
     * This is ignored in this stub, while NavigationTabBar keeps its selected tab in step with the
     * pager's pages.
     */
    public void setViewPager(ViewPager viewPager, int index) {
    }

    public void setBgColor(int color) {
        setBackgroundColor(color);
    }

    public void setIconSizeFraction(float fraction) {
    }

    public void setModelIndex(int index) {
        this.index = index;
        showSelection();
        if (listener != null) {
            listener.onStartTabSelected(models.get(index), index);
            listener.onEndTabSelected(models.get(index), index);
        }
    }

    public void setOnTabBarSelectedIndexListener(OnTabBarSelectedIndexListener listener) {
        this.listener = listener;
    }

    private void showSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView view = (TextView) getChildAt(i);
            view.setSelected(i == index);
            view.setTextColor(i == index ? activeColor : Color.GRAY);
        }
    }
}
