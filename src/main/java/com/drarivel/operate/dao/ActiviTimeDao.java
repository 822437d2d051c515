/*
 * Reads, inserts and deletes ActiviTime rows through ORMLite, using a String id type.
 * deleteListTime chains the other methods: it loads every row with getListActiviTime and then
 * removes the rows one at a time through deleteActiviTime. Checked database errors are printed
 * inside each method and not rethrown.
 */
package com.drarivel.operate.dao;

import android.database.SQLException;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.drarivel.operate.ActiviTime;
import com.drarivel.operate.DataHelper;

import java.util.ArrayList;
import java.util.List;

public class ActiviTimeDao extends BaseDaoImpl<ActiviTime,String> {
    /**
     * With only the class given, ORMLite's BaseDaoImpl has no connection source yet; one must be
     * set and the DAO initialized before any query runs.
     */
    protected ActiviTimeDao(Class<ActiviTime> dataClass) throws SQLException, java.sql.SQLException {
        super(dataClass);
    }

    public ActiviTimeDao(ConnectionSource connectionSource, Class<ActiviTime> dataClass) throws SQLException, java.sql.SQLException {
        super(connectionSource, dataClass);
    }

    public ActiviTimeDao(ConnectionSource connectionSource, DatabaseTableConfig<ActiviTime> tableConfig) throws SQLException, java.sql.SQLException {
        super(connectionSource, tableConfig);
    }
    /**
     * Builds the DAO over the connection source that the helper supplies.
     */
    public ActiviTimeDao(DataHelper helper) throws SQLException, java.sql.SQLException {
        super(helper.getConnectionSource(),ActiviTime.class);
    }

    public void insertData(ActiviTime attention){
        try {
            // createIfNotExists leaves an existing row with the same id untouched and inserts only
            // when none is found.
            this.createIfNotExists(attention);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Deletes with one statement per row. If the query fails, the list is empty and nothing is
     * removed.
     */
    public void deleteListTime(){
        List<ActiviTime> listActiviTime=new ArrayList<ActiviTime>();

        listActiviTime=getListActiviTime();
        for (ActiviTime attention : listActiviTime){
            deleteActiviTime(attention);
        }
    }
    public List<ActiviTime> getListActiviTime(){
        QueryBuilder<ActiviTime, String> queryBuilder = queryBuilder();
        List<ActiviTime> activiTimes=new ArrayList<ActiviTime>();
        try {
            // A query builder with no where clause selects every row. On a checked failure, the
            // empty list made above is returned.
            activiTimes = query(queryBuilder.prepare());
        } catch (SQLException e) {
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return activiTimes;
    }




    /**
     * A runtime android.database.SQLException from delete is caught by the outer block and
     * ignored; checked errors are printed.
     */
    public void deleteActiviTime(ActiviTime attention){
        try {
            try {
                delete(attention);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        } catch (SQLException e) {
        }
    }
}
