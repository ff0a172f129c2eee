/*
 * Lets the user create a group, or edit an existing one when the intent says so, with a name, an
 * intro, a comma-separated label and an optional logo. A logo goes from the camera or gallery to
 * ClipImageActivity for cropping, then through Luban compression, and ends up in mLogoFile. On
 * submit the text runs through HeadUtils word filtering. Create mode then posts one multipart
 * request with OkHttp, while edit mode starts an OkHttp logo upload and a Retrofit info update
 * side by side. Those two report into shared flags that updateFinishMethod checks on the UI thread
 * before it closes the screen.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.Manifest;
import android.content.Context;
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
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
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

import com.bumptech.glide.Glide;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.constants.URLs;
import com.miriren.ge2_android.module.home.bean.UpdateCrirleBean;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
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
 * Acts as the click listener for the logo button, the label row and the submit button; the back
 * arrow gets its own listener, which just finishes.
 */
public class CreateClabActivity extends AppCompatActivity implements View.OnClickListener {


    private RelativeLayout mHead;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private ImageButton mIbAddIma;
    private RelativeLayout mRlApplyEndTimePublish;
    private ImageView mRer;
    private EditText mEtInterestName;
    private ImageView mIvdas;
    private RelativeLayout mRlInterestType;
    private ImageView mDsds;
    private ImageButton mIvActionNumPublish;
    private TextView mTvInterestType;
    private TextView mTvInterestType2;
    private TextView mTvInterestType3;
    private EditText mEtInterestContent;
    private Button mBtCreateClan;
    /**
     * Label sent on submit. It starts with this default, is replaced by the intent's label in edit
     * mode and by whatever InterestTypeActivity returns, and a value that is blank after trimming
     * fails the submit check.
     */
    private String interestType = "跑步";


