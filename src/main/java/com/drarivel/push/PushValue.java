package com.drarivel.push;

/**
 * 
 * 推送消息中的一些字段常量值。
 * 
 */
public class PushValue {
	/**
	 *表类型
	 */
	public static int TYPE_MAINTAINMANAGE = 1; // 维修领用
	/**
	 * Values of the types field; the server sends them as strings, compared via their decimal
	 * text.
	 */
	public static int TYPE_USERCONFIG = 2;// 用户配置操作
	public static int TYPE_CONSULT = 3; // 磋商
	public static int TYPE_CHAT = 4; // 聊天
	public static int TYPE_TRAINSTUDY = 5; // 培训
	public static int TYPE_COMMONMASSAGE = 6;
	public static int TYPE_PARAM1 = 7;

	//维修推送子类型
	public static int SUBTYPE_CONNECTPORTCONFIG = 1;// 端口配置
	public static int SUBTYPE_SENDSTATISTICSMSGTIMELEVEL = 2; // 统计消息频次级别
	public static int SUBTYPE_SENDMAGLEVELCONFIG = 3; // 普通消息频次级别
	public static int SUBTYPE_GETPUSHTIMELEVEL = 4;// 获取推送消息频次级别
	//用户信息推送子类型
	public static int SUBTYPE_USERCOMMONINFO = 1; // 用户基本信息
	public static int SUBTYPE_USERLEVELINFO = 2; // 用户等级设置
	public static int SUBTYPE_USERLIMITSINFO = 3; // 用户权限
	public static int SUBTYPE_USERIP = 4; // 用户IP

	//聊天推送子类型
	public static int SUBTYPE_PERSONCHATINFO = 1;// 私聊消息
	public static int SUBTYPE_GROUPSCHATINFO = 2; // 群聊消息
	public static int SUBTYPE_TASKCHATINFO = 3; // 任务聊天
	public static int SUBTYPE_STATUS = 4; // 状态消息
	
	//案例培训推送消息子类型
	public static int SUBTYPE_TESTINFO = 1; // 考试信息
	public static int SUBTYPE_TRAININFO = 2; // 培训信息
	public static int SUBTYPE_STUDYINFO = 3;// 学习信息
	
	//公共推送消息子类型
	public static int SUBTYPE_COMMONNOTIFIMSG = 1; // 普通通知信息
	public static int SUBTYPE_UPDATENOTIFY = 2; // 更新通知
	public static int SUBTYPE_WORKMSGNOTIFY = 3; // 工作安排
	public static int SUBTYPE_MEETNOTIFY = 4; // 会议安排通知
	public static int SUBTYPE_OFFLINE=5;	//下属离线
	public static int SUBTYPE_SPLASHIMG = 6; // 修改闪屏图片通知
	public static int SUBTYPE_ADDIMG = 7; // 新增闪屏图片通知
	
	//消息类型 如果类型是公共消息 子类型类型又是新闻时，messageType存为1
	public static int SUBTYPE_NEWS=1; 
	/**
	 * 读取状态
	 */
	public static int HASREAD = 1;
	public static int UNREAD = 2;

	/**
	 * 标记进入途径
	 */
	public static int OPENBYNOTIFIY = 2;// 通知栏
	public static int OPENBYAPP = 1; // 程序内

	/**
	 * 进入上面任务的
	 */
	public static int SHOWBYDIALOG = 1; // 从弹窗提醒进入
	public static int SHOWBYNOTIFY = 2; // 从通知栏提醒进入。
	/**
	 * 几种提醒的id
	 */
	public static String MATAINMANANOTIFICATIONID = "1112"; // 维修领用
	public static String USERPUSHCONFIGNOTIFICATIONID = "1113";// 用户基本信息操作
	public static String CHATNOTIFICATIONID = "1115"; // 聊天
	public static String TRAINNOTIFICATIONID = "1116"; // 培训
	public static String COMMSGNOTIFICATIONID = "1117";

}
