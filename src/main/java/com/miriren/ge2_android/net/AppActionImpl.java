/*
 * Implements AppAction by turning each call into a request through a Retrofit HttpService proxy
 * and passing the RxJava result to an ActionCallbackListener. Methods that take named arguments
 * first write them into the caller's HashMap under fixed keys, then hand the whole map to the
 * HttpService method of the same name, so the caller's map is changed and any earlier entry under
 * one of those keys is replaced. Most methods subscribe on Schedulers.io() and observe on the
 * Android main thread, while a few use RxJavaHelper.observeOnMainThread instead. A successful
 * result goes straight to listener.onSuccess, and where onError is overridden a failure becomes
 * listener.onFailure(message, toString()). The class has no fields, so calls share no state here
 * beyond the map the caller passes in.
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

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Each request builds a new anonymous RxSubscriber that captures the listener parameter, which is
 * why every listener argument is declared final; no method returns the Subscription, so a caller
 * cannot cancel a request through this class.
 */
public class AppActionImpl implements AppAction {

    /**
     * Sends five card-exchange fields and reports a ConvertGoodsBean; the payload is key for key
     * the same as requestConvertGoods, and only the HttpService endpoint differs.
     */
    @Override
    public void requestMycardExchange(HashMap<String, String> hashMap, String myPhone, String mallPhone, String exchangeAddress, String myName, String convertRecordId, final ActionCallbackListener<ConvertGoodsBean> listener) {
        // These puts overwrite what the caller already stored: a map arriving with myPhone=A and
        // an argument of B goes out with B, and the caller's map still holds B after this method
        // returns.
        hashMap.put("myPhone", myPhone);
        hashMap.put("mallPhone", mallPhone);
        hashMap.put("exchangeAddress", exchangeAddress);
        hashMap.put("myName", myName);
        hashMap.put("convertRecordId", convertRecordId);
        // subscribeOn(Schedulers.io()) keeps the network work off the UI thread, and
        // observeOn(mainThread) moves the callbacks back, so the listener may touch views
        // directly; dropping observeOn would deliver results on an IO thread.
        RetrofitHelper.createApi(HttpService.class).requestMycardExchange(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new RxSubscriber<ConvertGoodsBean>() {
                    @Override
                    public void onSuccess(ConvertGoodsBean convertGoodsBean) {
                        // The bean is passed on as received, with no null check or status
                        // inspection, so any check on server result codes falls to the listener.
                        listener.onSuccess(convertGoodsBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both strings come from the same Throwable: for an IOException("timeout")
                        // the listener gets "timeout" and "java.io.IOException: timeout";
                        // getMessage() can be null when the exception carries no message, while
                        // toString() still gives the class name.
                        listener.onFailure(e.getMessage(), e.toString());
                    }
                });
    }

    /**
     * Same five keys and values as requestMycardExchange, so a caller can switch between the two
     * endpoints without changing how it fills the arguments.
     */
    @Override
    public void requestConvertGoods(HashMap<String, String> hashMap, String myPhone, String mallPhone, String exchangeAddress, String myName, String convertRecordId, final ActionCallbackListener<ConvertGoodsBean> listener) {
        hashMap.put("myPhone", myPhone);
        hashMap.put("mallPhone", mallPhone);
        hashMap.put("exchangeAddress", exchangeAddress);
        hashMap.put("myName", myName);
        hashMap.put("convertRecordId", convertRecordId);
        // Threading and callback mapping match requestMycardExchange: request on the IO pool,
        // success and failure delivered on the main thread.
        RetrofitHelper.createApi(HttpService.class).requestConvertGoods(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new RxSubscriber<ConvertGoodsBean>() {
                    @Override
                    public void onSuccess(ConvertGoodsBean convertGoodsBean) {
                        listener.onSuccess(convertGoodsBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage(), e.toString());
                    }
                });
    }

    /**
     * The argument is named convertRecordId but goes out under the key "recordId".
     */
    @Override
    public void requestUserTaskExchange(HashMap<String, String> hashMap, String convertRecordId, final ActionCallbackListener<UserTaskExchangeBean> listener) {
        hashMap.put("recordId", convertRecordId);
        // Apart from the key name, this is the usual flow: one put, IO scheduling, and success or
        // failure forwarded to the listener.
        RetrofitHelper.createApi(HttpService.class).requestUserTaskExchange(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new RxSubscriber<UserTaskExchangeBean>() {
                    @Override
                    public void onSuccess(UserTaskExchangeBean userTaskExchangeBean) {
                        listener.onSuccess(userTaskExchangeBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage(), e.toString());
                    }
                });
    }

    /**
     * Adds only goodsId to the caller's map and returns an ExchangeAdreessBean through the
     * listener.
     */
    @Override
    public void requestExchangeAdreess(HashMap<String, String> hashMap, String goodsId, final ActionCallbackListener<ExchangeAdreessBean> listener) {
        hashMap.put("goodsId", goodsId);
        // Any other parameters the endpoint needs must already be in hashMap, since this method
        // adds nothing else.
        RetrofitHelper.createApi(HttpService.class).requestExchangeAdreess(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new RxSubscriber<ExchangeAdreessBean>() {
                    @Override
                    public void onSuccess(ExchangeAdreessBean exchangeAdreessBean) {
                        listener.onSuccess(exchangeAdreessBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage(), e.toString());
                    }
                });
    }

    /**
     * Paged income query; page, perPage and userIntegralType are strings, so the caller formats
     * numbers itself, for example page "1" and perPage "20", and this method sends them unchanged.
     */
    @Override
    public void requestShopIncome(HashMap<String, String> hashMap, String page, String perPage, String userIntegralType, final ActionCallbackListener<ShopIncomeBean> listener) {
        hashMap.put("page", page);
        hashMap.put("perPage", perPage);
        hashMap.put("userIntegralType", userIntegralType);
        RetrofitHelper.createApi(HttpService.class).requestShopIncome(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new RxSubscriber<ShopIncomeBean>() {
                    @Override
                    public void onSuccess(ShopIncomeBean shopIncomeBean) {
                        listener.onSuccess(shopIncomeBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage(), e.toString());
                    }
                });
    }

    /**
     * Paged exchange-record query filtered by goodsType; it uses the same page and perPage keys as
     * the other paged calls here, so a caller reusing one map across calls will overwrite the
     * previous values.
     */
    @Override
    public void requestConvertGoodsRecord(HashMap<String, String> hashMap, String page, String perPage, String goodsType, final ActionCallbackListener<ExchangeRecordBean> listener) {
        hashMap.put("page", page);
        hashMap.put("perPage", perPage);
        hashMap.put("goodsType", goodsType);
        RetrofitHelper.createApi(HttpService.class).requestConvertGoodsRecord(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new RxSubscriber<ExchangeRecordBean>() {
                    @Override
                    public void onSuccess(ExchangeRecordBean exchangeRecordBean) {
                        listener.onSuccess(exchangeRecordBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage(), e.toString());
                    }
                });
    }

    /**
     * Sends phone and codeType and reports a SendCodeBean; the same map key "phone" is also used
     * by requestSuggestion and requestUpdatePsw.
     */
    @Override
    public void sendCodeDate(HashMap<String, String> hashMap, String phone, String codeType, final ActionCallbackListener<SendCodeBean> listener) {
        hashMap.put("phone", phone);
        hashMap.put("codeType", codeType);
        RetrofitHelper.createApi(HttpService.class).sendCodeDate(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new RxSubscriber<SendCodeBean>() {
                    @Override
                    public void onSuccess(SendCodeBean sendCodeBean) {
                        listener.onSuccess(sendCodeBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage(), e.toString());
                    }
                });
    }

    /**
     * Sends bindingPhone with code; the result type UpdateInfoResultBean is shared with
     * requestUpdateUserinfo and requestUpdatePsw, so one listener type can serve all three.
     */
    @Override
    public void requestBindPhone(HashMap<String, String> hashMap, String bindingPhone, String code, final ActionCallbackListener<UpdateInfoResultBean> listener) {
        hashMap.put("bindingPhone", bindingPhone);
        hashMap.put("code", code);
        RetrofitHelper.createApi(HttpService.class).requestBindPhone(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new RxSubscriber<UpdateInfoResultBean>() {
                    @Override
                    public void onSuccess(UpdateInfoResultBean updateInfoResultBean) {
                        listener.onSuccess(updateInfoResultBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage(), e.toString());
                    }
                });
    }

    /**
     * Adds no keys: whatever the caller put in hashMap is the whole request, so an empty map sends
     * no parameters at all.
     */
    @Override
    public void requestFindAttentionPerson(HashMap<String, String> hashMap, final ActionCallbackListener<QueryAttentionPersonBean> listener) {
        // The map is passed to HttpService unchanged, which is the only difference from the
        // methods that call put first.
        RetrofitHelper.createApi(HttpService.class).requestFindAttentionPerson(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new RxSubscriber<QueryAttentionPersonBean>() {
                    @Override
                    public void onSuccess(QueryAttentionPersonBean bean) {
                        listener.onSuccess(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage(), e.toString());
                    }
                });
    }

    /**
     * Sends followUid and reports an ExitAttentionBean; as with every put here, a null followUid
     * is stored as a null value, since HashMap accepts null values.
     */
    @Override
    public void requestExitAttention(HashMap<String, String> hashMap, String followUid, final ActionCallbackListener<ExitAttentionBean> listener) {
        hashMap.put("followUid", followUid);
        RetrofitHelper.createApi(HttpService.class).requestExitAttention(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new RxSubscriber<ExitAttentionBean>() {
                    @Override
                    public void onSuccess(ExitAttentionBean exitAttentionBean) {
                        listener.onSuccess(exitAttentionBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage(), e.toString());
                    }
                });
    }

    /**
     * Like requestFindAttentionPerson, this forwards the caller's map untouched and only adapts
     * the result into listener callbacks.
     */
    @Override
    public void getMyCricle(HashMap<String, String> hashMap, final ActionCallbackListener<MyCricleBean> listener) {
        RetrofitHelper.createApi(HttpService.class).getMyCricle(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new RxSubscriber<MyCricleBean>() {
                    @Override
                    public void onSuccess(MyCricleBean myCricleBean) {
                        listener.onSuccess(myCricleBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage(), e.toString());
                    }
                });
    }

    /**
     * updateType and updateData travel as a pair; this method does not check that they match each
     * other, it only writes both keys before the request.
     */
    @Override
    public void requestUpdateUserinfo(HashMap<String, String> hashMap, String updateType, String updateData, final ActionCallbackListener<UpdateInfoResultBean> listener) {
        hashMap.put("updateType", updateType);
        hashMap.put("updateData", updateData);
        RetrofitHelper.createApi(HttpService.class).requestUpdateUserinfo(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new RxSubscriber<UpdateInfoResultBean>() {
                    @Override
                    public void onSuccess(UpdateInfoResultBean updateInfoResultBean) {
                        listener.onSuccess(updateInfoResultBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage(), e.toString());
                    }
                });
    }

    /**
     * Three free-text fields go out under content, phone and username; the result is a
     * SimpleResultBean, the same type requestCheckSbNum reports.
     */
    @Override
    public void requestSuggestion(HashMap<String, String> hashMap, String content, String phone, String username, final ActionCallbackListener<SimpleResultBean> listener) {
        hashMap.put("content", content);
        hashMap.put("phone", phone);
        hashMap.put("username", username);
        RetrofitHelper.createApi(HttpService.class).requestSuggestion(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new RxSubscriber<SimpleResultBean>() {
                    @Override
                    public void onSuccess(SimpleResultBean simpleResultBean) {
                        listener.onSuccess(simpleResultBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage(), e.toString());
                    }
                });
    }

    /**
     * Threading here comes from RxJavaHelper.observeOnMainThread, not from the explicit
     * subscribeOn/observeOn pair, so that helper decides which threads run the call and the
     * callback.
     */
    @Override
    public void requsetPointList(HashMap<String, String> hashMap, String runId, final ActionCallbackListener<PointListBean> listener) {
        // runId is the only key added before the call; scheduling for this request is set by the
        // compose step on the next line.
        hashMap.put("runId", runId);
        RetrofitHelper.createApi(HttpService.class).requsetPointList(hashMap).compose(RxJavaHelper.observeOnMainThread()).
                subscribe(new RxSubscriber<PointListBean>() {
                    @Override
                    public void onSuccess(PointListBean pointListBean) {
                        listener.onSuccess(pointListBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage(), e.toString());
                    }
                });
    }

    /**
     * The only method here that takes no map: HttpService.getActionType() is called with no
     * arguments.
     */
    @Override
    public void getActionType(final ActionCallbackListener<ActionTypeBean> listener) {
        // Only onSuccess is overridden in this subscriber, so this method itself never calls
        // listener.onFailure; any error is left to RxSubscriber's own onError.
        RetrofitHelper.createApi(HttpService.class).getActionType().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new RxSubscriber<ActionTypeBean>() {
                    @Override
                    public void onSuccess(ActionTypeBean actionTypeBean) {
                        listener.onSuccess(actionTypeBean);
                    }
                });
    }

