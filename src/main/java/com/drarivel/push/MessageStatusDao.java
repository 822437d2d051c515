/*
 * Provides an ORMLite DAO for MessageStatus rows with a String id type and adds only constructors,
 * so every read and write comes from the inherited BaseDaoImpl methods. The DataHelper constructor
 * builds it over the connection source the helper supplies, and the class-only one still needs a
 * source set and initialization before use.
 */
package com.drarivel.push;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.drarivel.operate.DataHelper;

import java.sql.SQLException;

public class MessageStatusDao extends BaseDaoImpl<MessageStatus,String> {
    public MessageStatusDao(Class<MessageStatus> dataClass) throws SQLException {
        super(dataClass);
    }

    public MessageStatusDao(ConnectionSource connectionSource, Class<MessageStatus> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public MessageStatusDao(ConnectionSource connectionSource, DatabaseTableConfig<MessageStatus> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }
    public MessageStatusDao(DataHelper helper) throws SQLException {
        super(helper.getConnectionSource(),MessageStatus.class);
    }


}
