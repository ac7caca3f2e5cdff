/*
 * Holds the client's fixed server URLs, device identifier strings, storage paths and opaque
 * command strings as static constants. Each URL joins ip with a path. Because these are constant
 * expressions of literals, other classes get the joined text inlined at compile time, so editing
 * ip needs every user recompiled. The storage paths are not constants: SDCARDPATH calls
 * Environment when the class is first initialized, and the two photo directories are derived from
 * it.
 */
package com.galvevio.anycheckclient.config;

import android.os.Environment;

/**
 * ip ends in '/' and every path here starts with '/', so each joined URL holds '//' right after
 * the host. The mobile page paths also end in '/', so a segment can be appended with no separator.
 */
public class AnyCheckClientConfig {
	//检查版本更新
	public static final String CHECKVERTION = "https://update.clinic.example/appscan/version/android/manbingpatient";
	//服务器地址
	public static final String ip = "https://chronic.clinic.example/";


	//获取验证码接口
	public static final String GETSMSCODE = ip + "/rest/app/org/personal/patient/smscode";

	//校验身份证号接口
	public static final String IDCARDCHECK = ip + "/rest/app/org/personal/patient/idcard/check";

	//成为医生号
	public static final String TIJIAN = ip + "/rest/app/doctor/patient/allowed/tijian";

	//干预通知数接口
	public static final String GANYUUNREADNUM = ip + "/rest/app/interact/interveneNoReadCount";

	//提交干预反馈接口
	public static final String GANYUFANKUI = ip + "/rest/app/interact/replyIntervene";

	//干预通知内容显示接口
	public static final String NEWSTRACEDETAIL = ip + "/rest/app/interact/findIntervene";

	//干预提醒详情接口
	public static final String NEWSTRACE = ip + "/rest/app/interact/intervene";

	//通知内容显示接口
	public static final String NEWSNOTIFYDETAIL = ip + "/rest/app/interact/findNotice";

	//通知列表接口
	public static final String NEWSNOTIFY = ip + "/rest/app/interact/notice";

	//通知未读数接口
	public static final String TONGZHIUNREADNUM = ip + "/rest/app/interact/noticeNoReadCount";

	//问答新增数接口
	public static final String UNANSWERNUM = ip + "/rest/question/unanswer/patient";

	//发送问答回复接口
	public static final String ASKQUESTIONREPLY = ip + "/rest/question/reply/submit";

	//问答详细内容接口
	public static final String NEWSANDANSWERDEAIL = ip + "/rest/question/id";
	//问答详细内容接口(新)
	public static final String NEWSANDANSWERDEAIL_NEW = ip + "/rest/question/id/count";

	//发起问医接口
	public static final String ASKQUESTION = ip + "/rest/question/submit";

	//问答列表接口
	public static final String NEWSANDANSWER = ip + "/rest/question/page/by/patient";

	//修改密码接口
	public static final String MODIFYPWD = ip + "/rest/app/org/personal/patient/modifyPwd";

	//标签是否异常接口
	public static final String QUERYALL = ip + "/rest/data/record/request/summary";

	//亚健康分析接口
	public static final String QUERY = ip + "/rest/data/record/request";

	//获得医嘱接口
	public static final String GETADVICE = ip + "/rest/data/record/request/advice";

	//心电查询接口
	public static final String QUERYXINDIANDATA = ip + "/rest/data/record/request/app/xindianDetail";

	//查询血氧数据接口
	public static final String QUERYXUEYANGDATA = ip + "/rest/data/record/request/app/xueyang/detail";

	//提交数据接口
	public static final String SUBMITDATA = ip + "/rest/data/record/collection";

	//获取预警次数接口
	public static final String ALARMNUM = ip + "/rest/alert/unread";

	//获得预警接口
	public static final String NEWSWARNING = ip + "/rest/alert/by/patient";

	//获取主治医生列表和家庭医生列表接口
	public static final String DOCTORLIST = ip + "/rest/app/org/personal/doctor/page";

	//获取医生详细信息接口
	public static final String DOCTORINFO = ip + "/rest/app/org/personal/doctor/doctorInfo";

	//提交建议接口
	public static final String ADVICE = ip + "/rest/suggestion/submit";

	//登录接口
	public static final String LOGIN = ip + "/rest/app/org/personal/patient/login";

	//注册接口
	public static final String REGIST = ip + "/mobile/patient/submit";

	//通过病人id查询病人信息接口
	public static final String PATIENTDETAIL = ip + "/rest/app/doctor/patient/detail";

	/**
	 * Plain literal identifiers that this class attaches no meaning to; each is a compile-time
	 * constant inlined into the classes that use it.
	 */
	public static final String xindian2 = "PC80B";
	public static final String xuetang2 = "BT-BGM";
	public static final String xueya2 = "BT-BPM";
	public static final String dgn = "BeneCheck";
	public static final String tiwen2 = "AET-R121";
	public static final String xueyang2 = "PC-60NW-1";
	public static final String tichengfen = "Electronic Scale";
	public static final String tiwen4 = "Tv221u";
	public static final String xuetang4 = "finltop";
	public static final String xueya4 = "SZLSD SPPLE Module";
	//获取sdcard路径
	public static final String SDCARDPATH = Environment.getExternalStorageDirectory().getPath();
	//存放临时图片的目录
	public static final String TEMP_SAVEPATHSTRING = SDCARDPATH
			+ "/anycheckclient_tempPhoto/temp";
	//存放图片的根目录
	public static final String SAVEPATHSTRING = SDCARDPATH
			+ "/anycheckclient_tempPhoto";
	//血氧相关
	public final static String CMD_A316 = "zuv0tuINAkHfsusQGOGMtLH0sRC0tus3sRHQsRi6skp6sRl1";
	/**
	 * Kept as opaque text; this class does not convert or check it, so any change must keep the
	 * exact characters callers expect.
	 */
	public final static String CMD_A3B1 = "zuv0tuINAkHfsksQGOGMtLH0sRC0tus3sRHQsRi6skp6s1pg";
	public final static String CMD_A75c = "zuwjzuHgzuU0zf==";

//	个人档案
	public static final String YONGHUDANGAN = ip + "/mobile/doctor/patient/doc/docIndex/";
//体成份评估
	public static final String TICHENGFEN = ip + "/mobile/doctor/data/index/";
//健康指导
	public static final String JIANKANGZHIDAO= ip + "/mobile/doctor/patient/doc/Ceping/zhidao/";
//体征历史数据
	public static final String TIZHENGHISTORY = ip + "/mobile/doctor/patient/doc/Ceping/data/summary/";
//亚健康测评
	public static final String CEPINGWENJUAN=ip+"/mobile/doctor/patient/doc/Ceping/zilinengli/";
//亚健康测评报告
	public static final String CEPINGBAOGAO=ip+"/mobile/patient/report/view/";
//干预反馈
	public static final String JINGZHUNGANYU=ip+"/mobile/doctor/patient/ganyu/patient/";
	/**
	 * Like the other mobile page URLs, this one ends with '/', so appending a path segment gives a
	 * complete address.
	 */
	public static final String SUIFANGJILU=ip+"/mobile/doctor/patient/ganyu/followup/patient/";
	/**
	 * Shares the doc/Ceping prefix with the guidance, history and questionnaire pages, so a
	 * server-side change to that prefix affects all four.
	 */
	public static final String XIAOGUOPINGGU=ip+"/mobile/doctor/patient/doc/Ceping/xiaoguo/";
}
