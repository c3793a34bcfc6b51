/*
 * Defines integer request and result codes for activity results, kept in request/result pairs, and
 * a string constant used to signal a pull-list refresh.
 */
package com.torsalia.develop.constant;

/** 
 * Intent常量类
 */
public class IntentConstant {

	public static final int REQUESTCODE = 1;
	public static final int RESULTCODE = 11;
	
	//退出登录请求
	public static final int REQUESTCODE_EXIT_LOGIN = 2;
	public static final int RESULTCODE_USER = 22;
	
        
    public static final int REQUESTCODE_QRCODE = 3;

	//刷新列表
	public static final String REFRESHPULLLISTVIEW = "RefreshPullListView";
	
}
