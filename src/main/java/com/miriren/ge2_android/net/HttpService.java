/*
 * Declares the app's server API as a Retrofit interface. Retrofit builds the implementation at
 * runtime from the annotations, and each method maps one server action to one POST request. Most
 * methods take a string map, which Retrofit encodes as a form body, while the query string inside
 * the relative URL picks the action. They return an RxJava 1 Observable that parses the reply into
 * a bean type. One method instead sends a multipart body and returns a raw Call. Several actions
 * are bound to more than one method, so the same reply can be read through different bean types.
 */
package com.miriren.ge2_android.net;

import com.miriren.ge2_android.index_ui.bean.CheckVersionBean;
import com.miriren.ge2_android.index_ui.bean.MyCricleBean;
import com.miriren.ge2_android.index_ui.bean.PhoneLoginBean;
import com.miriren.ge2_android.index_ui.bean.RegisterBean;
import com.miriren.ge2_android.index_ui.bean.SaveStepBean;
import com.miriren.ge2_android.index_ui.bean.SendCodeBean;
import com.miriren.ge2_android.module.circle.bean.ConvertGoodsBean;
import com.miriren.ge2_android.module.circle.bean.ExchangeAdreessBean;
import com.miriren.ge2_android.module.circle.bean.ExchangeRecordBean;
import com.miriren.ge2_android.module.circle.bean.ScoreBean;
import com.miriren.ge2_android.module.circle.bean.ShopGoodsBean;
import com.miriren.ge2_android.module.circle.bean.ShopIncomeBean;
import com.miriren.ge2_android.module.home.bean.ActionAuditBean;
import com.miriren.ge2_android.module.home.bean.ActionAuditListBean;
import com.miriren.ge2_android.module.home.bean.ActionDetailsBean;
import com.miriren.ge2_android.module.home.bean.ActionMemberInfoBean;
import com.miriren.ge2_android.module.home.bean.ActionSignBean;
import com.miriren.ge2_android.module.home.bean.ActionTypeBean;
import com.miriren.ge2_android.module.home.bean.ActionVoteBean;
import com.miriren.ge2_android.module.home.bean.AllianceListBean;
import com.miriren.ge2_android.module.home.bean.AttentionBean;
import com.miriren.ge2_android.module.home.bean.AuditClabDetialsBean;
import com.miriren.ge2_android.module.home.bean.BannerBean;
import com.miriren.ge2_android.module.home.bean.ClabAuditBean;
import com.miriren.ge2_android.module.home.bean.ClabListBean;
import com.miriren.ge2_android.module.home.bean.ClabShareBean;
import com.miriren.ge2_android.module.home.bean.CommentBean;
import com.miriren.ge2_android.module.home.bean.CreateClabBean;
import com.miriren.ge2_android.module.home.bean.CricleAddPeopleBean;
import com.miriren.ge2_android.module.home.bean.CricleDeletePeopleBean;
import com.miriren.ge2_android.module.home.bean.CricleDetailsBean;
import com.miriren.ge2_android.module.home.bean.CricleListBean;
import com.miriren.ge2_android.module.home.bean.DeleteActionBean;
import com.miriren.ge2_android.module.home.bean.DeleteClabBean;
import com.miriren.ge2_android.module.home.bean.DeleteCommentBean;
import com.miriren.ge2_android.module.home.bean.DeleteTopicBean;
import com.miriren.ge2_android.module.home.bean.EatPersonRankBean;
import com.miriren.ge2_android.module.home.bean.ExitActionBean;
import com.miriren.ge2_android.module.home.bean.ExitAttentionBean;
import com.miriren.ge2_android.module.home.bean.ExitClabBean;
import com.miriren.ge2_android.module.home.bean.HomeBean;
import com.miriren.ge2_android.module.home.bean.IsLikeBean;
import com.miriren.ge2_android.module.home.bean.JionClabBean;
import com.miriren.ge2_android.module.home.bean.JoinActionBean;
import com.miriren.ge2_android.module.home.bean.KaiDiLaKeDetailsBean;
import com.miriren.ge2_android.module.home.bean.KaiDiLaKePersonRankBean;
import com.miriren.ge2_android.module.home.bean.LikeIconBean;
import com.miriren.ge2_android.module.home.bean.MemberInformantionBean;
import com.miriren.ge2_android.module.home.bean.PersonSceneUpdateBean;
import com.miriren.ge2_android.module.home.bean.PointLikeBean;
import com.miriren.ge2_android.module.home.bean.PublishActionBean;
import com.miriren.ge2_android.module.home.bean.QueryAttentionPersonBean;
import com.miriren.ge2_android.module.home.bean.TeamSceneApplyBean;
import com.miriren.ge2_android.module.home.bean.TeamScenePersonRankBean;
import com.miriren.ge2_android.module.home.bean.TeamSceneUpdateBean;
import com.miriren.ge2_android.module.home.bean.ThridLoginBean;
import com.miriren.ge2_android.module.home.bean.TopicAuditBean;
import com.miriren.ge2_android.module.home.bean.TopicAuditListBean;
import com.miriren.ge2_android.module.home.bean.TopicDetailsBean;
import com.miriren.ge2_android.module.home.bean.UpClabLogoBean;
import com.miriren.ge2_android.module.home.bean.UpdateActionBean;
import com.miriren.ge2_android.module.home.bean.UpdateCommentBean;
import com.miriren.ge2_android.module.home.bean.UpdateCrirleBean;
import com.miriren.ge2_android.module.home.bean.VoteBean;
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

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