    /**
     * Writes phone, code and newPassword into the caller's map; the entries stay there after the
     * call, so a map reused for another request still carries them.
     */
    @Override
    public void requestUpdatePsw(HashMap<String, String> hashMap, String phone, String code, String newPassword, final ActionCallbackListener<UpdateInfoResultBean> listener) {
        hashMap.put("phone", phone);
        hashMap.put("code", code);
        hashMap.put("newPassword", newPassword);
        // The request and callbacks use the same io/mainThread pair as most methods, and the
        // result type is UpdateInfoResultBean.
        RetrofitHelper.createApi(HttpService.class).requestUpdatePsw(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new RxSubscriber<UpdateInfoResultBean>() {
                    @Override
                    public void onSuccess(UpdateInfoResultBean updateInfoResultBean) {
                        listener.onSuccess(updateInfoResultBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage(), e.toString());
                    }
                });
    }

    /**
     * Forwards the caller's map as it is and reports a UserTaskBean.
     */
    @Override
    public void requestUserTask(HashMap<String, String> hashMap, final ActionCallbackListener<UserTaskBean> listener) {
        // No onError override here either, so the listener hears about success only; a failure
        // goes to RxSubscriber's default handling.
        RetrofitHelper.createApi(HttpService.class).requestUserTask(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new RxSubscriber<UserTaskBean>() {
                    @Override
                    public void onSuccess(UserTaskBean userTaskBean) {
                        listener.onSuccess(userTaskBean);
                    }
                });
    }

