package com.drarivel.operate;

/**
 * Code tables for operation records. TYPE_* is the category, and each SUBTYPE_* is numbered within
 * its own category, so the same number means different things under different types.
 */
public class OperateValue {
	/**
	 * Types are written with "%02d" and joined to the subtype, so any value above 99 would widen
	 * the fixed-width code the server parses.
	 */
	public static int TYPE_STATE = 1;
	public static int TYPE_COLUMN = 2;
	public static int TYPE_COLUMN_INTERAC = 3;
	public static int TYPE_CHAT_OPT = 4;
	public static int TYPE_TASK_OPT = 5;
	public static int TYPE_CHAT_CLASS = 6;
	public static int TYPE_BOOK_OPT = 7;
	public static int TYPE_CHAT = 8;
	public static int TYPE_FUNCTION = 9;
	public static int TYPE_FAULT = 10;
	public static int TYPE_USER_SET = 11;
	public static int TYPE_USER_LOGIN = 12;
	public static int TYPE_UPDATE = 13;
	public static int TYPE_SEARCH_INFO = 14;
	
	
	// 状态类别
	// 1.1
	public static int SUBTYPE_STATE_SERVICE =1;
	// 1.2
	public static int SUBTYPE_STATE_SURFACEACTIVITY =2;
	// 1.3
	public static int SUBTYPE_STATE_LEAVE =3;
	// 1.4
	public static int SUBTYPE_STATE_LOGIN =4;
	// 1.5
	public static int SUBTYPE_STATE_NOTLOGIN =5;
	// 1.6
	public static int SUBTYPE_STATE_LOCATION =6;

	// 栏目切换
	// 2.1 头条
	public static int SUBTYPE_COLUMN_HEADER =1;
	// 2.2 周边
	public static int SUBTYPE_COLUMN_AROUND =2;
	// 2.3 国内新闻
	public static int SUBTYPE_COLUMN_INLAND =3;
	// 2.4 国际新闻
	public static int SUBTYPE_COLUMN_INTERNATION =4;
	// 2.5 精彩图
	public static int SUBTYPE_COLUMN_PICTURE =5;
	// 2.6 最新视听
	public static int SUBTYPE_COLUMN_VIDEO =6;
	// 2.7 体育
	public static int SUBTYPE_COLUMN_SPORTS =7;
	// 2.8 娱乐
	public static int SUBTYPE_COLUMN_ENTERTAINMENT =8;
	// 2.9 财经
	public static int SUBTYPE_COLUMN_FINANCE =9;
	// 2.10 科技
	public static int SUBTYPE_COLUMN_TECHNOLOGY =10;
	// 2.11 国防军事
	public static int SUBTYPE_COLUMN_MILITARY =11;
	// 2.12 党建
	public static int SUBTYPE_COLUMN_DANGJIAN =12;
	// 2.13 测试
	public static int SUBTYPE_COLUMN_TEST =13;
	// 本地
	public static int SUBTYPE_COLUMN_LOCAL =14;
	
	/**
	 * 15 to 18 are local-area column subtypes. convertColumn maps two column numbers to some of
	 * them, for example 301 and 202 both give 15.
	 */
	public static int SUBTYPE_COLUMN_SHUCHENG =15;
	public static int SUBTYPE_COLUMN_CHANGFENG =16;
	public static int SUBTYPE_COLUMN_BAOHE =17;
	public static int SUBTYPE_COLUMN_LUYANG =18;
	
	// #五河捞鱼 228
	public static int SUBTYPE_COLUMN_WUHE =19;
	// 世界杯
	public static int SUBTYPE_COLUMN_WORLDCUP =20;
	
	//飞动
	public static int SUBTYPE_COLUMN_FEIDONG =21;
	//投稿
	public static int SUBTYPE_COLUMN_COMMUNICATE =22;
	
	public static int SUBTYPE_COLUMN_LINGBI = 23;
	public static int SUBTYPE_COLUMN_XIAOXIN = 24;
	 public static int SUBTYPE_COLUMN_YUEXI = 25;
	/**
	 * OperateServer.insertData prefixes this subtype's object id with the stored local column
	 * name.
	 */
	public static int SUBTYPE_COLUMN_LOCALLANM = 26;
	// 分类 
	// #未皓人 133
	public static int SUBTYPE_COLUMN_WEIHAOREN =27;
	// # 作皓人 132
	public static int SUBTYPE_COLUMN_ZUOHAOREN =28;
	// #专题
	public static int SUBTYPE_COLUMN_ZHUANTI =29;
	// #皓人榜 131
	public static int SUBTYPE_COLUMN_HAORENBANG =30;
	// #中国网事
	public static int SUBTYPE_COLUMN_CHINANETTHINGS =31;
	// #安徽皓人 130
	public static int SUBTYPE_COLUMN_ANHUIHAOREN =32;
	

	// 交互类别
	// 3.1 提交评论
	public static int SUBTYPE_INTERAC_COMMIT_COMMAND =1;
	// 3.2 写评论
	public static int SUBTYPE_INTERAC_WRITECOMMAND =2;
	// 3.3 分享
	public static int SUBTYPE_INTERAC_SHARE =3;
	// 3.4 收藏
	public static int SUBTYPE_INTERAC_COLLECT =4;
	// 3.5 查看评论
	public static int SUBTYPE_INTERAC_LOOKCOMMAND =5;
	// 3.6 打开内容菜单
	public static int SUBTYPE_INTERAC_OPENCONTENTMENU =6;