import rx.Observable;

/**
 * Every relative path below is resolved against the base URL of the Retrofit instance that creates
 * this interface, and Retrofit requires that base URL to end in a slash. Observable return types
 * only work when that instance has an RxJava 1 call adapter registered. With that adapter, each
 * subscription sends its own request, so subscribing twice to one returned Observable posts twice.
 */
public interface HttpService {

    @POST("ge_app/index.php?m=Api3&c=InterfaceN&a=selectLabel")
    Observable<ActionTypeBean> getActionType();

    @FormUrlEncoded
    @POST("ge_app/index.php?m=Api3&c=InterfaceN&a=sendCode")
    Observable<SendCodeBean> sendCodeDate(@FieldMap Map<String, String> parmas);

    /**
     * The query string is fixed in the annotation and Retrofit adds nothing to it, so the same
     * form fields reach a different action only by changing this path.
     */
    @FormUrlEncoded
    @POST("ge_app/index.php?m=Api3&c=InterfaceN&a=userRegister")
    Observable<RegisterBean> register(@FieldMap Map<String, String> parmas);

    /**
     * The reply is parsed into UpdateInfoResultBean, the same type used by requestUpdateUserinfo
     * and requestBindPhone. A field added to that bean for one of these replies is therefore
     * looked for in all three.
     */
    @FormUrlEncoded
    @POST("ge_app/index.php?m=Api3&c=InterfaceN&a=userPasswordForget")
    Observable<UpdateInfoResultBean> requestUpdatePsw(@FieldMap Map<String, String> parmas);

    /**
     * This method and the two login methods further down address the InterfaceN controller with
     * m=Api3. Most other methods use c=Interface with m=api3, and each URL is sent exactly as
     * written here.
     */
    @FormUrlEncoded
    @POST("ge_app/index.php?m=Api3&c=InterfaceN&a=checkVersion")
    Observable<CheckVersionBean> requestCheckVersion(@FieldMap Map<String, String> parmas);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=carousel")
    Observable<BannerBean> requestBanner(@FieldMap Map<String, String> parmas);

    /**
     * requesetFindSearch, requsetFindAction and requestMyAction all parse into HomeBean. One
     * consumer can handle the three lists, and the three replies must keep a shape that bean can
     * read.
     */
    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=searchActivity")
    Observable<HomeBean> requesetFindSearch(@FieldMap Map<String, String> parmas);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=selectActivityList")
    Observable<HomeBean> requsetFindAction(@FieldMap Map<String, String> parmas);