    /**
     * Must run before assignViews, which branches on isXiugai and fills the fields from the mClab*
     * values read here. Edit mode needs the "isxiugai" extra to equal "1" exactly; a missing or
     * different value selects create mode. In create mode an empty or missing FU_TRIBE_ID leaves
     * mFuTriBeID at "", and requestNetCreate sends that as f_id.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        String isxiu = intent.getStringExtra("isxiugai");

        if (isxiu != null && isxiu.equals("1")) {
            isXiugai = true;
            mTribeID = intent.getStringExtra("TRIBE_ID");

            mClabImg = intent.getStringExtra("image");

            mClabContent = intent.getStringExtra("content");

            mClablable = intent.getStringExtra("label");

            mClabTitle = intent.getStringExtra("title");
        } else {
            isXiugai = false;
            String stringExtra = intent.getStringExtra("FU_TRIBE_ID");
            if (!TextUtils.isEmpty(stringExtra)) {
                mFuTriBeID = stringExtra;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set, so uri already points at the camera file; on recreation
        // it reuses the path saved by onSaveInstanceState.
        createCameraTempFile(savedInstanceState);
        setContentView(R.layout.activity_create_clan_old);
        // Order matters: intent data comes before the views because assignViews reads the edit
        // fields, and the views come before initEvent, which attaches listeners to them.
        getIntentData();
        assignViews();
        initEvent();
        initData();
        initAdapter();
        setAdapter();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // File is Serializable, so the camera target path survives if the activity is recreated,
        // for example while the camera app is open.
        outState.putSerializable("tempFile", tempFile);
    }

    private void setAdapter() {

    }

    private void initAdapter() {

    }

    private void initData() {
    }

    /**
     * Attaches listeners once assignViews has found the views; the back arrow finishes without
     * keeping anything typed.
     */
    private void initEvent() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIbAddIma.setOnClickListener(this);
        mBtCreateClan.setOnClickListener(this);
        //软键盘搜索监听
        mEtInterestName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for any other action leaves
                // the editor's default handling in place.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Log.e("tian", "搜索监听执行");
                    //点击搜索
                    closeKeyboard();
                    handled = true;
                }
                return handled;
            }
        });
        mEtInterestName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the keyboard whenever the name field loses focus; gaining focus does
                // nothing here.
                if (!hasFocus) {

                    closeKeyboard();
                }
            }
        });
        mRlInterestType.setOnClickListener(this);

    }

    private void closeKeyboard() {
        // peekDecorView returns null before the window's views exist, and then there is no token
        // to hide the keyboard from, so nothing happens.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Returns "" without touching the disk for null or empty input; otherwise it creates any
     * missing directories and returns the same path it was given.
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

    /**
     * Reuses the file saved under "tempFile" when the activity is recreated, so the camera result
     * keeps pointing at the same path. On a fresh start an existing file is deleted; a missing one
     * is created empty. Either way uri ends up as a file uri for this path, and it is passed to the camera as
     * EXTRA_OUTPUT.
     */
    private void createCameraTempFile(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("tempFile")) {
            tempFile = (File) savedInstanceState.getSerializable("tempFile");
            LogUtils.i("xiong", "tempFilepath = " + tempFile.getAbsolutePath());
        } else {
            //获取或创建与当前应用相关联缓存目录
            tempFile = new File(checkDirPath(getExternalCacheDir().getPath() + "/image/"), System.currentTimeMillis() + ".jpg");
        }
        // On restore, a file that already exists goes to createNewFile, which returns false and
        // leaves it alone, so a photo the camera already wrote is kept. On a fresh start the name
        // is the current time in milliseconds plus .jpg, under image/ in the external cache
        // directory.
        if (savedInstanceState == null && tempFile.exists()) {
            tempFile.delete();
        } else {
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // Uri.fromFile gives a file: scheme uri, which is later handed to the camera and, after a
        // capture, to the crop screen.
        uri = Uri.fromFile(tempFile);
    }

    /**
     * Looks up each view, then sets the screen up for the mode chosen in getIntentData, so
     * isXiugai and the mClab* fields must already be set.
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
        // Edit mode retitles the screen and the button and prefills each field. A value that is
        // empty or the literal text "null" is skipped, which leaves the layout's default for that
        // field.
        if (isXiugai) {
            mTvTitle.setText("编辑社群");
            mBtCreateClan.setText("完  成");
            if (!TextUtils.isEmpty(mClabImg) && !"null".equals(mClabImg)) {
                // The stored image value goes through HeadUtils.isAddHead before Glide loads it
                // into the logo button.
                Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(mClabImg)).into(mIbAddIma);
            }
            if (!TextUtils.isEmpty(mClabTitle) && !"null".equals(mClabTitle)) {
                mEtInterestName.setText(mClabTitle);
            }
            if (!TextUtils.isEmpty(mClabContent) && !"null".equals(mClabContent)) {
                mEtInterestContent.setText(mClabContent);
            }
            if (!TextUtils.isEmpty(mClablable) && !"null".equals(mClablable)) {
                // Keeping the whole label string means that an edit submitted without reopening
                // the picker sends the original label unchanged.
                interestType = mClablable;
                if (mClablable.contains(",")) {
                    String[] split = mClablable.split(",");
                    // Up to three label views are used. For "a,b" the first two show a and b and
                    // the third is hidden. For "a,b,c" all three show. For "a,b,c,d" the default
                    // branch shows a, b and c, while interestType still holds all four.
                    switch (split.length) {
                        case 2:
                            mTvInterestType.setVisibility(View.VISIBLE);
                            mTvInterestType2.setVisibility(View.VISIBLE);
                            mTvInterestType3.setVisibility(View.INVISIBLE);
                            mTvInterestType.setText(split[0]);
                            mTvInterestType2.setText(split[1]);
                            break;
                        case 3:
                            mTvInterestType.setVisibility(View.VISIBLE);
                            mTvInterestType2.setVisibility(View.VISIBLE);
                            mTvInterestType3.setVisibility(View.VISIBLE);
                            mTvInterestType.setText(split[0]);
                            mTvInterestType2.setText(split[1]);
                            mTvInterestType3.setText(split[2]);
                            break;
                        default:
                            mTvInterestType.setVisibility(View.VISIBLE);
                            mTvInterestType2.setVisibility(View.VISIBLE);
                            mTvInterestType3.setVisibility(View.VISIBLE);
                            mTvInterestType.setText(split[0]);
                            mTvInterestType2.setText(split[1]);
                            mTvInterestType3.setText(split[2]);
                            break;
                    }
                } else {
                    // A label with no comma fills the first view alone and hides the other two
                    // with INVISIBLE, which keeps their space in the layout.
                    mTvInterestType.setVisibility(View.VISIBLE);
                    mTvInterestType2.setVisibility(View.INVISIBLE);
                    mTvInterestType3.setVisibility(View.INVISIBLE);
                    mTvInterestType.setText(mClablable);
                }
            } else {
                // With no usable label the first view is hidden, but interestType keeps its
                // default, and that is what a submit would send.
                mTvInterestType.setVisibility(View.INVISIBLE);
            }
        } else {
            mTvTitle.setText("创建社群");
            // Create mode only changes the title and button text; the fields keep the layout's
            // defaults.
            mBtCreateClan.setText("创  建");
        }
    }

    /**
     * Request codes that onActivityResult tells apart, together with PHOTO_REQUEST_CUT (3) and
     * INTEREST_TYPE (325); each value must stay distinct.
     */
    private static final int REQUEST_CAPTURE = 100;
    private static final int REQUEST_PICK = 101;
    //兴趣类型页面返回设置
    private final int INTEREST_TYPE = 325;
    /**
     * Camera output file, set in createCameraTempFile and saved across recreation.
     */
    private File tempFile;
    //是否修改
    private boolean isXiugai = false;
    /**
     * Id of the group being edited; both edit requests send it as circleId.
     */
    private String mTribeID;

    private String mClabImg;

    private String mClabContent;

    private String mClablable;

    private String mClabTitle;

    /**
     * Compressed logo from the Luban success callback; null means no new picture was picked.
     * Create then leaves out the logo part, and edit skips the logo upload.
     */
    private File mLogoFile;
    /**
     * Trimmed copy of interestType taken when submit is pressed; the create and update requests
     * both read it from here.
     */
    private String mInterestTypestr;
    /**
     * Completion flags for edit mode. updateimg and updateInfo mark the logo step and the info
     * step as reported, and updateFailed records that either one failed; updateFinishMethod reads
     * and clears them.
     */
    private boolean updateimg = false;
    private boolean updateInfo = false;
    private boolean updateFailed = false;
    /**
     * Parent id sent as f_id when creating; it stays "" unless the intent carried a non-empty
     * FU_TRIBE_ID.
     */
    private String mFuTriBeID = "";


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_add_ima:
                //每次都是先调用检查权限
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                    // Both CAMERA and WRITE_EXTERNAL_STORAGE must already be granted to open the
                    // picker popup directly.
                    uploadHeadImage();
                    LogUtils.e("tian", "选择图片触发");
                } else {
                    // Code 2 is the code onRequestPermissionsResult checks for; it opens the popup
                    // only if both permissions come back granted, in this array order.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                            .CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    //申请权限
                }
                break;
            case R.id.rl_interest_type:
                //跳转到兴趣类型界面
                Intent intent = new Intent(CreateClabActivity.this, InterestTypeActivity.class);
                // InterestTypeActivity answers under INTEREST_TYPE with result code 2, which
                // onActivityResult handles.
                startActivityForResult(intent, INTEREST_TYPE);
                break;
            case R.id.bt_create_clan:
                //发布社群
                mInterestTypestr = interestType.trim();
                // Checks run in order and stop at the first failure: the name first, then the
                // label, so each tap shows at most one toast.
                if (TextUtils.isEmpty(mEtInterestName.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "请输入兴趣组名称", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mInterestTypestr)) {
                    Toast.makeText(getApplicationContext(), "请选择兴趣标签", Toast.LENGTH_SHORT).show();
                } else {
                    // filterWord runs on the content and name joined together, and isSame gets
                    // that joined text along with its filtered form. When isSame returns false,
                    // each field is replaced by its own filtered text and nothing is sent, so the
                    // user sees the result and must tap again.
                    String contentInput = mEtInterestContent.getText().toString().trim();
                    String nameInput = mEtInterestName.getText().toString().trim();
                    String filterString = contentInput + nameInput;
                    String filterCommentString = HeadUtils.filterWord(filterString);
                    String contentFilterString = HeadUtils.filterWord(contentInput);
                    String nameFilterString = HeadUtils.filterWord(nameInput);

                    boolean same = HeadUtils.isSame(filterString, filterCommentString, this);
                    if (!same) {
                        mEtInterestContent.setText("" + contentFilterString);

                        mEtInterestName.setText("" + nameFilterString);
                    } else {
                        //完成修改
                        if (isXiugai) {
                            String content = mEtInterestContent.getText().toString().trim();
                            String name = mEtInterestName.getText().toString().trim();
                            // With no new logo, the logo step is marked done at once, so
                            // updateFinishMethod waits on the info update alone.
                            if (mLogoFile == null) {
                                updateimg = true;
                            } else {
                                // With a new logo, both requests are in flight together. They can
                                // finish in either order, and the button stays disabled until
                                // updateFinishMethod has heard from both.
                                mBtCreateClan.setEnabled(false);
                                requestNetUpClabLogo();

                            }

                            mBtCreateClan.setEnabled(false);
                            // The info update is sent on every edit submit, using the text read
                            // after any filtering above.
                            requestNetUpClabInfo(content, name);
                        } else {
                            String interestName = mEtInterestName.getText().toString().trim();
                            String interestContent = mEtInterestContent.getText().toString().trim();
                            mBtCreateClan.setEnabled(false);
                            // Create sends everything, logo included, in one request, and its
                            // callbacks re-enable the button.
                            requestNetCreate(interestContent, interestName);
                        }
                    }
                }
                break;
        }
    }



    private void requestNetUpClabLogo() {
        // Credentials come from the "config" preferences; missing values become "", which is still
        // sent.
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        final String token = sp.getString("token", "");
        final String uid = sp.getString("id", "");

        new Thread(new Runnable() {
            @Override
            public void run() {
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);

                // RequestBody.create with a null media type sends the file part without a
                // Content-Type header on that part.
                builder.addFormDataPart("circleLogo", mLogoFile.getName(), RequestBody.create(null, mLogoFile));

                builder.addFormDataPart("circleId", mTribeID);
                builder.addFormDataPart("uid", uid);
                builder.addFormDataPart("token", token);

                // Only the write timeout is raised, to 1000 seconds, so connect and read keep
                // OkHttp's defaults. The call is queued with enqueue, so its callbacks run on
                // OkHttp's threads rather than on this one.
                RequestBody body = builder.build();
                //创建数据请求体
                Request request = new Request.Builder().url(URLs.BASE_URL + "ge_app/Img/Interface/circleLogo".trim())
                        .post(body)
                        .build();
                //创建请求对象
                OkHttpClient client = new OkHttpClient().newBuilder()
                        .writeTimeout(1000, TimeUnit.SECONDS)
                        .build();
                //Okhttp对象
                Call call = client.newCall(request);
                //执行请求对象
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                        Log.e("tian", "更新头像失败");
                        // A failure still counts as done for the logo, and updateFinishMethod
                        // reports it.
                        updateFailed = true;
                        updateimg = true;
                        // runOnUiThread moves the join onto the UI thread, where
                        // updateFinishMethod touches the button and shows toasts.
                        CreateClabActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateFinishMethod();

                            }
                        });
                    }



                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is parsed first. A status other than "2" or an unreadable body
                        // marks the update as failed before the finish is posted.
                        JSONObject jsonObject = null;
                        try {
                            // string() reads the whole body and closes it; the body can be read
                            // only once.
                            String responseBody = response.body().string();
                            jsonObject = new JSONObject(responseBody);
                            // getString coerces a numeric status to text, so 2 and "2" both pass
                            // the check below; a missing status throws JSONException and counts as
                            // a failure.
                            String status = jsonObject.getString("status");
                            Log.e("tian", "更新头像status" + status);

                            if (status.equals("2")) {
                                String message = jsonObject.getString("message");
                                Log.e("tian", "更新头像message" + message);
                            } else {
                                updateFailed = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            updateFailed = true;
                        } catch (IOException e) {
                            e.printStackTrace();
                            updateFailed = true;
                        }
                        // Set after updateFailed, so both flags are final before the join is
                        // posted to the UI thread.
                        updateimg = true;
                        CreateClabActivity.this.runOnUiThread(new Runnable() {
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
     * Builds an inner JSON object from the name, intro and label and sends it as a single string
     * field. For name "A", content "B" and label "x,y", updateCircleInfo holds
     * {"circledata":"A","intro":"B","label":"x,y"}, with key order left to HashMap.
     */
    private void requestNetUpClabInfo(String content, String name) {
        HashMap<String, String> criclemap = new HashMap<>();
        criclemap.put("circledata", name);
        criclemap.put("intro", content);
        criclemap.put("label", mInterestTypestr);
        JSONObject cricledatajson = new JSONObject(criclemap);
        String updateinfo = cricledatajson.toString();
        HashMap<String, String> hashMap = new HashMap<>();

        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String token = sp.getString("token", "");
        final String uid = sp.getString("id", "");
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        hashMap.put("uid", uid);
        hashMap.put("token", token);
        hashMap.put("updateCircleInfo", updateinfo);
        hashMap.put("circleId", mTribeID);


        Log.e("tian", "更新社群的键" + "uid" + uid + "updateCircleInfo" + updateinfo + "circleId" + mTribeID + "json" + cricledatajson.toString());
        // The request runs on an io thread and delivers on the main thread, so these callbacks can
        // call updateFinishMethod directly, unlike the OkHttp logo callbacks.
        api.requestUpdateCircle(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<UpdateCrirleBean>() {
                    @Override
                    public void onSuccess(UpdateCrirleBean updateCrirleBean) {
                        String status = updateCrirleBean.getStatus();
                        String message = updateCrirleBean.getMessage();
                        Log.e("tian", "更新社群信息" + "status" + status + "mess" + message);
                        // "2".equals also treats a null status as a failure instead of throwing.
                        if (!"2".equals(status)) {
                            updateFailed = true;
                        }
                        updateInfo = true;
                        updateFinishMethod();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // An error still counts as the info step being done, so the join completes
                        // and reports the failure.
                        updateFailed = true;
                        updateInfo = true;
                        Log.e("tian", "更新社群信息失败");
                        updateFinishMethod();

                    }
                });

    }

    /**
     * Closes the edit screen only once both the logo upload and the info update have reported
     * back. Failures set their flag too; if either step failed, a failure toast is shown and the
     * screen stays open. The flags are cleared first, so a second pass starts from false.
     */
    private void updateFinishMethod() {
        if (updateimg && updateInfo) {
            // The button is re-enabled before the failure check, so the user can submit again
            // after a failed update.
            mBtCreateClan.setEnabled(true);
            updateimg = false;
            updateInfo = false;
            if (updateFailed) {
                updateFailed = false;
                Toast.makeText(getApplicationContext(), "更新失败", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(getApplicationContext(), "更新成功", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Filesystem path of the cropped image, resolved from the crop result's uri; it is the input
     * to Luban.
     */
    private String imagePath;
    //保存图片的uri
    private Uri uri = null;
    //标识码
    private final int TAKE_PHOTO = 2, PHOTO_REQUEST_CUT = 3;

    /**
     * Builds one multipart form: an optional "logo" file part, a "circleInfo" part holding the
     * parameters as JSON, and plain uid and token parts. circleusers repeats the uid, and
     * otherinfo is itself a JSON string nested as text, so circleInfo holds it as an escaped
     * string containing only the fixed area entry.
     */
    private void requestNetCreate(final String interestContent, final String interestName) {
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        final String token = sp.getString("token", "");
        final String uid = sp.getString("id", "");


        new Thread(new Runnable() {
            @Override
            public void run() {
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                if (mLogoFile != null) {
                    builder.addFormDataPart("logo", mLogoFile.getName(), RequestBody.create(null, mLogoFile));
                }

                HashMap<String, String> parmMap = new HashMap<>();
                parmMap.put("circledata", interestName + "");
                parmMap.put("intro", interestContent + "");
                parmMap.put("uid", uid + "");
                parmMap.put("circleusers", uid + "");
                parmMap.put("label", mInterestTypestr + "");
                parmMap.put("f_id", mFuTriBeID + "");

                HashMap<String, String> otherInfoMap = new HashMap<>();
                otherInfoMap.put("area", "上海");
                JSONObject keyJson = new JSONObject(otherInfoMap);
                String otherInfo = keyJson.toString();
                parmMap.put("otherinfo", otherInfo);
                JSONObject json = new JSONObject(parmMap);
                builder.addFormDataPart("circleInfo", json.toString());
                builder.addFormDataPart("uid", uid);
                builder.addFormDataPart("token", token);

                RequestBody body = builder.build();
                //创建数据请求体
                Request request = new Request.Builder().url(URLs.BASE_URL + "ge_app/Img/Interface/createTribe")
                        .post(body)
                        .build();
                //创建请求对象
                OkHttpClient client = new OkHttpClient().newBuilder()
                        .writeTimeout(1000, TimeUnit.SECONDS)
                        .build();
                //Okhttp对象
                Call call = client.newCall(request);
                //执行请求对象
                call.enqueue(new Callback() {
                    // A network failure only re-enables the button; no message is shown and the
                    // screen stays open.
                    @Override
                    public void onFailure(Call call, IOException e) {
                        CreateClabActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mBtCreateClan.setEnabled(true);
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String responseBody = response.body().string();
                        JSONObject jsonObject = null;
                        boolean created = true;
                        try {
                            jsonObject = new JSONObject(responseBody);
                            String status = jsonObject.getString("status");
                            // As in the logo upload, getString coerces a numeric status, so 2 and
                            // "2" both count as success.
                            if (status.equals("2")) {
                                String message = jsonObject.getString("message");
                                Log.e("tiantian2", "message" + message + "data");
                            } else {
                                created = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            created = false;
                        }

                        // Only a parsed response with status "2" closes the screen.
                        // Otherwise the button is re-enabled and the user is told.
                        final boolean finishScreen = created;
                        // UI work is posted to the UI thread because OkHttp calls onResponse on
                        // its own thread.
                        CreateClabActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mBtCreateClan.setEnabled(true);
                                if (finishScreen) {
                                    finish();
                                } else {
                                    Toast.makeText(getApplicationContext(), "创建失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });


                    }
                });
            }
        }).start();

    }

    /**
     * 跳转到剪裁界面
     */
    public void gotoClipActivity(Uri uri) {
        // A null uri returns without opening the crop screen.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(CreateClabActivity.this, ClipImageActivity.class);
        intent.putExtra("type", 2);//剪裁方式为2，1：圆形，2：矩形
        intent.setData(uri);
        // The crop screen reports back under PHOTO_REQUEST_CUT.
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
        CommonMethod.startAnim(this);
    }

    /**
     * Dispatches on the request codes declared above; results with any other code are ignored
     * apart from the super call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CAPTURE:
                //系统相机返回
                if (resultCode == RESULT_OK) {
                    Log.e("tian", "系统相机返回" + uri);
                    // With EXTRA_OUTPUT set, the photo is at the uri prepared beforehand rather
                    // than in data, so that field is what gets cropped.
                    gotoClipActivity(uri);

                }
                break;
            case REQUEST_PICK:
                if (resultCode == RESULT_OK) {
                    // The picked image's uri replaces the field before it is sent for cropping.
                    uri = data.getData();
                    LogUtils.e("tian", "uri:" + uri.toString());
                    gotoClipActivity(uri);
                }
                break;
            case PHOTO_REQUEST_CUT:
                //裁切后显示
                if (resultCode == RESULT_OK) {
                    // When the crop screen returns no data, the uri that was sent to it is used
                    // instead.
                    if (data != null) {
                        uri = data.getData();
                    }
                    imagePath = ClipViewLayout.getRealFilePathFromUri(getApplicationContext(), uri);
                    Log.e("tian", "路径:" + imagePath);

                    // The success callback decodes the compressed file for the preview and keeps
                    // it as mLogoFile, the file a submit will upload.
                    Luban.get(getApplicationContext())
                            .load(new File(imagePath))//传压缩文件
                            .putGear(Luban.FIRST_GEAR)//设定压缩档次，默认三挡
                            .setCompressListener(new OnCompressListener() { //设置回调
                                @Override
                                public void onStart() {
                                    //压缩开始前调用
                                }

                                @Override
                                public void onSuccess(File file) {
                                    //压缩成功后调用，返回压缩后的图片文件
                                    String absolutePath = file.getAbsolutePath();
                                    Bitmap bitmap = BitmapFactory.decodeFile(absolutePath);
                                    mIbAddIma.setImageBitmap(bitmap);
                                    mLogoFile = new File(absolutePath);
                                    Log.e("tiantian", "mLogoFile" + mLogoFile);
                                }

                                // An error leaves the preview and mLogoFile as they were.
                                @Override
                                public void onError(Throwable e) {
                                }
                            }).launch();


                }
                break;
            // InterestTypeActivity replies with result code 2 rather than RESULT_OK; any other
            // code, such as the RESULT_CANCELED a back press gives, leaves the label and its views
            // unchanged.
            case INTEREST_TYPE:
                //兴趣类型
                if (resultCode == 2) {
                    String stringExtra = data.getStringExtra("interestType");
                    if (!TextUtils.isEmpty(stringExtra)) {
                        interestType = stringExtra;

                        // Same display rule as in assignViews: two parts fill two views, while
                        // three or more fill all three and drop the rest from view.
                        if (stringExtra.contains(",")) {
                            final String[] split = stringExtra.split(",");
                            switch (split.length) {
                                case 2:
                                    mTvInterestType.setVisibility(View.VISIBLE);
                                    mTvInterestType2.setVisibility(View.VISIBLE);
                                    mTvInterestType3.setVisibility(View.INVISIBLE);
                                    mTvInterestType.setText(split[0]);
                                    mTvInterestType2.setText(split[1]);
                                    break;
                                case 3:
                                    mTvInterestType.setVisibility(View.VISIBLE);
                                    mTvInterestType2.setVisibility(View.VISIBLE);
                                    mTvInterestType3.setVisibility(View.VISIBLE);
                                    mTvInterestType.setText(split[0]);
                                    mTvInterestType2.setText(split[1]);
                                    mTvInterestType3.setText(split[2]);
                                    break;
                                default:
                                    mTvInterestType.setVisibility(View.VISIBLE);
                                    mTvInterestType2.setVisibility(View.VISIBLE);
                                    mTvInterestType3.setVisibility(View.VISIBLE);
                                    mTvInterestType.setText(split[0]);
                                    mTvInterestType2.setText(split[1]);
                                    mTvInterestType3.setText(split[2]);
                                    break;
                            }
                        } else {
                            mTvInterestType.setVisibility(View.VISIBLE);
                            mTvInterestType2.setVisibility(View.INVISIBLE);
                            mTvInterestType3.setVisibility(View.INVISIBLE);
                            mTvInterestType.setText(stringExtra);
                        }
                    } else {
                        // An empty result keeps the previous interestType; the first view is shown
                        // with the text it already had, and the other two are hidden.
                        mTvInterestType.setVisibility(View.VISIBLE);
                        mTvInterestType2.setVisibility(View.INVISIBLE);
                        mTvInterestType3.setVisibility(View.INVISIBLE);
                    }
                }
                break;
        }
    }

    /**
     * 选择上传头像
     */
    private void uploadHeadImage() {
        // Shows a popup at the bottom of ll_create_clan with camera, gallery and cancel choices,
        // and dims the window to half opacity until it is dismissed.
        View mView = LayoutInflater.from(this).inflate(R.layout.upload_photo, null);
        TextView btnCarema = (TextView) mView.findViewById(R.id.btn_camera);
        TextView btnPhoto = (TextView) mView.findViewById(R.id.btn_photo);
        TextView btnCancel = (TextView) mView.findViewById(R.id.btn_cancel);
        final PopupWindow mPopupWindow = new PopupWindow(mView,
                ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //这里设置显示PopuWindow之后在外面点击是否有效。如果为false的话，那么点击PopuWindow外面并不会关闭PopuWindow。
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        //必须要有才能正常dismiss或者消失动画，否则没有效果只是闪现
        mPopupWindow.setOutsideTouchable(true);   //点击外部关闭弹窗
        mPopupWindow.showAtLocation((View) findViewById(R.id.ll_create_clan), Gravity.BOTTOM, 0, 0);
        //设置背景透明度
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        // The same params object is set back to full opacity in the dismiss listener, which runs
        // for cancel, for outside taps and for the dismiss calls below.
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        //在dismiss中恢复透明度
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        //设置popwindow中控件的相关事件
        //相机
        btnCarema.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检查拍照权限
                if (ContextCompat.checkSelfPermission(CreateClabActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Without camera permission this asks again under code 1, which
                    // onRequestPermissionsResult hands to super; the popup stays open, and the
                    // user taps the camera choice again after granting.
                    ActivityCompat.requestPermissions(CreateClabActivity.this, new String[]{Manifest.permission.CAMERA
                            , android.Manifest.permission_group.CALENDAR}, 1);

                } else {
                    // The camera writes its picture to uri, which createCameraTempFile prepared,
                    // and reports under REQUEST_CAPTURE.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    //指定开启系统相机的Action
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    //指定Uri
                    startActivityForResult(intent, REQUEST_CAPTURE);

                    CommonMethod.startAnim(CreateClabActivity.this);
                    // The popup is dismissed only after the camera activity has started, and
                    // dismissing it also restores the window opacity.
                    mPopupWindow.dismiss();
                }
            }
        });
        //本地相册
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //新建一个意图类型，用于判断用户想要执行的操作
                Intent intent = new Intent(Intent.ACTION_PICK);
                //设置数据类型和数据，并把选择的数据放入内容提供器
                intent.setDataAndType(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, "image/*");
                //开启一个带有返回值的Activity，请求码为REQUEST_PICK
                startActivityForResult(Intent.createChooser(intent, "请选择图片"), REQUEST_PICK);

                CommonMethod.startAnim(CreateClabActivity.this);
                mPopupWindow.dismiss();
            }
        });
        //取消
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Opens the popup only for request code 2 when the first two results are CAMERA then
        // WRITE_EXTERNAL_STORAGE, in that order, and both are granted. Code 1 from the camera
        // button and any denial fall through to super, and nothing is reopened.
        if (requestCode == 2 && grantResults.length > 0 && permissions[0].equals(Manifest.permission.CAMERA)
                && permissions[1].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager
                .PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            uploadHeadImage();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
