package com.cc.gctools.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * 数据库操作
 */
public class DbCommand {
	
	/**
	 * 得到数据库连接
	 * 
	 * @return 数据库连接,在使用完之后必须关闭(con.close())
	 */
	public static Connection getDBConnection (String DBPoolName)throws Exception {
		// Obtain our environment naming context
           Context initCtx = new InitialContext();
           // DBPoolName is resolved relative to java:comp/env, so it is given without that prefix.
           Context envCtx = (Context) initCtx.lookup("java:comp/env");
           // Look up our data source
           DataSource ds = (DataSource)envCtx.lookup(DBPoolName);
           if ( ds == null ) throw new Exception ("`"+DBPoolName+"' is an unknown DataSource");

           return ds.getConnection();
   	}

	/**
	 * 查询数据库
	 * 
	 * @param sql
	 *            sql语句
	 * @return 查询结果
	 */
	public static DbResultSet dbQuery(String DBPoolName,String sql, ArrayList parameters)
			throws Exception {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rst = null;

		try {
			con = getDBConnection(DBPoolName);
			pstmt = con.prepareStatement(sql);

			// Values are bound in list order to placeholders 1..n. A null or empty list binds
			// nothing.
			if (parameters != null && parameters.size() > 0) {
				Object[] o = parameters.toArray();
				for (int i = 0; i < o.length; i++) {
					pstmt.setObject(i + 1, o[i]);
				}
			}
			rst = pstmt.executeQuery();
			DbResultSet dbRs = new DbResultSet();
			// The rows are copied into a cached set before the connection closes, so the result
			// stays readable after return.
			dbRs.populate(rst);

			return dbRs;
		} finally {
			// Runs on success or failure. The statement is closed too, as a pool keeps the
			// connection open. Close errors are printed, not thrown, so they do not replace the
			// query's result or exception.
			try {
				if (rst != null)
					rst.close();
				if (pstmt != null)
					pstmt.close();
				if (con != null)
					con.close();
			} catch (Exception e) {e.printStackTrace();}
		}

	}
	
	/**
	 * 查询数据库
	 * 
	 * @param aSqlStr
	 *            sql语句
	 * @return 查询结果
	 */
	public static DbResultSet dbQuery(String DBPoolName,String aSqlStr)
			throws Exception {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rst = null;

		try {
			con = getDBConnection(DBPoolName);
			pstmt = con.prepareStatement(aSqlStr);
			rst = pstmt.executeQuery();
			DbResultSet dbRs = new DbResultSet();
			dbRs.populate(rst);

			return dbRs;
		} finally {
			try {
				if (rst != null)
					rst.close();
				if (pstmt != null)
					pstmt.close();
				if (con != null)
					con.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * 执行sql语句,返回修改的记录数量
	 * 
	 * @param DBPoolName 数据池名称
	 * @param sql 执行sql语句
	 */	
	public static int executeUpdate(String DBPoolName,String sql) throws Exception{
		// A null list means the statement is run with no bound parameters.
		return executeUpdate(DBPoolName,sql,null);
	}
	
	/**
	 * 执行sql语句,返回修改的记录数量
	 * 
	 * @param DBPoolName 数据池名称
	 * @param sql sql语句
	 * @param parameters 参数
	 * @return 修改记录条数
	 * @exception Exception
	 */
	public static int executeUpdate(String DBPoolName,String sql,ArrayList parameters)throws Exception {		
		
		Connection con = null;
		PreparedStatement pstmt = null;
		try {
			con = getDBConnection(DBPoolName);
			pstmt = con.prepareStatement(sql);
			if (parameters != null && parameters.size() > 0) {
				Object[] o = parameters.toArray();
				for (int i = 0; i < o.length; i++) {
					pstmt.setObject(i + 1, o[i]);
				}
			}			
			return pstmt.executeUpdate();
		} finally {
			try {				
				if (pstmt != null)
					pstmt.close();
				if (con != null)
					con.close();				
			} catch (Exception e) {
			e.printStackTrace();
		}
		}
	}	
	
}
