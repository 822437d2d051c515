/*
 * Wraps ORMLite's BaseDaoImpl for Operate rows with helpers to insert, look up by id, list all and
 * delete. Each helper catches its own exceptions, printing java.sql.SQLException and dropping
 * android.database.SQLException without output. Callers therefore never see a thrown failure: the
 * lookups signal it only through null or an empty list.
 */
package com.drarivel.operate;

import android.database.SQLException;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作数据库
 */
public class OperateDao  extends BaseDaoImpl<Operate,String>{

    protected OperateDao(Class<Operate> dataClass) throws SQLException, java.sql.SQLException {
        super(dataClass);
    }

    public OperateDao(ConnectionSource connectionSource,
            Class<Operate> dataClass) throws SQLException, java.sql.SQLException {
        super(connectionSource, dataClass);
    }

    public OperateDao(ConnectionSource connectionSource,
            DatabaseTableConfig<Operate> tableConfig) throws SQLException, java.sql.SQLException {
        super(connectionSource, tableConfig);
    }

    /**
     * Takes its ConnectionSource from the helper, so the DataHelper must exist first and its
     * onCreate must have made the operate table before queries run.
     */
    public OperateDao(DataHelper helper) throws SQLException, java.sql.SQLException {
        super(helper.getConnectionSource(),Operate.class);
    }
    
    // 插入操作
    public void insertOperate(Operate o){
        try {
            // Inserts only when no row already has this object's id. Otherwise nothing is written
            // and no error is raised.
            createIfNotExists(o);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        } catch (SQLException e) {
        }
        
    }
    
    // 根据id查找操作
    public Operate getOperateById(int id){
        Operate o=new Operate();
        List<Operate> entities = null;  
        QueryBuilder<Operate, String> queryBuilder = queryBuilder();  
        try {
            try {
                // Builds WHERE id = ?, so getOperateById(5) selects the rows with id 5. Because
                // the key is generated, at most one row matches, and the first row is returned.
                queryBuilder.where().eq("id", id);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
            try {
                entities = query(queryBuilder.prepare());
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        } catch (SQLException e) {
        } 
        if(entities!=null && entities.size()!=0){
            o=entities.get(0);
        }else{
            // Both a missing match and a failed query give null here, so callers must check for
            // null.
            o=null;
        }
        
        return o;      
    } 
    
    public List<Operate> getOperate(){
        List<Operate> entities=new ArrayList<Operate>();
        QueryBuilder<Operate, String> queryBuilder = queryBuilder();  
        try {
            // Without a where clause this selects every row. If the query throws, the method
            // returns the empty list made above rather than null.
            entities = query(queryBuilder.prepare());
        } catch (SQLException e) {
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        } 
        
        return entities;
    }
    
    public void deleteOperate(Operate o){
        try {
            // Deletes the row whose id matches o's id; the other field values are not compared.
            delete(o);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        } catch (SQLException e) {
        }
        
    }

    
    
}