    /**
     * The selectTeamPeopleRank action is also bound to requestTeamPersonRank and
     * requestKaiDiLaKePersonRank. The request is identical in all three, and only the bean the
     * reply is parsed into differs.
     */
    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=selectTeamPeopleRank")
    Observable<EatPersonRankBean> requestEatPersonRank(@FieldMap Map<String, String> parmas);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=userTask")
    Observable<UserTaskBean> requestUserTask(@FieldMap Map<String, String> parmas);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=userTaskProgress")
    Observable<UserTaskDetailBean> requestUserTaskDetail(@FieldMap Map<String, String> parmas);

    /**
     * The action read here is convertGoodsDetails, which is distinct from the convertGoods action
     * that requestConvertGoods posts further down.
     */
    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=convertGoodsDetails")
    Observable<UserTaskExchangeBean> requestUserTaskExchange(@FieldMap Map<String, String> parmas);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=myActivityList")
    Observable<HomeBean> requestMyAction(@FieldMap Map<String, String> parmas);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=myIntegralNum")
    Observable<ScoreBean> requestMyIntergal(@FieldMap Map<String, String> parmas);

    /**
     * circleCheckList is one of three related actions. The other two are circleCheck in
     * requestClabAudit and circleCheckInfo in requestAuditClabDetails, and each replies into its
     * own bean.
     */
    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=circleCheckList")
    Observable<CricleListBean> requestCricleList(@FieldMap Map<String, String> parmas);

    /**
     * This method and the others under ge_app/Img/Interface/ name their action by path segment
     * rather than by query string. They still send a form-encoded string map, so every value they
     * carry has to be given as a string.
     */
    @FormUrlEncoded
    @POST("ge_app/Img/Interface/createactive")
    Observable<PublishActionBean> publishAction(@FieldMap Map<String, String> parmas);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=myCircle")
    Observable<MyCricleBean> getMyCricle(@FieldMap Map<String, String> parmas);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=selectActivityDetails")
    Observable<ActionDetailsBean> requestActionDetails(@FieldMap Map<String, String> parmas);

    /**
     * uidVote is a separate action from voteIndex, which requestActionVoteMain posts at the end of
     * this interface.
     */
    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=uidVote")
    Observable<VoteBean> requestVote(@FieldMap Map<String, String> parmas);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=selectActivityComment")
    Observable<CommentBean> requsetShowComment(@FieldMap Map<String, String> parmas);

    /**
     * The activityComment action is read into UpdateCommentBean. Listing comments is a different
     * action, selectActivityComment, handled by requsetShowComment just above.
     */
    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=activityComment")
    Observable<UpdateCommentBean> requestUpdateComment(@FieldMap Map<String, String> parmas);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=delComment")
    Observable<DeleteCommentBean> requestDeleteComment(@FieldMap Map<String, String> parmas);

    /**
     * delTribeNewsActivity is paired with the tribeNewsActivity action that requestAllianceList
     * reads.
     */
    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=delTribeNewsActivity")
    Observable<DeleteTopicBean> requestDeleteTopic(@FieldMap Map<String, String> parmas);

    /**
     * This uses the path-style address like publishAction, so the same string-map limits apply.
     */
    @FormUrlEncoded
    @POST("ge_app/Img/Interface/createTribe")
    Observable<CreateClabBean> requestCreateClab(@FieldMap Map<String, String> parmas);

    /**
     * The childCircle reply is parsed into ClabListBean, the type shared with requestSearchClab
     * and requestClabList. All three replies have to stay compatible with that one bean.
     */
    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=childCircle")
    Observable<ClabListBean> requestKidList(@FieldMap Map<String, String> parmas);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=leaveCircle")
    Observable<ExitClabBean> requestExitClab(@FieldMap Map<String, String> parmas);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=tribeNewsActivity")
    Observable<AllianceListBean> requestAllianceList(@FieldMap Map<String, String> parmas);