    /**
     * Adds taskId and reports a UserTaskDetailBean; like requestUserTask, it overrides only
     * onSuccess, so listener.onFailure is not called from this method.
     */
    @Override
    public void requestUserTaskDetail(HashMap<String, String> hashMap, String taskId, final ActionCallbackListener<UserTaskDetailBean> listener) {
        hashMap.put("taskId", taskId);
        RetrofitHelper.createApi(HttpService.class).requestUserTaskDetail(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new RxSubscriber<UserTaskDetailBean>() {
                    @Override
                    public void onSuccess(UserTaskDetailBean userTaskDetailBean) {
                        listener.onSuccess(userTaskDetailBean);
                    }
                });
    }

    /**
     * Paged list filtered by minMiles; all three values are strings, so the caller picks the
     * number format, for example minMiles "5", and this method passes it on as given.
     */
    @Override
    public void requestShadowListMine(HashMap<String, String> hashMap, String page, String perPage, String minMiles, final ActionCallbackListener<ShadowListMineBean> listener) {
        hashMap.put("page", page);
        hashMap.put("perPage", perPage);
        hashMap.put("minMiles", minMiles);
        // compose applies the RxJavaHelper transformer in place of the explicit
        // subscribeOn/observeOn pair used elsewhere.
        RetrofitHelper.createApi(HttpService.class).requestShadowListMine(hashMap).compose(RxJavaHelper.observeOnMainThread()).
                subscribe(new RxSubscriber<ShadowListMineBean>() {
                    @Override
                    public void onSuccess(ShadowListMineBean shadowListMineBean) {
                        listener.onSuccess(shadowListMineBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage(), e.toString());
                    }
                });
    }

