package com.zaldara.cs;

/*常量类*/
public class Constants {
    /*服务器域名*/
    public static final String HOST_URL = "http://server.example";
    private static final String SERVER_URL = "http://server.example";
    private static final String SERVER_URL_NOTICE = "http://server.example:9080";
    
    public static final String UPDATE_URL = SERVER_URL + "/jboss-root/resource/client/CabinService.apk";

    /*去掉"http://"后的服务器地址*/
    public static final String COOKIE_SERVER_URL = SERVER_URL.substring(7);

    public static final String FLIGHTTASK_URL = SERVER_URL + "/login/getFlightTask.action?workNo=";
    public static final boolean REGIST = true;

    //用户的日程时间
    public static final String LOCATIONS_URL =SERVER_URL+ "/mobile/flightScheduled_fast.action?empId=";
    public static final String EMEALPATH = "/sdcard/CabinService/eMeal/";
    public static final String FEUPLOADIMAGEDIR = "/sdcard/csaircabin/femanager/upload/temp/";
    public static final String LOG_UPLOAD_PIC = SERVER_URL+"/PASSPDAFile";
    public static final String ACTIONUPLOAD = SERVER_URL + "/advice/UploadAdvice.action?";
    public static final String UPLOADIMAGE = SERVER_URL + "/faultdevicemanage/FaultPic.action";  //上传图片
    public static final String UPLOADINFO= SERVER_URL + "/faultdevicemanage/FaultBasicInfo.action";  //上传文字
    public static final String GETRETAININFO= SERVER_URL + "/faultdevicemanage/RetainFault.action?";  //设备维护
    public static final String PUSH_REGISTER = SERVER_URL + "/pushservice/registerPushService.action?"; //注册push
    public static final String PUSH_UNREGISTER = SERVER_URL + "/pushservice/unregisterPushService.action?"; //取消注册
    public static final String PUSH_URL = SERVER_URL + "/notification/pullNotification.action?workNo=";

    /*图库获取数据地址*/
    public static final String GALLERY_URL = SERVER_URL + "/login/loginWithoutFlight.action?";

    public static final String BCUPLOAD = SERVER_URL + "/PASSPDAUploadLocation";
    public static final String BCDOWMLOAD = SERVER_URL + "/collaborationInfo/collaborationInfo.action?";
    public static final String BCANNEXDOWMLOAD = SERVER_URL + "/collaborationInfo/attachment.action?url=";
    public static final String BCPREUPLOAD = SERVER_URL + "/PASSPDAUploadCopdisplayInfo";
    /*FEEDBACK乘务长信息管理*/
    public static final String FEEDBACK_URL =SERVER_URL+ "/feedbackHistory/FeedbackHistory_fast.action?empId=";
    public static final String FLTDYNAMIC_URL =SERVER_URL+ "/mobile/flightDynamic_query.action?";//航班动态查询
    /*登陆日志*/
    public static final String LOGINQUIRY_URL = SERVER_URL+"/logInquiry/LogInquiry.action?empId=";
    /*异常上传接口*/
    public static final String LOGPATH_URL =SERVER_URL+ "/UploadFileServlet";
    public static final String LOGPATH = "/sdcard/csaircabin/monitor/log/";
    public static final String UPLOADROOTDIR = "/sdcard/csaircabin/log/upload/";
    public static final String SVCPIC_PATH = "/sdcard/CabinService/SvcPic/";
    public static final String SVC_URL = SERVER_URL+"/picService/findPic.action?uid=";
    public static final String FILEAPI_URL = SERVER_URL+"/PASSPDAFile?";

    public static final String FINDFLTLINE = SERVER_URL+ "/foodAndWineList/findFltLine.action";

    public static final String FLIGHTSERVICE_JSON="/sdcard/csaircabin/josn/";
     /*日志图片*/
    public static final String CABINLOG_PIC_DOWNLOAD = SERVER_URL+ "/PASSPDAFileDown?";
    public static final String NOTIFICATIONBAR =SERVER_URL+ "/cabinNotification/cabinNotification_commonType.action?empId=";
    public static final String NOTIFICATIONBARNewsRcord =SERVER_URL+ "/cabinNotification/readNewsRcord.action?staffNum=";
    /*休假*/
    public static final String LEAVE_APPLICATION = SERVER_URL + "/vacation/leavePersonDetail.action";
    public static final String LEAVE_APPLICATION_SUBMIT = SERVER_URL + "/vacation/applyCommitApply.action";
    public static final String LEAVE_APPLICATION_REVOKE = SERVER_URL + "/vacation/cancelApply.action";
    public static final String LEAVE_APPLICATION_DELETE = SERVER_URL + "/vacation/deleteApply.action";
    public static final String LEAVE_HISTORY = SERVER_URL + "/vacation/applyHistory.action";
    public static final String LEAVE_HISTORY_DETAIL = SERVER_URL + "/vacation/applyHistoryDetail.action";
    public static final String LEAVE_RATIO_QUERY = SERVER_URL + "/vacation/applyRatio.action";
    public static final String LEAVE_RATIO_QUERY_DETAIL = SERVER_URL + "/vacation/applyRatioDetail.action";
    
