/*
 * Maps a class to a Chinese display label for the screen it stands for. getPageName takes the
 * class's simple name and hands it to transform, whose string switch picks the label. Results come
 * in three shapes: a label for a listed name, an empty string for a non-empty name that no case
 * lists, and null when the class is null or its simple name is empty. Several screens share one
 * label through grouped case labels.
 */
package com.miriren.ge2_android.constants;

import android.text.TextUtils;

public class ActivityChineseName {
    /**
     * Only the simple name is used, so classes with the same name in different packages get the
     * same label; for example, a HomeFragment in any package yields 首页.
     */
    public static String getPageName(Class clz) {
        String name = null;
        // A null class skips the lookup and returns the initial null rather than throwing.
        if (null != clz) {
            // getSimpleName returns an empty string for anonymous classes, which transform turns
            // into null.
            name = transform(clz.getSimpleName());
        }
        return name;
    }


    /**
     * The result starts as an empty string, so a name that no case matches comes back empty, not
     * null; callers must test for both null and empty to detect a missing label.
     */
    private static String transform(String pageName) {
        String result = "";
        // TextUtils.isEmpty is true for null and for zero length, so both reach the else branch.
        // This guard also keeps null from reaching the switch, where switching on a null String
        // throws NullPointerException.
        if (!TextUtils.isEmpty(pageName)) {
            // Matching is exact and case-sensitive on the whole simple name. Renaming a class,
            // even changing the case of one letter, makes it miss every case and yield an empty
            // string. Adding a screen means adding its simple name here.
            switch (pageName) {
                case "HomeFragment":
                    result = "首页";
                    break;
                case "RunFragment":
                    result = "去跑步主页";
                    break;
                case "CircleFragment":
                    result = "健康积分主页";
                    break;
                case "MineFragment":
                    result = "个人中心";
                    break;
                case "LoginActivity":
                    result = "登录页";
                    break;
                case "RegisterActivity":
                    result = "注册页";
                    break;
                case "RegisterNextActivity":
                    result = "登录完善信息";
                    break;
                case "RetakePassWordActivity":
                    result = "修改密码";
                    break;
                case "ClabNewFragment":
                    result = "首页社群大类列表页";
                    break;
                case "FindNewTwoFragment":
                    result = "首页发现列表页";
                    break;
                case "MyNewFragment":
                    result = "首页我的列表页";
                    break;
                case "SmallClabActivity":
                    result = "社群列表页";
                    break;
                case "CreateNewClabActivity":
                    result = "创建社群";
                    break;
                case "AllianceNewActivity":
                    result = "社群详情页";
                    break;
                // Grouped labels with no break between them fall through to one assignment, so
                // both detail screens share the same label.
                case "ImgDetailsActivity":
                case "VideoDetailsActivity":
                    result = "话题详情页";
                    break;
                case "PersonActionDetialsActivity":
                case "AfficialActionDetailActivity":
                    result = "活动详情页";
                    break;
                case "PersonSceneMatchApplyActivity":
                    result = "个人情景赛";
                    break;
                case "TeamSceneApplyActivity":
                    result = "团体情景赛";
                    break;
                case "TeamComInfoActivity":
                case "UpdateCarInfoActivity":
                    result = "完善车辆信息";
                    break;
                case "PublishSceneMatchActivity":
                    result = "发布个人情景赛";
                    break;
                case "PublishActionPublishActivity":
                    result = "发布活动";
                    break;
                case "ApplyImgActivity":
                case "ApplyVedioActivity":
                    result = "发布话题";
                    break;
                // Six screens map to one generic label, so the result alone cannot tell these
                // pages apart.
                case "ShopRuleActivity":
                case "ActionIntroduceActivity":
                case "WebContentActivity":
                case "DutyContentActivity":
                case "TermsActivity":
                case "Terms2Activity":
                    result = "h5页面";
                    break;
                case "MatchShadowListActivity":
                    result = "选择影子";
                    break;
                case "MatchFreeToRunActivity":
                    result = "去跑步页";
                    break;
                case "BigBaiDuMap":
                    result = "跑步大地图页";
                    break;
                case "ShadowMatchResultActivity":
                    result = "影子赛结果页";
                    break;
                case "MatchRecordListActivity":
                    result = "跑步记录列表页";
                    break;
                case "MatchFreeRecordActivity":
                    result = "自由跑、影子赛历史轨迹页";
                    break;
                case "PersonSceneMatchResultActivity":
                    result = "个人情景赛历史轨迹页";
                    break;
                case "TeamSceneRecordActivity":
                    result = "团体赛历史轨迹页";
                    break;
                case "MyCardActivity":
                case "ShopSpendActivity":
                    result = "兑换、领取的卡券列表";
                    break;
                case "ShopIncomeActivity":
                    result = "积分收入记录";
                    break;
                case "GoodDetailActivity":
                    result = "商品详情页";
                    break;
                case "PhotoViewActivity":
                    result = "上传头像";
                    break;
                case "UserTaskActivity":
                    result = "奖励目标列表";
                    break;
                case "UserTaskDetailActivity":
                    result = "奖励目标详情";
                    break;
                case "SettingActivity":
                    result = "设置";
                    break;
                case "UpdateNameActivity":
                    result = "修改昵称";
                    break;
                case "UpdateSexActivity":
                    result = "修改性别";
                    break;
                case "UpdateInterestActivity":
                    result = "修改兴趣";
                    break;
                case "UpdateTrueNameActivity":
                    result = "修改姓名";
                    break;
                case "UpdateIdNumActivity":
                    result = "修改身份证";
                    break;
                case "UpdateAddressActivity":
                    result = "修改地址";
                    break;
                case "BindPhoneActivity":
                    result = "绑定、修改手机";
                    break;
                case "UpdateSgmGoodActivity":
                    result = "修改通用经销商";
                    break;
                case "MyCodeActivity":
                    result = "邀请码";
                    break;
                case "AboutActivity":
                    result = "关于";
                    break;
                case "SuggestionActivity":
                    result = "意见反馈";
                    break;
                case "FocusMemberListActivity":
                    result = "关注列表";
                    break;
            }
        } else {
            // Overwrites the empty default so that an empty or null name is reported as null,
            // distinct from an unlisted name.
            result = null;
        }
        return result;
    }
}