    /**
     * This uses the path-style address under ge_app/Img/Interface/, like publishAction and
     * requestCreateClab.
     */
    @FormUrlEncoded
    @POST("ge_app/Img/Interface/updateActivity")
    Observable<UpdateActionBean> requestUpdateAction(@FieldMap Map<String, String> parmas);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=joinCircle")
    Observable<JionClabBean> requestJionClab(@FieldMap Map<String, String> parmas);

    /**
     * requsestExitAction and requsestJionAction below post quitActivity and joinActivity. Each
     * reply has its own bean, ExitActionBean or JoinActionBean.
     */
    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=quitActivity")
    Observable<ExitActionBean> requsestExitAction(@FieldMap Map<String, String> parmas);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=joinActivity")
    Observable<JoinActionBean> requsestJionAction(@FieldMap Map<String, String> parmas);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=getUsers")
    Observable<MemberInformantionBean> requestMemberInfor(@FieldMap Map<String, String> parmas);

    /**
     * delFollow removes a follow, while updateFollow in requsetAttention sets one. Their replies
     * are read into ExitAttentionBean and AttentionBean respectively.
     */
    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=delFollow")
    Observable<ExitAttentionBean> requestExitAttention(@FieldMap Map<String, String> parmas);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=updateCircleInfo")
    Observable<UpdateCrirleBean> requestUpdateCircle(@FieldMap Map<String, String> parmas);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=searchCircle")
    Observable<ClabListBean> requestSearchClab(@FieldMap Map<String, String> parmas);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=dissolutionCircle")
    Observable<DeleteClabBean> requestDeleteClab(@FieldMap Map<String, String> parmas);

    /**
     * circleAddUser and circleDelUser (requsetCricleDeletePeople) change a circle's member list.
     * circleUsersId (requsetCricleDetail) reads it back into CricleDetailsBean.
     */
    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=circleAddUser")
    Observable<CricleAddPeopleBean> requestCricleAddPeople(@FieldMap Map<String, String> parmas);

    /**
     * searchUsers shares QueryAttentionPersonBean with getFollow in requestFindAttentionPerson.
     * Both replies have to keep a shape that one bean can parse.
     */
    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=searchUsers")
    Observable<QueryAttentionPersonBean> requestSearchPeople(@FieldMap Map<String, String> parmas);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=likeClimbMountain")
    Observable<PointLikeBean> requestPointLike(@FieldMap Map<String, String> parmas);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=circleUsersId")
    Observable<CricleDetailsBean> requsetCricleDetail(@FieldMap Map<String, String> parmas);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=circleDelUser")
    Observable<CricleDeletePeopleBean> requsetCricleDeletePeople(@FieldMap Map<String, String> parmas);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=getFollow")
    Observable<QueryAttentionPersonBean> requestFindAttentionPerson(@FieldMap Map<String, String> parmas);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=updateFollow")
    Observable<AttentionBean> requsetAttention(@FieldMap Map<String, String> parmas);

    /**
     * This posts to the path-style circleLogo action with a form body of strings, not a multipart
     * upload.
     */
    @FormUrlEncoded
    @POST("ge_app/Img/Interface/circleLogo")
    Observable<UpClabLogoBean> requestClabLogo(@FieldMap Map<String, String> parmas);

    /**
     * This is the form-encoded form of createCircleShare, returning a parsed Observable. The
     * multipart variant just below posts to the same URL.
     */
    @FormUrlEncoded
    @POST("ge_app/Img/Interface/createCircleShare")
    Observable<ClabShareBean> requestClabShare(@FieldMap Map<String, String> parmas);

    @Multipart
    @POST("ge_app/Img/Interface/createCircleShare")
    Call<ResponseBody> requestClabShareretofit(@PartMap Map<String, RequestBody> parmas,
                                               @Part MultipartBody.Part photo);

    /**
     * addFreeRun posts one run record. The three methods that follow read run data back, for the
     * user, for followed users, and for an activity.
     */
    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=addFreeRun")
    Observable<RunFreeBean> submitRunFree(@FieldMap Map<String, String> parmas);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=myRunData")
    Observable<ShadowListMineBean> requestShadowListMine(@FieldMap Map<String, String> parmas);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=selectMyFollowRun")
    Observable<ShadowListOtherBean> requestShadowListOther(@FieldMap Map<String, String> parmas);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=runActivitySelectRunData")
    Observable<PointListBean> requsetPointList(@FieldMap Map<String, String> parmas);

