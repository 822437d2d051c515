/*
 * Builds the JSON payloads for crash reports and stores crash records locally. buildCrashJson
 * turns one stored CrashRecord into a JSON string, and saveCrashRecord writes a record to the
 * local database.
 */
package com.testin.agent.utils;

import android.content.Context;

import com.testin.agent.base.AgentConfig;
import com.testin.agent.base.DatabaseHelper;
import com.testin.agent.db.CrashRecord;
import com.testin.agent.entry.CrashDetailInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CrashReportUtils {

    /**
     * Several record fields must hold JSON text. The custom state must parse as an array, and the
     * device info and network fields must parse as objects.
     */
    public static String buildCrashJson(CrashRecord crashRecord) {
        CrashDetailInfo crashDetailInfo;
        JSONObject jSONObject = new JSONObject();
        try {
            crashDetailInfo = new CrashDetailInfo();
            crashDetailInfo.setActName(crashRecord.getCrashAction());
            crashDetailInfo.setTraceInfo(crashRecord.getCrashException());
            crashDetailInfo.setSysLog(crashRecord.getCrashLog());
            crashDetailInfo.setUserDefine(new JSONArray(crashRecord.getCrashCustomState()));
            crashDetailInfo.setCrashTime(crashRecord.getCrashTime());
            jSONObject.put("pro", crashRecord.getCrashProcess());
            jSONObject.put("dei", new JSONObject(crashRecord.getCrashDeviceInfo()));
            // With org.json, putting a null value removes the key, so the "mach" key never appears
            // in the output.
            jSONObject.put("mach", null);
            jSONObject.put("nwt", new JSONObject(crashRecord.getCrashNetwork()));
            jSONObject.put("data", crashDetailInfo.toJsonObject());
        } catch (JSONException e) {
            StringBuilder stringBuilder = new StringBuilder("StackTrace: ");
            stringBuilder.append(e.toString());
        }
        return jSONObject.toString();
    }

    /**
     * Produces a one-element array shaped like [{"une": userName}], taking the name from the
     * shared AgentConfig instance.
     */
    public static JSONArray buildUneArray() {
        JSONArray jSONArray = null;
        try {
            jSONArray = new JSONArray();
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("une", AgentConfig.getInstance().userName);
            jSONArray.put(jSONObject);
        } catch (JSONException e) {
            StringBuilder stringBuilder = new StringBuilder("StackTrace: ");
            stringBuilder.append(e.toString());
        }
        return jSONArray;
    }

    public static void saveCrashRecord(Context context, CrashRecord crashRecord) {
        // Opens a new helper on each call and inserts the record into the "crashtable" table.
        new DatabaseHelper(context).insertRecord("crashtable", crashRecord);
    }
}
