/*
 * Runs at process start to copy server addresses and prompt texts from string resources into
 * static fields, then turns on crash capture, a connectivity-change receiver and the image loader,
 * each only when its own boolean resource is true. Other code reads the static fields directly, so
 * they hold values only after onCreate has run. The application also owns one window layout
 * parameter object that FloatView changes in place.
 */
package com.torsalia.develop.base;

import android.app.Application;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torsalia.develop.receiver.NetworkChangedReceiver;
import com.torsalia.develop.utils.CatchUtil;
import com.torsalia.sdjh.gov.cdgs.R;

/**
 * 应用入口：读取服务地址与提示文字，启动崩溃捕获、网络变化监听和图片加载
 */
public class CIACApplication extends Application {

    /** 业务接口地址 */
    public static String URL_FORMAL_JX;
    /** 资讯接口地址 */
    public static String URL_FORMAL_HT;
    /** 智能问答地址 */
    public static String URL_I;
    /** 网页根地址，以"/"结尾 */
    public static String ROOTURL;
    /** 连接超时提示 */
    public static String TIMEOUT;
    /** 最后一页提示 */
    public static String LASTPAGE;

    // 悬浮窗的布局参数，整个应用共用一份
    private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

    @Override
    public void onCreate() {
        super.onCreate();
        URL_FORMAL_JX = getString(R.string.url_formal_JX);
        URL_FORMAL_HT = getString(R.string.url_formal_HT);
        URL_I = getString(R.string.base_url_i);
        ROOTURL = getString(R.string.RootUrl);
        TIMEOUT = getString(R.string.TimeOut);
        LASTPAGE = getString(R.string.lastPage);

        if (getResources().getBoolean(R.bool.init_crash_record)) {
            // debug is true only when the installed package carries FLAG_DEBUGGABLE, so a
            // non-debuggable install passes false.
            boolean debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            CatchUtil.init(this, R.string.crashTipId, debug);
        }
        if (getResources().getBoolean(R.bool.init_netchg_receiver)) {
            registerReceiver(new NetworkChangedReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        if (getResources().getBoolean(R.bool.init_imageloader)) {
            // This must run before any displayImage call, such as the news pager's, or the loader
            // has no configuration.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
    }

    /**
     * Returns the same object on every call, so a change made through one caller is seen by all.
     */
    public WindowManager.LayoutParams getWindowParams() {
        return windowParams;
    }
}