    /**
     * Same paging keys as requestShadowListMine, but filtered by searchName instead of minMiles,
     * and the result is a ShadowListOtherBean.
     */
    @Override
    public void requestShadowListOther(HashMap<String, String> hashMap, String page, String perPage, String searchName, final ActionCallbackListener<ShadowListOtherBean> listener) {
        hashMap.put("page", page);
        hashMap.put("perPage", perPage);
        hashMap.put("searchName", searchName);
        RetrofitHelper.createApi(HttpService.class).requestShadowListOther(hashMap).compose(RxJavaHelper.observeOnMainThread()).
                subscribe(new RxSubscriber<ShadowListOtherBean>() {
                    @Override
                    public void onSuccess(ShadowListOtherBean shadowListOtherBean) {
                        listener.onSuccess(shadowListOtherBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage(), e.toString());
                    }
                });
    }

    /**
     * Of the calls that use RxJavaHelper, this one, requsetPointList, requestShadowListMine,
     * requestShadowListOther and requestKaiDiLaKePersonRank forward errors to the listener.
     */
    @Override
    public void submitRunFree(HashMap<String, String> hashMap, String runType, String result, String takeTime, String calorie, String miles, String runData, final ActionCallbackListener<RunFreeBean> listener) {
        // Six run fields are written before the call; each is a string the caller has already
        // formatted, and a later put of an existing key, such as a stale miles entry in a reused
        // map, replaces the old value.
        hashMap.put("runType", runType);
        hashMap.put("result", result);
        hashMap.put("takeTime", takeTime);
        hashMap.put("calorie", calorie);
        hashMap.put("miles", miles);
        hashMap.put("runData", runData);
        // Uses the RxJavaHelper transformer, so the threads used for the submission and its
        // callbacks are those that helper chooses.
        RetrofitHelper.createApi(HttpService.class).submitRunFree(hashMap).compose(RxJavaHelper.observeOnMainThread()).
                subscribe(new RxSubscriber<RunFreeBean>() {
                    @Override
                    public void onSuccess(RunFreeBean runFreeBean) {
                        listener.onSuccess(runFreeBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage(), e.toString());
                    }
                });
    }

