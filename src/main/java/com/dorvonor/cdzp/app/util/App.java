/*
 * Application subclass that configures process-wide libraries at start: the analytics service,
 * AQuery network and bitmap cache limits, an OkHttp client shared with OkGo, the X5 web
 * environment and the image picker. It then loads the saved login name and password from the
 * "USER" preferences. It keeps a static instance and a list of activities registered through
 * addActivity, so the exit methods can finish them all. Callback helpers add the token header and
 * caching to AQuery requests. The user entity is stored as Gson JSON under "userEntity" and
 * re-read on every get, while location, tag and role values live only in memory.
 */
package com.dorvonor.cdzp.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.lhdd.android.base.BaseApplication;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.dorvonor.cdzp.bean.student.UserInfoEntity;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

/**
 * T is the result type of the AjaxCallback objects that createHead and createNoHead decorate.
 */
public class App<T> extends BaseApplication {
    /**
     * Assigned in onCreate after super.onCreate, so getInstance returns null before that point.
     */
    private static App instance;
    /**
     * Header names sent with the token and app values; both are public and not final.
     */
    public static String TOKEN = "token";
    public static String APPNAME = "app";
    private String address;
    private Double Latitude;
    private String isInBySelfFlag;
    private String manualRotationFlag;
    private Double Longitude;
    private String Tag;
    /**
     * Boxed, so the setter can also store null; the value starts as false.
     */
    private Boolean TwoRoles = false;

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // 分包
        MultiDex.install(this);
    }

    /**
     * Reads the flag from the entity stored in preferences, which needs an earlier
     * setUserInfoEntity call; with nothing stored, getInfoFomSP returns null.
     */
    public String getIsInBySelfFlag() {
        return getInfoFomSP().getIsInBySelfFlag();
    }

    public void setIsInBySelfFlag(String isInBySelfFlag) {
        this.isInBySelfFlag = isInBySelfFlag;
    }

    public Boolean getTwoRoles() {
        return TwoRoles;
    }

    public void setTwoRoles(Boolean twoRoles) {
        TwoRoles = twoRoles;
    }

    public String getManualRotationFlag() {
        return getInfoFomSP().getManualRotationFlag();
    }

    public void setManualRotationFlag(String manualRotationFlag) {
        this.manualRotationFlag = manualRotationFlag;
    }

    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    /**
     * Filled by addActivity and trimmed by removeActivity; cancell, exitLogin, detroyActivity and
     * exit finish every entry but leave the list itself unchanged.
     */
    private List<Activity> activityList = new LinkedList<Activity>();
    /**
     * Sent as the token header value by the header-adding callback helpers; starts empty.
     */
    private String token = "";
    /**
     * The runtime class name, used as the log tag for lifecycle messages.
     */
    private final String TAG = getClass().getName();
    /**
     * Mirrors the saved "userCode" value and is reloaded in onCreate, cancell and exitLogin;
     * passWord does the same with "userPasswd".
     */
    private String userName = "";
    private String passWord = "";
    private String deptName;
    private UserInfoEntity userInfoEntity;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    /**
     * Parses the stored JSON again on each call, so changes made through setUserInfoEntity show up
     * at once.
     */
    public UserInfoEntity getUserInfoEntity() {
        return getInfoFomSP();
    }

    public void setUserInfoEntity(UserInfoEntity userInfoEntity) {
        SharedPreferences sp = getSharedPreferences("USER", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = gson.toJson(userInfoEntity);
        // commit writes synchronously, so a getUserInfoEntity call right afterwards sees the new
        // JSON.
        sp.edit().putString("userEntity", json).commit();
    }

    public App() {
        Log.d(TAG, "App()");
    }

    public BitmapAjaxCallback createImageNoHead() {
        BitmapAjaxCallback cb = new BitmapAjaxCallback();
        cb.memCache(true).fileCache(true);
        return cb;
    }

    public BitmapAjaxCallback createImageHead() {
        BitmapAjaxCallback cb = new BitmapAjaxCallback();
        // Adds the token header and a fixed app header of "123", with memory and file caching.
        cb.header(TOKEN, token).header(APPNAME, "123")
                .memCache(true).fileCache(true);
        return cb;
    }

    /**
     * Changes the passed callback in place and returns that same object.
     */
    public BitmapAjaxCallback createImageHead(BitmapAjaxCallback cb) {
        cb.header(TOKEN, token).header(APPNAME, "123")
                .memCache(true).fileCache(true);
        return cb;
    }

    /**
     * The expire value is passed through as given; the one-argument overload fixes it at -1.
     */
    public AjaxCallback<T> createHead(AjaxCallback<T> cb, Long expire) {
        cb.header(TOKEN, token).header(APPNAME, "123")
                .memCache(true).fileCache(true).expire(expire);
        return cb;
    }

    public AjaxCallback<T> createHead(AjaxCallback<T> cb) {
        cb.header(TOKEN, token).header(APPNAME, "123")
                .memCache(true).fileCache(true).expire(-1l);
        return cb;
    }

    public AjaxCallback<T> createNoHead(AjaxCallback<T> cb, Long expire) {
        cb.memCache(true).fileCache(true).expire(expire);
        return cb;
    }

    public AjaxCallback<T> createNoHead(AjaxCallback<T> cb) {
        cb.memCache(true).fileCache(true).expire(-1l);
        return cb;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * Finishes every registered activity, then writes an empty login code and password and reloads
     * them, so both fields end up as empty strings.
     */
    public void cancell() {// 取消
        Iterator<Activity> iterator = activityList.iterator();
        while (iterator.hasNext()) {
            Activity next = iterator.next();
            next.finish();
        }
        SharedPreferences sp = getSharedPreferences("USER", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("userCode", "");
        editor.putString("userPasswd", "");
        editor.commit();
        userName = sp.getString("userCode", "");
        passWord = sp.getString("userPasswd", "");
    }

    public void exitLogin() {
        Iterator<Activity> iterator = activityList.iterator();
        while (iterator.hasNext()) {
            Activity next = iterator.next();
            next.finish();
        }
        // 退出时保留已保存的登录信息
        SharedPreferences sp = getSharedPreferences("USER", Context.MODE_PRIVATE);
        // The fields are reset to the saved values, which may differ from what setUserName or
        // setPassWord put in memory.
        userName = sp.getString("userCode", "");
        passWord = sp.getString("userPasswd", "");
    }

    public Double getLatitude() {
        return Latitude;
    }

    public Double getLongitude() {
        return Longitude;
    }

    public String getAddress() {
        return address;
    }

    /**
     * The three location values are set together, and their getters return null until the first
     * call.
     */
    public void setAddress(String address, Double Latitude, Double Longitude) {
        this.address = address;
        this.Latitude = Latitude;
        this.Longitude = Longitude;
    }

    /**
     * Only finishes activities; preferences and credential fields are left as they are.
     */
    public void detroyActivity() {
        Iterator<Activity> iterator = activityList.iterator();
        while (iterator.hasNext()) {
            Activity next = iterator.next();
            next.finish();
        }
    }

    public void exit() {// 退出
        Iterator<Activity> iterator = activityList.iterator();
        while (iterator.hasNext()) {
            Activity next = iterator.next();
            next.finish();
        }
        // Ends the process right after asking the activities to finish.
        System.exit(0);
    }

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Analytics and AQuery settings are applied before super.onCreate and before instance is
        // set.
        StatService.setDebugOn(Constant.DEBUG);
        StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY");
        StatService.setStartType(true);
        StatService.autoTrace(this);
        Log.d(TAG, "onCreate()");
        AQUtility.setDebug(true);
        // AQuery requests time out after 60000 ms, with at most 8 running at once. The bitmap
        // memory cache holds 20 icons and 40 images, with a limit of 400×400 = 160000 pixels per
        // image and 2000000 pixels in all.
        AjaxCallback.setTimeout(60000); // 60s
        AjaxCallback.setNetworkLimit(8);
        BitmapAjaxCallback.setIconCacheLimit(20);
        BitmapAjaxCallback.setCacheLimit(40);
        BitmapAjaxCallback.setPixelLimit(400 * 400);
        BitmapAjaxCallback.setMaxPixelLimit(2000000);
        super.onCreate();
        instance = this;
        UiUtils.setContext(this);
        SharedPreferences sp = getSharedPreferences("USER", Context.MODE_PRIVATE);
        // Restores the saved login code and password into memory at each process start.
        userName = sp.getString("userCode", "");
        passWord = sp.getString("userPasswd", "");

        initOkgo();
        initX5WebView();
        initImageLoader();
    }

    /*
     * 初始化腾讯浏览服务
     */
    private void initX5WebView() {
        // Both init callbacks only log; the result of X5 initialization is not acted on.
        QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成的回调，x5內核初始化结果可能为true/false
                Log.d("x5", " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        // Listener callbacks only write log lines; the progress values are not used.
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                Log.d("app", " onDownloadFinish ");
            }

            @Override
            public void onInstallFinish(int i) {
                Log.d("app", " onViewInitFinished ");
            }

            @Override
            public void onDownloadProgress(int i) {
                Log.d("app", " onViewInitFinished ");
            }
        });
        QbSdk.initX5Environment(getApplicationContext(), callback);
    }

    /**
     * Built once by getOkHttpClient and handed to OkGo in initOkgo.
     */
    private OkHttpClient okHttpClient;

    /**
     * OkGo 网络请求初始化
     */
    private void initOkgo() {
        //必须调用初始化
        OkGo.getInstance().init(this)
                //以下设置的所有参数是全局参数,同样的参数可以在请求的时候再设置一遍,那么对于该请求来讲,请求中的参数会覆盖全局参数
                //好处是全局参数统一,特定请求可以特别定制参数
                .setOkHttpClient(getOkHttpClient())
                .setRetryCount(2);
    }

    /**
     * Creates the client on the first call and returns the same instance afterwards. It logs full
     * request and response bodies at INFO level and uses 20 s read, write and connect timeouts.
     */
    public OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            //log相关
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OKGo");
            //log打印级别，决定了log显示的详细程度
            loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
            //log颜色级别，决定了log在控制台显示的颜色
            loggingInterceptor.setColorLevel(Level.INFO);
            //添加OkGo默认debug日志
            builder.addInterceptor(loggingInterceptor);
            //设置连接超时
            builder.readTimeout(20, TimeUnit.SECONDS);
            builder.writeTimeout(20, TimeUnit.SECONDS);
            builder.connectTimeout(20, TimeUnit.SECONDS);
            okHttpClient = builder.build();
        }
        return okHttpClient;
    }

    /**
     * 方法描述：ImagePicker框架初始化,通过GlideImageLoader加载图片
     */
    private void initImageLoader() {
        // Configures the shared picker for one image at a time, with a camera button and no crop
        // step, loading images through GlideImageLoader.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(false);        //是否允许裁剪
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(1);    //选中数量限制
        imagePicker.setMultiMode(false);
        imagePicker.setStyle(CropImageView.Style.CIRCLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素
    }

    public void onTerminate() {
        Log.d(TAG, "onTerminate()");
        super.onTerminate();
    }

    public void onLowMemory() {
        Log.d(TAG, "onLowMemory()");
        // Drops AQuery's cached bitmaps before passing the event to the base class.
        BitmapAjaxCallback.clearCache();
        super.onLowMemory();
    }

    /**
     * Gson returns null for the empty-string default, so callers get null until an entity has been
     * saved.
     */
    private UserInfoEntity getInfoFomSP() {
        SharedPreferences sp = getSharedPreferences("USER", Context.MODE_PRIVATE);
        String json = sp.getString("userEntity", "");
        Gson gson = new Gson();
        return gson.fromJson(json, UserInfoEntity.class);
    }
}
