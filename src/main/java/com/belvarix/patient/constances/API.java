/*
 * Holds compile-time constants for the patient client's server calls. URL builds every endpoint by
 * appending a relative path to one private base string, and ID keeps integer constants, most of
 * them named like a URL field. Nothing here runs logic: both nested classes only expose static
 * final fields. Because each value is a constant expression, the compiler copies it into every
 * class that reads it. Several ID values repeat and some URL fields share a path, so equal values
 * should not be read as equal purpose.
 */
package com.belvarix.patient.constances;

/**
 * Class: API定义
 */
public class API {

	/**
	 * Public int constant of value 0. Being static final with a literal, it is inlined at each use
	 * site, so changing it means the classes that read it must be recompiled too.
	 */
	public final static int SUCCESS_CODE = 0;
	
	/**
	 * Base prefix ending in a slash, so each URL field appends a path without a leading slash,
	 * e.g. base + "puser/login" gives the login endpoint. It is private, so only this class and
	 * its nested classes read it. Since every concatenation with it is a constant expression, the
	 * joined strings are fixed at compile time and a change here reaches callers only after they
	 * are rebuilt.
	 */
	private final static String IP_ADDRESS = "https://203.0.113.29/";

	/**
	 * Nested static class of endpoint strings, each built as base + path. Some fields hold the
	 * same path, such as GET_REGISTESTATUS and GET_ORDERREG, GET_DEPARTMENT and
	 * GET_DEPARTMENTLIST, DOCTOR_CARD and CARDSHOWINDEX, or GET_ILL, GETDISEASE, and the
	 * hospital-list pair. Editing the path of one leaves its twin unchanged.
	 */
	public static class URL {
			/* 社区 */
			 //坐诊时间
			 public final static String WORKTIME = IP_ADDRESS + "pfamilydoc/doctorWorktime";

			/* 患者部分接口 */
			// 患者登录
			public static final String PUSER_LOGIN = IP_ADDRESS + "puser/login";
			
			//手机注册
			public static final String NEW_REGISTER = IP_ADDRESS + "puser/regbymobile";
		
			// 患者注册
			public static final String PUSER_REGISTER = IP_ADDRESS + "puser/register";

			// 注册自费
			public static final String REGISTERZF = IP_ADDRESS + "puser/registerzf";
			
			// 密码找回
			public static final String PUSER_FINDPWD = IP_ADDRESS + "puser/findPwd";
			
			// 设置常用科室支付状态单个
			public final static String SET_STATE = IP_ADDRESS + "puser/setDepartPayStatus";
			//设置即墨状态
			public final static String PUSER_JINE = IP_ADDRESS + "puser/setIsYes";
			// 获取验证码
			public final static String GET_PHONE = IP_ADDRESS + "getcode/getPhone";
			
			// 疾病列表
			public final static String GET_ILL = IP_ADDRESS + "publicTool/getDiseaseList";

			// 上传文件
			public final static String UPLOAD_FILE = IP_ADDRESS + "upload/index";

			// 紧急联系人
			public final static String EMERGENCY = IP_ADDRESS + "phospital/emergencyList";

			// 获取城市列表
			public final static String GET_CITY = IP_ADDRESS + "publicTool/getAreaList";

			// 获取学历列表
			public final static String GET_EDUCATIONLIST = IP_ADDRESS + "publicTool/getEducationList";

			// 获取职称列表
			public final static String GET_PROFESSIONALLIST = IP_ADDRESS + "publicTool/getProfessionalList";

			// 获取医院列表
			public final static String GET_HOSPITALLIST = IP_ADDRESS + "publicTool/getHospitalList";
			
			// 紧急联系人详情
			public final static String EMERGENCYiNFO = IP_ADDRESS + "phospital/emergencyInfo";

			// 支付宝门店支付交易
			public final static String GET_ALI_TN = IP_ADDRESS + "alipay/trade";
			
