/*
 * Gathers the request settings shared by network calls: a timeout, the operation names passed to
 * the service for each business area (sign-off, cases, news, user registration, exams, notices,
 * guides, contacts), an encryption key string, and full page addresses. Most entries are bare
 * operation names, not complete URLs, so the request layer has to combine them with a base
 * address. The page constants below are the exception: they are built from
 * CIACApplication.ROOTURL.
 */
package com.torsalia.develop.constant;

import com.torsalia.develop.base.CIACApplication;

/** 
 * 接口请求连接
 */
public class Urls {
    /**
     * Given in milliseconds: 1000 × 30 = 30000, which is 30 seconds.
     */
    public static final int TIME_OUT = 1000 * 30;// 超时时间

    /**
     * Each operation-name string is sent as-is and has to match the server's spelling exactly,
     * including case.
     */
    public static final String QUERYDICTLIST = "queryDictList";

    //  -------------------------------------- 签收业务 -------------------------------
    public static final String QUERYYEACCEPTMAINBY = "queryYeAcceptMainByMessageId"; //根据messageId查询签收主表记录
    public static final String QUERYYEACCEPTPROVIDER = "queryYeAcceptProviderByMessageId"; //根据messageId查询签收Provider记录
    public static final String QUERYYEACCEPTCONTENTLISTBYUSERACCOUNT = "queryYeAcceptContentListByUserAccount"; //根据用户账号查询签收内容记录
    public static final String UPDATEYEACCEPTPROVIDER = "updateYeAcceptProvider"; //修改YeAcceptProvider信息
    public static final String UPDATEYEACCEPTCONTENT = "updateYeAcceptContent"; //修改YeAcceptContent信息
    public static final String QUERYDICTBYBUSINID = "queryDictByBusinid";

    public static final String QUERYENTERPRISEINFO = "queryEnterpriseInfo"; //查询企业基本信息

    // --------------------------------------案件管理模块-----------------------------
    public static final String QUERYMHACBASEINFOLISTBYSENDERNAME = "queryMhAcBaseinfoListBySenderName";
    public static final String INSERTMHACBASEINFO = "insertMhAcBaseinfo";

    // --------------------------------------资讯-----------------------
    public static final String QUERYMHNEWSBASEINFOLIST = "queryMhNewsBaseinfoList";

    //--------------------------------企业用户注册 -------------------------
    public static final String LOGINUSER = "loginUser";//用户登陆接口
    public static final String UPDATEUSER = "updateUser"; //修改用户信息接口
    public static final String INSERTUSER = "insertUser";//新增用户信息接口

    //--------------------------------考试模块 -------------------------
    public static final String QUERYMHEXAMTUPELIST = "queryMhExamTypeList";//查询考试类型接口
    public static final String QUERYMHEXAMTESTLIST = "queryMhExamTestList";//查询试卷接口

    /**
     * Unlike its neighbours, this constant uses mixed-case naming, but its value follows the same
     * lower-camel operation style.
     */
    public static final String GetAllNotice = "getAllNotice";
    public static final String GETNOTICEBYID = "getNoticeById";
    //企业指引
    public static final String GETALLGUIDETYPE = "getAllGuideType";
    public static final String GETGUIDETYPESBYID = "getGuideTypesById";
    public static final String GETGUIDEITEMBYTYPE = "getGuideItemByType";

    public static final String GETALLNEWS = "getAllNews";
    public static final String GETNEWSBYID = "getNewsById";
    //联系我们
    public static final String GETALLAREA = "getAllArea";
    public static final String GETAREASBYID = "getAreasById";
    public static final String GETCONTACTBYCONDITIONS = "getContactByConditions";
    /**加密Key*/
    public static final String Key = "ENCRYPTION_KEY_PLACEHOLDER";

	/**
	 * This is a complete absolute address, not an operation name, so it is used without the base
	 * root.
	 */
	public static final String COMPANYSEARCH = "http://www.cdcredit.gov.cn";

	/** 资料库连接 */
	public final static String ANNOUNCEMENT = CIACApplication.ROOTURL+"Announcement/AnnouncementDetail?";//通知公告
	public final static String BUSINESSGUIDE = CIACApplication.ROOTURL+"BusinessGuide/BusinessProcess?";//办事指南
	public final static String HONGDUNNEWS = CIACApplication.ROOTURL+"HongdunNews/HongdunPlay?";//洪盾播报
	public final static String EDDETAIL = CIACApplication.ROOTURL+"ExecutiveDecision/EDdetail?";//执行决定
	
	/** 考试模块 */
	public final static String MHEXAM_URL = "http://www.exam-portal.example/go/mhwz/exam/particulartest_init.go?";
	
	
}
