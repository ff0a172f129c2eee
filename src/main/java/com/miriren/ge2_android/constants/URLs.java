/*
 * Holds the server endpoint paths the app calls, as string constants with no methods. Most entries
 * are relative paths meant to be appended to BASE_URL. The splash screen builds its download link
 * the same way, by adding a path returned by the server to BASE_URL. Query-string entries pick a
 * module, controller and action through the m, c and a parameters. The Img/Interface entries name
 * the action as a path segment instead. A few share entries already carry the host name.
 */
package com.miriren.ge2_android.constants;

public class URLs {
    /**
     * This is the one field here not declared final, so code can reassign it at runtime. Every
     * relative path is resolved against whatever value it holds when the strings are joined. It
     * ends in a slash and the relative paths begin without one, so plain string addition yields a
     * single separator, as in BASE_URL plus PHONE_LOGIN_URL giving the host, then ge_app/index.php
     * and the query.
     */
    public static String BASE_URL = "http://backend.example/";
    /**
     * The account entries from here through password reset go to the InterfaceN controller with
     * the module spelled Api3. Most later entries use the Interface controller with the module
     * spelled api3. The strings are sent exactly as written, so an edit should keep each one's
     * case.
     */
    public static final String PHONE_LOGIN_URL = "ge_app/index.php?m=Api3&c=InterfaceN&a=phoneLogin";
    public static final String THRID_LOGIN = "ge_app/index.php?m=Api3&c=InterfaceN&a=thirdPartyLogin";
    public static final String SEND_URL = "ge_app/index.php?m=Api3&c=InterfaceN&a=sendCode";
    public static final String REGISTER_URL = "ge_app/index.php?m=Api3&c=InterfaceN&a=userRegister";
    public static final String UPDATE_PSW_URL = "ge_app/index.php?m=Api3&c=InterfaceN&a=userPasswordForget";
    public static final String BANNER_URL = "ge_app/index.php?m=api3&c=Interface&a=carousel";
    /**
     * Unlike the index.php entries, this path ends in its action name under Img/Interface and has
     * no query string. CREATE_ACTION, UPDATE_ACTION, CREATE_ClAB, UPDATE_CLAB_LOGO and CLAB_SHARE
     * use the same form.
     */
    public static final String UPLOAD_AVATAR = "ge_app/Img/Interface/userAvatar";
    public static final String UPDATE_USERINFO_URL = "ge_app/index.php?m=Api3&c=Interface&a=updateInfo";
    /**
     * These share entries already begin with the host name and have no scheme, so they are not
     * relative to BASE_URL: adding them to it would repeat the host name in the result. They call
     * the Web controller rather than Interface.
     */
    public static final String THIRD_SHARE_ACTION = "backend.example/ge_app/index.php?m=api3&c=Web&a=activityInfo";
    public static final String THIRD_SHARE_GROUP = "backend.example/ge_app/index.php?m=api3&c=Web&a=topicDetails";
    public static final String THIRD_SHARE_TRACE_RECORD = "backend.example/ge_app/index.php?m=api3&c=Web&a=drawMap";

    /**
     * Same host-qualified form and Web controller as the three share entries above, selecting the
     * circleDetails action.
     */
    public static final String THIRD_CIRCLE = "backend.example/ge_app/index.php?m=api3&c=Web&a=circleDetails";


