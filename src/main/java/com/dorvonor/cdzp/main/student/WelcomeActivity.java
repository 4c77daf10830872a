/*
 * Welcome screen that first asks for storage, location, camera and phone permissions, then starts
 * a one-shot AMap location fix and a version check on a worker thread. The check's outcome reaches
 * the main thread as a message to handler. "No update" waits 1.5 s and opens SplashActivity or
 * LoginActivity based on a saved flag. "Update" shows a dialog that downloads hb.apk, checks its
 * signature against the installed app and installs it. The check stores the server entry in info,
 * which the dialog and download read, so those steps need a successful check first.
 */
package com.dorvonor.cdzp.main.student;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.hbzp.app.R;
import com.lhdd.android.base.utils.GsonTransformer;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.dorvonor.cdzp.app.util.PackageUtil;
import com.dorvonor.cdzp.app.util.PermissionUtil;
import com.dorvonor.cdzp.app.util.ToastUtil;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.app.util.Utils;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.bean.student.VersionData;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

/**
 * Implements AMapLocationListener so the activity itself receives the results of the client built
 * in initlocation.
 */
public class WelcomeActivity extends BaseActivity implements AMapLocationListener {
    private ImageView mImageView;
    protected static final String TAG = "WelcomeActivity";
    /**
     * Server version entry, set by CheckVersionTask on its worker thread; showUpdataDialog and
     * downLoadApk read its description and download URL, so it stays null until a check succeeds.
     */
    private VersionData.VersionEntity info;
    private AQuery activityQuery;
    private Context mContext;
    /**
     * Message codes for handler; the version check, the download and the storage check each post
     * one, and handleMessage maps each to a branch.
     */
    private final int UPDATA_NONEED = 0;
    private final int UPDATA_CLIENT = 1;
    private final int GET_UNDATAINFO_ERROR = 2;
    private final int SDCARD_NOMOUNTED = 3;
    private final int DOWN_ERROR = 4;
    private SharedPreferences sp;
    private static final String SHAREDPREFERENCES_NAME = "first_pref";
    //高德定位
    private AMapLocationClientOption mLocationOption;
    /**
     * Created only by initlocation, so it stays null when location was never started; the
     * lifecycle methods check for null before using it.
     */
    private AMapLocationClient mLocationClient;