			// 金闪通支付宝
			public final static String GET_AII_ALIPAY = IP_ADDRESS + "alipay/departrade";
			
			// 金闪通银联
			public final static String GET_AII_YINLIAN = IP_ADDRESS + "unionpay/departrade";
			
			// 金闪通银联支付状态通知
			public final static String UPDATE_YINLIAN_STATE = IP_ADDRESS + "unionpaynotify/departnotify";
			
			// 银联门店支付交易
			public final static String GET_UNION_TN = IP_ADDRESS + "unionpay/trade";
			
			// 关注医生
			public final static String ATTENTION_HOSPITAL = IP_ADDRESS + "phospital/historicalConAdd";
			
			// 历史会诊 院外
			public final static String GET_HISTORY_HOSPITAL = IP_ADDRESS + "phospital/historicalConList";
			
			// 获取症状
			public final static String GET_SYMPTOM = IP_ADDRESS + "phospital/getSymptom";
			
			// 获取就诊科室 
			public final static String GET_DEPARTMENT_BY_SYMPTOM = IP_ADDRESS + "/phospital/getDepartment";
			
			// 根据科室获取医生列表
			public final static String GET_ALLDOCTOR_BY_ID = IP_ADDRESS + "phospital/findDoctorsByDepartment";
			
			// 门店医生 名片
			public final static String DOCTOR_CARD = IP_ADDRESS + "dPlamDoctor/cardShowIndex";

			/* 掌上普通接口 */

			// 获取挂号状态
			public final static String GET_REGISTESTATUS = IP_ADDRESS + "phospital/getRegisteStatus";

			// 获取挂号状态
			public final static String GET_ORDERREG = IP_ADDRESS + "phospital/getRegisteStatus";

			// 科室列表
			public final static String GET_DEPARTMENT = IP_ADDRESS + "publicTool/getDepartmentList";

			// 科室列表
			public final static String GET_DEPARTMENTLIST = IP_ADDRESS + "publicTool/getDepartmentList";

			// 科室详情
			public final static String SPECAL_DEPARTMENT_DETAIL = IP_ADDRESS + "phospital/getDepartmentInfo";

			// find doctors
			public final static String FIND_DOCTOR = IP_ADDRESS + "phospital/findDoctors";
			
			// search hospital
			public final static String SEARCH_HOSPITAL = IP_ADDRESS + "publicTool/getHospitalList";

			// 医院介绍
			public final static String GET_HOSPITAL_INFO = IP_ADDRESS + "phospital/getIntroduction";

			// 获取预约的详细介绍和注意事项
			public final static String GET_REG_INFO = IP_ADDRESS + "phospital/getRegisteArticle";

			// 获取消息列表
			public final static String GET_MESSAGE = IP_ADDRESS + "phospital/newsList";

			// 检查版本
			public final static String CHECK_VERSION = IP_ADDRESS + "publicTool/versionDetect";

			// message 详情
			public final static String MESSAGE_DETAIL = IP_ADDRESS + "phospital/newsArticle";

			// 意见反馈
			public final static String FEEDBACK = IP_ADDRESS + "publicTool/addFeedback";

			// 获取位置
			public final static String GETPOSITION = IP_ADDRESS + "phospital/getPosition";

			// 传染病列表
			public final static String GETEPIDEMICSLIST = IP_ADDRESS + "phospital/getEpidemicsList";

			// 传染病详情
			public final static String GHOST_DETAIL = IP_ADDRESS + "phospital/epidemicsArticle";

			// 传染病 反馈
			public final static String GHOST_FEEDBACK = IP_ADDRESS + "phospital/addFeedback";

			// zhishi 指导
			public final static String GUIDANCE = IP_ADDRESS + "pfamilydoc/guidance";

			// 修改手机号
			public final static String MOD_PHONE = IP_ADDRESS + "user/modifyPhone";

