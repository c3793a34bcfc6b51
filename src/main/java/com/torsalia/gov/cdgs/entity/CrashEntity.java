package com.torsalia.gov.cdgs.entity;

import java.io.Serializable;

/**
 * 崩溃记录
 * */
public class CrashEntity implements Serializable {

	public String phone;// 机型
	public String sdk;// SDK版本号
	public String sdkVersion;// 系统版本
	public String errorTime;// 崩溃时间 yyyy-MM-dd HH:mm:ss
	public int versionCode;// 应用版本号，未知为-1
	public String logInfo;// 异常堆栈
}
