/*
 * Screen for creating a new community group or editing an existing one. The "isxiugai" extra, read
 * in getIntentData before the views are bound, chooses the mode. The user sets a logo (camera or
 * gallery, then cropping and Luban compression), up to three interest tags, a location, a name and
 * an intro of at most 100 characters. In create mode the owner details come back from
 * WriteClabManagerInfoActivity through onActivityResult. On submit the fields are validated and
 * checked with the word filter. Create mode then posts one multipart createTribe request plus a
 * user-info update; edit mode runs a logo upload and an info update in parallel, and
 * updateFinishMethod joins their completion flags before the screen closes.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;

import com.bumptech.glide.Glide;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.constants.URLs;
import com.miriren.ge2_android.module.home.bean.UpdateCrirleBean;
import com.miriren.ge2_android.module.mine.bean.UpdateInfoResultBean;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.LogUtils;
import com.miriren.ge2_android.utils.ToasMytUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Acts as the click listener for its own location row, logo button, owner-info row, second and
 * third tag slots and submit button, and dispatches on the view id in onClick.
 */
public class CreateNewClabActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes for the camera and the gallery picker; both results lead into the same crop
	 * step.
	 */
	private static final int REQUEST_CAPTURE = 100;
	private static final int REQUEST_PICK = 101;
	private RelativeLayout mHead;
	private ImageView mIvBack;
	private TextView mTvTitle;
	private RelativeLayout mRlApplyEndTimePublish;
	private ImageView mRer;
	private EditText mEtInterestName;
	private ImageView mIvdas;
	private RelativeLayout mRlInterestType;
	private ImageView mDsds;
	/**
	 * 兴趣标签
	 */
	private TextView mTvInterestType;
	/**
	 * 兴趣标签
	 */
	private TextView mTvInterestType2;
	/**
	 * 兴趣标签
	 */
	private TextView mTvInterestType3;
	private EditText mEtInterestContent;
	private Button mBtCreateClan;
	/**
	 * File the camera writes into. It is prepared in createCameraTempFile and handed to the camera
	 * app through uri.
	 */
	private File tempFile;
	/**
	 * Request code for the owner-info screen; its reply fills mName, mIdcard and the other owner
	 * fields.
	 */
	private static final int CLAB_MANAGER_INFO_CODE = 0x164;
	private EditText mEtSheng;
	private EditText mEtShi;
	private TextView mTvShi;
	private RelativeLayout mRlLocation;
	private ImageButton mIbAddIma;
	private TextView mTvWordNum;
	private RelativeLayout mRlClabInfo;
	/**
	 * Comma-joined tags sent to the server as "label". Each submit rebuilds it from the three tag
	 * views.
	 */
	private String interestLabel = "";
	/**
	 * 为社区相关信息选择的图片文件
	 */
	private File mLogoFile;
	private ImageButton mIvActionNumPublish;
	/**
	 * Request codes for the text-entry screens that fill tag slots two and three.
	 */
	private static final int INTEREST_TYPE2_CODE = 0x238;
	private static final int INTEREST_TYPE3_CODE = 0x1cb;


	private String mClabImg;
	private String mClabContent;
	private String mClablable;
	private String mClabTitle;
	/**
	 * Id of the group being edited. It is only set in edit mode, and both edit requests send it as
	 * circleId.
	 */
	private String mTribeID;
	/**
	 * Request code whose reply carries a whole comma-separated tag list under "interestType",
	 * which may fill all three slots at once.
	 */
	private final int INTEREST_TYPE = 0x145;
	private String mLabel;
	private String mName;
	private String mIdcard;
	private String mPhonenum;
	private String mIntro;
	/**
	 * Avatar path returned by the owner-info screen. mAvatorFile is built from it, and a create
	 * request needs it to be non-empty.
	 */
	private String mLogePath;
	/**
	 * True in edit mode. It decides the title, the button text, whether the owner-info row shows,
	 * and which request path submit takes.
	 */
	private boolean isXiugai = false;
	//判断图片是否上传成功
	private boolean updateimg = false;
	/**
	 * Set once the edit-mode info request has answered, whether it succeeded or failed;
	 * updateFinishMethod checks it together with updateimg.
	 */
	private boolean updateInfo = false;
	//判断信息或头像是否更新失败
	private boolean updateFailed = false;
	/**
	 * Parent group id from the "FU_TRIBE_ID" extra in create mode. It is sent as "f_id" and stays
	 * an empty string when the extra is missing.
	 */
	private String mFuTriBeID = "";
	/**
	 * 群主信息是否填写
	 */
	private boolean isWritedClabInfo = false;
	/**
	 * Area text passed in edit mode and shown in the city view.
	 */
	private String mArea = "";
	/**
	 * File built from mLogePath. When it is not null, the create request sends it as the
	 * "trueAvatar" part.
	 */
	private File mAvatorFile;
	/**
	 * Extra owner fields returned by the owner-info screen. They are empty strings until that
	 * screen replies, and they are sent both in the create request's otherinfo and in the
	 * user-info update.
	 */
	private String mBusiness = "";
	private String mSGM = "";
	private String mCarLoge = "";
	private String mCarPrice = "";
	private String mCarGetTime = "";
	private String mYearTest = "";
	private String mMiles = "";
	private String mProductFactory ="";
	/**
	 * Unlike the fields above, this one starts as null, so the "" + mCarType in onClick turns a
	 * null into the text "null".
	 */
	private String mCarType;


	/**
	 * Order matters here. The camera temp file and uri are ready before any picker can fire.
	 * Intent data is parsed before assignViews, which reads isXiugai, mLabel and the group fields.
	 * initEvent needs the views already bound.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createCameraTempFile(savedInstanceState);
		setContentView(R.layout.activity_create_clan);

		getIntentData();

		assignViews();
		initEvent();
		initData();

		initAdapter();//适配器相关
		setAdapter();
	}

	/**
	 * 解析Activity传递过来的数据
	 */
	private void getIntentData() {
		// Only the exact string "1" in "isxiugai" selects edit mode; a missing extra or any other
		// value means create mode. In edit mode the group's current image, intro, label, title and
		// area are taken from the extras, and isWritedClabInfo starts true.
		Intent intent = getIntent();
		String isxiu = intent.getStringExtra("isxiugai");
		mLabel = intent.getStringExtra("ACTIVITY_LABEL");

		if (isxiu != null && isxiu.equals("1")) {
			//编辑群聊
			isXiugai = true;
			isWritedClabInfo = true;
			mTribeID = intent.getStringExtra("TRIBE_ID");
			mClabImg = intent.getStringExtra("image");
			mClabContent = intent.getStringExtra("content");
			mClablable = intent.getStringExtra("label");
			mClabTitle = intent.getStringExtra("title");
			mArea = intent.getStringExtra("area");
		} else {
			//创建群聊
			isXiugai = false;
			isWritedClabInfo = false;
			// An empty or missing parent id leaves mFuTriBeID at "", so the create request always
			// sends a string for it.
			String stringExtra = intent.getStringExtra("FU_TRIBE_ID");
			if (!TextUtils.isEmpty(stringExtra)) {
				mFuTriBeID = stringExtra;
			}

		}
	}

	/**
	 * 适配器初始化
	 */
	private void setAdapter() {

	}

	/**
	 * 适配器相关初始化
	 */
	private void initAdapter() {

	}

	private void initData() {

	}

	private void initEvent() {
		mRlLocation.setOnClickListener(this);
		mEtInterestContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Caps the intro at 100 characters. Setting the cut text fires afterTextChanged
				// again with length 100, and that pass updates the counter. For example, pasting
				// 120 characters shows the toast, keeps the first 100, and the counter ends at
				// "100/100".
				int length = editable.toString().length();
				if (length > 100) {
					ToasMytUtil.showToast("输入的内容不能超过100个字符", getApplicationContext());
					mEtInterestContent.setText(editable.toString().substring(0, 100));
				} else {
					mTvWordNum.setText(length + "/100");
				}
			}
		});
		//跳转到完善群主信息界面
		mRlClabInfo.setOnClickListener(this);
		// The back arrow finishes without calling setResult, so the caller gets the default
		// canceled result.
		mIvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//上传图片监听
		mIbAddIma.setOnClickListener(this);
		//创建或编辑群组
		mBtCreateClan.setOnClickListener(this);
		//搜索兴趣监听
		mEtInterestName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

				// Consumes only the search action, hiding the keyboard. Any other action returns
				// false so that default handling still runs.
				boolean isFinish = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Log.e("tian", "搜索监听执行");
					closeKeyboard();
					isFinish = true;
				}
				return isFinish;
			}
		});
		//焦点改变监听,隐藏键盘
		mEtInterestName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// Losing focus also hides the keyboard, so moving to another field does not leave
				// it open.
				if (!hasFocus) {
					closeKeyboard();
				}
			}
		});
		// Only slots two and three open the tag entry screen; slot one gets no click listener
		// here.
		mTvInterestType2.setOnClickListener(this);
		mTvInterestType3.setOnClickListener(this);
	}

	/**
	 * 隐藏键盘
	 */
	private void closeKeyboard() {
		// peekDecorView returns null when the window has no decor view yet, and then nothing is
		// hidden.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}


	/**
	 * Creates the directory tree when it is missing and returns the path unchanged. An empty path
	 * returns "" without touching the file system.
	 */
	private static String checkDirPath(String dirPath) {
		if (TextUtils.isEmpty(dirPath)) {
			return "";
		}
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dirPath;
	}

	private void createCameraTempFile(Bundle savedInstanceState) {
		// When the restored state holds "tempFile", that same file is reused. Otherwise a new jpg
		// named by the current time in milliseconds is placed in the external cache's image
		// folder.
		if (savedInstanceState != null && savedInstanceState.containsKey("tempFile")) {
			tempFile = (File) savedInstanceState.getSerializable("tempFile");
			LogUtils.i("xiong", "tempFilepath = " + tempFile.getAbsolutePath());
		} else {
			tempFile = new File(checkDirPath(getExternalCacheDir().getPath() + "/image/"), System.currentTimeMillis() + ".jpg");
		}

		// An existing file is deleted and a missing one is created empty; an IOException is only
		// printed. In both cases uri is then set from the file's path.
		if (tempFile.exists()) {
			tempFile.delete();
		} else {
			try {
				tempFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		uri = Uri.fromFile(tempFile);
	}

	/**
	 * Current image uri. It starts as the camera target and is replaced by a gallery pick or a
	 * crop result. gotoClipActivity and the crop handler read it.
	 */
	private Uri uri = null;

	/**
	 * Binds the views, then fills them for the current mode. Slot one shows the first entry of
	 * mLabel, or "跑步" when no label was passed. In edit mode the group's own label then overrides
	 * the slots.
	 */
	private void assignViews() {
		mHead = (RelativeLayout) findViewById(R.id.head);
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mIbAddIma = (ImageButton) findViewById(R.id.ib_add_ima);
		mRlApplyEndTimePublish = (RelativeLayout) findViewById(R.id.rl_apply_end_time_publish);
		mRer = (ImageView) findViewById(R.id.rer);
		mEtInterestName = (EditText) findViewById(R.id.et_interest_name);
		mIvdas = (ImageView) findViewById(R.id.ivdas);
		mRlInterestType = (RelativeLayout) findViewById(R.id.rl_interest_type);
		mDsds = (ImageView) findViewById(R.id.dsds);
		mIvActionNumPublish = (ImageButton) findViewById(R.id.iv_action_num_publish);
		mTvInterestType = (TextView) findViewById(R.id.tv_interest_type);
		mTvInterestType2 = (TextView) findViewById(R.id.tv_interest_type2);
		mTvInterestType3 = (TextView) findViewById(R.id.tv_interest_type3);
		mEtInterestContent = (EditText) findViewById(R.id.et_interest_content);
		mBtCreateClan = (Button) findViewById(R.id.bt_create_clan);
		mRlClabInfo = (RelativeLayout) findViewById(R.id.rl_clab_info);
		mEtSheng = (EditText) findViewById(R.id.et_sheng);
		mEtShi = (EditText) findViewById(R.id.et_shi);
		mTvShi = (TextView) findViewById(R.id.shi);
		mRlLocation = (RelativeLayout) findViewById(R.id.rl_location);
		mTvWordNum = (TextView) findViewById(R.id.tv_word_num);

		//处理标签
		if (!TextUtils.isEmpty(mLabel)) {
			// For example, mLabel "a,b" shows only "a"; the rest of mLabel is not placed in slots
			// two and three.
			if (mLabel.contains(",")) {
				String[] split = mLabel.split(",");
				mTvInterestType.setText(split[0]);
			} else {
				mTvInterestType.setText(mLabel);
			}
		} else {
			mTvInterestType.setText("跑步");
		}

		//编辑和创建群聊处理
		if (isXiugai) {
			mTvTitle.setText("编辑社群");
			//编辑群聊
			mBtCreateClan.setText("完  成");
			//隐藏群主信息
			mRlClabInfo.setVisibility(View.GONE);

			// Values equal to the text "null" are skipped like empty ones, for the image, title,
			// intro, area and label alike.
			if (!TextUtils.isEmpty(mClabImg) && !"null".equals(mClabImg)) {
				//编辑群聊，加载群头像
				Glide.with(getApplicationContext())
						.load(HeadUtils.isAddHead(mClabImg))
						.into(mIbAddIma);
			}

			if (!TextUtils.isEmpty(mClabTitle) && !"null".equals(mClabTitle)) {
				mEtInterestName.setText(mClabTitle);
			}
			if (!TextUtils.isEmpty(mClabContent) && !"null".equals(mClabContent)) {
				mEtInterestContent.setText(mClabContent);
			}


			if (!TextUtils.isEmpty(mArea) && !"null".equals(mArea)) {
				mTvShi.setText(mArea);
			}

			//处理已有的兴趣标签
			if (!TextUtils.isEmpty(mClablable) && !"null".equals(mClablable)) {
				// interestLabel holds the server label unchanged until submit rebuilds it from the
				// slots.
				interestLabel = mClablable;
				if (mClablable.contains(",")) {
					String[] split = mClablable.split(",");
					// One part (as from "a,") fills slot 1, two parts fill slots 1 and 2, and three
					// parts fill all slots. With four or more parts, the extra parts are not shown.
					switch (split.length) {
						// Zero parts happen only when the label is nothing but commas, such as
						// ",,", because split drops trailing empty strings. A leading comma keeps
						// an empty first part: ",a" gives two parts, "" and "a".
						case 0:
							break;
						case 1:
							mTvInterestType.setText(split[0]);
							break;
						case 2:
							mTvInterestType.setText(split[0]);
							mTvInterestType2.setText(split[1]);
							break;
						case 3:
							mTvInterestType.setText(split[0]);
							mTvInterestType2.setText(split[1]);
							mTvInterestType3.setText(split[2]);
							break;
						default:
							mTvInterestType.setText(split[0]);
							mTvInterestType2.setText(split[1]);
							mTvInterestType3.setText(split[2]);
							break;
					}
				} else {
					mTvInterestType.setText(mClablable);
				}
			}
		} else {
			//创建社群
			mTvTitle.setText("创建社群");
			mBtCreateClan.setText("创  建");
			//显示群主信息
			mRlClabInfo.setVisibility(View.VISIBLE);
		}
		//处理兴趣标签的背景等
		initMytype();
	}

	/**
	 * 根据用户输入标签内容的情况处理为mtype
	 */
	private void initMytype() {
		// Slot three is shown only when slot two has text, and clearing slot two also clears and
		// hides slot three. Empty slots get the add-label background and filled ones the tag
		// background. For example, slot two "b" with slot three "" leaves slot three visible with
		// the add background, ready to tap.
		String type2Content = mTvInterestType2.getText().toString().trim();
		//处理type2标签的背景
		if (TextUtils.isEmpty(type2Content)) {
			mTvInterestType2.setBackgroundResource(R.mipmap.home_addlabel_icon);
			//处理type3的隐藏
			mTvInterestType3.setText("");
			mTvInterestType3.setVisibility(View.GONE);
		} else {
			mTvInterestType2.setBackgroundResource(R.mipmap.tag_background);
			//处理type3的显示
			mTvInterestType3.setVisibility(View.VISIBLE);
		}
		//处理type3标签的背景等
		String type3Content = mTvInterestType3.getText().toString().trim();
		if (TextUtils.isEmpty(type3Content)) {
			mTvInterestType3.setBackgroundResource(R.mipmap.home_addlabel_icon);
		} else {
			mTvInterestType3.setBackgroundResource(R.mipmap.tag_background);
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rl_location:
				// The picker hides the county level and starts at 上海/上海. Only the city name is
				// written to mTvShi; the province is only logged.
				AddressPickTask task = new AddressPickTask(CreateNewClabActivity.this);
				task.setHideCounty(true);
				task.setCallback(new AddressPickTask.Callback() {
					@Override
					public void onAddressInitFailed() {
						Log.e("田", "数据初始化失败");
					}

					@Override
					public void onAddressPicked(Province province, City city, County county) {
						Log.e("田", province.getAreaName() + " " + city.getAreaName());
						mTvShi.setText(city.getAreaName());
					}
				});
				task.execute("上海", "上海");
				break;
			case R.id.ib_add_ima:

				// Camera and storage must both be granted before the photo popup opens. Otherwise
				// both are requested with code 2, and onRequestPermissionsResult opens the popup
				// if both come back granted.
				int cameraPersmission = ContextCompat.checkSelfPermission(CreateNewClabActivity.this, Manifest.permission.CAMERA);
				int storagePermission = ContextCompat.checkSelfPermission(CreateNewClabActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if (cameraPersmission == PackageManager.PERMISSION_GRANTED && storagePermission == PackageManager.PERMISSION_GRANTED) {
					uploadHeadImage();
					LogUtils.e("tian", "选择图片触发");
				} else {
					// 对应权限没有被授予，需要进行权限申请
					ActivityCompat.requestPermissions(CreateNewClabActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
				}
				break;
			//点击标签进行添加
			case R.id.tv_interest_type2:
				// Opens the text entry screen with an empty starting value. Its reply arrives in
				// onActivityResult under INTEREST_TYPE2_CODE.
				Intent interestType2Intent = new Intent(this, ChangeContentActicity.class);
				interestType2Intent.putExtra("titleName", "兴趣标签");
				interestType2Intent.putExtra("hint", "请输入兴趣标签名称");
				interestType2Intent.putExtra("intputContent", "");
				startActivityForResult(interestType2Intent, INTEREST_TYPE2_CODE);
				CommonMethod.startAnim(this);
				break;
			//点击标签进行添加
			case R.id.tv_interest_type3:
				// Same as slot two, but the reply comes back under INTEREST_TYPE3_CODE.
				Intent interestType3Intent = new Intent(this, ChangeContentActicity.class);
				interestType3Intent.putExtra("titleName", "兴趣标签");
				interestType3Intent.putExtra("hint", "请输入兴趣标签名称");
				interestType3Intent.putExtra("intputContent", "");
				startActivityForResult(interestType3Intent, INTEREST_TYPE3_CODE);
				CommonMethod.startAnim(this);
				break;
			//跳转到完善群主信息界面
			case R.id.rl_clab_info:

				// When mName is set, the owner-info screen gets "xiugai" "1" and every field
				// entered earlier so they can be revised; otherwise it gets "0" and no fields. The
				// business value is sent here under "mBusiness" but read back from the reply under
				// "business".
				Intent clabInfoIntent = new Intent(this, WriteClabManagerInfoActivity.class);
				//传递相关已经填写的信息
				if (mName != null && !TextUtils.isEmpty(mName)) {
					clabInfoIntent.putExtra("xiugai", "1");
					clabInfoIntent.putExtra("loginPath", mLogePath);
					clabInfoIntent.putExtra("name", mName);
					clabInfoIntent.putExtra("idcard", mIdcard);
					clabInfoIntent.putExtra("phonenum", mPhonenum);
					clabInfoIntent.putExtra("intro", mIntro);
					clabInfoIntent.putExtra("mBusiness",""+mBusiness );
					clabInfoIntent.putExtra("msgmmember",""+mSGM );
					clabInfoIntent.putExtra("mCarLoge",""+ mCarLoge);
					clabInfoIntent.putExtra("mCarPrice",""+mCarPrice );
					clabInfoIntent.putExtra("mCarGetTime",""+mCarGetTime );
					clabInfoIntent.putExtra("mYearTest",""+mYearTest );
					clabInfoIntent.putExtra("mMiles",""+mMiles );
					clabInfoIntent.putExtra("mProductFactory",""+mProductFactory );
					clabInfoIntent.putExtra("mCarType",""+ mCarType);
				} else {
					clabInfoIntent.putExtra("xiugai", "0");
				}
				startActivityForResult(clabInfoIntent, CLAB_MANAGER_INFO_CODE);
				break;
			case R.id.bt_create_clan:
				// Slot three is checked first: if it has text, all three slots are joined;
				// otherwise slot two decides. For example, "a","b","" gives "a,b", and "a","",""
				// gives "a".
				String type1 = mTvInterestType.getText().toString().trim();
				String type2 = mTvInterestType2.getText().toString().trim();
				String type3 = mTvInterestType3.getText().toString().trim();
				//处理标签问题，获取type1，2，3组合标签
				if (!TextUtils.isEmpty(type3)) {
					interestLabel = type1 + "," + type2 + "," + type3;
				} else if (!TextUtils.isEmpty(type2)) {
					interestLabel = type1 + "," + type2;
				} else {
					interestLabel = type1;
				}
				// The location check passes when either the province field or the city text has
				// content.
				if (TextUtils.isEmpty(mEtSheng.getText().toString().trim()) && TextUtils.isEmpty(mTvShi.getText().toString().trim())) {
					Toast.makeText(getApplicationContext(), "请输入社群地点", Toast.LENGTH_SHORT).show();
					break;
				}
				if (TextUtils.isEmpty(mEtInterestName.getText().toString().trim())) {
					Toast.makeText(getApplicationContext(), "请输入社群名称", Toast.LENGTH_SHORT).show();
					break;
				}
				// Fails only when slot one is blank and slots two and three are empty. Any later
				// slot adds a comma, so the trimmed label is not empty.
				if (TextUtils.isEmpty(interestLabel.trim())) {
					Toast.makeText(getApplicationContext(), "请选择兴趣标签", Toast.LENGTH_SHORT).show();
					break;
				}

				//判断输入的是否有指点内容
				String trimContent = mEtInterestContent.getText().toString().trim();//获取简介内容
				String trimName = mEtInterestName.getText().toString().trim();//获取名称内容
				String trimConten = trimContent + trimName;
				//第一步检测是否含有敏感词
				String filterWord = HeadUtils.filterWord(trimConten);
				String filteredContent = HeadUtils.filterWord(trimContent);
				String filteredName = HeadUtils.filterWord(trimName);
				boolean same = HeadUtils.isSame(trimConten, filterWord, this);
				if (!same) {
					//不相同就说明含有敏感词汇
					mEtInterestContent.setText(filteredContent + "");
					mEtInterestName.setText(filteredName + "");
					break;
				}
				// A new logo triggers requestNetUpClabLogo. Without one, updateimg is set true at
				// once, so updateFinishMethod waits only on the info request. The button stays
				// disabled until updateFinishMethod enables it again after both replies.
				if (isXiugai) {
					//执行编辑群聊操作
					String content = mEtInterestContent.getText().toString().trim();
					String name = mEtInterestName.getText().toString().trim();
					//图片不为空再进行网络图传递
					if (mLogoFile == null) {
						updateimg = true;
					} else {
						mBtCreateClan.setEnabled(false);
						requestNetUpClabLogo();
					}
					mBtCreateClan.setEnabled(false);
					requestNetUpClabInfo(content, name);

				} else {
					//判断群主相关信息是否填写
					if (TextUtils.isEmpty(mLogePath) || TextUtils.isEmpty(mName) || TextUtils.isEmpty(mIdcard) || TextUtils.isEmpty(mPhonenum) || TextUtils.isEmpty(mIntro)) {
						//群主相关信息未填写，不可进行提交
						isWritedClabInfo = false;
						// Reached when any of the avatar path, name, id card, phone or intro is
						// empty. The business and car fields are not required.
						Toast.makeText(getApplicationContext(), "请完善群主信息", Toast.LENGTH_SHORT).show();
					} else {
						isWritedClabInfo = true;
						String interestName = mEtInterestName.getText().toString().trim();
						String interestContent = mEtInterestContent.getText().toString().trim();
						// Create sends two independent requests: the multipart group creation and
						// the user-info update. Only the create reply decides whether the screen
						// closes; the update reply only sets a preference.
						mBtCreateClan.setEnabled(false);
						requestNetCreate(interestContent, interestName);

						// The keys here differ from those in the create request's otherinfo, for
						// example "name" vs "trueName" and "idNum" vs "idCard".
						HashMap<String, String> infoMap = new HashMap<>();//数据
						infoMap.put("name", mName);//真实名称
						infoMap.put("phone", mPhonenum);//真实电话
						infoMap.put("idNum", mIdcard);//真实身份证账号
						infoMap.put("teamsgm", mSGM);
						infoMap.put("teambusiness", mBusiness);
						infoMap.put("mCarLoge", mCarLoge);
						infoMap.put("mCarPrice", mCarPrice);
						infoMap.put("mCarGetTime", mCarGetTime);
						infoMap.put("mYearTest", mYearTest);
						infoMap.put("mMiles", mMiles);
						infoMap.put("mProductFactory", mProductFactory);
						infoMap.put("mCarType", mCarType);
						infoMap.put("isUpdate", "");
						requestNetUpdateUeserInfo(infoMap);
					}
				}
				break;
		}
	}

	/**
	 * 修改用户信息，主要修改后面的文件信息
	 *
	 * @param paramsForUpdate
	 */
	private void requestNetUpdateUeserInfo(HashMap<String, String> paramsForUpdate) {
		// The map becomes a JSON string sent as "updateData" with "updateType" "0". Token and uid
		// come from the "config" preferences and are empty when absent.
		JSONObject jsonForUpdate = new JSONObject(paramsForUpdate);
		Log.e("田", "更新json" + jsonForUpdate.toString());
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		String token = sp.getString("token", "");
		String uid = sp.getString("id", "");

		HashMap<String, String> hashMap = new HashMap<>();

		//token，uid,updateData
		hashMap.put("token", token);
		hashMap.put("uid", uid);
		hashMap.put("updateData", jsonForUpdate.toString());
		hashMap.put("updateType", "0");
		RetrofitHelper.createApi(HttpService.class).requestUpdateUserinfo(hashMap)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new RxSubscriber<UpdateInfoResultBean>() {
					@Override
					public void onSuccess(final UpdateInfoResultBean updateInfoResultBean) {
						Log.e("田", "更新状态码" + updateInfoResultBean.getStatus() + "mess" + updateInfoResultBean.getMessage());
						String status = updateInfoResultBean.getStatus();
						// Status "2" means success here, as in the other requests, and stores
						// "teamisupdate" "1". Other statuses are only logged.
						if ("2".equals(status)) {
							SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
							SharedPreferences.Editor edit = sp.edit();
							edit.putString("teamisupdate", "1");
							edit.commit();
						}
					}

					@Override
					public void onError(Throwable e) {
						Log.e("田", "更新erro:" + e.getMessage());
						// Errors are logged and then passed to RxSubscriber's own handling; the
						// create flow does not wait on this request.
						super.onError(e);
					}
				});
	}

	/**
	 * Uploads mLogoFile as "circleLogo" with circleId, uid and token in a multipart form.
	 * mLogoFile must be non-null, which the submit path checks before calling. Token and uid are
	 * read on the calling thread and captured by the runnable.
	 */
	private void requestNetUpClabLogo() {
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		String token = sp.getString("token", "");
		String uid = sp.getString("id", "");
		new Thread(new Runnable() {
			@Override
			public void run() {
				MultipartBody.Builder builder = new MultipartBody.Builder();
				builder.setType(MultipartBody.FORM);
				builder.addFormDataPart("circleLogo", mLogoFile.getName(), RequestBody.create(null, mLogoFile));
				builder.addFormDataPart("circleId", mTribeID);
				builder.addFormDataPart("uid", uid);
				builder.addFormDataPart("token", token);
				RequestBody body = builder.build();

				Request request = new Request.Builder().url(URLs.BASE_URL + "ge_app/Img/Interface/circleLogo").post(body).build();
				// Each call builds a new client with a 1000-second write timeout. enqueue runs the
				// call on OkHttp's own threads, so the new thread only builds the request.
				Call call = new OkHttpClient().newBuilder().writeTimeout(1000, TimeUnit.SECONDS).build().newCall(request);
				call.enqueue(new okhttp3.Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						Log.e("tian", "更新头像失败");
						// The logo step counts as done on failure too, and the failure keeps the
						// edit screen open.
						updateFailed = true;
						updateimg = true;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateFinishMethod();
							}
						});
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {

						try {
							// A status other than "2", an unreadable body, or text that is not
							// JSON all mark the edit as failed.
							String responseBody = response.body().string();
							JSONObject jsonObject = new JSONObject(responseBody);
							String status = jsonObject.getString("status");
							Log.e("tian", "更新头像status" + status);
							if (status.equals("2")) {
								String message = jsonObject.getString("message");
								Log.e("tian", "更新头像message" + message);
							} else {
								updateFailed = true;
							}
						} catch (JSONException | IOException e) {
							e.printStackTrace();
							updateFailed = true;
						}
						// The step is marked done and handed to the UI thread once the status is
						// parsed. OkHttp callbacks run off the main thread, so UI work goes through
						// runOnUiThread.
						updateimg = true;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateFinishMethod();
							}
						});

					}
				});
			}
		}).start();
	}


	/**
	 * 编辑社群信息
	 *
	 * @param interestContent 社群信息
	 * @param interestName    社群名称
	 */
	private void requestNetUpClabInfo(String interestContent, String interestName) {
		// Name, intro and the joined label are packed as a JSON string in "updateCircleInfo". The
		// area is the province field followed by the city text with no separator, so "A" and "B"
		// give "AB".
		HashMap<String, String> criclemap = new HashMap<>();
		//请求体参数，circledata,intro,label
		criclemap.put("circledata", interestName);
		criclemap.put("intro", interestContent);
		criclemap.put("label", interestLabel);

		JSONObject cricledatajson = new JSONObject(criclemap);
		String updateinfo = cricledatajson.toString();
		HashMap<String, String> hashMap = new HashMap<>();
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		String token = sp.getString("token", "");
		String uid = sp.getString("id", "");

		HttpService api = RetrofitHelper.createApi(HttpService.class);

		hashMap.put("uid", uid);
		hashMap.put("token", token);
		hashMap.put("updateCircleInfo", updateinfo);
		hashMap.put("circleId", mTribeID);
		hashMap.put("area", mEtSheng.getText().toString().trim() + mTvShi.getText().toString().trim());
		Log.e("tian", "更新社群的键" + "uid" + uid + "updateCircleInfo" + updateinfo + "circleId" + mTribeID + "json" + cricledatajson.toString());
		api.requestUpdateCircle(hashMap)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new RxSubscriber<UpdateCrirleBean>() {
					@Override
					public void onSuccess(final UpdateCrirleBean updateCrirleBean) {
						// Status "2" shows a toast and any other status flags a failure. observeOn
						// already delivers on the main thread, so runOnUiThread runs the toast at
						// once.
						if ("2".equals(updateCrirleBean.getStatus())) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(), "更新社群成功", Toast.LENGTH_SHORT).show();
								}
							});
						} else {
							updateFailed = true;
						}
						Log.e("tian", "更新社群信息status" + updateCrirleBean.getStatus() + "mess" + updateCrirleBean.getMessage());
						//信息更新完成，头像也完成时结束当前界面
						updateInfo = true;
						updateFinishMethod();
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						// An error still counts the info step as done, so updateFinishMethod can
						// enable the button again.
						updateInfo = true;
						updateFailed = true;
						Log.e("tian", "更新社群信息失败");
						updateFinishMethod();
					}
				});
	}

	/**
	 * 判断更新信息和头像信息是否完成
	 */
	private void updateFinishMethod() {
		// Edit mode closes only after both the logo step and the info step have reported back
		// and both succeeded; a failure keeps the screen open to submit again. With no new logo,
		// updateimg is already true at submit, so the info response alone decides. The flags are
		// reset either way.
		if (updateimg && updateInfo) {
			// The button is enabled again on both outcomes, so the user can submit again after a
			// failure.
			mBtCreateClan.setEnabled(true);
			if (updateFailed) {
				updateimg = false;
				updateInfo = false;
				updateFailed = false;
				Toast.makeText(getApplicationContext(), "更新失败", Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(getApplicationContext(), "更新成功", Toast.LENGTH_SHORT).show();
			updateimg = false;
			updateInfo = false;
			// Success returns result 0x2 to the caller and stores "smallclab" "1" in the config
			// preferences before closing.
			setResult(0x2, new Intent());
			SharedPreferences cofig = getSharedPreferences("config", MODE_PRIVATE);
			SharedPreferences.Editor edit = cofig.edit();
			edit.putString("smallclab", "1");
			edit.commit();
			finish();
		}
	}

	/**
	 * Builds one multipart createTribe request. It holds optional "logo" and "trueAvatar" files,
	 * and a "circleInfo" JSON with name, intro, label, parent id, area and an "otherinfo" JSON
	 * string of owner fields. It also carries uid and token as separate parts.
	 */
	private void requestNetCreate(final String interestContent, final String interestName) {
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		String token = sp.getString("token", "");
		String uid = sp.getString("id", "");
		new Thread(new Runnable() {
			@Override
			public void run() {
				MultipartBody.Builder builder = new MultipartBody.Builder();
				builder.setType(MultipartBody.FORM);
				// Either file may be missing; the request then goes out without that part.
				if (mLogoFile != null) {
					builder.addFormDataPart("logo", mLogoFile.getName(), RequestBody.create(null, mLogoFile));
				}
				if (mAvatorFile != null) {
					builder.addFormDataPart("trueAvatar", mAvatorFile.getName(), RequestBody.create(null, mAvatorFile));
				}
				HashMap<String, String> parmMap = new HashMap<>();
				// Joining with "" turns every value into a string; a null value would be sent as
				// the text "null".
				parmMap.put("circledata", "" + interestName);
				parmMap.put("intro", "" + interestContent);
				parmMap.put("uid", "" + uid);

				// The user id is sent under both the "uid" and the "circleusers" keys.
				parmMap.put("circleusers", "" + uid);
				parmMap.put("label", "" + interestLabel);
				parmMap.put("f_id", "" + mFuTriBeID);
				parmMap.put("area", mEtSheng.getText().toString().trim() + mTvShi.getText().toString().trim());
				//先用hashmap接受参数，在用json处理
				HashMap<String, String> otherInfoMap = new HashMap<>();
				otherInfoMap.put("intro", mIntro);
				otherInfoMap.put("phoneNum", mPhonenum);
				otherInfoMap.put("trueName", mName);
				otherInfoMap.put("idCard", mIdcard);
				otherInfoMap.put("teamsgm", mSGM);
				otherInfoMap.put("teambusiness", mBusiness);
				otherInfoMap.put("mCarLoge", mCarLoge);
				otherInfoMap.put("mCarPrice", mCarPrice);
				otherInfoMap.put("mCarGetTime", mCarGetTime);
				otherInfoMap.put("mYearTest", mYearTest);
				otherInfoMap.put("mMiles", mMiles);
				otherInfoMap.put("mProductFactory", mProductFactory);
				otherInfoMap.put("mCarType", mCarType);

				// otherinfo is stored as a JSON string, so circleInfo carries it as an escaped
				// string value rather than a nested object.
				String teamOter = new JSONObject(otherInfoMap).toString().trim();

				parmMap.put("otherinfo", teamOter);
				JSONObject circleInfoJson = new JSONObject(parmMap);
				com.tencent.mm.opensdk.utils.Log.e("tian2", circleInfoJson.toString());
				builder.addFormDataPart("circleInfo", circleInfoJson.toString());

				builder.addFormDataPart("uid", uid);
				builder.addFormDataPart("token", token);
				RequestBody body = builder.build();

				Request request = new Request.Builder().url(URLs.BASE_URL + "ge_app/Img/Interface/createTribe").post(body).build();
				Call call = new OkHttpClient().newBuilder().writeTimeout(1000, TimeUnit.SECONDS).build().newCall(request);
				call.enqueue(new okhttp3.Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mBtCreateClan.setEnabled(true);
							}
						});
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {

						String responseBody = response.body().string();

						//解析json
						try {
							// For example, {"status":"2","message":"ok"} shows "ok" and then
							// closes, and {"status":"1","message":"x"} shows "x" and returns
							// early. A body that is not JSON, or one with no "status", is caught
							// and falls through to the closing step.
							JSONObject jsonObject = new JSONObject(responseBody);
							if (jsonObject.getString("status").equals("2")) {
								final String message = jsonObject.getString("message");
								Log.e("tiantian2", "message" + message + "data");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

									}
								});
							} else {
								final String message = jsonObject.getString("message");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mBtCreateClan.setEnabled(true);
										Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
									}
								});
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// A refusal shows its message and keeps the screen open, as a transport
						// failure does. Any other answer closes the screen with result 0x2, and
						// status "2" also shows the server message first.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mBtCreateClan.setEnabled(true);
								setResult(0x2, new Intent());
								finish();
							}
						});
					}
				});
			}
		}).start();
	}

	/**
	 * 裁剪图片方法实现
	 *
	 * @param uri
	 */
	public void gotoClipActivity(Uri uri) {
		// Sends the image uri to ClipImageActivity with "type" 2 and waits for PHOTO_REQUEST_CUT;
		// a null uri does nothing.
		if (uri == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(CreateNewClabActivity.this, ClipImageActivity.class);
		intent.putExtra("type", 2);
		intent.setData(uri);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
		CommonMethod.startAnim(this);
	}

	private String imagePath;
	private final int TAKE_PHOTO = 2;
	private final int PHOTO_REQUEST_CUT = 3;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// 如果是调用相机拍照时
			case REQUEST_CAPTURE:
				// The camera returns no uri of its own here, so the preset uri pointing at
				// tempFile is the one cropped.
				if (resultCode == RESULT_OK) {
					Log.e("tian", "系统相机返回" + uri);
					gotoClipActivity(uri);
				}
				break;
			//点击选择相册时
			case REQUEST_PICK:
				if (resultCode == RESULT_OK) {
					// The picked image's uri replaces uri and is sent to cropping.
					uri = data.getData();
					LogUtils.e("tian", "uri:" + uri.toString());

					gotoClipActivity(uri);
				}
				break;
			case PHOTO_REQUEST_CUT:
				//裁切后的图片
				if (resultCode == RESULT_OK) {
					// If the crop returns no data, the uri that was sent to cropping is used
					// instead.
					if (data != null) {
						uri = data.getData();
					}
					//此处是表示正常裁剪时的逻辑

					imagePath = ClipViewLayout.getRealFilePathFromUri(getApplicationContext(), uri);
					Log.e("tian", "路径:" + imagePath);


					Luban.get(getApplicationContext())
							.load(new File(imagePath))
							.putGear(Luban.FIRST_GEAR)
							.setCompressListener(new OnCompressListener() {
								@Override
								public void onStart() {
									// 压缩开始前调用，可以在方法内启动 loading UI
								}

								@Override
								public void onSuccess(File file) {
									// 压缩成功后调用，返回压缩后的图片文件
									//把裁剪后的图片显示在ImageView上
									String path = file.getAbsolutePath();
									Bitmap bitmap = BitmapFactory.decodeFile(path);
									mIbAddIma.setImageBitmap(bitmap);
									mLogoFile = new File(path);
									Log.e("tiantian", "mLogoFile" + String.valueOf(mLogoFile));

								}

								@Override
								public void onError(Throwable e) {
									// 当压缩过程出现问题时调用

								}
							}).launch();

				}

				break;
			// Only result code 1 is accepted. Any other result, such as backing out, keeps the
			// owner fields entered earlier.
			case CLAB_MANAGER_INFO_CODE:
				//返回填写的群主信息
				if (resultCode == 1) {
					//保存接收到的各个信息


					mLogePath = data.getStringExtra("loginPath");
					mName = data.getStringExtra("name");
					// mAvatorFile is built from the returned path whether or not the file exists;
					// whether it exists is only logged.
					mAvatorFile = new File(mLogePath);
					if (mAvatorFile.exists()) {
						Log.e("tian2", "文件存在");
					}
					mIdcard = data.getStringExtra("idcard");
					mPhonenum = data.getStringExtra("phonenum");
					mIntro = data.getStringExtra("intro");
					//处理后期定制的队伍信息
					mBusiness = data.getStringExtra("business");
					mSGM = data.getStringExtra("msgmmember");
					mCarLoge = data.getStringExtra("mCarLoge");
					mCarPrice = data.getStringExtra("mCarPrice");
					mCarGetTime = data.getStringExtra("mCarGetTime");
					mYearTest = data.getStringExtra("mYearTest");
					mMiles = data.getStringExtra("mMiles");
					mProductFactory = data.getStringExtra("mProductFactory");
					mCarType = data.getStringExtra("mCarType");
				}
				break;
			//选择兴趣标签的处理takeType2
			case INTEREST_TYPE2_CODE:
				// In the tag screen's reply, "back" leaves the slot as it was, empty text clears
				// it, and anything else fills it. initMytype then updates slot three. The result
				// code is not checked.
				String type2 = data.getStringExtra("intputContent");
				if ("back".equals(type2)) {

				} else {
					if (!TextUtils.isEmpty(type2)) {
						mTvInterestType2.setText(type2);
						initMytype();
					} else {
						//说明点了返回，没有任何输出
						mTvInterestType2.setText("");//去掉内部的加号
						initMytype();
					}
				}
				break;
			//选择兴趣标签的处理takeType3
			case INTEREST_TYPE3_CODE:
				// Same rules as slot two, applied to slot three.
				String type3 = data.getStringExtra("intputContent");
				if ("back".equals(type3)) {
					//说明点击了返回
				} else {
					if (!TextUtils.isEmpty(type3)) {
						mTvInterestType3.setText(type3);
						initMytype();
					} else {
						//说明点了返回，没有任何输出
						mTvInterestType3.setText("");
						initMytype();
					}
				}
				break;
			//选择兴趣标签的处理takeType1(说明：只显示1，点击上传图标那边的标签，类型1)
			case INTEREST_TYPE:
				// Only result 0x2 is accepted. Two or three comma-separated parts fill the slots
				// as in assignViews. A list without commas sets slot one only and leaves slots two
				// and three unchanged.
				if (resultCode == 0x2) {
					String stringExtra = data.getStringExtra("interestType"); //保存对应的类型字段
					if (!TextUtils.isEmpty(stringExtra)) {
						interestLabel = stringExtra;
						if (stringExtra.contains(",")) {
							String[] split = stringExtra.split(",");
							switch (split.length) {
								case 2:
									mTvInterestType.setText(split[0]);
									mTvInterestType2.setText(split[1]);
									break;
								case 3:
									mTvInterestType.setText(split[0]);
									mTvInterestType2.setText(split[1]);
									mTvInterestType3.setText(split[2]);
									break;
								default:
									mTvInterestType.setText(split[0]);
									mTvInterestType2.setText(split[1]);
									mTvInterestType3.setText(split[2]);
									break;
							}
						} else {
							mTvInterestType.setText(stringExtra);
						}
					}
					// Runs even when the extra is empty, so slot three's visibility keeps
					// following slot two.
					initMytype();
				}
				break;
		}
	}

	/**
	 * 调用上传头像界面并进行上传头像操作
	 */
	private void uploadHeadImage() {
		// Shows a bottom popup with camera, gallery and cancel. The window is dimmed to alpha 0.5
		// while the popup is open, and the dismiss listener restores 1 however the popup closes.
		View popupView = LayoutInflater.from(this).inflate(R.layout.upload_photo, null);
		TextView btnCarema = (TextView) popupView.findViewById(R.id.btn_camera);
		TextView btnPhoto = (TextView) popupView.findViewById(R.id.btn_photo);
		TextView btnCancel = (TextView) popupView.findViewById(R.id.btn_cancel);

		//创建PopupWindow
		final PopupWindow pw = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置pw的背景(透明)
		pw.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));

		//设置PopupWindow外部是否能够点击
		pw.setOutsideTouchable(true);
		//显示PopupWindow
		pw.showAtLocation((View) findViewById(R.id.ll_create_clan), Gravity.BOTTOM, 0, 0);
		final WindowManager.LayoutParams params = getWindow().getAttributes();

		params.alpha = 0.5f;
		//设置背景透明度
		getWindow().setAttributes(params);
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});
		//设置每一个按钮的监听
		btnCarema.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 先检查有没有对应的权限，有对应的权限说明授权成功，没有对应的权限则需要进行权限申请
				if (ContextCompat.checkSelfPermission(CreateNewClabActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					// 对应权限没有被授予，需要进行权限申请
					ActivityCompat.requestPermissions(CreateNewClabActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission_group
							.CALENDAR}, 1);
				} else {
					// The camera writes its photo to uri, the tempFile path, which the
					// REQUEST_CAPTURE handler then crops. The popup closes only after the camera
					// starts; while permission is missing it stays open.
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, REQUEST_CAPTURE);
					CommonMethod.startAnim(CreateNewClabActivity.this);
					//相机、打开后关闭
					pw.dismiss();
				}
			}
		});
		btnPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//进入相册
				Intent intent = new Intent(Intent.ACTION_PICK);
				// Picks any image type from external images through a chooser; the popup is
				// dismissed after launching.
				intent.setDataAndType(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, "image/*");// 相片类型
				startActivityForResult(Intent.createChooser(intent, "请选择图片"), REQUEST_PICK);
				CommonMethod.startAnim(CreateNewClabActivity.this);
				pw.dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		//权限通过后弹出选择图片界面
		if (requestCode == 2 && grantResults.length > 0) {
			if (permissions[0].equals(Manifest.permission.CAMERA) && permissions[1].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] ==
					PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				uploadHeadImage();
			} else {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
