/*
 * Stores and reads Push rows through ORMLite, keyed by a String id. It looks rows up by read flag,
 * id or content URL, inserts while skipping existing ids, deletes rows, and marks unread chat
 * pushes as read in bulk. Each method builds its own query or update builder and runs it at once,
 * so no query state is shared between calls. Errors are caught inside every method: the checked
 * java.sql.SQLException is printed and the Android runtime SQLException is dropped, so callers get
 * an empty list, null or no change instead of an exception.
 */
package com.drarivel.push;

import android.database.SQLException;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.drarivel.operate.DataHelper;

import java.util.ArrayList;
import java.util.List;

public class PushDao  extends BaseDaoImpl<Push,String> {

	protected PushDao(Class<Push> dataClass)  throws SQLException, java.sql.SQLException{
		super(dataClass);
	}
	 
	  public PushDao(ConnectionSource connectionSource,
	      Class<Push> dataClass) throws SQLException, java.sql.SQLException {
	    super(connectionSource, dataClass);
	  }
	  
	  
	 

	  public PushDao(ConnectionSource connectionSource,
	      DatabaseTableConfig<Push> tableConfig) throws SQLException, java.sql.SQLException {
	    super(connectionSource, tableConfig);
	  }
	  public PushDao(DataHelper dbHelper) throws SQLException, java.sql.SQLException{
	    super(dbHelper.getConnectionSource(),Push.class);
	  }
	  
	  
	
	
	/**
	 * Returns every row whose isRead equals PushValue.UNREAD. The list starts empty and is only
	 * replaced by a successful query, so a failure yields an empty list, not null.
	 */
	public List<Push> getUnReadPush(){
		List<Push> pushlist = new ArrayList<Push>();
		QueryBuilder<Push, String> queryBuilder = queryBuilder();
		Where<Push,String> where = null; 

		try {
			where = queryBuilder.where(); 
			 
				try {
					where.eq("isRead", PushValue.UNREAD);
				} catch (java.sql.SQLException e) {

					e.printStackTrace();
				} 
				try {
					pushlist = query(queryBuilder.prepare());
				} catch (java.sql.SQLException e) {

					e.printStackTrace();
				}
		 
			
		} catch (SQLException e) {
			 
		} 

		 
		return pushlist;
	}
	
	
	public void insertPush(Push push){ 

		try {
			// createIfNotExists inserts only when no row with the same id exists, so a duplicate
			// push keeps its stored values instead of being overwritten.
			createIfNotExists(push); 
		} catch (SQLException e) {
			 
		}catch (java.sql.SQLException e) {

			e.printStackTrace();
		}
	}
	/**
	 * Each item goes through insertPush on its own, so a failing or duplicate item does not stop
	 * the rest.
	 */
	public void insertListPush(List<Push> listPush){
		for (Push push : listPush) {
			insertPush(push);
		}
	}

	public Push getPushById(int id) {
		Push push = new Push();
		 
		List<Push> pushlist = new ArrayList<Push>();
		QueryBuilder<Push, String> queryBuilder = queryBuilder();
		Where<Push,String> where = null; 

		try {
			where = queryBuilder.where(); 
			 
			try {
				where.eq("id", id);
			} catch (java.sql.SQLException e) {

				e.printStackTrace();
			} 
				try {
					pushlist = query(queryBuilder.prepare());
				} catch (java.sql.SQLException e) {

					e.printStackTrace();
				}
		
			
		} catch (SQLException e) {
			 
		}
		// Returns the first row whose id matches, or null when the query finds nothing or fails.
		if(pushlist.size()!=0){
			push=pushlist.get(0);
			return push;
		}else {
			 return null;
		}
		
	}
	
	/**
	 * Queries all rows with no filter. Unlike getUnReadPush, the result starts as null, so a
	 * failed query returns null and callers must check for it.
	 */
	public List<Push> getPush(){
		List<Push> pushes = null;
		 QueryBuilder<Push, String> queryBuilder = this.queryBuilder();
		 try {
			pushes = query(queryBuilder.prepare());
		} catch (SQLException e) {
			 
		}catch (java.sql.SQLException e) {

			e.printStackTrace();
		}
		return pushes;
	} 
	

	  public void deletePush(Push  push) { 
		  try { 
			  delete(push); 
		  } catch (SQLException e) {
			   
		  }catch (java.sql.SQLException e) {

				e.printStackTrace();
			} 
	  } 
	  
	  
	  public void updateByContentUrl(String contenturl) {
		  Push push = new Push();
			  
		  List<Push> pushlist = new ArrayList<Push>();
		  QueryBuilder<Push, String> queryBuilder = queryBuilder();
		  Where<Push,String> where = null;
		  
		  try { 
			  where = queryBuilder.where(); 
		 
			  try {
				  where.eq("contenturl", contenturl);
			  } catch (java.sql.SQLException e) {
		  
				  e.printStackTrace();
			  }
			  try {
				  pushlist = query(queryBuilder.prepare());
			  }catch (java.sql.SQLException e) {
		  
				  e.printStackTrace();
			  } 
		  } catch (SQLException e) { 
		  }
		  
		  // Only the first row whose contenturl matches is deleted; when nothing matches or the
		  // query fails, no row changes.
		  if(pushlist.size()!=0){ 
			  push = pushlist.get(0); 
			  push.setIsRead(PushValue.HASREAD);
			  try {
				  delete(push); 
			  } catch (java.sql.SQLException e) {

				  e.printStackTrace();
			  } 
		  }
		  
	}
	  /**
	   * Runs one UPDATE that sets isRead to PushValue.HASREAD where isRead is unread and types is
	   * TYPE_CHAT; and() makes both conditions required, so unread rows of other types keep their
	   * flag.
	   */
	  public void changeChatMessageToRead(){
		  UpdateBuilder<Push, String> updateBuilder = updateBuilder();
		  Where<Push, String> where = updateBuilder.where();
		  try {
			where.eq("isRead",PushValue.UNREAD);
			where.and();
			where.eq("types",PushValue.TYPE_CHAT);
			updateBuilder.updateColumnValue("isRead",PushValue.HASREAD);
			this.update(updateBuilder.prepare());
		} catch (java.sql.SQLException e) { 
			e.printStackTrace();
		}
		 
	  }
	  
	  
}