			// 修改密码
			public final static String MOD_PWD = IP_ADDRESS + "user/modifyPwd";

			// 修改个人资料
			public final static String MODIFY_PERSONAL_INFO = IP_ADDRESS + "pmydoc/modifyPersonalData";

			/* 我的药盒 */
			// 获取患者当前药盒内容
			public final static String GET_USERMED = IP_ADDRESS + "pmydoc/getUserMed";
			
			// 获取医生添加到药盒内容
			public final static String GET_DOCMED = IP_ADDRESS + "pmydoc/getDocMed";
			
			// 清空当前药盒
			public final static String DELUSERMED = IP_ADDRESS + "pmydoc/delUserMed";

			// 搜索药品
			public final static String SEARCHMEDICAL = IP_ADDRESS + "dPlamDoctor/searchMedicine";

			// 获取药盒记录
			public final static String GET_MEDHISTORY = IP_ADDRESS + "pmydoc/getMedHistory";

			// 添加反馈
			public final static String GET_ADDFEEDBACK = IP_ADDRESS + "pmydoc/addFeedback";

			// 添加反馈
			public final static String ADDFEEDBACK = IP_ADDRESS + "pmydoc/addFeedback";

			// 添加药品
			public final static String GET_ADDMED = IP_ADDRESS + "pmydoc/addMed";

			// 删除药盒记录
			public final static String GET_DELMEDHISTORY = IP_ADDRESS + "pmydoc/delMedHistory";

			// 删除药盒记录
			public final static String DELMEDHISTORY = IP_ADDRESS + "pmydoc/delMedHistory";
			
			// 问答列表
			public final static String QA = IP_ADDRESS + "pfamilydoc/getFaqList";
			
			// 问答详情
			public final static String QA_DETAIL = IP_ADDRESS + "pfamilydoc/getFaqInfo";
			
			// 历史问诊详情-问题列表
			public final static String QA_SURVEY_LIST = IP_ADDRESS + "phospital/historicalVotes";
			
			// 历史问诊详情-问题列表-提交答案
			public final static String QA_SURVEY_SUBMIT = IP_ADDRESS + "phospital/historicalVoteAnswer";
			
			// 医生常用药品 添加到当前药盒接口
			public final static String ADD_MEDICINECHEST = IP_ADDRESS + "dPlamDoctor/addMedicineChest";
			
			// 删除常用科室
			public final static String DELETEMYDEPARTMENT = IP_ADDRESS + "puser/deleteMyDepartment";
			
			// 转诊建议
			public final static String REFERRAL_RECORDS = IP_ADDRESS + "phospital/referralList";
			
			// 转诊详情
			public final static String GET_REFERRALINFO = IP_ADDRESS + "movehospital/getReferralInfo";
			
			// 更多-常用科室-医院-POST--
			public final static String GETPATIENTSDEPART = IP_ADDRESS + "puser/getPatientsDepart";
			
			// 更多-设置默认常用科室-医院-POST--
			public final static String SETDEFAULTDEPARTMENT = IP_ADDRESS + "puser/setDefaultDepartment";
			
			// 更多-页面-首页信息录入
			public final static String PERFECTINFO = IP_ADDRESS + "puser/perfectInfo";
			
			// 添加常用科室
			public final static String ADDMYDEPARTMENT = IP_ADDRESS + "puser/addMyDepartment";
			
			// 获取好友列表
			public final static String GETFRIENDS = IP_ADDRESS + "easemob/getFriends";
			
			// 获取环信用户
			public final static String GETHXUSER = IP_ADDRESS + "user/getHxUser";
			
			// 展示 医生群组列表---POST
			public final static String GETDOCTORGROUPS = IP_ADDRESS + "easemob/getDoctorGroups";
			
			// 展示详细群组信息  包含群组公告
			public final static String GETGROUPNOTICE = IP_ADDRESS + "easemob/getGroupNotice";
			
