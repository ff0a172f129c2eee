/*
 * Declares the app's server requests, one method per request. Every call except getActionType
 * takes a HashMap of base parameters first, then its own values, all as strings. None return
 * anything: the outcome goes to the given ActionCallbackListener, typed with that reply's bean,
 * through onSuccess or onFailure. ShadowMatchOtherListFragment, for example, builds the map with
 * CommonMethod.getRequestBaseMap and passes its page number as text.
 */
package com.miriren.ge2_android.net;

import com.miriren.ge2_android.index_ui.bean.MyCricleBean;
import com.miriren.ge2_android.index_ui.bean.SendCodeBean;
import com.miriren.ge2_android.module.circle.bean.ConvertGoodsBean;
import com.miriren.ge2_android.module.circle.bean.ExchangeAdreessBean;
import com.miriren.ge2_android.module.circle.bean.ExchangeRecordBean;
import com.miriren.ge2_android.module.circle.bean.ShopIncomeBean;
import com.miriren.ge2_android.module.home.bean.ActionTypeBean;
import com.miriren.ge2_android.module.home.bean.ExitAttentionBean;
import com.miriren.ge2_android.module.home.bean.KaiDiLaKeDetailsBean;
import com.miriren.ge2_android.module.home.bean.KaiDiLaKePersonRankBean;
import com.miriren.ge2_android.module.home.bean.QueryAttentionPersonBean;
import com.miriren.ge2_android.module.mine.bean.MessageDeleteBean;
import com.miriren.ge2_android.module.mine.bean.MessageListBean;
import com.miriren.ge2_android.module.mine.bean.MessageListPointBean;
import com.miriren.ge2_android.module.mine.bean.MessageNoReadBean;
import com.miriren.ge2_android.module.mine.bean.SimpleResultBean;
import com.miriren.ge2_android.module.mine.bean.UpdateInfoResultBean;
import com.miriren.ge2_android.module.mine.bean.UserTaskBean;
import com.miriren.ge2_android.module.mine.bean.UserTaskDetailBean;
import com.miriren.ge2_android.module.mine.bean.UserTaskExchangeBean;
import com.miriren.ge2_android.module.run.bean.PointListBean;
import com.miriren.ge2_android.module.run.bean.RunFreeBean;
import com.miriren.ge2_android.module.run.bean.ShadowListMineBean;
import com.miriren.ge2_android.module.run.bean.ShadowListOtherBean;

import java.util.HashMap;

public interface AppAction {
    /**
     * The only request with no base map; it takes just the listener.
     */
    void getActionType(final ActionCallbackListener<ActionTypeBean> listener);

    /**
     * Needs only the base map; the reply is a MyCricleBean.
     */
    void getMyCricle(HashMap<String, String> hashMap, final ActionCallbackListener<MyCricleBean> listener);

    /**
     * phone and codeType are given as text; the result arrives as a SendCodeBean.
     */
    void sendCodeDate(HashMap<String, String> hashMap, String phone, String codeType, final ActionCallbackListener<SendCodeBean> listener);

    /**
     * Every run value, including takeTime, calorie and miles, is passed as a string, so callers
     * turn numbers into text before the call; runData is a separate string.
     */
    void submitRunFree(HashMap<String, String> hashMap, String runType, String result, String takeTime, String calorie, String miles,
                       String runData, final ActionCallbackListener<RunFreeBean> listener);

    /**
     * followUid is the only value beyond the base map.
     */
    void requestExitAttention(HashMap<String, String> hashMap, String followUid, final ActionCallbackListener<ExitAttentionBean> listener);

    /**
     * runId is passed as text and sent unchanged under the key "runId".
     */
    void requsetPointList(HashMap<String, String> hashMap,String runId, final ActionCallbackListener<PointListBean> listener);

    /**
     * goodsId is the only value beyond the base map.
     */
    void requestExchangeAdreess(HashMap<String, String> hashMap,String goodsId, final ActionCallbackListener<ExchangeAdreessBean> listener);

    /**
     * All paging and filter values go as strings. The time window uses separate startTime and
     * endTime values, and paging uses page and perPage.
     */
    void requestKaiDiLaKePersonRank(HashMap<String, String> hashMap, String activityId, String teamName, String likes, String sbType,
                                    String startTime, String endTime,
                                    String page, String perPage,
                                    final ActionCallbackListener<KaiDiLaKePersonRankBean> listener);

    /**
     * activityId, startTime and endTime are strings, sent under the keys of the same names.
     */
    void requestKaiDiLaKeDetails(HashMap<String, String> hashMap,String activityId, String startTime,String endTime,
                                 final ActionCallbackListener<KaiDiLaKeDetailsBean> listener);

