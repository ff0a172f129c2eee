/*
 * Builds a two-column province and city wheel dialog from the fixed AREAS table. execute checks
 * the activity, finds starting rows from the given texts and links the two NumberPickers so a
 * province change refills the city column. On confirm the names are read back from AREAS into
 * Province and City objects; cancelling reports nothing. The callback field is read at click time,
 * so it may be set after execute.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;

/**
 * Picks a province and a city from wheels in a dialog and hands them to the Callback. The list
 * holds the provinces with their main cities and no counties, so the county handed over is always
 * null (the callers hide the county column anyway).
 */
public class AddressPickTask {
    /**
     * Each row: a province, then its cities; a municipality is its own only city.
     */
    private static final String[][] AREAS = {
            {"北京市", "北京市"}, {"天津市", "天津市"}, {"上海市", "上海市"}, {"重庆市", "重庆市"},
            {"河北省", "石家庄市", "唐山市", "秦皇岛市", "邯郸市", "保定市", "廊坊市"},
            {"山西省", "太原市", "大同市", "长治市", "晋中市", "运城市"},
            {"内蒙古自治区", "呼和浩特市", "包头市", "鄂尔多斯市", "赤峰市"},
            {"辽宁省", "沈阳市", "大连市", "鞍山市", "抚顺市", "锦州市"},
            {"吉林省", "长春市", "吉林市", "四平市", "延边朝鲜族自治州"},
            {"黑龙江省", "哈尔滨市", "齐齐哈尔市", "大庆市", "牡丹江市"},
            {"江苏省", "南京市", "无锡市", "徐州市", "常州市", "苏州市", "南通市", "扬州市"},
            {"浙江省", "杭州市", "宁波市", "温州市", "嘉兴市", "湖州市", "绍兴市", "金华市", "台州市"},
            {"安徽省", "合肥市", "芜湖市", "蚌埠市", "马鞍山市", "安庆市"},
            {"福建省", "福州市", "厦门市", "泉州市", "漳州市", "莆田市"},
            {"江西省", "南昌市", "九江市", "赣州市", "上饶市"},
            {"山东省", "济南市", "青岛市", "淄博市", "烟台市", "潍坊市", "济宁市", "临沂市"},
            {"河南省", "郑州市", "开封市", "洛阳市", "新乡市", "南阳市"},
            {"湖北省", "武汉市", "宜昌市", "襄阳市", "荆州市", "黄石市"},
            {"湖南省", "长沙市", "株洲市", "湘潭市", "衡阳市", "岳阳市"},
            {"广东省", "广州市", "深圳市", "珠海市", "汕头市", "佛山市", "东莞市", "中山市", "惠州市"},
            {"广西壮族自治区", "南宁市", "柳州市", "桂林市", "北海市"},
            {"海南省", "海口市", "三亚市"},
            {"四川省", "成都市", "绵阳市", "德阳市", "宜宾市", "南充市"},
            {"贵州省", "贵阳市", "遵义市", "六盘水市"},
            {"云南省", "昆明市", "曲靖市", "玉溪市", "大理白族自治州"},
            {"西藏自治区", "拉萨市", "日喀则市"},
            {"陕西省", "西安市", "宝鸡市", "咸阳市", "延安市", "榆林市"},
            {"甘肃省", "兰州市", "天水市", "酒泉市"},
            {"青海省", "西宁市", "海东市"},
            {"宁夏回族自治区", "银川市", "石嘴山市", "吴忠市"},
            {"新疆维吾尔自治区", "乌鲁木齐市", "克拉玛依市", "喀什地区"},
            {"香港特别行政区", "香港"}, {"澳门特别行政区", "澳门"}, {"台湾省", "台北市", "高雄市"}
    };

    /**
     * onAddressInitFailed fires only when execute meets a finishing activity; onAddressPicked
     * fires only from the confirm button.
     */
    public interface Callback {
        void onAddressInitFailed();