			// 科室类型疾病列表接口
			public final static String GETDISEASE = IP_ADDRESS + "publicTool/getDiseaseList";
			
			// 点此获取更新信息
			public final static String NEW_VERSION = IP_ADDRESS + "publicTool/lastVersion";

			// 坐诊时间
			public final static String GET_WORKTIME = IP_ADDRESS + "dPlamDoctor/getWorktime";
			
			// 门店医生 名片
			public final static String CARDSHOWINDEX = IP_ADDRESS + "dPlamDoctor/cardShowIndex";
			
			// 医生名片手动修改内容 接口
			public final static String MODIFY_CARDSHOWBASE = IP_ADDRESS + "dPlamDoctor/modifyCardShowBase";
			
			// 转诊信息患者查看列表
			public final static String VISIT_LIST = IP_ADDRESS + "pfamilydoc/remindReferral";
			
			// 转诊信息患者设置复诊提醒
			public final static String ADD_VISIT = IP_ADDRESS + "pfamilydoc/addRemindReferral";
			
			// 添加患者与家庭医生关系
			public final static String ADD_FAMILYDOCTOR = IP_ADDRESS + "pfamilydoc/addFamilyDctor";
			
			// 添加患者与家庭医生关系
			public final static String ADDFAMILYDOCTOR = IP_ADDRESS + "pfamilydoc/addFamilyDctor";
			
			// 根据经纬度获取城市
			public final static String RMHXFRIENDSADMIN = IP_ADDRESS + "publicTool/getcityByjwd";
			
			// 退出登录
			public final static String LOGOUT = IP_ADDRESS + "user/logout";
			
			//社区部分的健康状态统计表数据插入
			public final static String VITALITY = IP_ADDRESS + "publicTool/insertTctiveStatistics";
			
			// 天气接口
			public final static String WEATHER = IP_ADDRESS + "weather/index";
			
			// 患者端提交身高/体重
			public final static String SUBMIT_H_W = IP_ADDRESS + "puser/setHeightweight";
			
			// 获取亚健康调查问卷题目类型列表
			public final static String SUB_HEALTH_TYPE = IP_ADDRESS + "psubhealth/getQuestionCategory";
			
			// 获取亚健康调查问卷题目设置列表
			public final static String SUB_HEALTH_LIST = IP_ADDRESS + "psubhealth/getQuestions";
			
			// 亚健康调查测试结果
			public final static String SUB_HEALTH_RESULT = IP_ADDRESS + "psubhealth/getResults";
	}

	/**
	 * Nested static class of int constants. Most share a name with a URL field, but the int is not
	 * derived from that URL. PAY_NUM, PAY and GETFRIENDS_D have no URL field of the same name.
	 * Values are neither unique nor in declaration order, so check which numbers are taken before
	 * adding another.
	 */
	public static class ID {

			/**
			 * Zero is the lowest value in this class; no constant here is negative.
			 */
			public final static int WORKTIME = 0;
			public final static int PUSER_LOGIN = 1;
			/**
			 * Declared before PUSER_REGISTER (2) and PUSER_FINDPWD (3), so source order does not
			 * follow value order.
			 */
			public final static int NEW_REGISTER = 4;//手机注册
			public final static int PUSER_REGISTER = 2;
			public final static int PUSER_FINDPWD = 3;
			/**
			 * Same value, 6, as GET_REGISTESTATUS below, matching that both URL fields use one
			 * path. Java rejects two case labels with the same constant, so a switch over these
			 * IDs can list only one of the two names.
			 */
			public final static int GET_ORDERREG = 6;
			public final static int GET_HISTORY_HOSPITAL = 21;
			public final static int GET_ILL = 57;// 病种
			public final static int GET_REGISTESTATUS = 6;
			public final static int GET_REG_INFO = 7;
			public final static int GET_SYMPTOM = 13;// 症状
			public final static int GET_DEPARTMENT_BY_SYMPTOM = 14;// 门店科室
			/**
			 * 79 sits beside ADDMYDEPARTMENT (76), GETPATIENTSDEPART (77), SETDEFAULTDEPARTMENT
			 * (78) and SET_STATE (80), but that run of values is spread across the class rather
			 * than declared together.
			 */
			public final static int GET_ALLDOCTOR_BY_ID = 79;// 门店医生
			