    public static final String CREATE_ACTION = "ge_app/Img/Interface/createactive";                    //动态发布
    public static final String UPDATE_ACTION = "ge_app/Img/Interface/updateActivity";                     //动态更新
    public static final String CREATE_ClAB = "ge_app/Img/Interface/createTribe";                               // 创建部落 / 创建根部落
    public static final String UPDATE_CLAB_LOGO = "ge_app/Img/Interface/circleLogo";                           //部落Logo上传
    /**
     * Although it sits among the Interface entries, this one and CHECK_VERSION_URL go to the
     * InterfaceN controller with module Api3, like the account entries.
     */
    public static final String ACTION_TYPE = "ge_app/index.php?m=Api3&c=InterfaceN&a=selectLabel";             //选择动态标签
    public static final String FIND_ACTION = "ge_app/index.php?m=api3&c=Interface&a=selectActivityList";      //查寻一度部落动态
    public static final String ClAB_LIST = "ge_app/index.php?m=api3&c=Interface&a=tribeList1";                 //部落列表
    public static final String ACTION_DETAILS = "ge_app/index.php?m=api3&c=Interface&a=selectActivityDetails";  //动态详情
    public static final String ACTION_MEMBER = "ge_app/index.php?m=api3&c=Interface&a=selectActivityPeopleUserId";    //动态成员
    public static final String JOIN_ACTION = "ge_app/index.php?m=api3&c=Interface&a=joinActivity";     //加群
    public static final String EXIT_ACTION = "ge_app/index.php?m=api3&c=Interface&a=quitActivity";                //退群
    public static final String ALLIANCE_LIST = "ge_app/index.php?m=api3&c=Interface&a=tribeNewsActivity";          //同盟列表
    public static final String DELETE_COMMENT = "ge_app/index.php?m=api3&c=Interface&a=delComment";      //刪除评论
    public static final String UPDATE_COMMENT = "ge_app/index.php?m=api3&c=Interface&a=activityComment";               //加载评论通知
    public static final String DELETE_ACTION = "ge_app/index.php?m=api3&c=Interface&a=deleteActivity";                 //刪除动态
    public static final String ATTENTION = "ge_app/index.php?m=api3&c=Interface&a=updateFollow";               //关注
    public static final String QUERY_ATTENTION_PERSON = "ge_app/index.php?m=api3&c=Interface&a=getFollow";               //查找关注的人
    public static final String EXIT_ATTENTION = "ge_app/index.php?m=api3&c=Interface&a=delFollow";                       //取消关注
    public static final String SHOW_ACTION_COMMENT = "ge_app/index.php?m=api3&c=Interface&a=selectActivityComment";     //加载评论
    public static final String TEAM_SCENE_APPLY = "ge_app/index.php?m=api3&c=Interface&a=selectTeamRank";             //团队会话应用
    public static final String TEAM_SCENE_UNDATE = "ge_app/index.php?m=api3&c=Interface&a=updateTeamActivityData";     //团队会话更新
    public static final String LIKE_ICON = "ge_app/index.php?m=api3&c=Interface&a=likeUserAvatar";                 //点赞图标
    /**
     * The team-ranking and Cadillac-ranking constants carry the same string, so both reach the
     * selectTeamPeopleRank action. Editing one leaves callers of the other unchanged.
     */
    public static final String TEAM_SCENE_PERSON_RANK = "ge_app/index.php?m=api3&c=Interface&a=selectTeamPeopleRank"; //团队排名
    public static final String KAI_DI_LA_KE_DETAILS = "ge_app/index.php?m=api3&c=Interface&a=selectTeamRankCadillac"; //开地拉克详情
    /**
     * Identical in value to TEAM_SCENE_PERSON_RANK. Only the constant name tells the two call
     * sites apart; the server receives the same action for both.
     */
    public static final String KAI_DI_LA_KE_PERSON_RANK = "ge_app/index.php?m=api3&c=Interface&a=selectTeamPeopleRank";//开地拉克排名
    public static final String FIND_SEARCH = "ge_app/index.php?m=api3&c=Interface&a=searchActivity";             //查寻搜索部落动态
    public static final String MY_ACTION = "ge_app/index.php?m=api3&c=Interface&a=myActivityList";               //我参与的部落动态
    public static final String VOTE = "ge_app/index.php?m=api3&c=Interface&a=uidVote";                          //投票
    public static final String DELETE_CLAB = "ge_app/index.php?m=api3&c=Interface&a=dissolutionCircle";          //解散部落
    public static final String ACTION_AUDIT = "ge_app/index.php?m=api3&c=Interface&a=activityCheck";              //活动审核
    public static final String SIGN_ACTION = "ge_app/index.php?m=api3&c=Interface&a=activitySignState";
    public static final String SHOW_PERSONAL_SCENE = "ge_app/index.php?m=api3&c=Interface&a=runSelectActivityData";  //个人排名查看
    public static final String CHECK_VERSION_URL = "ge_app/index.php?m=Api3&c=InterfaceN&a=checkVersion";          //更新版本
    public static final String ACTION_VOTE_MAIN = "ge_app/index.php?m=api3&c=Interface&a=voteIndex";
    public static final String UPDATE_PERSONAL_SCENE = "ge_app/index.php?m=api3&c=Interface&a=runUpdateActivityData";//跑步动态更新
    public static final String SEARCH_CLAB = "ge_app/index.php?m=api3&c=Interface&a=searchCircle";                 //部落搜索
    public static final String SEARCH_PEOPLE = "ge_app/index.php?m=api3&c=Interface&a=searchUsers";               //人搜索
    public static final String MEMBER_INFOR = "ge_app/index.php?m=api3&c=Interface&a=getUsers";                    //成员信息加载
    public static final String ClAB_AUDIT = "ge_app/index.php?m=api3&c=Interface&a=circleCheck";                   //部落审核
    public static final String SHADOW_LIST_MINE_URL = "ge_app/index.php?m=api3&c=Interface&a=myRunData";                //影子本人列表
    public static final String IS_LIKE = "ge_app/index.php?m=api3&c=Interface&a=isUidLike";
    /**
     * Uses the same action name as THIRD_SHARE_GROUP, but under the Interface controller and
     * relative to BASE_URL, not the host-qualified Web path.
     */
    public static final String TOPIC_DETAILS = "ge_app/index.php?m=api3&c=Interface&a=topicDetails";
    public static final String TOPIC_AUDIT = "ge_app/index.php?m=api3&c=Interface&a=checkTopic";
    public static final String TOPIC_AUDIT_LIST = "ge_app/index.php?m=api3&c=Interface&a=checkTopicList";
    public static final String ACTION_AUDIT_LIST = "ge_app/index.php?m=api3&c=Interface&a=activityCheckList";
    public static final String AUDIT_CLAB_DETAILS = "ge_app/index.php?m=api3&c=Interface&a=circleCheckInfo";
    public static final String CRICLE_LIST = "ge_app/index.php?m=api3&c=Interface&a=circleCheckList";
    public static final String MY_CRICLR = "ge_app/index.php?m=api3&c=Interface&a=myCircle";                //我加入的部落
    public static final String JION_CLAB = "ge_app/index.php?m=api3&c=Interface&a=joinCircle";
    public static final String EXIT_CLAB = "ge_app/index.php?m=api3&c=Interface&a=leaveCircle";              //  退出部落
    public static final String CRICLE_DETAILS = "ge_app/index.php?m=api3&c=Interface&a=circleUsersId";             //部落成员
    public static final String CRICLE_ADD_PEOPLE = "ge_app/index.php?m=api3&c=Interface&a=circleAddUser";            //添加部落成员
    public static final String CRICLE_DELETE_PEOPLE = "ge_app/index.php?m=api3&c=Interface&a=circleDelUser";         //部落人员移除
    public static final String SHADOW_LIST_OTHER_URL = "ge_app/index.php?m=api3&c=Interface&a=selectMyFollowRun";     //影子关注列表
    public static final String UPDATE_CRICLE = "ge_app/index.php?m=api3&c=Interface&a=updateCircleInfo";       //部落更新
    public static final String DELETE_TOPIC = "ge_app/index.php?m=api3&c=Interface&a=delTribeNewsActivity";     // 删除话题