    /**
     * Eight filter and paging keys are written; startTime and endTime are strings, so their format
     * is whatever the caller supplies.
     */
    @Override
    public void requestKaiDiLaKePersonRank(HashMap<String, String> hashMap, String activityId,
                                           String teamName, String likes, String sbType, String startTime,
                                           String endTime, String page, String perPage, final ActionCallbackListener<KaiDiLaKePersonRankBean> listener) {
        hashMap.put("activityId", activityId);
        hashMap.put("teamName", teamName);
        hashMap.put("likes", likes);
        hashMap.put("sbType", sbType);
        hashMap.put("startTime", startTime);
        hashMap.put("endTime", endTime);
        hashMap.put("page", page);
        hashMap.put("perPage", perPage);
        // Result and failure both reach the listener through the RxJavaHelper-composed stream.
        RetrofitHelper.createApi(HttpService.class).requestKaiDiLaKePersonRank(hashMap).compose(RxJavaHelper.observeOnMainThread()).
                subscribe(new RxSubscriber<KaiDiLaKePersonRankBean>() {
                    @Override
                    public void onSuccess(KaiDiLaKePersonRankBean kaiDiLaKePersonRankBean) {
                        listener.onSuccess(kaiDiLaKePersonRankBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage(), e.toString());
                    }
                });
    }

