/*
 * Shows one activity's comments as a paged list, lets the user post a comment or a reply, and lets
 * them delete their own comments. onCreate wires the views and listeners, requests page 1, then
 * attaches the adapter that renders mList. mPage, isRefresh and isLoading are shared by
 * pull-to-refresh, scroll-to-load-more and the reloads after a post or delete, so a new list
 * request starts only when neither flag is set. mFid and mActivityInFor hold the reply target
 * until changeCommentinput resets them, and mDeleteId carries the chosen comment from the delete
 * popup to the delete request. Every request treats a response status of "2" as success.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.EmojiVpAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.home.bean.CommentBean;
import com.miriren.ge2_android.module.home.bean.DeleteCommentBean;
import com.miriren.ge2_android.module.home.bean.UpdateCommentBean;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.DateUtils;
import com.miriren.ge2_android.utils.EmotionKeyboardSwitchHelper;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.InforUtils;
import com.miriren.ge2_android.utils.PopuWindowUtilsADDWidth;
import com.miriren.ge2_android.utils.TokenUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements View.OnClickListener only for the back icon; every other view gets its own anonymous
 * listener.
 */
public class CommentActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Read once from the "activityId" intent extra and sent with both the list request and the
     * post request; it stays null if the extra is absent.
     */
    private String mActivityId;
    private RelativeLayout mHead;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private SwipeRefreshLayout mSwipeComment;
    private RecyclerView mRecyclerComment;
    private Button mBtSend;
    /**
     * Backing list shared with mAdapter: a refresh clears it before appending, and a load-more
     * appends after the rows already there.
     */
    private List<CommentBean.DataBean> mList = new ArrayList<>();
    private BaseRecyclerAdapter<CommentBean.DataBean> mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * 1-based page index sent as "page"; it is set to 1 for a refresh, incremented before a
     * load-more, and decremented again when that load-more fails, so the next scroll retries the
     * same page.
     */
    private int mPage = 1;
    /**
     * Page size sent as "perPage"; the full-page check in the list callback and the scroll
     * threshold use the literal 10, so changing this also means changing those.
     */
    private final String mPerPage = 10 + "";
    private EmotionKeyboardSwitchHelper mEmotionKeyboardSwitchHelper;
    private ImageButton mIbEmoji;
    private ViewPager mEmojiVp;
    private FrameLayout mEmojiFl;
    private EditText mEtContent;
    private LinearLayout mVpPointLl;
    /**
     * Set true before a page-1 reload and cleared in both list callbacks; together with isLoading
     * it keeps refresh, load-more and post/delete reloads from starting a second list request.
     */
    private boolean isRefresh = false;
    private boolean isLoading = false;
    /**
     * Parent comment id sent as "fId": "0" for a top-level comment, or the id of the tapped
     * comment while replying.
     */
    private String mFid = "0";
    /**
     * JSON naming the user being replied to, sent as "commentUserInfo"; it is empty for a plain
     * comment.
     */
    private String mActivityInFor = "";
    /**
     * Popup content inflated once in assignViews and shown again for each delete prompt.
     */
    private View mPopuDeleteComment;
    private PopuWindowUtilsADDWidth mPopuWindowUtilsADDWidth;
    /**
     * Id of the comment picked for deletion; set in changeReplyInput, read by
     * requestNetDeleteComment and cleared after a successful delete.
     */
    private String mDeleteId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The helper is created before initEvent binds it, and assignViews runs before any
        // listener is attached. initData can run before initAdapter because the result is
        // delivered on the main thread after onCreate has returned.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        mEmotionKeyboardSwitchHelper = EmotionKeyboardSwitchHelper.with(this);
        getIntentData();
        assignViews();
        initEvent();
        initData();
        initAdapter();
        setAdapter();

    }

    private void getIntentData() {
        mActivityId = getIntent().getStringExtra("activityId");
    }

    private void setAdapter() {
        mRecyclerComment.setAdapter(mAdapter);
    }

    private void initAdapter() {

        // Uses a single view type with one item layout, bound from mList by position.
        mAdapter = new BaseRecyclerAdapter<CommentBean.DataBean>(CommentActivity.this, mList) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_comment_layout;
            }

            @Override
            public int getItemType(int position) {
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, final CommentBean.DataBean item) {
                final ImageView ivIcon = (ImageView) holder.getView(R.id.iv_icon);
                TextView tvName = (TextView) holder.getView(R.id.tv_name);
                TextView tvTime = (TextView) holder.getView(R.id.tv_create_time);
                TextView tvContent = (TextView) holder.getView(R.id.tv_content);
                TextView tvHuifu = (TextView) holder.getView(R.id.tv_huifu);
                TextView tvToName = (TextView) holder.getView(R.id.tv_to_name);
                TextView tvPoint = (TextView) holder.getView(R.id.tv_dian);
                RelativeLayout rlItem = (RelativeLayout) holder.getView(R.id.rl_item_comment);

                String toNickname = item.getToNickname();
                Log.e("评论返回", "toNickname" + toNickname + "");
                // The "reply ... :" prefix appears only when the target nickname is non-empty and
                // not the literal string "null"; otherwise all three fields are blanked so a
                // recycled row shows no stale prefix.
                if (toNickname == null || "null".equals(toNickname) || TextUtils.isEmpty(toNickname)) {
                    tvHuifu.setText("");
                    tvPoint.setText("");
                    tvToName.setText("");
                } else {
                    tvHuifu.setText("回复");
                    tvPoint.setText(": ");
                    tvToName.setText(toNickname);
                }

                tvToName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                // Tapping a row opens the delete popup for the user's own comment, or switches the
                // input into reply mode for anyone else's comment.
                rlItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeReplyInput(item);
                    }
                });

                // Opens the commenter's profile through InforUtils, anchored to the page's root
                // layout and keyed by the item's uid.
                ivIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        InforUtils inforUtils = new InforUtils();
                        inforUtils.getPersonalInfor(CommentActivity.this, ivIcon,R.id.ll_comment_layout,item.getUid());
                    }
                });

                String avatar = item.getAvatar();
                // When there is no avatar, the pending Glide load is cleared and the drawable
                // removed, so a recycled holder does not show the previous row's picture.
                if (avatar != null && !"".equals(avatar)) {
                    Glide.with(CommentActivity.this.getApplicationContext()).load(HeadUtils.isAddHead(avatar)).into(ivIcon);
                } else {
                    Glide.clear(ivIcon);
                    ivIcon.setImageDrawable(null);
                }

                // Content is URL-decoded as UTF-8, mirroring the URLEncoder call in
                // requestNetUpdateComment.
                if (item.getContent() != null && !"".equals(item.getContent()) && item.getContent().length() > 0) {

                    String decode = "";
                    try {
                        decode = URLDecoder.decode(item.getContent(), "UTF-8");
                        tvContent.setText(decode + "");

                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    tvContent.setText("");
                }
                tvName.setText(item.getNickname() + "");
                String create_time = item.getCreate_time();

                // create_time is parsed as a long and formatted by DateUtils.getSimilarTime; a
                // non-numeric string makes Long.parseLong throw.
                if (create_time != null && !"null".equals(create_time) && !"".equals(create_time)) {
                    tvTime.setText(DateUtils.getSimilarTime(Long.parseLong(create_time)));
                } else {
                    tvTime.setText("");
                }

            }
        };

    }

    /**
     * Compares the comment's uid with the "id" stored in the "config" preferences. On a match it
     * shows the delete popup, remembers the comment id and resets the input to plain-comment mode;
     * otherwise it prepares a reply.
     */
    private void changeReplyInput(CommentBean.DataBean item) {
        String uid = item.getUid();
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        final String id = sp.getString("id", "");
//        判断是不是自己的id，如果是自己的id。则出发popuwindow 。可以删除
        if (id.equals(uid)) {
            mPopuWindowUtilsADDWidth = PopuWindowUtilsADDWidth.getInstance(this);
            mPopuWindowUtilsADDWidth.showPopuWindow(mPopuDeleteComment, findViewById(R.id.ll_comment_layout), Gravity.CENTER);
            mDeleteId = item.getId();
            changeCommentinput();

        } else {
//            不是自己的，则触发回复。
//            设置成回复，设置hint
            mEtContent.setHint("回复" + item.getNickname()+":");
            // setHint drops any earlier span, so the hint is rebuilt with a 15dp AbsoluteSizeSpan
            // every time it changes, just as in assignViews and changeCommentinput.
            CharSequence hint = mEtContent.getHint();
            SpannableString ss = new SpannableString(hint);
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15,true);
            ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mEtContent.setHint(new SpannedString(ss));
//            设置父评论id
            mFid = item.getId();
//            设置评论json
            String nickName = item.getNickname();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("uid", uid);
            // A null or "null" nickname is stored as an empty string. For uid 7 replying to Ann,
            // mActivityInFor becomes a JSON object with uid "7" and nickname "Ann".
            if (nickName != null && !"null".equals(nickName)) {

                hashMap.put("nickname", nickName);
            } else {
                hashMap.put("nickname", "");
            }
            JSONObject jsonObject = new JSONObject(hashMap);
            mActivityInFor = jsonObject.toString();
            Log.e("lin2", "回复的json" + mActivityInFor);
//            出触发键盘
            showSoftInputFromWindow(this, mEtContent);
        }

    }

    /**
     * The view is made focusable and given focus first, because the input method shows the
     * keyboard only for a focused view; SHOW_FORCED keeps it open until explicitly hidden.
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    private void initData() {
        requestNetCommentList();
    }

    /**
     * Builds on CommonMethod's base parameters, adds activityId, type 0, page and perPage, runs
     * the call on the io scheduler and delivers the result on the main thread.
     */
    private void requestNetCommentList() {
        Log.e("linlin","我的活动id"+mActivityId);
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        hashMap.put("activityId", mActivityId);
        hashMap.put("type", 0 + "");
        hashMap.put("page", mPage + "");
        hashMap.put("perPage", mPerPage);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requsetShowComment(hashMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<CommentBean>() {
            @Override
            public void onSuccess(CommentBean commentBean) {
                String status = commentBean.getStatus();
                // The status is passed to TokenUtils first, whatever its value, before any success
                // check.
                TokenUtils.changeTokenMethod(status, CommentActivity.this);
                if ("2".equals(status)) {
                    List<CommentBean.DataBean> data = commentBean.getData();
                    if (data != null) {

                        // On a refresh the list is cleared only once new data has arrived, so the
                        // old rows stay visible while loading and after a failure.
                        if (isRefresh) {
                            mList.clear();
                        }
                        mList.addAll(data);
                        // A full page of exactly 10 turns on the adapter's load-more state; a
                        // shorter page leaves that state unchanged.
                        if (data.size() == 10) {
                            mAdapter.setLoadMore(true);
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                }

                // Example: mPage is 3, a scroll raises it to 4, and the server returns a status
                // other than "2"; mPage goes back to 3. A failed refresh leaves mPage at 1.
                if (!"2".equals(status) && isLoading) {
                    mPage--;
                }
                isRefresh = false;
                isLoading = false;
                mSwipeComment.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A network error rolls back the page the same way as a failed status, and both
                // flags are cleared so the next gesture can start a request.
                if (isLoading) {
                    mPage--;
                }
                mSwipeComment.setRefreshing(false);
                isRefresh = false;
                isLoading = false;
            }
        });

    }

    /**
     * The trimmed input goes through HeadUtils.filterWord. If filtering changed it, the filtered
     * text is put back for the user to edit and nothing is sent. An empty result only shows a
     * toast. Otherwise the text is URL-encoded and posted with the current fId and
     * commentUserInfo.
     */
    private void requestNetUpdateComment() {

        String input = mEtContent.getText().toString().trim();
        Log.e("lin2", "内容" + input);
//        将内容去掉简单过滤
        String filtered = HeadUtils.filterWord(input);
        boolean same = HeadUtils.isSame(input, filtered, this);
//        判断有没有进行内容过滤
        if (!same) {
//            内容被过滤过，那就把过滤后的数据放到editext供用户修改。不提交数据
            mBtSend.setEnabled(true);
            mEtContent.setText(filtered + "");

        } else {
//            当进过过滤之后，内容为空。则提示输入的不能为空
            if (filtered == null || filtered.length() == 0) {
                Toast.makeText(getApplicationContext(), "输入的内容不能为空", Toast.LENGTH_SHORT).show();
                if (mBtSend != null) {
                    mBtSend.setEnabled(true);
                }
            } else {
//                过滤过后的内容不为空，则提交数据
                String content_u = "";
                try {
                    content_u = URLEncoder.encode(filtered, "UTF-8");
                    // The field is cleared once encoding succeeds, before the server replies.
                    mEtContent.setText("");
                } catch (UnsupportedEncodingException e2) {
                    e2.printStackTrace();
                }
                HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
                // Type 0 matches the type sent by requestNetCommentList, so the post lands in the
                // list being shown.
                hashMap.put("type", 0 + "");//type 0为评论
                hashMap.put("activityId", mActivityId);

                hashMap.put("content", "" + content_u);
                hashMap.put("fId", mFid);
                hashMap.put("commentUserInfo", mActivityInFor);
                Log.e("评论", "fid:" + mFid + "commentUserInfo:" + mActivityInFor);
                Log.e("lin2", "父Id:" + mFid);
                HttpService api = RetrofitHelper.createApi(HttpService.class);

                api.requestUpdateComment(hashMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<UpdateCommentBean>() {
                    @Override
                    public void onSuccess(UpdateCommentBean updateCommentBean) {

                        // Reply mode is reset as soon as any response arrives, whatever the
                        // status; a status of "1" also shows the server's message.
                        changeCommentinput();
                        if (mBtSend != null) {
                            mBtSend.setEnabled(true);
                        }
                        Log.e("linlin", updateCommentBean.getMessage() + "更新状态" + updateCommentBean.getStatus());
                        String status = updateCommentBean.getStatus();
                        if ("1".equals(status)) {

                            Toast.makeText(getApplicationContext(), updateCommentBean.getMessage().toString(), Toast.LENGTH_SHORT).show();

                        }
                        if ("2".equals(status)) {

                            // After a successful post the list is reloaded from page 1 and
                            // replaced, so the new comment appears, unless another list request
                            // is already running.
                            if (!isRefresh && !isLoading) {
                                isRefresh = true;
                                mPage = 1;
                                initData();
                            }
                            closeKeyboard();
                            // If the emoji panel is showing, the emoji button's icon is restored
                            // before the panel is hidden.
                            if (mEmotionKeyboardSwitchHelper != null) {
                                if (mEmotionKeyboardSwitchHelper.getLayout() != null && mEmotionKeyboardSwitchHelper.getLayout().isShown()) {
                                    mIbEmoji.setImageResource(R.mipmap.home_activitydetail_comment_expression);
                                }
                                mEmotionKeyboardSwitchHelper.hideEmotion();
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed post also drops the reply target and re-enables the send
                        // button.
                        changeCommentinput();
                        if (mBtSend != null) {
                            mBtSend.setEnabled(true);
                        }
                        Log.e(",linling", "更新失败");

                    }
                });
            }

        }
    }

    /**
     * Restores plain-comment mode: fId "0", no reply JSON, and the default hint with the 15dp
     * span.
     */
    private void changeCommentinput() {
//        将提交的值至为默认
        mFid = "0";
        mActivityInFor = "";
        mEtContent.setHint("请输入评论(100字以内)");
        CharSequence hint = mEtContent.getHint();
        SpannableString ss = new SpannableString(hint);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15,true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEtContent.setHint(new SpannedString(ss));
    }

    /**
     * peekDecorView returns null when the window has no decor view yet, and in that case there is
     * nothing to hide.
     */
    private void closeKeyboard() {
        //如果在项目中弹起了键盘，点击提交按钮，需要将键盘关闭
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void initEvent() {
        mBtSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button first stops repeated taps from sending the same comment
                // twice while the request runs.
                mBtSend.setEnabled(false);

                requestNetUpdateComment();
            }
        });
        initEmojiListener();
        mIvBack.setOnClickListener(this);

        mEtContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The keyboard's Done action hides the keyboard and submits through the same path
                // as the send button.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    /**
                     hideSoftInputFromWindow方法用于隐藏输入法，
                     第一个参数为当前的窗口的token，第二个参数一般传0，

                     */
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0); //隐藏键盘
                    }
                    requestNetUpdateComment();
                    handled = true;
                }
                return handled;
            }
        });

        mSwipeComment.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull that arrives while another list request runs is ignored.
                if (!isLoading && !isRefresh) {
                    isRefresh = true;
                    mPage = 1;
                    initData();

                }
            }
        });

        mRecyclerComment.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load-more is considered only once at least one full page is shown. Example: with
                // 10 rows and the last visible position at the adapter's last item, mPage becomes
                // 2 and that page is requested.
                if (mList.size() >= 10) {

                    int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                    if (lastVisibleItemPosition + 1 == mAdapter.getItemCount() && !isLoading && !isRefresh) {
                        isLoading = true;
                        mPage++;

                        initData();

                    }
                }

            }
        });

    }

    private void initEmojiListener() {
        // Binds the emoji panel switching to the list container, the input, the emoji button and
        // the panel frame.
        mEmotionKeyboardSwitchHelper.bind(mSwipeComment, mEtContent, mIbEmoji, mEmojiFl);
    }

    private void assignViews() {
        mHead = (RelativeLayout) findViewById(R.id.head);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mSwipeComment = (SwipeRefreshLayout) findViewById(R.id.swipe_comment);
        mRecyclerComment = (RecyclerView) findViewById(R.id.recycler_comment);
        mIbEmoji = (ImageButton) findViewById(R.id.ib_emoji);
        mEtContent = (EditText) findViewById(R.id.et_comment);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerComment.setLayoutManager(mLinearLayoutManager);
        mBtSend = (Button) findViewById(R.id.bt_send);
        //修改hint的字体大小
        CharSequence hint = mEtContent.getHint();

        // Rebuilds the layout's own hint with a 15dp span so the hint size does not follow the
        // input's text size.
        SpannableString ss = new SpannableString(hint);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15,true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEtContent.setHint(new SpannedString(ss));

        initEmoji();
        // The popup view is inflated without a parent; the cancel and delete buttons both dismiss
        // it first.
        mPopuDeleteComment = LayoutInflater.from(this).inflate(R.layout.popu_delete_comment_popu, null);
        TextView mResultCancel = (TextView) mPopuDeleteComment.findViewById(R.id.tv_cancel);
        TextView mTvDelete = (TextView) mPopuDeleteComment.findViewById(R.id.tv_delete);
        mResultCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopuWindowUtilsADDWidth != null) {
                    mPopuWindowUtilsADDWidth.dismiss();
                }
            }
        });
        mTvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopuWindowUtilsADDWidth != null) {
                    mPopuWindowUtilsADDWidth.dismiss();
                }
                Log.e("林", "删除评论");
                // Uses the mDeleteId saved when the popup was opened.
                requestNetDeleteComment();
            }
        });

    }

    private void requestNetDeleteComment() {

        // Builds its own parameters from the stored "id" and "token" rather than CommonMethod's
        // base map, and adds the comment id.
        HashMap<String, String> hashMap = new HashMap<>();
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("id", "");
        hashMap.put("uid", uid);
        hashMap.put("token", token);
        hashMap.put("commentId", mDeleteId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestDeleteComment(hashMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<DeleteCommentBean>() {
            @Override
            public void onSuccess(DeleteCommentBean deleteCommentBean) {
                String status = deleteCommentBean.getStatus();
                Log.e("林", "删除评论status" + deleteCommentBean.getStatus() + "mess" + deleteCommentBean.getMessage());
                // On success it clears mDeleteId and reloads page 1, unless another list request
                // is running; any other status shows the server's message.
                if ("2".equals(status)) {
                    mDeleteId = "";
                    if (!isRefresh && !isLoading) {
                        mPage = 1;
                        isRefresh = true;
                        requestNetCommentList();
                        Log.e("林", "删除评论刷新数据");
                    }

                } else {
                    Toast.makeText(getApplicationContext(), deleteCommentBean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Log.e("林", "删除评论失败" + e.getMessage());
            }
        });

    }

    private void initEmoji() {

        mEmojiVp = (ViewPager) findViewById(R.id.vp_emoji);
        mEmojiFl = (FrameLayout) findViewById(R.id.fl_emoji);
        mVpPointLl = (LinearLayout) findViewById(R.id.ll_point);
        initViewPager();

    }

    private void initViewPager() {
        EmojiVpAdapter adapter = new EmojiVpAdapter(this);
        mEmojiVp.setAdapter(adapter);

        adapter.setOnEmojiClickListener(new EmojiVpAdapter.OnEmojiClickListener() {
            @Override
            public void onClick(String emoji) {
                // The "del" entry acts as a backspace by sending a KEYCODE_DEL key-down to the
                // input; every other entry is appended at the end of the text.
                if ("del".equals(emoji)) {
                    //退格键
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    mEtContent.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                } else {
                    mEtContent.append(emoji);
                }
            }

        });
        mEmojiVp.setCurrentItem(0);
        // Links the pager to the indicator dots in ll_point.
        adapter.setupWithPagerPoint(mEmojiVp, mVpPointLl);

    }

    @Override
    public void onBackPressed() {

        // The activity finishes with result code 2 only when the helper's onBackPress returns
        // true; when it returns false, this back press does nothing further.
        if (mEmotionKeyboardSwitchHelper.onBackPress()) {
            setResult(2, new Intent());
            finish();
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_back:
                // The back icon always finishes with the same result code 2 and then runs
                // CommonMethod's closing animation.
                setResult(2, new Intent());
                finish();
                CommonMethod.closeAnim(CommentActivity.this);
                break;
            default:
                break;
        }

    }
}
