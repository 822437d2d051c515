/*
 * Stores and looks up Operate rows through ORMLite with a String id type, while lookup and
 * deletion by id take an int. deleteById is built on getOperateById and deleteOperate: it finds
 * the row whose id column equals the number and then deletes that object. getOperate returns the
 * whole table. Checked SQL errors are printed, and an android SQLException raised inside the outer
 * try blocks is caught and ignored.
 */
package com.drarivel.operate.dao;

import android.database.SQLException;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.drarivel.operate.DataHelper;
import com.drarivel.operate.Operate;

import java.util.ArrayList;
import java.util.List;

public class OperateDao extends BaseDaoImpl<Operate,String> {
    /**
     * Built without a connection source, the DAO needs one set and must be initialized before use,
     * as ORMLite requires.
     */
    protected OperateDao(Class<Operate> dataClass) throws SQLException, java.sql.SQLException {
        super(dataClass);
    }

    public OperateDao(ConnectionSource connectionSource, Class<Operate> dataClass) throws SQLException, java.sql.SQLException {
        super(connectionSource, dataClass);
    }

    public OperateDao(ConnectionSource connectionSource, DatabaseTableConfig<Operate> tableConfig) throws SQLException, java.sql.SQLException {
        super(connectionSource, tableConfig);
    }
    public OperateDao(DataHelper helper) throws SQLException, java.sql.SQLException {
        super(helper.getConnectionSource(),Operate.class);
    }

    public void insertOperate(Operate attention){
        try {
            try {
                // Inserts only when no row with the same id already exists; an existing row is
                // left as it is.
                this.createIfNotExists(attention);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        } catch (SQLException e) {
        }
    }
    /**
     * Returns the first row whose id column equals source_id, or null when the query returns an
     * empty list.
     */
    public Operate getOperateById(int source_id){
        Operate ope=new Operate();
        List<Operate> listOperate=null;
        QueryBuilder<Operate, String> queryBuilder = queryBuilder();
        try {
            // where() attaches the clause to this query builder, so the eq call filters the query
            // that is prepared below.
            Where<Operate, String> where = queryBuilder.where();
            try {
                where.eq("id", source_id);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
            try {
                listOperate = query(queryBuilder.prepare());
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        } catch (SQLException e) {
        }
        // Only the first match is used; if several rows share the id, the rest are ignored.
        if (listOperate.size()!=0){
            ope=listOperate.get(0);
        }else{
            ope=null;
        }

        return ope;
    }
    /**
     * Returns every row. The empty list made here is kept when the query throws a checked error.
     */
    public List<Operate> getOperate(){
        List<Operate> ope=new ArrayList<Operate>();
        QueryBuilder<Operate, String> queryBuilder = queryBuilder();
        try {
            ope = query(queryBuilder.prepare());
        } catch (SQLException e) {
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return ope;
    }
    /**
     * Looks the row up first so that delete receives the stored object, which it matches by id.
     */
    public void deleteById(int source_id){
        Operate ope=new Operate();
        ope=getOperateById(source_id);
        deleteOperate(ope);
    }
    public void deleteOperate(Operate paper){
        try {
            try {
                // ORMLite's delete(data) removes the row whose id equals the object's id field.
                delete(paper);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        } catch (SQLException e) {
        }
    }
}