    public static final String DOWNLOADBOOK_URL = SERVER_URL + "/file/fileDownload!down.action?fileId=";
    public static final String FLIGHTPLANS = SERVER_URL + "/flightApply/flightPlans.action?";
    public static final String APPLYFLIGHT = SERVER_URL + "/flightApply/applyFlight.action";
    public static final String APPLIEDFLIGHTS = SERVER_URL + "/flightApply/appliedFlights.action?staffNum=";
    public static final String COMPLAINAPPLIEDFLIGHT = SERVER_URL + "/flightApply/complainAppliedFlight.action?staffNum=";
    public static final String CANCELAPPLIEDFLIGHT = SERVER_URL + "/flightApply/cancelAppliedFlight.action?staffNum=";
    public static final String NOTALLOWDATES = SERVER_URL + "/flightApply/notAllowDates.action";
    public static final String AIRPORTS = SERVER_URL + "/flightApply/airports.action";
    public static final String applyDetail = SERVER_URL + "/vacation/applyDetail.action?staffNum=";
    public static final String applyRefundDetail = SERVER_URL + "/vacation/applyRefundDetail.action?staffNum=";
    public static final String SHOWWINNERSLINK =  SERVER_URL+"/advice/FeedbackWinnersLink.action";
    // 乘务长反馈中奖名单
  	public static final String WINNERSLINK =  SERVER_URL+"/advice/FeedbackWinners.action";
/**
 * 服务器地址及相关配置
 */

    /**
     * 测试服务器
     */
    private static final String SERVER_URL1 = "http://203.0.113.10:8180";
    /**
     * 是否启用MMTF
     */
    public static final boolean MMTFFLAG = false;
    /**
     * BOOKLIST 路径
     */
    public static final String BOOKLIST_URL = SERVER_URL+"/booklist/booklist.action";

    /**
     * BNOT 列表路径
     */
    public static final String BNOT_LIST_URL = SERVER_URL+ "/businessNotificationlist/businessNotificationlist.action";

    /**
     * 下载BNOT路径
     */
    public static final String DOWNLOAD_BNOT_URL = SERVER_URL+ "/file/fileDownload!down.action?filedId=";

    public static final String AREA_DIVISION_SHOW = SERVER_URL + "/zoneEventDivide/showZoneEventDivide.action";
    public static final String AREA_DIVISION_SUBMIT = SERVER_URL + "/zoneEventDivide/saveZoneEventDivide.action";
    /**
     * 反馈路径
     */
    public static final String ADVICE_UPLOAD_PIC = SERVER_URL+ "/PASSPDAAdviceFile";

    public static final boolean DEBUG = false;
    /*是否为推荐上传*/
    public static final boolean RECOMMEND = false;

    /**
     * 服务器接口
     */

    public static final String API_URL = SERVER_URL+"/PASSPDAServer?";

    /**
     * 数据包有效日期数
     */
    public static final int outDate = 12;

    /**
     * 服务器时间
     */
    public static final String GETSERVERTIME_URL = SERVER_URL + "/servertime/serverTime.action";

    /**
     * 联网下载数据保存目录
     */
    public static final String PDFPATH = "/sdcard/CabinService/eBookPDF/";

    public static final String PDFPATH_OLD = "/sdcard/CabinServicePDF/";

    public static final String BNOT_PATH = "/sdcard/CabinService/BNotPDF/";
    /*------------------EMEAL附件上传-------------------*/
    /*图片上传接口*/
    public static final String UPGRADE_ESIGNTURE_IMAGE_PIC = SERVER_URL+"/upload/uploadSignPic.action";
    /*特殊餐上传图片*/
    public static final String UPGRADE_ESIGNTURE_IMAGE= "/sdcard/csaircabin/esignture/upload/";
    /*MMTF乘务组长视导单*/
    /*上传图片*/
    public static final String MMTFUPLOAD = SERVER_URL+"/umInd/uploadUMIndPic.action";
    public static final String MMTFDIR = "/sdcard/csaircabin/mmtf/";
    