        void onAddressPicked(Province province, City city, County county);
    }

    private final Activity activity;
    /**
     * May stay null; every use checks it, so without a callback a pick is silently dropped.
     */
    private Callback callback;

    public AddressPickTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * The list has no counties, so there is no county column to show or hide.
     */
    public void setHideCounty(boolean hideCounty) {
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Shows the picker, starting on the first province and city whose names contain the given
     * texts (e.g. "上海", "上海"); an activity already finishing reports onAddressInitFailed.
     */
    public void execute(String... selected) {
        // No dialog is built on a finishing activity; the callback is told instead.
        if (activity.isFinishing()) {
            if (callback != null) {
                callback.onAddressInitFailed();
            }
            return;
        }
        String[] provinces = new String[AREAS.length];
        // provinceIndex 0 also means no match yet, so the first matching row wins: with "上海" rows
        // 0 and 1 fail, row 2 sets it to 2 and later rows skip the test. No match or no texts
        // leaves row 0; a null first text throws NullPointerException from contains.
        int provinceIndex = 0;
        for (int i = 0; i < AREAS.length; i++) {
            provinces[i] = AREAS[i][0];
            if (provinceIndex == 0 && selected.length > 0 && AREAS[i][0].contains(selected[0])) {
                provinceIndex = i;
            }
        }
        final NumberPicker provincePicker = picker(provinces, provinceIndex);
        String[] cities = cities(provinceIndex);
        final NumberPicker cityPicker = picker(cities, 0);
        // The city is searched only within the chosen province and the first containing match
        // wins, e.g. "广东", "深圳" gives index 1 after 广州市; no match keeps index 0.
        for (int i = 0; i < cities.length; i++) {
            if (selected.length > 1 && cities[i].contains(selected[1])) {
                cityPicker.setValue(i);
                break;
            }
        }
        // Refilling on every province change keeps the city wheel in step, and resetting to 0
        // stops an old index from pointing past a shorter list, e.g. index 5 under 浙江省 when moving
        // to 海南省, which has 2 cities.
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setItems(cityPicker, cities(newVal));
                cityPicker.setValue(0);
            }
        });
        LinearLayout layout = new LinearLayout(activity);
        // Width 0 with weight 1 on both pickers splits the row into two equal columns.
        layout.addView(provincePicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(cityPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // The cancel button has no listener, so it only closes the dialog and neither callback
        // method runs.
        new AlertDialog.Builder(activity)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Names are looked up from the pickers' current values at click time; only
                        // the area name is set on Province and City.
                        Province province = new Province();
                        province.setAreaName(AREAS[provincePicker.getValue()][0]);
                        City city = new City();
                        city.setAreaName(cities(provincePicker.getValue())[cityPicker.getValue()]);
                        if (callback != null) {
                            callback.onAddressPicked(province, city, null);
                        }
                    }
                })
                .show();
    }

    /**
     * Drops a row's first entry, e.g. {"海南省", "海口市", "三亚市"} gives {"海口市", "三亚市"}; every row has at
     * least two entries, so the result is never empty.
     */
    private static String[] cities(int province) {
        String[] cities = new String[AREAS[province].length - 1];
        System.arraycopy(AREAS[province], 1, cities, 0, cities.length);
        return cities;
    }

    private NumberPicker picker(String[] items, int value) {
        NumberPicker picker = new NumberPicker(activity);
        // Blocks focus to the inner text field, so values change by scrolling rather than typing.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setItems(picker, items);
        picker.setValue(value);
        return picker;
    }

    private static void setItems(NumberPicker picker, String[] items) {
        // Old labels are cleared first because the picker reads its label array while min and max
        // change; moving from 海南省 (2 cities) to 浙江省 (8) would otherwise index a 2-entry array once
        // max becomes 7.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(items.length - 1);
        picker.setDisplayedValues(items);
        // Set after min and max because changing the range can turn wrapping back on.
        picker.setWrapSelectorWheel(false);
    }
}