    /**
     * Sends activityId with a startTime and endTime range and reports a KaiDiLaKeDetailsBean.
     */
    @Override
    public void requestKaiDiLaKeDetails(HashMap<String, String> hashMap, String activityId, String startTime, String endTime, final ActionCallbackListener<KaiDiLaKeDetailsBean> listener) {
        hashMap.put("activityId", activityId);
        hashMap.put("startTime", startTime);
        hashMap.put("endTime", endTime);
        // Holding the proxy in a local variable behaves the same as the chained createApi call
        // used in earlier methods.
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestKaiDiLaKeDetails(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new RxSubscriber<KaiDiLaKeDetailsBean>() {
                    @Override
                    public void onSuccess(KaiDiLaKeDetailsBean teamSceneApplyBean) {
                        listener.onSuccess(teamSceneApplyBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage(), e.toString());
                    }
                });
    }

    /**
     * Forwards the caller's map unchanged and reports a MessageNoReadBean.
     */
    @Override
    public void requestMessageNoRead(HashMap<String, String> hashMap, final ActionCallbackListener<MessageNoReadBean> listener) {
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        // Only onSuccess is overridden, so a failed request produces no listener.onFailure call
        // from this method.
        api.requestMessageNoRead(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new RxSubscriber<MessageNoReadBean>() {
                    @Override
                    public void onSuccess(MessageNoReadBean messageNoReadBean) {
                        listener.onSuccess(messageNoReadBean);
                    }
                });
    }

    /**
     * Same shape as requestMessageNoRead: no keys added, success only forwarded, result a
     * MessageListPointBean.
     */
    @Override
    public void requestMessageListPoint(HashMap<String, String> hashMap, final ActionCallbackListener<MessageListPointBean> listener) {
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestMessageListPoint(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new RxSubscriber<MessageListPointBean>() {
                    @Override
                    public void onSuccess(MessageListPointBean messageListPointBean) {
                        listener.onSuccess(messageListPointBean);
                    }
                });
    }

    /**
     * Paging plus parentId.
     */
    @Override
    public void requestMessageList(HashMap<String, String> hashMap, String page, String perPage, String parentId, final ActionCallbackListener<MessageListBean> listener) {
        hashMap.put("page", page);
        hashMap.put("perPage", perPage);
        hashMap.put("parentId", parentId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        // Unlike the two message calls above, this subscriber overrides onError as well, so
        // failures reach listener.onFailure.
        api.requestMessageList(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new RxSubscriber<MessageListBean>() {
                    @Override
                    public void onSuccess(MessageListBean messageListBean) {
                        listener.onSuccess(messageListBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage(), e.toString());
                    }
                });
    }

    /**
     * Sends messageId and status together; both are written into the caller's map and stay there
     * after the call returns.
     */
    @Override
    public void requestMessageDelete(HashMap<String, String> hashMap, String messageId, String status, final ActionCallbackListener<MessageDeleteBean> listener) {
        hashMap.put("messageId", messageId);
        hashMap.put("status", status);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        // Request on the IO pool, callbacks on the main thread, and failures forwarded as message
        // plus toString().
        api.requestMessageDelete(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new RxSubscriber<MessageDeleteBean>() {
                    @Override
                    public void onSuccess(MessageDeleteBean messageDeleteBean) {
                        listener.onSuccess(messageDeleteBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage(), e.toString());
                    }
                });
    }

    /**
     * Sends name and sbNum and reports a SimpleResultBean.
     */
    @Override
    public void requestCheckSbNum(HashMap<String, String> hashMap, String name, String sbNum, final ActionCallbackListener<SimpleResultBean> listener) {
        hashMap.put("name", name);
        hashMap.put("sbNum", sbNum);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        // Only onSuccess is overridden, so this method forwards success alone; an error goes to
        // RxSubscriber's own onError instead of the listener.
        api.requestCheckSbNum(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new RxSubscriber<SimpleResultBean>() {
                    @Override
                    public void onSuccess(SimpleResultBean simpleResultBean) {
                        listener.onSuccess(simpleResultBean);
                    }
                });
    }
}
