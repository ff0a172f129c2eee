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

/**
 * Network operations of the app. Every method returns void and reports its outcome only through
 * the listener. Callers pass a base request map, which the fragment builds with
 * CommonMethod.getRequestBaseMap(), plus per-call values as strings.
 */
public interface AppAction {
    void getActionType(final ActionCallbackListener<ActionTypeBean> listener);

    void getMyCricle(HashMap<String, String> hashMap, final ActionCallbackListener<MyCricleBean> listener);

    void sendCodeDate(HashMap<String, String> hashMap, String afterUrl, String type, final ActionCallbackListener<SendCodeBean> listener);

    void submitRunFree(HashMap<String, String> hashMap, String pathPoint, String type, String miles, String takeTime, String tpye32,
                       String createTime, final ActionCallbackListener<RunFreeBean> listener);

    void requestExitAttention(HashMap<String, String> hashMap, String uid, final ActionCallbackListener<ExitAttentionBean> listener);

    /**
     * page is passed as text, e.g. the number 2 as "2".
     */
    void requsetPointList(HashMap<String, String> hashMap,String page, final ActionCallbackListener<PointListBean> listener);

    void requestExchangeAdreess(HashMap<String, String> hashMap,String addressType, final ActionCallbackListener<ExchangeAdreessBean> listener);

    /**
     * All paging and filter values go as strings. The time window uses separate start and end
     * values, and the age range uses minAge and maxAge.
     */
    void requestKaiDiLaKePersonRank(HashMap<String, String> hashMap, String kmId, String page, String pageSize,
                                    String createTimeStart, String createTimeEnd,
                                    String sex, String minAge, String maxAge,
                                    final ActionCallbackListener<KaiDiLaKePersonRankBean> listener);

    /**
     * currentPage and pageSize are strings, like the paging arguments of the list requests below.
     */
    void requestKaiDiLaKeDetails(HashMap<String, String> hashMap,String bossId, String currentPage,String pageSize,
                                 final ActionCallbackListener<KaiDiLaKeDetailsBean> listener);

    void requestFindAttentionPerson(HashMap<String, String> hashMap, final ActionCallbackListener<QueryAttentionPersonBean> listener);

    void requestMycardExchange(HashMap<String, String> hashMap, String goodsID, String goodsAddr,
                               String goodsStyle, String goodsSize, String goodsType, final ActionCallbackListener<ConvertGoodsBean> listener);

    void requestUserTask(HashMap<String, String> hashMap, final ActionCallbackListener<UserTaskBean> listener);

    void requestUserTaskDetail(HashMap<String, String> hashMap, String groupId, final ActionCallbackListener<UserTaskDetailBean> listener);

    void requestUserTaskExchange(HashMap<String, String> hashMap, String groupId, final ActionCallbackListener<UserTaskExchangeBean> listener);

    void requestConvertGoods(HashMap<String, String> hashMap, String rankId, String goodsAddr,
                             String goodsStyle, String goodsSize, String goodsList, final ActionCallbackListener<ConvertGoodsBean> listener);


    void requestCheckSbNum(HashMap<String, String> hashMap, String checkWords, String goodsId, final ActionCallbackListener<SimpleResultBean> listener);

    void requestConvertGoodsRecord(HashMap<String, String> hashMap, String goodsRankId, String starTime,
                                   String endTime, final ActionCallbackListener<ExchangeRecordBean> listener);

    void requestSuggestion(HashMap<String, String> hashMap, String mark, String type, String content, final ActionCallbackListener<SimpleResultBean> listener);

    void requestUpdateUserinfo(HashMap<String, String> hashMap, String fileUrl, String changWay,final ActionCallbackListener<UpdateInfoResultBean> listener);

    void requestBindPhone(HashMap<String, String> hashMap, String phoneNum, String oldPhoneNum,final ActionCallbackListener<UpdateInfoResultBean> listener);

    void requestUpdatePsw(HashMap<String, String> hashMap, String oldPsw, String newPsw,String againPsw,final ActionCallbackListener<UpdateInfoResultBean> listener);

    /**
     * Same paging contract as requestShadowListOther: page and pageSize are decimal strings, and
     * searchName may be empty.
     */
    void requestShadowListMine(HashMap<String, String> hashMap, String page, String pageSize, String searchName,final ActionCallbackListener<ShadowListMineBean> listener);

    /**
     * ShadowMatchOtherListFragment passes a 1-based page, pageSize "10" and a searchName that
     * starts as the empty string. It appends each returned page to its list.
     */
    void requestShadowListOther(HashMap<String, String> hashMap, String page, String pageSize, String searchName,final ActionCallbackListener<ShadowListOtherBean> listener);

    //收益
    void requestShopIncome(HashMap<String, String> hashMap, String page, String pageSize, String orderType,
                           final ActionCallbackListener<ShopIncomeBean> listener);

    /**
     * page, pageSize and mtype are all passed as strings.
     */
    void requestMessageList(HashMap<String, String> hashMap,String page,String pageSize,String mtype, final ActionCallbackListener<MessageListBean> listener);

    void requestMessageListPoint(HashMap<String, String> hashMap, final ActionCallbackListener<MessageListPointBean> listener);

    void requestMessageNoRead(HashMap<String, String> hashMap, final ActionCallbackListener<MessageNoReadBean> listener);

    /**
     * mark and type are passed through as given strings.
     */
    void requestMessageDelete(HashMap<String, String> hashMap, String mark, String type, final ActionCallbackListener<MessageDeleteBean> listener);
}