	// 聊吧操作
	// 4.1 新发布作品
	public static int SUBTYPE_CHAT_OPT_NEW =1;
	// 4.2编辑发布的作品
	public static int SUBTYPE_CHAT_OPT_EDIT =2;
	// 4.3删除发布的作品
	public static int SUBTYPE_CHAT_OPT_DELETE =3;

	// 任务操作
	// 5.1新建
	public static int SUBTYPE_TASK_OPT_NEW =1;
	// 5.2编辑
	public static int SUBTYPE_TASK_OPT_EDIT =2;
	// 5.3删除
	public static int SUBTYPE_TASK_OPT_DELETE =3;
	// 5.4查看任务信息
	public static int SUBTYPE_TASK_OPT_TASKINFO =4;

	// 聊天类别
	// 6.1 聊天页
	public static int SUBTYPE_CHAT_CLASS_MSG =1;
	// 6.2 群组页
	public static int SUBTYPE_CHAT_CLASS_GROUP =2;
	// 6.3 任务页
	public static int SUBTYPE_CHAT_CLASS_TASK =3;
	// 6.4 书简页
	public static int SUBTYPE_CHAT_CLASS_BOOK =4;

	// 书简操作
	// 7.1 点击字符
	public static int SUBTYPE_BOOK_OPT_CLICKCHAR =1;
	// 7.2 点击联系人
	public static int SUBTYPE_BOOK_OPT_CLICKUSER =2;

	// 与聊天用户
	public static int SUBTYPE_CHAT_USER =1;
	// 与聊天时长
	public static int SUBTYPE_CHAT_TIME =2;

	// 功能
	// 天气
	public static int SUBTYPE_FUNCTION_WEATHER =1;
	// 设置
	public static int SUBTYPE_FUNCTION_SET =2;
	// 栏目管理
	public static int SUBTYPE_FUNCTION_COLUMN_MANA =3;
	// 上拉刷新
	public static int SUBTYPE_FUNCTION_PULLUP_TOREFRESH =4;
	// 下拉刷新
	public static int SUBTYPE_FUNCTION_PULLDOWN_TOREFRESH =5;
	// 退出应用
	public static int SUBTYPE_FUNCTION_EXITAPP =6;
	// 9.7 打开菜单
	public static int SUBTYPE_FUNCTION_OPENMENU =7;

	// 故障
	// 软件故障
	public static int SUBTYPE_FAULT_BREAKDOWN =1;
	// 通信异常
	public static int SUBTYPE_FAULT_ANNORMAL =2;

	// 用户设置
	// 11.1 设置字体
	public static int SUBTYPE_USER_SET_SETFONT =1;
	// 11.2 清空缓存
	public static int SUBTYPE_USER_SET_CLEAR =2;
	// 11.3提交意见反馈
	public static int SUBTYPE_USER_SET_COMMITFEEDBACK =3;
	// 11.4无图模式
	public static int SUBTYPE_USER_SET_LOADPIC =4;
	// 11.5 我的收藏
	public static int SUBTYPE_USER_SET_MYCOLLECT =5;
	// 11.6 我的评论
	public static int SUBTYPE_USER_SET_MYCOMMAND =6;
	// 11.7检查更新
	public static int SUBTYPE_USER_SET_UPDATE =7;

	// 交互内容objectParam1
	public static int OBJECTPARAM1_LOOK =0;
	/**
	 * Values for objectparam1 and objectparam2. insertData writes them as plain decimal text with
	 * no padding.
	 */
	public static int OBJECTPARAM1_COMMENT = 1;
	public static int OBJECTPARAM2_NEWS = 1;
	public static int OBJECTPARAM2_VEDIO = 2;
	public static int OBJECTPARAM2_GROUPIMG = 3;
	public static int OBJECTPARAM2_PLAYVEDIO = 4;
	
	//跳转页面
	public static String CLASSLOGIN="com.drarivel.zwtzflib.LoginActivity";
	public static String CLASSCHAT="com.drarivel.zwtzflib.ChatActivity";
	public static String CLASSCOMMAND="com.drarivel.zwtzflib.PinglunActivity";
	public static String CLASSGROUPEDIT="com.drarivel.zwtzflib.ZuQunBianJiActivity";
	public static String CLASSGROUPNEW="com.drarivel.zwtzflib.ZuQunNewActivity";
	public static String CLASSGROUPDELETE="com.drarivel.zwtzflib.ZuQunShanChuActivity";
	public static String CLASSWEATHER="com.weather.view.WeatherActivity";
	public static String CLASSCOLUMNMANA="com.drarivel.zwtzflib.LanMuMgrActivity";
	public static String CLASSTASKEDIT="com.drarivel.zwtzflib.RenWuBianJiActivity";
	public static String CLASSTASKINFO ="com.drarivel.zwtzflib.RenWuChangeActivity";
	public static String CLASSTASKTRENDS ="com.drarivel.zwtzflib.RenWuGengXinActivity";
	public static String CLASSTASKNEW ="com.drarivel.zwtzflib.RenWuNewActivity";
	public static String CLASSTASKDELE="com.drarivel.zwtzflib.RenWuShanChuActivity";
	public static String CLASSFEEDBACK="com.drarivel.zwtzflib.FeedBackActivity";
	public static String CLASSCOLLECT="com.drarivel.zwtzflib.WoDeShouCang";
	public static String CLASSMYCOMMENT="com.drarivel.zwtzflib.WoDePingLun";
	

}