    /*-------------------航机故障上传图片路径-----------------*/
    public static final String uploadImageTempDir = "/sdcard/csaircabin/feedback/upload/temp/";
    /*-------------------失物招领PATH-----------------*/
    public static final String LOSE_GOODS_MANAGER_PATH="/sdcard/csaircabin/lgm/";
    public static final String LOSE_GOODS_MANAGER_PATH_TEMP="/sdcard/csaircabin/lgm/LGM_TEMP_PICTURE.jpg";
  //失物招领刷新
    public static final String LOSE_GOODS_MANAGER_PATH_REFRESH= SERVER_URL+"/lostProperty/CabinLostInfo.action";
    public static final String LOSE_GOODS_MANAGER_PATH_UPLOAD = SERVER_URL+ "/lostProperty/uploadLostPropertyPic.action";
    public static final String UPLOAD_PICCACHE_URL =  SERVER_URL+"/picService/uploadPicCacheStat.action";
    // 航班状态查询
    public static final String FLIGHTSTATUS_BY_FLIGHTNO_NEW_URL = "http://mobile.example/CSMBP/data/order/queryFlightByNo.do?type=MOBILE";
	public static final String FLIGHTSTATUS_BY_AIRPORT_URL = "http://mobile.example/CSMBP/data/order/queryFlightByAirport.do?type=MOBILE";
	
	public static final String TRAVEL_WIZARD_URL = "http://server.example/mytrip";
	public static final String FOODANDWINE_URL = SERVER_URL+"/foodAndWineList";
	public static final String FINDFOODINFO = FOODANDWINE_URL+"/findFoodInfo.action";
	public static final String FINDWINEINFO = FOODANDWINE_URL+"/findWineInfo.action";
	public static final String FINDWINEINFOVERS = FOODANDWINE_URL+"/findWineInfoVers.action";
	//公告
	public static final String MAINTENACENOTICE = SERVER_URL+":9080"+"/notification/latestNotification.action";
	//互评N-1
	public static final String MUTUAL_ASSESSMENT_ON_BOARD = SERVER_URL+ "/airplaneMutualEvaluate/showNewAssessmentEventOnBoard.action";
	public static final String MUTUAL_ASSESSMENT_DETAIL = SERVER_URL+ "/airplaneMutualEvaluate/showAssessmentEventDetail.action";
	public static final String MUTUAL_ASSESSMENT_SAVE = SERVER_URL + "/airplaneMutualEvaluate/saveAssessmentEventDetail.action";
	//取登陆用户名
	public static final String DEMOUSERLIST = SERVER_URL+"/login/DemoUserList.action";
	public static final boolean UPDATE_VERSION = true;//乘务员接口与版本匹配
	public static final boolean CONDITION =true;
	
	public static final String GETTASK 
	=SERVER_URL + "/mobile/flightScheduled_tasksBetween24HoursBeforeAnd24HoursAfter.action?";
	//讯飞授权码
	public static final String XUNFEI_APP_ID = "YOUR_XUNFEI_APP_ID";
	//乘务日志管理
	public static final String CABINLOG_CATEGORY = SERVER_URL+ "/cabinLog/cabinLogCategory.action?";
	public static final String CABINLOG__TASK = SERVER_URL+ "/cabinLog/cabinLogTaskSeries.action?";
	public static final String CABINLOG_CABINLOG_CABINNO_SUBMIT = SERVER_URL+ "/cabinLog/submitCabinLogAndCabinNo.action";
    public static final String CABINLOG_CABINLOG_CABINNO = SERVER_URL+ "/cabinLog/cabinLogAndCabinNo.action?";
    //双星
    public static final String DOUBLESTAR_FLYCREW = SERVER_URL + "/doubleStarList/showDoubleStarFlyCrew.action?workNo=";
    public static final String DOUBLESTAR_MISSIONMSG = SERVER_URL + "/doubleStarList/showDoubleStartMissionMsg.action?workNo=";
    public static final String DOUBLESTAR_FLYCREW_UPLOAD = SERVER_URL + "/doubleStarList/saveDoubleStarDetail.action?";
    public static final String DOUBLESTAR_STAFFPIC_DOWNLOAD = SERVER_URL + "/staffPicDownload/downloadStaffPic.action?workNo=";
    public static final String SYNCHRONOUS_PIC = "http://server.example/PASSPDAFileDown?picName=";
    
    public static final String BEFORECOLLABORATION_ANNEX_PATH = "/sdcard/csaircabin/bc/annex";
    public static final String BEFORECOLLABORATION_PLANEPIC_PATH = "/sdcard/csaircabin/bc/planepic";
    public static final String BEFORECOLLABORATION_STAFFPIC_PATH = "/sdcard/csaircabin/bc/staffpic";
    public static final String HANDOVER_SIGNATURE_PATH = "/sdcard/csaircabin/handover";
}