    /**
     * Takes no values beyond the base map.
     */
    void requestFindAttentionPerson(HashMap<String, String> hashMap, final ActionCallbackListener<QueryAttentionPersonBean> listener);

    /**
     * Takes the same parameters and returns the same ConvertGoodsBean as requestConvertGoods.
     */
    void requestMycardExchange(HashMap<String, String> hashMap, String myPhone, String mallPhone,
                               String exchangeAddress, String myName, String convertRecordId, final ActionCallbackListener<ConvertGoodsBean> listener);

    /**
     * Takes only the base map; the two task calls after it add taskId or convertRecordId.
     */
    void requestUserTask(HashMap<String, String> hashMap, final ActionCallbackListener<UserTaskBean> listener);

    void requestUserTaskDetail(HashMap<String, String> hashMap, String taskId, final ActionCallbackListener<UserTaskDetailBean> listener);

    void requestUserTaskExchange(HashMap<String, String> hashMap, String convertRecordId, final ActionCallbackListener<UserTaskExchangeBean> listener);

    /**
     * myPhone, mallPhone, exchangeAddress, myName and convertRecordId are all strings, so only
     * their order tells them apart and callers must keep it.
     */
    void requestConvertGoods(HashMap<String, String> hashMap, String myPhone, String mallPhone,
                             String exchangeAddress, String myName, String convertRecordId, final ActionCallbackListener<ConvertGoodsBean> listener);


    /**
     * name and sbNum go as strings; the reply is a SimpleResultBean, the same type
     * requestSuggestion uses.
     */
    void requestCheckSbNum(HashMap<String, String> hashMap, String name, String sbNum, final ActionCallbackListener<SimpleResultBean> listener);

    /**
     * Paging uses page and perPage strings, with goodsType as an extra filter.
     */
    void requestConvertGoodsRecord(HashMap<String, String> hashMap, String page, String perPage,
                                   String goodsType, final ActionCallbackListener<ExchangeRecordBean> listener);

    /**
     * content, phone and username all go as strings; the reply is the shared SimpleResultBean.
     */
    void requestSuggestion(HashMap<String, String> hashMap, String content, String phone, String username, final ActionCallbackListener<SimpleResultBean> listener);

    /**
     * updateType and updateData come as a pair of strings; the reply type is shared with
     * requestBindPhone and requestUpdatePsw.
     */
    void requestUpdateUserinfo(HashMap<String, String> hashMap, String updateType, String updateData,final ActionCallbackListener<UpdateInfoResultBean> listener);

    /**
     * bindingPhone is sent together with a code; the reply is an UpdateInfoResultBean.
     */
    void requestBindPhone(HashMap<String, String> hashMap, String bindingPhone, String code,final ActionCallbackListener<UpdateInfoResultBean> listener);

    /**
     * Takes phone, code and newPassword, and replies with the same UpdateInfoResultBean as the two
     * calls above.
     */
    void requestUpdatePsw(HashMap<String, String> hashMap, String phone, String code,String newPassword,final ActionCallbackListener<UpdateInfoResultBean> listener);

    /**
     * Same paging contract as requestShadowListOther: page and perPage are decimal strings, and
     * minMiles is sent as given.
     */
    void requestShadowListMine(HashMap<String, String> hashMap, String page, String perPage, String minMiles,final ActionCallbackListener<ShadowListMineBean> listener);

    /**
     * ShadowMatchOtherListFragment passes a 1-based page, perPage "10" and a searchName that
     * starts as the empty string. It appends each returned page to its list.
     */
    void requestShadowListOther(HashMap<String, String> hashMap, String page, String perPage, String searchName,final ActionCallbackListener<ShadowListOtherBean> listener);

    //收益
    void requestShopIncome(HashMap<String, String> hashMap, String page, String perPage, String userIntegralType,
                           final ActionCallbackListener<ShopIncomeBean> listener);

    /**
     * page, perPage and parentId are all passed as strings.
     */
    void requestMessageList(HashMap<String, String> hashMap,String page,String perPage,String parentId, final ActionCallbackListener<MessageListBean> listener);

    /**
     * Needs only the base map.
     */
    void requestMessageListPoint(HashMap<String, String> hashMap, final ActionCallbackListener<MessageListPointBean> listener);

    /**
     * Needs only the base map; the reply is a MessageNoReadBean.
     */
    void requestMessageNoRead(HashMap<String, String> hashMap, final ActionCallbackListener<MessageNoReadBean> listener);

    /**
     * messageId and status are passed through as given strings.
     */
    void requestMessageDelete(HashMap<String, String> hashMap, String messageId, String status, final ActionCallbackListener<MessageDeleteBean> listener);
}