			public final static int GET_HOSPITAL_INFO = 19;
			public final static int SET_STATE = 80;// 设置支付状态
			/**
			 * Holds 50, the same value as GET_CITY, and has no URL field of the same name.
			 */
			public final static int PAY_NUM = 50;
			/**
			 * 59 is also the value of GETHXUSER and GETDOCTORGROUPS, whose URL paths differ from
			 * this one.
			 */
			public final static int GET_PHONE = 59;// 验证码
			public final static int FIND_DOCTOR = 11;
			public final static int GETPOSITION = 12;
			public final static int GETEPIDEMICSLIST = 16;
			public final static int GHOST_DETAIL = 17;
			public final static int GHOST_FEEDBACK = 18;
			public final static int ATTENTION_HOSPITAL = 23;
			/**
			 * DELUSERMED (2003), EMERGENCY (2000) and EMERGENCYiNFO (2001) use four-digit values,
			 * apart from the two- and three-digit values used everywhere else.
			 */
			public final static int DELUSERMED = 2003;
			/**
			 * 26 is shared with MESSAGE_DETAIL, although the two URL fields of these names hold
			 * different paths.
			 */
			public final static int MODIFY_CARDSHOWBASE = 26;
			public final static int DOCTOR_CARD = 24;
			/**
			 * Equals DOCTOR_CARD (24); the URL fields of these two names also hold one path.
			 */
			public final static int CARDSHOWINDEX = 24;
			/**
			 * 25 is shared with GET_WORKTIME, whose URL path differs from GET_MESSAGE's, so equal
			 * IDs here do not imply equal endpoints.
			 */
			public final static int GET_MESSAGE = 25;
			public final static int MODIFY_PERSONAL_INFO = 37;
			public final static int GET_WORKTIME = 25;
			public final static int MESSAGE_DETAIL = 26;

			/**
			 * 62 is also GETDISEASE's value.
			 */
			public final static int CHECK_VERSION = 62;

			/**
			 * 61 is also PERFECTINFO's value.
			 */
			public final static int FEEDBACK = 61;

			public final static int GUIDANCE = 31;
			public final static int MOD_PHONE = 32;
			public final static int MOD_PWD = 33;
			public final static int SEARCHMEDICAL = 34;
			/**
			 * 20 repeats in GETFRIENDS_D.
			 */
			public final static int SPECAL_DEPARTMENT_DETAIL = 20;
			/**
			 * 60 matches GETGROUPNOTICE, and no URL field carries this name.
			 */
			public final static int PAY = 60;
			/**
			 * 19 repeats GET_HOSPITAL_INFO, while the URL fields of these names hold different
			 * paths.
			 */
			public static final int GETFRIENDS = 19;// 好友列表
			/**
			 * No URL field carries this name; its value 20 matches SPECAL_DEPARTMENT_DETAIL.
			 */
			public static final int GETFRIENDS_D = 20;


			// 药盒药品
			public final static int GET_USERMED = 41;
			/**
			 * The medicine-box IDs span 39 to 44 but are declared in the order 41, 39, 44, 43, 40,
			 * 42, 44, so the value 44 appears twice in this group.
			 */
			public final static int GET_DOCMED = 39;
			// 删除药盒记录
			public final static int DELMEDHISTORY = 44;

			// 添加反馈/药品, 药盒记录
			public final static int GET_ADDFEEDBACK = 43;
			public final static int GET_ADDMED = 40;
			public final static int GET_MEDHISTORY = 42;
			/**
			 * Same 44 as DELMEDHISTORY; their URL fields also share one path.
			 */
			public final static int GET_DELMEDHISTORY = 44;

