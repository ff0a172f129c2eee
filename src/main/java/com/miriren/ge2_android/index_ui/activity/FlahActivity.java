/*
 * Splash screen that asks the server whether the installed version is current and then routes the
 * user onward. onCreate goes full screen, opens the config preferences and calls initData, which
 * sends the app version and reads back a status. Status 1 moves on after a short delay. Statuses 2
 * and 3 record a download link and version, then either move on or post a message to handler1,
 * which shows the update dialog. A failed request posts the message for an error dialog. Moving on
 * means the guide screen on the first launch, or the login screen afterwards.
 */
package com.miriren.ge2_android.index_ui.activity;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.constants.URLs;
import com.miriren.ge2_android.index_ui.bean.CheckVersionBean;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.AppUtil;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FlahActivity extends AppCompatActivity {
    /**
     * Preferences file named config. Its firststart boolean, read with a default of true, decides
     * between the guide and login screens.
     */
    private SharedPreferences sp;
    /**
     * Reassigned from sp.edit() each time the firststart flag is cleared.
     */
    private SharedPreferences.Editor editor;
    /**
     * Set to BASE_URL plus the path from the response when status is 2 or 3. onSuccess sets it
     * before posting to handler1, and the download buttons read it when clicked.
     */
    private String downloadUrl;
    /**
     * Latest version string from the response, shown in both update dialogs.
     */
    private String version;
    /**
     * Assigned from the system download service inside each download click handler, just before
     * enqueue.
     */
    private DownloadManager downManager;
    /**
     * Id returned by enqueue, also written to the downloadplato preferences under the key plato.
     */
    private long id;
    /**
     * Main-thread handler used only to delay the status 1 routing by 800 ms.
     */
    private Handler handler=new Handler();
    /**
     * The what code selects a dialog: 0 is the update dialog with a skip button, 1 is the network
     * error and 2 is the update dialog without a skip button. onSuccess and onError post to it,
     * and it runs on the main thread.
     */
    private Handler handler1=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    // Shows nothing if the activity is already finishing, since showing a dialog
                    // on a closing window can fail.
                    if (!isFinishing()) {
                    final NiftyDialogBuilder dialogBuilder = CommonMethod.createDialog(FlahActivity.this);
                    dialogBuilder.withTitle("提示")
                            .withMessage("版本更新:版本号 " + version)
                            .withButton1Text("立即下载")
                            .withButton2Text("暂不更新")
                            .setButton1Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirms that the download has started. This button does not
                                    // navigate away, so the user stays on the splash screen while
                                    // the file downloads.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(FlahActivity.this);
                                    builder
                                            .setTitle("提示")
                                            .setMessage("正在下载,请到通知栏查看,等待下载完成后安装");
                                    builder.show();
                                    // Builds the request from downloadUrl, which onSuccess has
                                    // already set from BASE_URL plus the response path.
                                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);//通知栏可见
                                    //  设置一些基本显示信息
                                    request.setTitle("下载");
                                    request.setDescription("动界正在下载");
                                    // 设置是否允许漫游
                                    request.setAllowedOverRoaming(false);
                                    request.setVisibleInDownloadsUi(true);
                                    request.allowScanningByMediaScanner();
                                    // Marks the downloaded file as an Android package.
                                    request.setMimeType("application/vnd.android.package-archive");
                                    // Saves into the app's external files directory under
                                    // Downloads with the fixed name ge.apk, so every update
                                    // download targets the same file name.
                                    request.setDestinationInExternalFilesDir(FlahActivity.this, Environment.DIRECTORY_DOWNLOADS, "ge.apk");
                                    downManager.getRecommendedMaxBytesOverMobile(FlahActivity.this);
                                    downManager =
                                            (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                                    // enqueue hands the request to the system service and returns
                                    // its id at once. The transfer continues after this activity
                                    // is gone.
                                    id = downManager.enqueue(request);
                                    SharedPreferences sPreferences = getSharedPreferences(
                                            "downloadplato", MODE_PRIVATE);
                                    // commit writes synchronously. This class stores the id but
                                    // never reads it back.
                                    sPreferences.edit().putLong("plato", id).commit();
                                    dialogBuilder.dismiss();
                                }
                            }).setButton2Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Skipping the update routes exactly as for a current version: guide
                            // on the first launch, login after that.
                            if(sp.getBoolean("firststart",true)){
                                editor=sp.edit();
                                editor.putBoolean("firststart",false);
                                editor.commit();
                                Intent intent=new Intent(FlahActivity.this, GuideActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.fade,R.anim.hold);
                                finish();
                            }else {
                                Intent intent=new Intent(FlahActivity.this, com.miriren.ge2_android.index_ui.activity.LoginActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.fade,R.anim.hold);
                                finish();
                            }
                        }
                    }).show();
                }
                    break;
                case 1:
                    if (!isFinishing()) {
                        final NiftyDialogBuilder dialogBuilder = CommonMethod.createDialog(FlahActivity.this);
                        // Posted by onError. The only button dismisses the dialog and finishes the
                        // activity, so a failed check ends the splash flow with no retry.
                        dialogBuilder.withTitle("网络异常")
                                .withMessage("网络异常，请联网后重试!")
                                .withButton1Text("确定")
                                .setButton1Click(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogBuilder.dismiss();
                                        finish();
                                    }
                                }).show();
                    }
                    break;
                case 2:
                    // This dialog has only a download button, so status 3 with k equal to 1 offers
                    // no way past the splash screen to the guide or login screens.
                    final NiftyDialogBuilder dialogBuilder = CommonMethod.createDialog(FlahActivity.this);
                    dialogBuilder.withTitle("提示")
                            .withMessage("版本更新:版本号 " + version)
                            .withButton1Text("立即下载")
                            .setButton1Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Replaces the update dialog with a styled download notice.
                                    // The activity stays open afterwards.
                                    dialogBuilder.dismiss();
                                    new NiftyDialogBuilder(FlahActivity.this, R.style.dialog_untran)
                                            .withTitleColor("#FFFFFF")
                                            .withMessageColor("#FFFFFFFF")
                                            .withDialogColor("#FF242534")
                                            .withDuration(200)
                                            .withEffect(Effectstype.Fall)
                                            .withButtonDrawable(R.drawable.dialog_btn)
                                            .setCustomView(R.layout.custom_view, FlahActivity.this)
                                            .isCancelableOnTouchOutside(true)
                                            .withTitle("下载")
                                            .withMessage("正在下载,请到通知栏查看,等待下载完成后安装")
                                            .show();
                                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);//通知栏可见
                                    //  设置一些基本显示信息
                                    request.setTitle("下载");
                                    request.setDescription("动界正在下载");
                                    // 设置是否允许漫游
                                    request.setAllowedOverRoaming(false);
                                    request.setVisibleInDownloadsUi(true);
                                    request.allowScanningByMediaScanner();
                                    request.setMimeType("application/vnd.android.package-archive");
                                    request.setDestinationInExternalFilesDir(FlahActivity.this, Environment.DIRECTORY_DOWNLOADS, "ge.apk");
                                    downManager.getRecommendedMaxBytesOverMobile(FlahActivity.this);
                                    downManager =
                                            (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                                    // Same enqueue and stored id as in message 0.
                                    id = downManager.enqueue(request);
                                    SharedPreferences sPreferences = getSharedPreferences(
                                            "downloadplato", MODE_PRIVATE);
                                    sPreferences.edit().putLong("plato", id).commit();

                                }
                            }).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because window features cannot be requested once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_flah);
        // Opened before initData so that the callbacks can read firststart.
        sp=getSharedPreferences("config",MODE_PRIVATE);
        initData();


    }

    /**
     * Sends the installed version as appVersion. The request runs on the io scheduler and the
     * callbacks run on the main thread, so they can start activities and post to handlers
     * directly.
     */
    private void initData() {
        HashMap<String,String> hashMap=new HashMap<>();
        hashMap.put("appVersion",AppUtil.getAppVersion());
        HttpService api= RetrofitHelper.createApi(HttpService.class);
        api.requestCheckVersion(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<CheckVersionBean>() {
                    @Override
                    public void onSuccess(CheckVersionBean checkVersionBean) {

                        Log.i("====", "onSuccess: "+checkVersionBean.getMessage());
                        // Status 1 means the version is current, and the 800 ms delay keeps the
                        // splash visible before routing. A status other than 1, 2 or 3 matches no
                        // branch and leaves the splash screen showing with nothing further
                        // scheduled.
                        if (checkVersionBean.getData().getStatus().equals("1")) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // On the first launch firststart is absent and defaults to
                                    // true. It is set to false before the guide opens, so every
                                    // later launch goes straight to login.
                                    if (sp.getBoolean("firststart",true)){
                                        editor=sp.edit();
                                        editor.putBoolean("firststart",false);
                                        editor.commit();
                                        Intent intent=new Intent(FlahActivity.this, GuideActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.fade,R.anim.hold);
                                        finish();

                                    }else {
                                        Intent intent = new Intent(FlahActivity.this, com.miriren.ge2_android.index_ui.activity.LoginActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.fade, R.anim.hold);
                                        finish();
                                    }
                                }
                            },800);

                        }else if (checkVersionBean.getData().getStatus().equals("2")){
                            // Status 2 means a newer version exists. The path in url is appended
                            // to BASE_URL to form the full download link, and max becomes the
                            // version shown to the user.
                            downloadUrl = URLs.BASE_URL + checkVersionBean.getData().getUrl();
                            version = checkVersionBean.getData().getMax();
                            Log.i("===", "onSuccess: " + downloadUrl);
                            // If k equals 1, message 0 shows the update dialog with a skip option.
                            // Any other k routes on without mentioning the update.
                            if (checkVersionBean.getData().getK().equals("1")) {
                                    handler1.sendEmptyMessage(0);
                            } else {
                                if (sp.getBoolean("firststart",true)){
                                    editor=sp.edit();
                                    editor.putBoolean("firststart",false);
                                    editor.commit();
                                    Intent intent=new Intent(FlahActivity.this, GuideActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.fade,R.anim.hold);
                                    finish();

                                }else {
                                    Intent intent = new Intent(FlahActivity.this, com.miriren.ge2_android.index_ui.activity.LoginActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.fade, R.anim.hold);
                                    finish();
                                }
                            }
                        }else if (checkVersionBean.getData().getStatus().equals("3")){
                            // Status 3 records the link and version the same way. When k equals 1
                            // it posts message 2, the dialog without a skip button, and any other
                            // k routes on.
                            downloadUrl = URLs.BASE_URL + checkVersionBean.getData().getUrl();
                            version = checkVersionBean.getData().getMax();
                            Log.i("===", "onSuccess: " + downloadUrl);
                            if (checkVersionBean.getData().getK().equals("1")) {
                                handler1.sendEmptyMessage(2);
                            } else {
                                if (sp.getBoolean("firststart",true)){
                                    editor=sp.edit();
                                    editor.putBoolean("firststart",false);
                                    editor.commit();
                                    Intent intent=new Intent(FlahActivity.this, GuideActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.fade,R.anim.hold);
                                    finish();

                                }else {
                                    Intent intent = new Intent(FlahActivity.this, com.miriren.ge2_android.index_ui.activity.LoginActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.fade, R.anim.hold);
                                    finish();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("===", "onErr111or: "+e.toString());
                        // A failed request posts message 1, which shows the network error dialog.
                        handler1.sendEmptyMessage(1);
                        super.onError(e);
                    }
                });
    }
}
