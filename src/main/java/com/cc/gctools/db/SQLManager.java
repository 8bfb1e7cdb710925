package com.cc.gctools.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 数据库操作, on the database that gc_config.xml names.
 */
public class SQLManager {

    /**
     * Binds params in list order, runs the update and commits. An SQL error is printed, rolled
     * back and gives 0.
     * 
     * @return the number of rows changed
     */
    public static int executeUpdate(String sql, ArrayList params) {
        new ConnectionManager();

        Connection conn = null;
        PreparedStatement pstmt = null;
        boolean abort = true;
        try {
            conn = ConnectionManager.getTransactionConnection();
            pstmt = conn.prepareStatement(sql);
            if (params != null) {
                for (int i = 0; i < params.size(); i++) {
                    pstmt.setObject(i + 1, params.get(i));
                }
            }
            int count = pstmt.executeUpdate();
            abort = false;
            return count;
        }
        catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
        finally {
            if (pstmt != null) try { pstmt.close(); } catch (SQLException e) {}
            if (conn != null) ConnectionManager.closeTransactionConnection(conn, abort);
        }
    }
}