			// 问答
			public final static int QA = 47;
			public final static int QA_DETAIL = 48;// 问答详情
			// 紧急联系人
			public static final int EMERGENCY = 2000;
			// 紧急联系人详情
			public static final int EMERGENCYiNFO = 2001;	
			// 转诊记录
			public final static int REFERRAL_RECORDS = 49;
			// 获取城市列表
			public static final int GET_CITY = 50;
			// 获取学历列表
			public static final int GET_EDUCATIONLIST = 51;
			// 获取职称列表
			public static final int GET_PROFESSIONALLIST = 52;
			// 获取医院列表
			public static final int GET_HOSPITALLIST = 53;
			// 获取科室列表
			public static final int GET_DEPARTMENTLIST = 54;

			/**
			 * Same 54 as GET_DEPARTMENTLIST; both URL fields of these names point at the same
			 * path.
			 */
			public static final int GET_DEPARTMENT = 54;
			// 获取转诊详情
			public static final int GET_REFERRALINFO = 69;
			// 更多-页面-首页信息录入
			public static final int PERFECTINFO = 61;
			/**
			 * Same 43 as GET_ADDFEEDBACK, again mirroring two URL fields that hold one path.
			 */
			public static final int ADDFEEDBACK = 43;
			// 获取疾病列表
			public static final int GETDISEASE = 62;
			// 添加家庭医生
			public static final int ADD_FAMILYDOCTOR = 28;
			// 添加常用科室
			public final static int ADDMYDEPARTMENT = 76;
			// 更多-查询常用联系人科室列表
			public final static int GETPATIENTSDEPART = 77;
			// 更多-设置默认常用科室
			public final static int SETDEFAULTDEPARTMENT = 78;

			// 问卷调查
			public static final int QA_SURVEY_LIST = 55;
			
			public static final int QA_SURVEY_SUBMIT = 56;
			// 添加药品到药盒
			public static final int ADD_MEDICINECHEST = 34;
			/**
			 * GETHXUSER, GETDOCTORGROUPS and GET_PHONE all hold 59 although their URL paths
			 * differ.
			 */
			public final static int GETHXUSER = 59;
			public static final int GETDOCTORGROUPS = 59;
			/**
			 * 60 is shared with PAY, which has no URL field.
			 */
			public static final int GETGROUPNOTICE = 60;
			// 获取阿里支付宝TN
			public static final int GET_ALI_TN = 122;
			// 上传文件
			public static final int UPLOAD_FILE = 58;
			// 转诊信息患者查看列表
			public final static int VISIT_LIST = 71;

			// 新版本检测
			public final static int NEW_VERSION = 70;

			// 退出登录
			public final static int LOGOUT = 63;
			/**
			 * 72 directly follows VISIT_LIST's 71, and both names have URL fields under the same
			 * pfamilydoc path segment.
			 */
			public static final int ADD_VISIT = 72;
			
			//获取门店交易单TN
			public static final int GET_UNION_TN = 73;
			
			// 根据经纬度获取城市
			public final static int RMHXFRIENDSADMIN = 121;
			
			// 亚健康调查问题分类
			public final static int SUB_HEALTH_TYPE = 64;
			
			// 亚健康调查问题列表
			public final static int SUB_HEALTH_LIST = 65;
			
			// 亚健康调查问提交答案
			public final static int SUB_HEALTH_RESULT = 66;
			
			// 患者端提交身高/体重
			public final static int SUBMIT_H_W = 67;

			// 天气
			public final static int WEATHER = 68;

			/**
			 * 153 is the highest value outside the four-digit entries. Its URL holds the same path
			 * as GET_HOSPITALLIST, whose ID is 53, so the two names give one endpoint but
			 * different integers.
			 */
			public final static int SEARCH_HOSPITAL = 153;
	}
}