    /**
     * selectTeamRank reads into TeamSceneApplyBean. requestKaiDiLaKeDetails further down posts to
     * a separately named team-rank action with its own bean.
     */
    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=selectTeamRank")
    Observable<TeamSceneApplyBean> requesTeamSceneApply(@FieldMap Map<String, String> parmas);

    /**
     * updateTeamActivityData writes team activity data. The per-person counterpart is
     * runUpdateActivityData in requestUpdatePersonScene.
     */
    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=updateTeamActivityData")
    Observable<TeamSceneUpdateBean> requestTeamSecceneUpdate(@FieldMap Map<String, String> parmas);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=selectTeamPeopleRank")
    Observable<TeamScenePersonRankBean> requestTeamPersonRank(@FieldMap Map<String, String> parmas);

    /**
     * requestUpdatePersonScene and requestShowPersonScene both parse into PersonSceneUpdateBean.
     * The write action and the read action here therefore have to return compatible replies.
     */
    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=runUpdateActivityData")
    Observable<PersonSceneUpdateBean> requestUpdatePersonScene(@FieldMap Map<String, String> parmas);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=runSelectActivityData")
    Observable<PersonSceneUpdateBean> requestShowPersonScene(@FieldMap Map<String, String> parmas);

    /**
     * This is the third method bound to selectTeamPeopleRank, after requestEatPersonRank and
     * requestTeamPersonRank.
     */
    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=selectTeamPeopleRank")
    Observable<KaiDiLaKePersonRankBean> requestKaiDiLaKePersonRank(@FieldMap Map<String, String> parmas);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=selectTeamRankCadillac")
    Observable<KaiDiLaKeDetailsBean> requestKaiDiLaKeDetails(@FieldMap Map<String, String> parmas);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=Api3&c=Interface&a=updateInfo")
    Observable<UpdateInfoResultBean> requestUpdateUserinfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=myMessage")
    Observable<MessageListBean> requestMessageList(@FieldMap Map<String, String> map);

    /**
     * myNoReadMessage reads into MessageListPointBean. messageCount in requestMessageNoRead is a
     * separate action with a separate bean.
     */
    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=myNoReadMessage")
    Observable<MessageListPointBean> requestMessageListPoint(@FieldMap Map<String, String> map);