    /**
     * Follows the Img/Interface path-segment form rather than a query string, like the create and
     * logo entries above.
     */
    public static final String CLAB_SHARE = "ge_app/Img/Interface/createCircleShare";    // 部落分享
    public static final String KID_CLAB = "ge_app/index.php?m=api3&c=Interface&a=childCircle";             // 下属部落

    public static final String MESSAGE_DELETE_URL = "ge_app/index.php?m=api3&c=Interface&a=messageStatus";
    public static final String  SIGN_IN_URL= "ge_app/index.php?m=api3&c=Interface&a=everyDaySign";
    public static final String  USER_TASK_DETAIL_URL= "ge_app/index.php?m=api3&c=Interface&a=userTaskProgress";
    public static final String  USER_TASK_URL= "ge_app/index.php?m=api3&c=Interface&a=userTask";
    public static final String  SUGGESTION_URL= "ge_app/index.php?m=api3&c=Interface&a=userFeedback";
    /**
     * The module here is spelled Api3 while the controller is Interface, a mix none of its
     * neighbours use. Keep the case as written when copying or editing it.
     */
    public static final String  CHECK_SB_NUM_URL= "ge_app/index.php?m=Api3&c=Interface&a=checkSbNum";
    public static final String  BINDE_PHONE_URL= "ge_app/index.php?m=api3&c=Interface&a=bindingPhone";

    /**
     * These three message entries are separate actions: myNoReadMessage, myMessage and
     * messageCount. A screen that shows both the unread list and the unread count needs two
     * requests.
     */
    public static final String  MESSAGE_LIST_POINT= "ge_app/index.php?m=api3&c=Interface&a=myNoReadMessage";
    public static final String  MESSAGE_LIST= "ge_app/index.php?m=api3&c=Interface&a=myMessage";
    public static final String  MESSAGE_NO_READ_COUNT= "ge_app/index.php?m=api3&c=Interface&a=messageCount";

    public static final String RUN_FREE_URL = "ge_app/index.php?m=api3&c=Interface&a=addFreeRun";
    public static final String SAVE_STEP_URL = "ge_app/index.php?m=api3&c=Interface&a=saveStep";

    public static final String USER_INTEGRAL_URL = "ge_app/index.php?m=api3&c=Interface&a=userIntegral";
    public static final String SHOP_GOODS_URL = "ge_app/index.php?m=api3&c=Interface&a=goodsName";
    public static final String USER_TASK_Exchange_URL = "ge_app/index.php?m=api3&c=Interface&a=convertGoodsDetails";
    /**
     * The constant name does not echo the action it sends, runActivitySelectRunData, so search for
     * callers by constant name rather than by action string.
     */
    public static final String SEARCH_POINT_LIST = "ge_app/index.php?m=api3&c=Interface&a=runActivitySelectRunData";
    public static final String POINT_LIKE = "ge_app/index.php?m=api3&c=Interface&a=likeClimbMountain";
    public static final String INTEGRAL_NUM_URL = "ge_app/index.php?m=api3&c=Interface&a=myIntegralNum";
    public static final String CONVERT_GOODS_URL = "ge_app/index.php?m=api3&c=Interface&a=convertGoods";
    public static final String MYCARD_EXCHANGE_URL = "ge_app/index.php?m=api3&c=Interface&a=getGoods";
    public static final String EXCHANGE_ADDRESS_URL = "ge_app/index.php?m=api3&c=Interface&a=exchangeAddress";
    public static final String CONVERT_GOODS_RECORD_URL = "ge_app/index.php?m=api3&c=Interface&a=convertGoodsRecord";





}
