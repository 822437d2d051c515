/*
 * Mutable holder for one crash report. Every string field starts empty and both counters start at
 * zero, so fields that buildCrashRecord never sets, such as cpu and memory, stay empty rather than
 * null. CrashHandler fills the record and hands it to CrashReportUtils to be serialized or saved.
 * The nested CrashColumns lists a short column name for each field, for example dei for the device
 * info and nwt for the network.
 */
package com.testin.agent.db;

import android.provider.BaseColumns;

public final class CrashRecord {

	private static String TABLE_NAME = "crashtable";
	/**
	 * Defaults to 0 and can be assigned only through setCrashId; buildCrashRecord leaves it unset.
	 */
	private int crashId;
	private String crashType = "";
	/**
	 * CrashHandler stores whole seconds since the epoch here as a decimal string.
	 */
	private String crashTime = "";
	private String crashTag = "";
	/**
	 * Holds the JSON text of a DeviceInfo2, as produced by its toJsonObject.
	 */
	private String crashDeviceInfo = "";

	private String crashProcess = "";
	private String crashCpu = "";
	private String crashMemory = "";
	private String crashNetwork = "";
	private String crashAction = "";
	/**
	 * Holds the full printed stack trace built by stackTraceOf.
	 */
	private String crashException = "";
	private String crashLog = "";
	/**
	 * Holds the JSON array text from CrashReportUtils.buildUneArray.
	 */
	private String crashCustomState = "";
	private String crashCpuNum = "";
	private String crashFilePath = "";
	/**
	 * Counts upload attempts; CrashHandler starts it at 0 for a new record.
	 */
	private int crashedNum = 0;
	/**
	 * Upper bound paired with crashedNum; CrashHandler copies it from the "maxErroNum" preference,
	 * which falls back to 2.
	 */
	private int maxUploadNum = 0;

	public int getCrashId() {
		return crashId;
	}

	public void setCrashId(int crashId) {
		this.crashId = crashId;
	}

	public String getCrashType() {
		return crashType;
	}

	public void setCrashType(String crashType) {
		this.crashType = crashType;
	}

	public String getCrashTime() {
		return crashTime;
	}

	public void setCrashTime(String crashTime) {
		this.crashTime = crashTime;
	}

	public String getCrashTag() {
		return crashTag;
	}

	public void setCrashTag(String crashTag) {
		this.crashTag = crashTag;
	}

	public String getCrashDeviceInfo() {
		return crashDeviceInfo;
	}

	public void setCrashDeviceInfo(String crashDei) {
		this.crashDeviceInfo = crashDei;
	}

	public String getCrashProcess() {
		return crashProcess;
	}

	public void setCrashProcess(String crashPro) {
		this.crashProcess = crashPro;
	}

	public String getCrashCpu() {
		return crashCpu;
	}

	public void setCrashCpu(String crashCpu) {
		this.crashCpu = crashCpu;
	}

	public String getCrashMemory() {
		return crashMemory;
	}

	public void setCrashMemory(String crashMem) {
		this.crashMemory = crashMem;
	}

	public String getCrashNetwork() {
		return crashNetwork;
	}

	public void setCrashNetwork(String crashNwt) {
		this.crashNetwork = crashNwt;
	}

	public String getCrashAction() {
		return crashAction;
	}

	public void setCrashAction(String crashAct) {
		this.crashAction = crashAct;
	}

	public String getCrashException() {
		return crashException;
	}

	public void setCrashException(String crashEt) {
		this.crashException = crashEt;
	}

	public String getCrashLog() {
		return crashLog;
	}

	public void setCrashLog(String crashLog) {
		this.crashLog = crashLog;
	}

	public String getCrashCustomState() {
		return crashCustomState;
	}

	public void setCrashCustomState(String crashCsc) {
		this.crashCustomState = crashCsc;
	}

	public String getCrashCpuNum() {
		return crashCpuNum;
	}

	public void setCrashCpuNum(String crashCpun) {
		this.crashCpuNum = crashCpun;
	}

	public String getCrashFilePath() {
		return crashFilePath;
	}

	public void setCrashFilePath(String crashFile) {
		this.crashFilePath = crashFile;
	}

	public int getCrashedNum() {
		return crashedNum;
	}

	public void setCrashedNum(int crashNum) {
		this.crashedNum = crashNum;
	}

	public int getMaxUploadNum() {
		return maxUploadNum;
	}

	public void setMaxUploadNum(int crashMaxUploadNum) {
		this.maxUploadNum = crashMaxUploadNum;
	}

	/**
	 * Column names, one for each field of the record; BaseColumns supplies the standard _id and
	 * _count names.
	 */
	public static final class CrashColumns implements BaseColumns {

		/**
		 * Matches BaseColumns._id and corresponds to crashId.
		 */
		private static String COLUMN_ID = "_id";
		private static String COLUMN_TYPE = "type";
		private static String COLUMN_TIME = "time";
		private static String COLUMN_TAG = "tag";
		private static String COLUMN_DEVICE_INFO = "dei";
		private static String COLUMN_PROCESS = "pro";
		private static String COLUMN_CPU = "cpu";
		private static String COLUMN_MEMORY = "mem";
		private static String COLUMN_NETWORK = "nwt";
		private static String COLUMN_ACTION = "act";
		private static String COLUMN_EXCEPTION = "et";
		private static String COLUMN_LOG = "log";
		private static String COLUMN_CUSTOM_STATE = "csc";
		private static String COLUMN_CPU_NUM = "cpun";
		private static String COLUMN_FILE_PATH = "file_path";
		/**
		 * Corresponds to crashedNum and pairs with the max_upload_num column below.
		 */
		private static String COLUMN_CRASHED_NUM = "crashed_num";
		private static String COLUMN_MAX_UPLOAD_NUM = "max_upload_num";

	}
}