    /**
     * requestSuggestion, requestSignIn and requestCheckSbNum all parse into SimpleResultBean. A
     * change to that bean touches all three replies.
     */
    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=userFeedback")
    Observable<SimpleResultBean> requestSuggestion(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=everyDaySign")
    Observable<SimpleResultBean> requestSignIn(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=messageCount")
    Observable<MessageNoReadBean> requestMessageNoRead(@FieldMap Map<String, String> map);

    /**
     * The messageStatus action is read into MessageDeleteBean. Which status the server sets
     * depends only on the fields the caller puts in the map.
     */
    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=messageStatus")
    Observable<MessageDeleteBean> requestMessageDelete(@FieldMap Map<String, String> map);

    /**
     * convertGoods and getGoods (requestMycardExchange) both parse into ConvertGoodsBean, so
     * either reply can be handled by the same code.
     */
    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=convertGoods")
    Observable<ConvertGoodsBean> requestConvertGoods(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=getGoods")
    Observable<ConvertGoodsBean> requestMycardExchange(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=convertGoodsRecord")
    Observable<ExchangeRecordBean> requestConvertGoodsRecord(@FieldMap Map<String, String> map);

    /**
     * This goes to the InterfaceN controller, like the phone login just below and the registration
     * methods at the top.
     */
    @FormUrlEncoded
    @POST("ge_app/index.php?m=Api3&c=InterfaceN&a=thirdPartyLogin")
    Observable<ThridLoginBean> requestThridLogin(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=Api3&c=InterfaceN&a=phoneLogin")
    Observable<PhoneLoginBean> requestPhoneLogin(@FieldMap Map<String, String> map);

    /**
     * checkSbNum is addressed with m=Api3 and c=Interface, and the reply is read as
     * SimpleResultBean.
     */
    @FormUrlEncoded
    @POST("ge_app/index.php?m=Api3&c=Interface&a=checkSbNum")
    Observable<SimpleResultBean> requestCheckSbNum(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=saveStep")
    Observable<SaveStepBean> requestSaveStep(@FieldMap Map<String, String> map);

    /**
     * exchangeAddress, goodsName and userIntegral each have their own bean. They are separate from
     * the convertGoods actions above.
     */
    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=exchangeAddress")
    Observable<ExchangeAdreessBean> requestExchangeAdreess(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=goodsName")
    Observable<ShopGoodsBean> requestShopGoods(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=userIntegral")
    Observable<ShopIncomeBean> requestShopIncome(@FieldMap Map<String, String> map);

    /**
     * bindingPhone is the third action read as UpdateInfoResultBean, along with userPasswordForget
     * and updateInfo.
     */
    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=bindingPhone")
    Observable<UpdateInfoResultBean> requestBindPhone(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=circleCheck")
    Observable<ClabAuditBean> requestClabAudit(@FieldMap Map<String, String> map);

    /**
     * tribeList1 is the third action parsed into ClabListBean, with childCircle and searchCircle.
     */
    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=tribeList1")
    Observable<ClabListBean> requestClabList(@FieldMap Map<String, String> map);

    /**
     * likeUserAvatar and isUidLike are read into LikeIconBean and IsLikeBean. The like itself is
     * posted by requestPointLike through likeClimbMountain.
     */
    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=likeUserAvatar")
    Observable<LikeIconBean> requestLikeIcon(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=isUidLike")
    Observable<IsLikeBean> requestIsLike(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=circleCheckInfo")
    Observable<AuditClabDetialsBean> requestAuditClabDetails(@FieldMap Map<String, String> map);

    /**
     * checkTopic and checkTopicList form an action/list pair, each with its own bean. The activity
     * audit pair below follows the same pattern.
     */
    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=checkTopic")
    Observable<TopicAuditBean> requestTopicAudit(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=checkTopicList")
    Observable<TopicAuditListBean> requestTopicAuditList(@FieldMap Map<String, String> map);

    /**
     * activityCheck and activityCheckList mirror the topic pair above and parse into
     * ActionAuditBean and ActionAuditListBean.
     */
    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=activityCheck")
    Observable<ActionAuditBean> requestActionAudit(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=activityCheckList")
    Observable<ActionAuditListBean> requestActionAuditList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=topicDetails")
    Observable<TopicDetailsBean> requestTopicDetails(@FieldMap Map<String, String> map);

    /**
     * deleteActivity is the action for requestDeleteAction. It is separate from
     * delTribeNewsActivity used by requestDeleteTopic.
     */
    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=deleteActivity")
    Observable<DeleteActionBean> requestDeleteAction(@FieldMap Map<String, String> map);

    /**
     * selectActivityPeopleUserId reads activity member data into ActionMemberInfoBean. The
     * participant to look up is whatever the caller puts in the map.
     */
    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=selectActivityPeopleUserId")
    Observable<ActionMemberInfoBean> requestActionMember(@FieldMap Map<String, String> map);

    /**
     * activitySignState is read into ActionSignBean. This is separate from everyDaySign, which
     * requestSignIn posts and reads as SimpleResultBean.
     */
    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=activitySignState")
    Observable<ActionSignBean> requestSignAction(@FieldMap Map<String, String> map);

    /**
     * voteIndex is read into ActionVoteBean, while uidVote in requestVote replies into VoteBean.
     */
    @FormUrlEncoded
    @POST("ge_app/index.php?m=api3&c=Interface&a=voteIndex")
    Observable<ActionVoteBean> requestActionVoteMain(@FieldMap Map<String, String> map);
}