    //添加多种危险权限
    private List<PermissionItem> mCheckPermissions;
    /**
     * Parallel arrays: index i of names, permissions and icons together describe one
     * PermissionItem, so all three must keep the same length and order.
     */
    private String[] mNormalPermissionNames = new String[]{"存储", "定位", "相机", "手机"};
    private String[] mNormalPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE
    };
    private int[] mNormalPermissionIconRes = new int[]{
            R.drawable.permission_ic_storage,
            R.drawable.permission_ic_location,
            R.drawable.permission_ic_camera,
            R.drawable.permission_ic_phone
    };


    /**
     * Builds one PermissionItem per index, looping over the names array's length; for example,
     * index 1 pairs ACCESS_FINE_LOCATION with its label and location icon.
     */
    private List<PermissionItem> getNormalPermissions() {
        List<PermissionItem> permissionItems = new ArrayList<>();
        for (int i = 0; i < mNormalPermissionNames.length; i++) {
            permissionItems.add(new PermissionItem(mNormalPermissions[i], mNormalPermissionNames[i], mNormalPermissionIconRes[i]));

        }
        return permissionItems;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        activityQuery = new AQuery(this);

        mContext = this;
        findView();

        mCheckPermissions = new ArrayList<>();
        mCheckPermissions.addAll(getNormalPermissions());

        // The permission flow drives the rest of startup, since its callbacks are what start
        // location and the version check.
        initPermission();
    }

    private void initPermission() {

        HiPermission.create(this)
                .title("亲爱的上帝")
                .msg("为了保卫世界的和平，开启这些权限吧！\n你我一起拯救世界")
                .permissions(mCheckPermissions)
                .filterColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, getTheme()))//栏目颜色
                .style(R.style.PermissionDefaultBlueStyle)
                .animStyle(R.style.PermissionAnimFade)
                .checkMutiPermission(new PermissionCallback() {

                    @Override
                    public void onClose() {
                        // On close, location starts only if location permission is held, and the
                        // version check runs if storage or location permission is held; with
                        // neither held, nothing further starts and the screen stays up.
                        Log.i(WelcomeActivity.TAG, "onClose");
                        if (PermissionUtil.checkStoragePermission(WelcomeActivity.this) &&
                                PermissionUtil.checkLocationPermission(WelcomeActivity.this)) {
                            initlocation();
                            CheckVersionTask cv = new CheckVersionTask();
                            new Thread(cv).start();
                        } else if (PermissionUtil.checkStoragePermission(WelcomeActivity.this)) {
                            CheckVersionTask cv = new CheckVersionTask();
                            new Thread(cv).start();
                        } else if (PermissionUtil.checkLocationPermission(WelcomeActivity.this)) {
                            initlocation();
                            CheckVersionTask cv = new CheckVersionTask();
                            new Thread(cv).start();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // On finish, location and the version check both start without re-checking
                        // individual permissions.
                        Log.i(WelcomeActivity.TAG, "所有权限申请完成");
                        initlocation();
                        CheckVersionTask cv = new CheckVersionTask();
                        new Thread(cv).start();
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        Log.i(WelcomeActivity.TAG, "onDeny");

                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        Log.i(WelcomeActivity.TAG, "onGuarantee");
                    }
                });
    }

    private void initlocation() {
        // Configures a single high-accuracy fix with address lookup and mock locations disabled;
        // the result arrives in onLocationChanged.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位参数
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();// 启动定位
    }

    private void findView() {
        mImageView = (ImageView) findViewById(R.id.iv_welcome);
    }


    /**
     * 初始化
     */
    private void init() {
        // Posted on the image view so the 1500 ms delay ends on the UI thread; the activity
        // finishes after either start, so Back does not return here.
        mImageView.postDelayed(new Runnable() {
            private boolean isFirstIn;
            @Override
            public void run() {
                final SharedPreferences sf = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
                // A missing key reads as true, so a fresh install goes to SplashActivity; this
                // code only reads the flag and never writes it.
                isFirstIn = sf.getBoolean("isFirstIn", true);
                if (isFirstIn) {
                    startActivity(new Intent(WelcomeActivity.this, SplashActivity.class));
                    finish();
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, 1500);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Error code 0 is the success branch; the address joins POI, street and number with no
            // separator, e.g. "Library" + "Main St" + "5" gives "LibraryMain St5", stored on app
            // with latitude and longitude.
            if (amapLocation.getErrorCode() == 0) {
                String location = amapLocation.getPoiName() + amapLocation.getStreet()
                        + amapLocation.getStreetNum();
                app.setAddress(location, amapLocation.getLatitude(),
                        amapLocation.getLongitude());

            } else {
                // 定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the fix whenever the activity returns to the foreground, paired with the stop
        // in onPause.
        if (mLocationClient != null) {
            mLocationClient.startLocation();// 启动定位
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }

    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the AMap client and drops the reference, so later lifecycle calls see null.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    /**
     * 从网络查询版本信息，判断是否提示用户更新
     */
    public class CheckVersionTask implements Runnable {

        public void run() {
            // Runs on a plain Thread and touches no views; each outcome is posted to handler so
            // the UI work happens on the main thread.
            try {
                GsonTransformer gt = new GsonTransformer();
                AjaxCallback<VersionData> cb = new AjaxCallback<VersionData>();
                cb.url(Url.VERSION).type(VersionData.class).expire(-1);
                AjaxCallback.setTimeout(10000);
                // sync blocks until the response or the 10 s timeout, which is why this task runs
                // off the UI thread.
                activityQuery.transformer(gt).sync(cb);
                VersionData object = cb.getResult();
                // Needs a parsed body, HTTP 200 and a result id of 200; any other outcome is
                // treated as "no update", so startup continues.
                if (object != null && cb.getStatus().getCode() == HttpURLConnection.HTTP_OK && object.getResultId() == 200) {
                    info = object.getData();
                    // The server version goes first and the installed version name second; only a
                    // result of 1 leads to the update prompt, and any other value continues
                    // normally.
                    int netVersion = Utils.compareVersion(
                            info.getAndroidVersion(),
                            Utils.getVersionName(WelcomeActivity.this));
                    if (netVersion == 1) {
                        Log.i(TAG, "版本号不同 且大于,提示用户升级 ");
                        Message msg = new Message();
                        msg.what = UPDATA_CLIENT;
                        handler.sendMessage(msg);

                    } else {
                        Log.i(TAG, "无需升级");
                        Message msg = new Message();
                        msg.what = UPDATA_NONEED;
                        handler.sendMessage(msg);
                    }
                } else {
                    ToastUtil.showToast("请求版本失败，请检查网络后再进入");
                    Message msg = new Message();
                    msg.what = UPDATA_NONEED;
                    handler.sendMessage(msg);
                }

            } catch (Exception e) {
                // Any exception also posts UPDATA_NONEED, so startup moves on to the next screen.
                Message msg = new Message();
                msg.what = UPDATA_NONEED;
                handler.sendMessage(msg);

            }

        }

    }

    protected void showUpdataDialog() {
        // The dialog is not cancelable and has only a confirm button, so from here the user can
        // only proceed to the download.
        AlertDialog.Builder builder = new AlertDialog.Builder(WelcomeActivity.this);
        builder.setTitle("版本升级");
        final View view = getLayoutInflater().inflate(R.layout.upload_layer, null);
        builder.setView(view);
        AQuery aQuery = new AQuery(view);
        // Turns "|" in the server description into line breaks, e.g. "Fix A|Fix B" shows as two
        // lines.
        aQuery.id(R.id.content_txt).text(info.getUpdateDesc().replace("|","\n"));
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.i(TAG, "下载apk,更新");
                downLoadApk();

            }
        });
        builder.setCancelable(false);
        builder.create().show();

    }

    protected void downLoadApk() {
        // The progress dialog cannot be cancelled by touch or Back, so it stays up until the
        // download succeeds or fails.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
        // Without mounted external storage there is nowhere to write the file, so the
        // SDCARD_NOMOUNTED exit dialog is shown instead.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Downloads info's Android URL into download/hb.apk on external storage; tag(this)
            // ties the request to this activity in OkGo.
            OkGo.<File>get(info.getAndroidURL())
                    .tag(this)
                    .execute(new FileCallback(Environment.getExternalStorageDirectory() + "/download", "hb.apk") {
                        @Override
                        public void onStart(Request<File, ? extends Request> request) {
                            pd.show();
                        }

                        @Override
                        public void onSuccess(Response<File> response) {
                            pd.dismiss();
                            // Uses the same directory and file name given to FileCallback above,
                            // so the two must change together.
                            File file = new File(Environment.getExternalStorageDirectory() + "/download", "hb.apk");
                            // apk文件下载完成 安装
                            installDownloadedApk(file);
                        }

                        @Override
                        public void onError(Response<File> response) {
                            pd.dismiss();
                            handler.sendEmptyMessage(DOWN_ERROR);
                        }

                        @Override
                        public void uploadProgress(Progress progress) {
                            super.uploadProgress(progress);
                        }

                        @Override
                        public void downloadProgress(Progress progress) {
                            // fraction runs from 0 to 1; e.g. 0.375 becomes 37 of 100 after the
                            // int cast truncates.
                            pd.setMax(100);
                            pd.setProgress(
                                    (int) (progress.fraction * 100));
                        }
                    });


        } else {
            Message msg = new Message();
            msg.what = SDCARD_NOMOUNTED;
            handler.sendMessage(msg);
        }

    }

    private void installDownloadedApk(File apk) {
        // Installs only when the downloaded archive passes the signature check; a mismatch is
        // reported as DOWN_ERROR and ends in the exit dialog.
        if (hasMatchingSignature(apk)) {
            PackageUtil.installApk(WelcomeActivity.this, apk);
        } else {
            handler.sendEmptyMessage(DOWN_ERROR);
        }
    }

    private boolean hasMatchingSignature(File apk) {
        // True only if the archive parses, has at least one signature, declares this app's package
        // name, and its signature array equals the installed one element by element and in order;
        // a missing installed package gives false.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Created on the main thread along with the activity, so messages from the worker thread and
     * the download callbacks are handled on the UI thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATA_NONEED: // 无需更新
                    // "No update" moves on to the delayed navigation in init.
                    init();
                    break;
                case UPDATA_CLIENT:
                    showUpdataDialog();
                    break;
                case GET_UNDATAINFO_ERROR: // 获取服务器更新信息失败

                    // Each error dialog cannot be cancelled and its only button calls app.exit, so
                    // the user cannot continue past a failed check or download.
                    new AlertDialog.Builder(WelcomeActivity.this)
                            .setTitle("提示")
                            .setCancelable(false)
                            .setMessage(
                                    "请求版本失败，请检查网络后再进入！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    app.exit();

                                }
                            }).show();
                    break;
                case SDCARD_NOMOUNTED: // sdcard不可用
                    new AlertDialog.Builder(WelcomeActivity.this)
                            .setTitle("提示")
                            .setCancelable(false)
                            .setMessage(
                                    "版本下载失败，请检查网络和权限后再进入！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    app.exit();

                                }
                            }).show();
                    break;
                case DOWN_ERROR: // 下载apk失败
                    new AlertDialog.Builder(WelcomeActivity.this)
                            .setTitle("提示")
                            .setCancelable(false)
                            .setMessage(
                                    "版本下载失败，请检查网络和权限后再进入！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    app.exit();
                                }
                            }).show();
                    break;

                default:
                    break;
            }
        }

    };

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the install permission request (code 1) with the permission granted
        // retries installing the already downloaded file.
        if(Build.VERSION.SDK_INT >= 26 && requestCode == 1
                && WelcomeActivity.this.getPackageManager().canRequestPackageInstalls()){
            // apk文件下载完成 安装
            installDownloadedApk(new File(Environment.getExternalStorageDirectory() + "/download", "hb.apk"));
        }
        // Request 100 with RESULT_OK installs the same downloaded file, again through the
        // signature check.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100){
                // apk文件下载完成 安装
                installDownloadedApk(new File(Environment.getExternalStorageDirectory() + "/download", "hb.apk"));
            }
        } else {
            // With any other result, requests 1 and 2 are only logged, and this branch does not
            // retry the install.
            if (requestCode == 1) {
                //	判断是否获取安装未知来源权限
                if (Build.VERSION.SDK_INT >= 26) {
                    boolean b = getPackageManager().canRequestPackageInstalls();
                    if (!b) {
                        Log.e(TAG, "没有赋予 未知来源安装权限");
                    }
                }

            } else if (requestCode == 2) {

                Log.e(TAG, "从安装页面回到欢迎页面--拒绝安装");
            }
        }
    }
}
