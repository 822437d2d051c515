package com.drarivel.operate;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.drarivel.ngnchat.msgservice.MsgFDNotificationService;
import com.drarivel.operate.dao.ActiviTimeDao;
import com.drarivel.util.FileUtil;
import com.drarivel.util.HttpRequestUtil;
import com.drarivel.zwtzflib.DeviceInfo;
import com.drarivel.zwtzflib.GetXmlFromLocalOrSvr;
import com.drarivel.zwtzflib.MyApp;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects user-operation and active-time records in the local database and uploads them in
 * batches to the statistics server. All state is static and shared between the caller's thread and
 * the worker threads started here.
 */
public class OperateServer {
	public static Context context;
	public static com.drarivel.operate.dao.OperateDao dao;
	public static ActiviTimeDao timeDao;
	static SharedPreferences sp = MyApp.singleton.getSharedPreferences("config",
			Context.MODE_PRIVATE);
	public static String baseUrl;
	/**
	 * Ids of the operate rows included in the last upload. sendToSvr deletes exactly these rows
	 * after an HTTP 200.
	 */
	public static List<Integer> listpush = new ArrayList<Integer>();
	public static List<Integer> listtime = new ArrayList<Integer>();

	/**
	 * Creating an instance only sets up the shared DAOs. Every static entry point also recreates a
	 * DAO when it is null.
	 */
	public OperateServer() {
		try {
			dao = new com.drarivel.operate.dao.OperateDao(MyApp.mHelper);
			timeDao = new ActiviTimeDao(MyApp.mHelper);
		} catch (android.database.SQLException e) {
			e.printStackTrace();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	public static final int LANMU_YUQING1 = 121;
	public static final int LANMU_YUQING2 = 122;
	public static final int LANMU_YUQING3 = 123;
	public static final int LANMU_YUQING4 = 124;

	public static String specialName = "";

	public static void setSpecialName(String specialsName) {
		specialName = specialsName;
	}

	/**
	 * Stores one operation record on a background thread, so the caller never waits for the
	 * database. Nothing is stored when type equals subtype.
	 */
	public static void insertData(final int type, final int subtype,
			final String objectid, final int param1, final int param2) {

		new Thread() {
			@Override
			public void run() {

				if (type != subtype) {
					Operate oper = new Operate();
					// Both codes are padded to two digits, so uploading can join them into one
					// fixed-width number. For example, type 2 and subtype 14 become "02" and "14",
					// which join to "0214".
					oper.setTypes(String.format("%02d", type));
					oper.setSubtype(String.format("%02d", subtype));
					Log.i("insertData", "type:" + type + "subtype+" + subtype
							+ "object" + objectid);
					if (sp == null) {
						sp = MyApp.singleton.getSharedPreferences("config",
								Context.MODE_PRIVATE);
					}
					oper.setDevuuid(sp.getString("phoneid", "")); // 设置设备号
					oper.setObjectid(String.valueOf(objectid));
					oper.setObjectparam1(param1 + "");
					oper.setObjectparam2(param2 + "");
					if (subtype == OperateValue.SUBTYPE_COLUMN_LOCALLANM
							|| subtype == OperateValue.SUBTYPE_COLUMN_LOCAL) {
						if (sp == null) {
							sp = context.getSharedPreferences("config",
									Context.MODE_PRIVATE);
						}
						// For local columns, the object id is prefixed with the stored local
						// column name and "#".
						oper.setObjectid(sp.getString("localLanmu", "") + "#"
								+ objectid);
					}
					// For special-topic records, the topic name is prefixed only when objectid is
					// longer than three characters. A null objectid throws here and ends the
					// thread before the record is inserted.
					if (subtype == OperateValue.SUBTYPE_COLUMN_ZHUANTI
							&& objectid.length() > 3) {
						oper.setObjectid(specialName + "#" + objectid);
					}

					// The pending duration is attached to this one record and then cleared, so it
					// is reported only once. For example, 37 is written as "0037".
					if (MyApp.time != 0) {
						oper.setObjectparam3(String.format("%04d", MyApp.time));

						MyApp.time = 0;
					}
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					oper.setStattime(sdf.format(new Date()));
					Log.i("insertData", oper.getDevuuid());
					if (dao == null) {
						try {
							dao = new com.drarivel.operate.dao.OperateDao(
									MyApp.mHelper);
						} catch (android.database.SQLException e) {
							e.printStackTrace();
						} catch (java.sql.SQLException e) {
							e.printStackTrace();
						}
					}
					dao.insertOperate(oper);
				}
			}
		}.start();

	}

	/**
	 * Reads every stored operate record and sends them as one "|"-separated string to operate.php.
	 */
	public static void uploading(MsgFDNotificationService context) {
		if (baseUrl == null) {
			baseUrl = new GetXmlFromLocalOrSvr(MyApp.singleton).getStatUrl();
		}
		if (dao == null) {
			try {
				dao = new com.drarivel.operate.dao.OperateDao(MyApp.mHelper);
			} catch (android.database.SQLException e) {
				e.printStackTrace();
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		List<Operate> list = new ArrayList<Operate>();
		list.clear();
		list.addAll(dao.getOperate());

		StringBuffer value = new StringBuffer();
		int types;
		final String url = baseUrl + "operate.php";
		if (listpush == null) {
			listpush = new ArrayList<Integer>();
		}
		// The list is refilled from scratch, so only rows read in this call can be deleted after a
		// successful send.
		listpush.clear();

		if (list.size() != 0) {
			for (Operate operate : list) {
				if (operate != null) {
					listpush.add(operate.getId());

					// The joined two-digit codes parse as a single int, so "0214" gives 214. The
					// result is 0 only when both codes are "00", and those rows are not sent.
					// Their ids are still added to listpush, so they are deleted along with the
					// rest.
					types = Integer.valueOf(operate.getTypes()
							+ operate.getSubtype());
					if (types != 0) {
						// Field order matters to the receiver: type, subtype, param1, param2,
						// param3, then objectid, all with no separators.
						String operateValue = operate.getTypes()
								+ operate.getSubtype()
								+ operate.getObjectparam1()
								+ operate.getObjectparam2()
								+ operate.getObjectparam3() + operate.getObjectid();
						Map<String, String> map = new LinkedHashMap<String, String>();
						map.put("operateValue", operateValue);
						map.put("devuuid", operate.devuuid);
						map.put("stattime", operate.stattime);

						// A LinkedHashMap keeps insertion order, and its entry set prints as
						// "[k=v, k=v]". Cutting off the brackets leaves
						// "operateValue=...,devuuid=...,stattime=...", with a space after each
						// comma.
						value.append(map.entrySet().toString().substring(
								1,
								map.entrySet().toString().length() - 1));
						value.append("|");
					}
				}
			}
		}
		if (!value.toString().equals("")) {
			// Turns "k=v, k=v" into "k:v,k:v". Any "=" or space inside a value is changed as well.
			sendToSvr(value.toString().replaceAll("=", ":")
					.replaceAll(" ", "").toString(), url);
		}

		// the network type is queried but the result is not used
		if (MyApp.getInstance().getCurrentNetType(MyApp.singleton).equals("wifi")) {
		}
	}

	/**
	 * POSTs param as the "value" field on a background thread. Only an HTTP 200 removes the
	 * uploaded operate rows. A later call with a failure keeps the rows for the next attempt.
	 */
	public static void sendToSvr(final String param, final String url) {
		if (dao == null) {
			try {
				dao = new com.drarivel.operate.dao.OperateDao(MyApp.mHelper);
				timeDao = new ActiviTimeDao(MyApp.mHelper);
			} catch (android.database.SQLException e) {
				e.printStackTrace();
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		final Map<String, String> params = new HashMap<String, String>();
		// The ids are taken for this attempt and the shared list is cleared, including on
		// failures. uploading creates a new list on its next call.
		final List<Integer> ids = listpush;
		listpush = null;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					params.put("value", param);
					Log.i("value", param);
					int status = HttpRequestUtil
							.sendPostRequest(url, params, null);
					if (status == 200) {
						for (int id : ids) {
							dao.deleteById(id);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Maps each device-info key to the subtype number sent with type 1.
	 */
	public static Map<String, Integer> initMap() {
		Map<String, Integer> devinfo = new HashMap<String, Integer>();
		devinfo.put("appVersion", 1);
		devinfo.put("bundleID", 2);
		devinfo.put("deviceID", 3);
		devinfo.put("deviceIMSI", 4);
		devinfo.put("mobilePhoneNumber", 5);
		devinfo.put("deviceBrand", 6);
		devinfo.put("deviceModel", 7);
		devinfo.put("mobileOS", 8);
		devinfo.put("deviceOSVersion", 9); // 手机系统版本
		devinfo.put("deviceResolution", 10); // 分辨率(宽*高)[如:900*800]
		devinfo.put("longitude", 11); // 经度
		devinfo.put("latitude", 12); // 纬度
		devinfo.put("deviceStatus", 13); // 手机当前状态
		devinfo.put("userActiveIP", 14); // 用户活动时访问的IP
		devinfo.put("appActiveTime", 15); // 用户活动时长
		return devinfo;
	}

	public static void upLoadPhoneInfo() {
		if (baseUrl == null) {
			baseUrl = new GetXmlFromLocalOrSvr(MyApp.singleton).getStatUrl();
		}
		Map<String, Integer> devName = initMap();
		DeviceInfo deviceInfo = new DeviceInfo(MyApp.singleton);
		Map<String, Object> devInfo = deviceInfo.getDevInfoMap();

		devInfo.put("deviceBrand", MyApp.phoneInfo.getBrand());
		// This pattern matches the "yyyyMMddHHmmss" stamps used for operation records.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

		String url = baseUrl + "devInfo.php";
		Iterator<String> it = devInfo.keySet().iterator();
		StringBuffer value = new StringBuffer();
		while (it.hasNext()) {
			Map<String, String> term = new LinkedHashMap<String, String>();
			String keyName = it.next().toString();
			term.put("type", "1");
			// A key missing from initMap gives the string "null" here, not "0", so the check below
			// does not drop it.
			term.put("subtype", String.valueOf(devName.get(keyName)) + "");
			term.put("devuuid", sp.getString("phoneid", ""));
			term.put("stattime", sdf.format(new Date()));
			if (devInfo.get(keyName) != null) {
				term.put("objectid", devInfo.get(keyName).toString());
			}
			Log.i("term", term.entrySet().toString());
			if (!term.get("subtype").equals("0")) {
				value.append(term.entrySet().toString().substring(
						1,
						term.entrySet().toString().length()
								- 1));
				value.append("|");
			}

		}
		// Sent even when value is empty, so an empty batch is still posted.
		sendToSvr(value.toString(), url);
	}
	
	private static void upLoadSerachInfo(){
		if (baseUrl == null) {
			baseUrl = new GetXmlFromLocalOrSvr(MyApp.singleton).getStatUrl();
		}		
		String url = baseUrl + "devInfo.php";
		String value = FileUtil.getContentByFileName("searchinfo.txt");
		if(value != null){
			// Commas become dots and colons are removed, so the text cannot be mistaken for the
			// "," and ":" separators of the record format.
			value = value.replaceAll(",", ".");
			value = value.replaceAll(":", "");
			sendToSvr(value.toString(), url);
		}		
	}

	/**
	 * Nothing is stored when the two strings joined together parse to 0. Nothing is stored either
	 * when they do not parse at all, for example when a string is null, not numeric, or too large
	 * for an int.
	 */
	public static void insertActiviTime(final String serviceTime,
			String activiTime) {
		try {
			if (Integer.valueOf(serviceTime + activiTime) == 0) {
				return;
			}
		} catch (Exception e) {
			return;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		if (timeDao == null) {
			try {
				timeDao = new ActiviTimeDao(MyApp.mHelper);
			} catch (android.database.SQLException e) {
				e.printStackTrace();
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		if (sp == null) {
			sp = MyApp.singleton.getSharedPreferences("config",
					Context.MODE_PRIVATE);
		}
		ActiviTime actime = new ActiviTime();
		actime.setActiviTime(activiTime);
		actime.setServiceTime(serviceTime);
		actime.setRecordtime(sdf.format(new Date()));
		actime.setDevuuid(sp.getString("phoneid", ""));
		timeDao.insertData(actime);
	}

	/**
	 * Sends all stored active-time records to activiTime.php as a GET "value" parameter, in the
	 * same "k=v, k=v|" form. The rows stay in the database until that request gets a 200.
	 */
	public static void upLoadActiviTime() {
		if (baseUrl == null) {
			baseUrl = new GetXmlFromLocalOrSvr(MyApp.singleton).getStatUrl();
		}
		if (timeDao == null) {
			try {
				timeDao = new ActiviTimeDao(MyApp.mHelper);
			} catch (android.database.SQLException e) {
				e.printStackTrace();
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		String url = baseUrl + "activiTime.php";
		List<ActiviTime> timelist = new ArrayList<ActiviTime>();

		timelist = timeDao.getListActiviTime();
		Log.i("timeSize", timelist.size() + "");
		StringBuffer value = new StringBuffer();
		if (listtime == null) {
			listtime = new ArrayList<Integer>();
		}
		for (ActiviTime time : timelist) {
			Map<String, String> info = new LinkedHashMap<String, String>();
			// Ids are only appended and never cleared in this class, so the list grows with each
			// call.
			listtime.add(time.getId());
			
			info.put("activiTime", time.getActiviTime());
			info.put("serviceTime", time.getServiceTime());
			info.put("devuuid", time.getDevuuid());
			info.put("recordTime", time.getRecordtime());

			value.append(info.entrySet().toString().substring(1,
					info.entrySet().toString().length() - 1));
			value.append("|");
		}
		Log.e("actime", value + "");
		if (!value.toString().equals("")) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("value", value.toString());

			try {
				if (((HttpURLConnection) HttpRequestUtil.sendGetRequest(url, params, null)).getResponseCode() == 200) {
					timeDao.deleteListTime();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Converts a server column number into the subtype code stored in records. Several column
	 * numbers can share one subtype, and any number not listed is returned unchanged. For example,
	 * 121 and 102 both give SUBTYPE_COLUMN_LOCAL (14).
	 */
	public static int convertColumn(int column) {
		int columns;
		switch (column) {
		// 头条
		case 101:
			columns = OperateValue.SUBTYPE_COLUMN_HEADER;
			break;
		// 本地
		case 121:
		case 102:
			columns = OperateValue.SUBTYPE_COLUMN_LOCAL;
			break;
		// 精彩图
		case 103:
			columns = OperateValue.SUBTYPE_COLUMN_PICTURE;
			break;
		// 最新视听
		case 104:
			columns = OperateValue.SUBTYPE_COLUMN_VIDEO;
			break;
		// 体育
		case 105:
			columns = OperateValue.SUBTYPE_COLUMN_SPORTS;
			break;
		// 娱乐
		case 106:
			columns = OperateValue.SUBTYPE_COLUMN_ENTERTAINMENT;
			break;
		// 财经
		case 107:
			columns = OperateValue.SUBTYPE_COLUMN_FINANCE;
			break;
		// 科技
		case 108:
			columns = OperateValue.SUBTYPE_COLUMN_TECHNOLOGY;
			break;
		// 国防军事
		case 109:
			columns = OperateValue.SUBTYPE_COLUMN_MILITARY;
			break;

		case 110:
			columns = OperateValue.SUBTYPE_COLUMN_LOCALLANM;
			break;
		case 111:
			columns = OperateValue.SUBTYPE_COLUMN_TEST;
			break;
		// 世界杯
		case 150:
		case 229:
		case 120:
			columns = OperateValue.SUBTYPE_COLUMN_WORLDCUP;
			break;
		// 周边
		case 122:
			columns = OperateValue.SUBTYPE_COLUMN_AROUND;
			break;
		// 国内新闻
		case 123:
			columns = OperateValue.SUBTYPE_COLUMN_INLAND;
			break;
		// 国际新闻
		case 124:
			columns = OperateValue.SUBTYPE_COLUMN_INTERNATION;
			break;
		case 205:
		case 227:
			columns = OperateValue.SUBTYPE_COLUMN_LUYANG;
			break;
		// #五河捞鱼 228
		case 228:
			columns = OperateValue.SUBTYPE_COLUMN_WUHE;
			break;
		case 301:
		case 202:
			columns = OperateValue.SUBTYPE_COLUMN_SHUCHENG;
			break;
		case 203:
			columns = OperateValue.SUBTYPE_COLUMN_CHANGFENG;
			break;
		case 303:
		case 204:
			columns = OperateValue.SUBTYPE_COLUMN_BAOHE;
			break;
		case 201:
			columns = OperateValue.SUBTYPE_COLUMN_WUHE;
			break;
		// #中国网事
		case 302:
			columns = OperateValue.SUBTYPE_COLUMN_CHINANETTHINGS;
			break;
		// 分类
		// 安徽皓人 130
		case 130:
			columns = OperateValue.SUBTYPE_COLUMN_ANHUIHAOREN;
			break;
		// #皓人榜 131
		case 131:
			columns = OperateValue.SUBTYPE_COLUMN_HAORENBANG;
			break;
		// #作皓人 132
		case 132:
			columns = OperateValue.SUBTYPE_COLUMN_ZUOHAOREN;
			break;
		// #未皓人 133
		case 133:
			columns = OperateValue.SUBTYPE_COLUMN_WEIHAOREN;
			break;
		// 投稿
		case 400:
			columns = OperateValue.SUBTYPE_COLUMN_COMMUNICATE;
			break;
		default:
			columns = column;
			break;
		}

		return columns;
	}

}
