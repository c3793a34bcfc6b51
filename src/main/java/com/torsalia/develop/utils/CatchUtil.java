/*
 * Installs a process-wide uncaught-exception handler that reports crashes, writes a log and then
 * ends the process. init must run first: it stores the Application and debug flag, builds the log
 * root from the FRAME_NAME manifest metadata, and registers the handler. When a crash happens,
 * uncaughtException hands the throwable to a background thread, which reports it through
 * MobclickAgent, formats the stack traces with device details, writes a file under path/log/ in
 * debug mode only, and shows the tip toast on its own Looper. The crashing thread then waits three
 * seconds and kills the process.
 */
package com.torsalia.develop.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;

/** 
 * 崩溃信息捕获类
 */
public class CatchUtil implements Thread.UncaughtExceptionHandler {
	
	/**
	 * Static fields are set by init and read later from the crash thread, so init has to run
	 * before any crash can be handled.
	 */
	private static Application application;
	private static CatchUtil instance;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private static boolean isDebug;
    private static String path;
    
    /**
     * crashTip is a string resource id, resolved through getString. The instance is created once,
     * but application and isDebug are overwritten on every call.
     */
    public static void init(Application application, int crashTip, boolean isDebug) {
    	CatchUtil.application = application;
    	CatchUtil.isDebug = isDebug;
    	if (instance == null) {
			instance = new CatchUtil();
		}
    	
        StringBuilder initInfo = new StringBuilder();
        initInfo.append("**********************Frame1.0 Init************************* \n");
        if (application != null) {
            Context context = application.getApplicationContext();
            initInfo.append("Frame has inited \n");
            if (isDebug) {
                initInfo.append("now is in the debug mode \n");
            } else {
                initInfo.append("now is in the release  mode \n");
            }
            //启动崩溃捕获类
            startCatchException(context.getString(crashTip));
            initInfo.append("Exception Manager has started \n");
            //读取Application的MetaData
            try {
                // The log root depends on the "FRAME_NAME" metadata entry. For a value of
                // "MyFrame", path becomes "<sd root>/MyFrame/", and logs are written under "<sd
                // root>/MyFrame/log/".
                ApplicationInfo mApplicationInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
                if (mApplicationInfo != null && mApplicationInfo.metaData != null){
                    //读取FrameName
                    if(mApplicationInfo.metaData.containsKey("FRAME_NAME")){
                        String folderName = mApplicationInfo.metaData.getString("FRAME_NAME");
                        //初始化path路径
                        path = getSdCardRootPath() + "/"+folderName+"/";
                        initInfo.append("Folder path: '"+ path +"' \n");
                    }else{
                        initInfo.append("there is no value for Folder path \n");
                    }
                }else {
                    initInfo.append("can not read the metaData \n");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                initInfo.append("Frame init fail");
            }
        } else {
            // The exception is thrown and caught on the spot only to print a stack trace; init
            // itself never throws for a null application.
            try {
                throw new NullPointerException("Frame init fail, caseby the context is null");
            }catch (NullPointerException e)
            {
                e.printStackTrace();
                initInfo.append("Frame init fail, caseby the application is null");
            }
        }
        initInfo.append("*********************************************************");
        Log.i("Frame", initInfo.toString());
    }
	
	/** 开启异常捕获类 */
	private static void startCatchException(String crashTip) {
		// The tip text has to be set before start, because the handler may fire as soon as it is
		// installed.
		CatchUtil.instance.setCrashTips(crashTip);
		CatchUtil.instance.start();
	}

	private String mCrashTips;

	/**
	 * A null or empty tip leaves mCrashTips unchanged, and while mCrashTips is null no toast is
	 * shown.
	 */
	private void setCrashTips(String crashTips) {
		if (crashTips != null && !crashTips.equals("")) {
			this.mCrashTips = crashTips;
		}
	}

	private void start() {
		// The previous default handler is saved first, so it can still be used as a fallback after
		// this instance replaces it.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.d("Log", "uncaughtException");
		// handleException returns false only for a null throwable, so the saved default handler
		// runs only in that case; every real crash goes down the sleep-and-kill path.
		if (!handleException(ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			// 等待提示显示后结束进程
			try {
				// The three-second pause gives the background thread time to write the log and
				// show the toast before the process is killed.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	private boolean handleException(final Throwable ex) {
		if (ex == null) {
			return false;
		}
		// The work moves to a new thread, which needs Looper.prepare and loop because Toast
		// requires a looper on the calling thread; loop blocks that thread until the process ends.
		new Thread() {
			@Override
			public void run() {
				Context context = application.getApplicationContext();
				saveExceptionLog(context, ex);
				Looper.prepare();
				if (mCrashTips != null) {
					Toast.makeText(context, mCrashTips, Toast.LENGTH_LONG).show();
				}
				Looper.loop();
			}
		}.start();
		return true;
	}

	private void saveExceptionLog(Context context, Throwable ex) {
		//上报给友盟
		MobclickAgent.reportError(context, ex);
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		// Walks the cause chain, appending each cause's trace in turn to the same writer.
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String logInfo = writer.toString();
		Log.e("Crash", "app is crash", ex);
		// 存储错误日志在本地
		StringBuilder sbLog = new StringBuilder();
		// Stays -1 if the package lookup throws. The device header is still kept, because it is
		// appended before the lookup.
		int versonCode = -1;
		try {
			sbLog.append("----------------------\n");
			sbLog.append("Phone: ");
			sbLog.append(Build.MODEL);
			sbLog.append("\n");
			sbLog.append("Sdk: ");
			sbLog.append(Build.VERSION.SDK);
			sbLog.append("\n");
			sbLog.append("Sdk version: ");
			sbLog.append(Build.VERSION.RELEASE);
			sbLog.append("\n");
			sbLog.append("Error Time: ");
			sbLog.append(getFormatedTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
			sbLog.append("\n");
			sbLog.append("----------------------\n\n");

			PackageManager pm = application.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(application.getPackageName(), 0);
			versonCode = pi.versionCode;

		} catch (Exception ignored) {
		}
		sbLog.append(logInfo);
		logInfo = sbLog.toString();
		//保存日志
		if (isDebug && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String logFileName = path + "log/";//保存到log文件夹下
			File dir = new File(logFileName);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			//文件
			StringBuilder sbFileName = new StringBuilder();
			// With versionCode 12, the name becomes "V12_" plus the time in MM-dd[HH-mm-ss] form
			// plus ".txt". If versonCode is -1, the "V12_" prefix is left out.
			String date = getFormatedTime(System.currentTimeMillis(), "MM-dd[HH-mm-ss]");
			if (versonCode != -1) {
				sbFileName.append("V");
				sbFileName.append(versonCode);
				sbFileName.append("_");
			}
			sbFileName.append(date);
			sbFileName.append(".txt");

			File logFile = new File(dir, sbFileName.toString());
			try {
				FileOutputStream fos = new FileOutputStream(logFile);
				fos.write(logInfo.getBytes());
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			logFile.setLastModified(System.currentTimeMillis());
		} 
	}

	/** 返回格式化时间 */
	private static String getFormatedTime(long timeMills, String format) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		String formatedTime = dateFormat.format(timeMills);
		return formatedTime;
	}

	/**
	 *  获取SD卡根路径
	 */
	private static String getSdCardRootPath() {
		String rootDir = Environment.getExternalStorageDirectory().getPath();
		return rootDir;
	}
}
