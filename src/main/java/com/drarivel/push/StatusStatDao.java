/*
 * ORMLite DAO for status_stat_t that keeps one status row per sessionid and account, overwriting
 * it when a newer status arrives, and lists the rows of a session.
 */
package com.drarivel.push;

import android.util.Log;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.drarivel.operate.DataHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class StatusStatDao extends BaseDaoImpl<StatusStat, Integer>{

	public StatusStatDao(Class<StatusStat> dataClass) throws SQLException {
		super(dataClass);
	}

	public StatusStatDao(ConnectionSource connectionSource,
			Class<StatusStat> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	public StatusStatDao(ConnectionSource connectionSource,
			DatabaseTableConfig<StatusStat> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}
	
	/**
	 * The constructor PushServer uses, taking the connection from the shared helper.
	 */
	public StatusStatDao(DataHelper dataHelper) throws SQLException {
		super(dataHelper.getConnectionSource(),StatusStat.class);
	}

	/**
	 * 根据sessionid插入一条数据
	 * @param statusStat
	 */
	public void insertOneData(StatusStat statusStat){
		QueryBuilder<StatusStat, Integer> queryBuilder=queryBuilder();
		Where<StatusStat, Integer> queryWhere=queryBuilder.where();
		try {
			//判断是否有此条数据，有就更改状态
			queryWhere.eq("sessionid", statusStat.sessionid).and().eq("acount", new SelectArg(statusStat.acount));
			List<StatusStat> statusStats=query(queryBuilder.prepare());
			Log.e("main", "insertonedata statusStats size ="+statusStats.size());
			if(null!=statusStats&&statusStats.size()>0){
				Log.e("main", "insertonedata updatestatus");
				StatusStat temp=statusStats.get(0);
				statusStat.id=temp.id;
				update(statusStat);
			}else{
				create(statusStat);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e("main", "insertOneData exception e= "+e.getMessage());
		}
		
	} 
	/**
	 * 根据sessionid查询数据
	 * @param sessionid
	 * @return
	 */
	public List<StatusStat> getDatasBySessionid(String sessionid){
		List<StatusStat> statusStats=new ArrayList<StatusStat>();
		QueryBuilder<StatusStat, Integer> queryBuilder=queryBuilder();
		Where<StatusStat, Integer> queryWhere=queryBuilder.where();
		
		try {
			queryWhere.eq("sessionid", sessionid);
			
			statusStats.addAll(query(queryBuilder.prepare()));
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return statusStats;
	}

}
