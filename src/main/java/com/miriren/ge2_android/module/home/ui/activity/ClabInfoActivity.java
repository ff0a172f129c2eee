/*
 * Shows a club's detail page: it reads the club id and fallback text from the launching Intent,
 * asks the server for the club details, then fills the header views, up to three tag labels and a
 * five-column member grid. Whether the current user owns the club is decided from the response and
 * kept in isManagered. The adapter reads isManagered each time it types or binds a cell, so for an
 * owner the last two cells become delete and add buttons. The request is sent from onCreate and
 * again on every later onResume, so coming back from the edit, add or delete screens reloads the
 * page. The edit button, the image and the show-more button open other screens, passing the
 * current field values.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.home.bean.CricleDetailsBean;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.InforUtils;
import com.miriren.ge2_android.utils.LogUtils;
import com.miriren.ge2_android.utils.TokenUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 俱乐部详情页面
 */
public class ClabInfoActivity extends AppCompatActivity implements View.OnClickListener{
    private RelativeLayout mHead;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private ImageView mIvImgClab;
    private TextView mTvTitleClab;
    private TextView mTvContentClab;
    private TextView mTvLocationClab;
    private TextView mTvNumClab;
    private TextView tv_tag1;
    private TextView tv_tag2;
    private TextView tv_tag3;
    private RecyclerView mRecyclerCricleDetials;
    /**
     * Backing list of the grid adapter, rebuilt on each successful response. For an owner it ends
     * with two empty placeholder entries that stand for the delete and add cells.
     */
    private List<CricleDetailsBean.DataBean.ListBean> mList = new ArrayList<>();
    private GridLayoutManager mGridLayoutManager;
    private BaseRecyclerAdapter<CricleDetailsBean.DataBean.ListBean> mAdapter;
    private Button mShowMoreMemberCricleDetails;
    private Button mBtEdit;
    /**
     * Full member list from the last response, never capped or padded like mList. It is passed
     * whole to the add and delete screens.
     */
    private List<CricleDetailsBean.DataBean.ListBean> mMemberList = new ArrayList<>();
    /**
     * True only until the first onResume, so that onResume does not repeat the request onCreate
     * has just sent.
     */
    private boolean isCreate=true;
    /**
     * Starts as an empty string rather than null, so the edit screen gets an empty area when the
     * response has none.
     */
    private String mArea="";
    /**
     * Image, intro, label and name start from the Intent and are replaced by non-empty server
     * values. The edit button forwards them to the edit screen.
     */
    private String mClabImage;
    private String mClabContent;
    private String mClabLabel;
    private String mClabTitle;
    /**
     * Id from the Intent that assignViews compares with the stored user id to show or hide the
     * edit button. It does not affect isManagered.
     */
    private String mManagerId;
    private String mTribeId;
    /**
     * Set from the response only when it carries an owner id; otherwise it keeps its previous
     * value.
     */
    private boolean isManagered=false;
    /**
     * Owner id from the response. It is used to move the owner to the front of the grid and is
     * passed to the edit screen.
     */
    public String mCreatedId;
    private String mUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset so the onResume that follows this creation skips its reload.
        isCreate=true;
        setContentView(R.layout.activity_clab_info);
        // Order matters: the Intent is read before assignViews, which needs mManagerId, and the
        // views are found before initEvent attaches listeners. The request's result is delivered
        // on the main thread after onCreate returns, so mAdapter already exists when onSuccess
        // calls notifyDataSetChanged.
        getIntentData();
        assignViews();
        initEvent();
        initData();
        initAdapter();
        setAdapter();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mManagerId = intent.getStringExtra("TRICE_MANAGER_ID");
        mTribeId = intent.getStringExtra("TRIBE_ID");
        String iconClab = intent.getStringExtra("image");
        // Empty extras leave the field as it was (null at this point), so only the server response
        // can fill it.
        if (!TextUtils.isEmpty(iconClab)){
            mClabImage = iconClab;
        }
        String contentClab = intent.getStringExtra("content");
        if (!TextUtils.isEmpty(contentClab)){
            mClabContent = contentClab;
        }
        String labelClab = intent.getStringExtra("label");
        if (!TextUtils.isEmpty(labelClab)){
            mClabLabel = labelClab;
        }
        String titleClab = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(titleClab)){
            mClabTitle=titleClab;
        }
    }

    private void setAdapter() {
        mRecyclerCricleDetials.setAdapter(mAdapter);
    }

    /**
     * Request codes for the add and delete screens, also used as adapter view types; type 0 is a
     * plain member cell.
     */
    private final int ADD_CONRACT_CODE=1;
    private final int DElETE_CONRACT_CODE=2;
    private void initAdapter() {
        mAdapter = new BaseRecyclerAdapter<CricleDetailsBean.DataBean.ListBean>(this, mList) {
            @Override
            public int getItemLayoutId(int viewType) {
                // Type 1 (ADD_CONRACT_CODE) gets the delete-button layout and type 2 gets the
                // add-button layout. bindData matches this by binding iv_delete_contract at the
                // second-to-last position and iv_add_contract at the last.
                int layoutId = R.layout.item_cricle_details_layout;
                switch (viewType) {
                    case ADD_CONRACT_CODE:
                        layoutId =R.layout.item_delete_contact_layout;
                        break;
                    case DElETE_CONRACT_CODE:
                        layoutId = R.layout.item_add_contact_layout;
                        break;
                }
                return layoutId;
            }

            @Override
            public int getItemType(int position) {
                int type = 0;
                // Example: an owner of a 3-member club has 5 entries in mList, so positions 0–2
                // get type 0, position 3 gets type 1 and position 4 gets type 2. Every cell of a
                // non-owner is type 0.
                if (isManagered){
                     if (position==mList.size()-2){
                    type=ADD_CONRACT_CODE;
                }else if (position==mList.size()-1){
                    type=DElETE_CONRACT_CODE;
                }
                }

                return type;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, final CricleDetailsBean.DataBean.ListBean item) {
              // The owner check is repeated here because the two trailing entries are empty beans
              // that must be bound as buttons, not as members.
              if (isManagered){
                  if (position<mList.size()-2) {
                      final ImageView ivIcon = (ImageView) holder.getView(R.id.iv_member_icon_circle_details);
                      final TextView tvName = (TextView) holder.getView(R.id.tv_member_nickname_cricle_details);
                      final RelativeLayout view = (RelativeLayout) holder.getView(R.id.rl_item_member_cricle_detials);
                       ivIcon.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               InforUtils inforUtils = new InforUtils();
                               // Passes the tapped avatar view, the page's root layout id and the
                               // member's id to InforUtils.getPersonalInfor.
                               inforUtils.getPersonalInfor(ClabInfoActivity.this, ivIcon,R.id.rl_calb_info_layout, item.getId());
                           }
                       });

                      String avatar = item.getAvatar();
                      // A null or empty avatar shows the default member head; otherwise the path
                      // goes through HeadUtils.isAddHead before Glide loads it.
                      if (avatar!=null&&!"".equals(avatar)){
                          Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar)).into(ivIcon);
                      }else {
                          ivIcon.setImageResource(R.mipmap.tribe_members_head);
                      }
                      String userdata = item.getUserdata();
                      // userdata is a JSON string whose nickname key gives the shown name. Bad
                      // JSON or a missing key throws JSONException, which is printed, and the name
                      // text is left unchanged.
                      if (userdata!=null&&!"".equals(userdata)){
                          JSONObject obj = null;
                          try {
                              obj = new JSONObject(userdata);
                              String nickname = obj.getString("nickname");
                              tvName.setText(nickname);
                          } catch (JSONException e) {
                              e.printStackTrace();
                          }
                      }
                   }else if (position==mList.size()-1){
                      // Last cell, bound with the add-button layout.
                      ImageView ivAdd = (ImageView) holder.getView(R.id.iv_add_contract);
                      ivAdd.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                              Intent intentAddMember = new Intent(ClabInfoActivity.this, AddCricleMemberActivity.class);
                              intentAddMember.putExtra("cricleId",mTribeId);
                              // Sends the full member list, not the capped grid list; the cast
                              // works because the field holds an ArrayList, which is Serializable.
                              intentAddMember.putExtra("lis",(Serializable)mMemberList);
                              startActivityForResult(intentAddMember,ADD_CONRACT_CODE);
                          }
                      });
                  }else {
                      // The only position left here is second to last, bound with the
                      // delete-button layout.
                      ImageView ivDelete = (ImageView) holder.getView(R.id.iv_delete_contract);
                      ivDelete.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                              Intent intentDeleteMember = new Intent(ClabInfoActivity.this, DeleteCricleMemberActivity.class);
                              intentDeleteMember.putExtra("cricleId",mTribeId);
                              intentDeleteMember.putExtra("lis",(Serializable)mMemberList);
                              startActivityForResult(intentDeleteMember,DElETE_CONRACT_CODE);
                          }
                      });
                  }
              }else {
                  // Non-owners have no placeholder entries, so every position is a real member
                  // cell and is bound the same way as owner member cells.
                  final ImageView ivIcon = (ImageView) holder.getView(R.id.iv_member_icon_circle_details);
                  final TextView tvName = (TextView) holder.getView(R.id.tv_member_nickname_cricle_details);
                  final RelativeLayout view = (RelativeLayout) holder.getView(R.id.rl_item_member_cricle_detials);
                  ivIcon.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          InforUtils inforUtils = new InforUtils();
                          inforUtils.getPersonalInfor(ClabInfoActivity.this, ivIcon,R.id.rl_calb_info_layout, item.getId());
                      }
                  });
                  String avatar = item.getAvatar();
                  if (avatar!=null&&!"".equals(avatar)){
                      Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar)).into(ivIcon);
                  }else {
                      ivIcon.setImageResource(R.mipmap.tribe_members_head);
                  }
                  String userdata = item.getUserdata();
                  if (userdata!=null&&!"".equals(userdata)){
                      JSONObject obj = null;
                      try {
                          obj = new JSONObject(userdata);
                          String nickname = obj.getString("nickname");
                          tvName.setText(nickname);
                      } catch (JSONException e) {
                          e.printStackTrace();
                      }
                  }
              }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Neither result is read here; the page reloads through onResume when these screens close.
        switch (requestCode){
            case ADD_CONRACT_CODE:
                break;
            case DElETE_CONRACT_CODE:
                break;

        }
    }

    private void initData() {
        requsetNetCricleDetails();
    }
    private void initEvent() {
        mIvImgClab.setOnClickListener(this);
        mShowMoreMemberCricleDetails.setOnClickListener(this);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns result code 2 with an empty Intent before closing.
                setResult(2,new Intent());
                finish();
            }
        });
        mBtEdit.setOnClickListener(this);
    }

    /**
     * 社群详情请求
     */
    private void requsetNetCricleDetails() {
        HashMap<String, String> map = CommonMethod.getRequestBaseMap();
        SharedPreferences shared = getSharedPreferences("config", MODE_PRIVATE);
        // Read again on every request. It is empty when no id is stored.
        mUid = shared.getString("id", "");
        // The club id from the Intent is the only request parameter added to the base map.
        map.put("circleId", mTribeId);
        Log.e("clablog","mTribeId:"+mTribeId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requsetCricleDetail(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<CricleDetailsBean>() {

            @Override
            public void onSuccess(CricleDetailsBean cricleDetailsBean) {
                String stu = cricleDetailsBean.getStatus();
                TokenUtils.changeTokenMethod(stu, ClabInfoActivity.this);
                LogUtils.e("clab", "stu" + stu + "message" + cricleDetailsBean.getMessage());
                // Only status "2" fills the page. For any other status the code just calls
                // TokenUtils and logs, and the page stays as it was.
                switch (stu) {
                    case "2":
                        CricleDetailsBean.DataBean data = cricleDetailsBean.getData();
                        List<CricleDetailsBean.DataBean.ListBean> list = data.getList();
                        //管理员判断
                        String ownUserId= cricleDetailsBean.getData().getOther().getOwnUserId();
                        // The user counts as manager when the stored id and the owner id match
                        // after trimming spaces. An empty owner id leaves isManagered unchanged.
                        if (ownUserId!=null&&!"".equals(ownUserId)){
                            mCreatedId = cricleDetailsBean.getData().getOther().getOwnUserId();
                            if (mUid.trim().equals(mCreatedId.trim())){
                                isManagered=true;
                            }else {
                                isManagered=false;
                            }
                        }
                        if (list!=null){
                            // Counts the full list, so a 30-member club shows "30人" even though
                            // the grid shows at most 25 cells.
                            mTvNumClab.setText(list.size()+"人");
                        }else {
                            mTvNumClab.setText("0人");
                        }

                        CricleDetailsBean.DataBean.OtherBean other = cricleDetailsBean.getData().getOther();
                        if (other != null) {
                            String intro = other.getIntro();
                            // The server may send the literal text "null"; it is treated the same
                            // as a missing value for every field below.
                            if (!TextUtils.isEmpty(intro)&&!"null".equals(intro)) {
                                mTvContentClab.setText(intro);
                                mClabContent=intro;
                            }
                            String title = other.getCircleName();
                            if (!TextUtils.isEmpty(title)&&!"null".equals(title)) {
                                mTvTitleClab.setText(title);
                                mClabTitle=title;
                            }
                            String image = other.getCirclelogo();
                            // Without a usable logo the default picture is shown and mClabImage
                            // keeps its earlier value.
                            if (!TextUtils.isEmpty(image)&&!"null".equals(image)) {
                                Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(image)).into(mIvImgClab);
                                mClabImage=image;
                            }else {
                                mIvImgClab.setImageResource(R.mipmap.actiondefault);
                            }

                            String location = other.getArea();
                            // INVISIBLE rather than GONE keeps the location's space in the layout.
                            if (!TextUtils.isEmpty(location)&&!"null".equals(location)) {
                                mArea=location;
                                mTvLocationClab.setVisibility(View.VISIBLE);
                                mTvLocationClab.setText("地区: "+location);
                            }else {
                                mTvLocationClab.setVisibility(View.INVISIBLE);
                            }

                            String label = other.getLabel();
                            if (!TextUtils.isEmpty(label)&&!"null".equals(label)) {
                                mClabLabel=label;
                                // Labels are comma-separated and shown in up to three tag views. A
                                // label without a comma fills only the first tag.
                                if (label.contains(",")) {
                                    String[] split = label.split(",");
                                    // String.split drops trailing empty parts. "a,b,c,d" gives 4
                                    // parts and falls to default, showing a, b and c. "a," gives 1
                                    // part, and ",," gives 0 parts, which hides all three tags.
                                    switch (split.length) {
                                        case 0:
                                            tv_tag1.setVisibility(View.INVISIBLE);
                                            tv_tag2.setVisibility(View.INVISIBLE);
                                            tv_tag3.setVisibility(View.INVISIBLE);
                                            break;
                                        case 1:
                                            tv_tag1.setVisibility(View.VISIBLE);
                                            tv_tag2.setVisibility(View.INVISIBLE);
                                            tv_tag3.setVisibility(View.INVISIBLE);
                                            tv_tag1.setText(split[0]);
                                            break;
                                        case 2:
                                            tv_tag1.setVisibility(View.VISIBLE);
                                            tv_tag2.setVisibility(View.VISIBLE);
                                            tv_tag3.setVisibility(View.INVISIBLE);
                                            tv_tag1.setText(split[0]);
                                            tv_tag2.setText(split[1]);
                                            break;
                                        case 3:
                                            tv_tag1.setVisibility(View.VISIBLE);
                                            tv_tag2.setVisibility(View.VISIBLE);
                                            tv_tag3.setVisibility(View.VISIBLE);
                                            tv_tag1.setText(split[0]);
                                            tv_tag2.setText(split[1]);
                                            tv_tag3.setText(split[2]);
                                            break;
                                        default:
                                            tv_tag1.setVisibility(View.VISIBLE);
                                            tv_tag2.setVisibility(View.VISIBLE);
                                            tv_tag3.setVisibility(View.VISIBLE);
                                            tv_tag1.setText(split[0]);
                                            tv_tag2.setText(split[1]);
                                            tv_tag3.setText(split[2]);
                                            break;
                                    }
                                } else {
                                    tv_tag1.setVisibility(View.VISIBLE);
                                    tv_tag2.setVisibility(View.INVISIBLE);
                                    tv_tag3.setVisibility(View.INVISIBLE);
                                    tv_tag1.setText(label);
                                }

                            }else {
                                // With no label only tv_tag1 is hidden; tv_tag2 and tv_tag3 keep
                                // whatever visibility they already had.
                                tv_tag1.setVisibility(View.INVISIBLE);
                            }

                            Log.e("clab", other.getCircleName() + other.getIntro() + other.getLabel());
                        }
                        Log.e("clablog","圈子用户人数:"+(list != null ? list.size() : 0));
                        // An empty or missing list leaves mList, mMemberList and the grid as an
                        // earlier response left them.
                        if (list != null && list.size() > 0) {
                            // Moves the owner's entry to the front so the owner is the first cell
                            // in the grid. With no owner id known, the order stays as sent.
                            for (int i = 0; i < list.size(); i++) {
                                // Removing a match and inserting it at index 0 shifts the earlier
                                // entries right by one while the loop goes on. Every member must
                                // have a non-null id, or trim() throws.
                                if (mCreatedId != null && list.get(i).getId().trim().equals(mCreatedId.trim())) {
                                    CricleDetailsBean.DataBean.ListBean listBean = list.get(i);
                                    list.remove(i);
                                    list.add(0, listBean);
                                }
                            }

                            // Both lists are emptied first so that a reload replaces the members
                            // instead of appending to them.
                            mList.clear();
                            mMemberList.clear();
                            mMemberList.addAll(list);
                            // An owner gets at most 23 members plus two placeholders, 25 cells or
                            // five full rows of the 5-column grid. A non-owner gets up to 25
                            // members. Example: an owner of a 30-member club sees members 0–22,
                            // then the delete and add cells, plus the show-more button.
                            if (isManagered){
                                if (list.size() > 23) {
                                    mShowMoreMemberCricleDetails.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < 23; i++) {
                                        mList.add(list.get(i));
                                    }
                                    // The placeholders are empty beans. bindData never reads their
                                    // fields, because those positions are bound as buttons.
                                    CricleDetailsBean.DataBean.ListBean listbean = new CricleDetailsBean.DataBean.ListBean();
                                    mList.add(listbean);
                                    CricleDetailsBean.DataBean.ListBean listbean1 = new CricleDetailsBean.DataBean.ListBean();
                                    mList.add(listbean1);
                                } else {
                                    mShowMoreMemberCricleDetails.setVisibility(View.GONE);
                                    mList.addAll(list);
                                    CricleDetailsBean.DataBean.ListBean listbean = new CricleDetailsBean.DataBean.ListBean();
                                    mList.add(listbean);
                                    CricleDetailsBean.DataBean.ListBean listbean1 = new CricleDetailsBean.DataBean.ListBean();
                                    mList.add(listbean1);
                                }

                            }else {
                                if (list.size() > 25) {
                                    mShowMoreMemberCricleDetails.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < 25; i++) {
                                        mList.add(list.get(i));
                                    }
                                } else {
                                    mShowMoreMemberCricleDetails.setVisibility(View.GONE);
                                    mList.addAll(list);
                                }
                            }

                            // Refreshes the grid after mList has been rebuilt.
                            mAdapter.notifyDataSetChanged();
                        }
                        break;


                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failure is only logged; the page keeps its current content.
                Log.e("clablog","圈子报错:"+e.getMessage());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows onCreate, which has already sent the request. Every later
        // resume sends it again, so changes made on other screens appear here.
        if (isCreate){
            isCreate=false;
        }else {
            Log.e("clab","回显数据");
            initData();
        }

    }

    private void assignViews() {
        mHead = (RelativeLayout) findViewById(R.id.head);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title_cds);
        mIvImgClab = (ImageView) findViewById(R.id.iv_image);
        mTvTitleClab = (TextView) findViewById(R.id.tv_title);
        mTvContentClab = (TextView) findViewById(R.id.tv_content);
        mTvLocationClab = (TextView) findViewById(R.id.tv_location);
        mTvNumClab = (TextView) findViewById(R.id.tv_num);
        tv_tag1 = (TextView) findViewById(R.id.tv_tag1);
        tv_tag2 = (TextView) findViewById(R.id.tv_tag2);
        tv_tag3 = (TextView) findViewById(R.id.tv_tag3);
        // Marks these TextViews as selected, which lets them marquee-scroll if their layout
        // enables marquee ellipsizing.
        mTvContentClab.setSelected(true);
        mTvLocationClab.setSelected(true);

        mRecyclerCricleDetials = (RecyclerView) findViewById(R.id.recycler_cricle_detials);
        // Five columns. The 25-cell cap above fills exactly five rows.
        mGridLayoutManager = new GridLayoutManager(this, 5);
        mRecyclerCricleDetials.setLayoutManager(mGridLayoutManager);
        mShowMoreMemberCricleDetails = (Button) findViewById(R.id.show_more_member_cricle_details);
        mBtEdit = (Button) findViewById(R.id.bt_edit);
        // With no manager id in the Intent, the edit button keeps the visibility set in the
        // layout.
        if (!TextUtils.isEmpty(mManagerId)){
            SharedPreferences shared = getSharedPreferences("config", MODE_PRIVATE);
            String Id = shared.getString("id", "");
            // This compares the ids exactly, without the trimming used for the owner check.
            if (Id.equals(mManagerId)){
                mBtEdit.setVisibility(View.VISIBLE);
                mBtEdit.setEnabled(true);
            }else {
                mBtEdit.setVisibility(View.GONE);
                mBtEdit.setEnabled(false);

            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_more_member_cricle_details:
                // Opens the full member list for this club.
                Intent intent_all = new Intent(ClabInfoActivity.this, CricleMemberActivity.class);
                intent_all.putExtra("cricleId",mTribeId);
                intent_all.putExtra("title","社群成员");
                startActivity(intent_all);
                CommonMethod.startAnim(this);
                break;
            case R.id.bt_edit://编辑按钮
                // Sends isxiugai="1" together with the club's current values. Once the request has
                // succeeded these are the server's values; before that they come from the Intent.
                Intent intentEdit = new Intent(ClabInfoActivity.this, CreateNewClabActivity.class);
                intentEdit.putExtra("isxiugai","1");
                intentEdit.putExtra("createId",mCreatedId);
                intentEdit.putExtra("image",mClabImage);
                intentEdit.putExtra("content",mClabContent);
                intentEdit.putExtra("label",mClabLabel);
                intentEdit.putExtra("title",mClabTitle);
                intentEdit.putExtra("area",mArea);
                intentEdit.putExtra("TRIBE_ID",mTribeId);
                startActivity(intentEdit);
                break;
            case R.id.iv_image://查看图片
                // A null, "null" or empty image path still opens the viewer, with an empty
                // sendPaths.
                if (mClabImage != null && !"null".equals(mClabImage)&&!"".equals(mClabImage)) {
                    Intent intent = new Intent(ClabInfoActivity.this, PicPhotoViewActivity.class);
                    intent.putExtra("sendPaths", mClabImage);
                    intent.putExtra("type", "活动");
                    startActivity(intent);
                } else {
                    Intent intent1 = new Intent(ClabInfoActivity.this, PicPhotoViewActivity.class);
                    intent1.putExtra("sendPaths", "");
                    intent1.putExtra("type", "活动");
                    startActivity(intent1);
                }
                break;
        }
    }
}
