package com.cc.gctools.db;

import com.cc.gctools.utils.GCGlobals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * 数据库连接管理
 * Gives connections to the database that gc_config.xml names under database.driver,
 * database.url, database.user and database.password.
 */
public class ConnectionManager {

    /**
     * Loads the JDBC driver the configuration names.
     */
    public ConnectionManager() {
        try {
            Class.forName(GCGlobals.getGCProperty("database.driver"));
        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A new connection with auto-commit off; closeTransactionConnection ends it.
     */
    public static Connection getTransactionConnection() throws SQLException {
        Connection conn = DriverManager.getConnection(
                GCGlobals.getGCProperty("database.url"),
                GCGlobals.getGCProperty("database.user"),
                GCGlobals.getGCProperty("database.password"));
        conn.setAutoCommit(false);
        return conn;
    }

    /**
     * Rolls back when abort is true and commits otherwise, then closes. Errors are printed.
     */
    public static void closeTransactionConnection(Connection conn, boolean abort) {
        try {
            if (abort)
                conn.rollback();
            else
                conn.commit();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        finally {
            try {
                conn.close();
            }
            catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
