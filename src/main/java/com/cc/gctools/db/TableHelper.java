package com.cc.gctools.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * 表结构解析类
 * 说明：该类读取数据库支持的表结构（包括列和主键），并根据表名为基础，设计操作数据库的
 * SQL语句。
 */
final class TableHelper {

	/** 表名	*/
	private String tableName;

	/** 列信息	*/
	private Map columns;

	/** 主键信息	*/
	private Collection pkeys;

	/** 数据库连接池 */
	private ConnectionManager connPool;
	/**
	 * 构造器，指定具体的表名。和
	 * 读取的列和主键的数据库连接
	 * @param table String 表名
	 * @param pool ConnectionManager 数据库连接池
	 */
	public TableHelper(String table, ConnectionManager pool) {
		tableName = table;
		// connPool must be set before descTable runs: with a null pool the column and key
		// collections stay null and the statement getters return null.
		connPool = pool;
		descTable(table);
	}

	/**
	 * 复制对象构造器
	 * @param other TableHelper
	 */
	public TableHelper(TableHelper other) {
		// Reuses the other instance's parsed structure when it has one; otherwise parses here and
		// copies the result back into the other instance under its lock, if it has a structure.
		if (other.columns != null && other.columns.size() > 0) {
			// 从其他实例复制
			synchronized (other) {
				this.columns = new HashMap(other.columns);
				this.pkeys = new Vector(other.pkeys);
			}
		}
		else {
			// 本身解析表结构
			this.connPool = other.connPool;
			descTable(other.tableName);

			// 修改others的表
			synchronized (other) {
				if (this.columns != null && other.columns != null) {
					other.columns.clear();
					other.columns.putAll(this.columns);

					other.pkeys.clear();
					other.pkeys.addAll(this.pkeys);
				}
			}
		}
		this.tableName = other.tableName;
	}

	/**
	 * 解析表结构，将表的主键和列名读取到内部Map结构
	 * 中。在此基础上产生sql操作语句。
	 * @param tableName String
	 */
	private final void descTable(String tableName) {
		// A TreeMap keeps column names sorted, so INSERT and UPDATE list columns, and so bind
		// parameters, in the same order every time.
		this.columns = new TreeMap();
		this.pkeys = new Vector();
		if (this.connPool == null) {
			columns = null;
			pkeys = null;
		}
		else {
			Connection conn = null;
			try {
				conn = ConnectionManager.getTransactionConnection();
				DatabaseMetaData dbMeta = conn.getMetaData();
				dbMeta.getSchemaTerm();

				// Null catalog and schema match the table name in every schema; names are
				// upper-cased so lookups do not depend on the database's case.
				ResultSet rs = dbMeta.getColumns(null, null, tableName, null);

				while (rs.next()) {
					columns.put(rs.getString("COLUMN_NAME").toUpperCase(),
								new Short(rs.getShort("DATA_TYPE")));
				}
				rs.close();

				rs = dbMeta.getPrimaryKeys(null, null, tableName);
				while (rs.next()) {
					pkeys.add(rs.getString("COLUMN_NAME").toUpperCase());
				}
				rs.close();

				// 如果没有定义主键，则以所有列作为主键。
				if (pkeys.isEmpty()) {
					pkeys.addAll(columns.keySet());
				}
			}
			catch (Exception e) {
				// On failure the error is printed and nothing read is kept: a statement built from
				// a part of the table could miss its WHERE clause. The getters parse again.
				e.printStackTrace();
				columns = null;
				pkeys = null;
			}
			try {
				if (conn != null) {
					ConnectionManager.closeTransactionConnection(conn, false);
				}
			}catch (Exception ex) {
			}
		}
	}

	/**
	 * 内部方法，产生指定字段对应的where语句
	 * @return String
	 */
	private final String getWhereClause(Collection fields) {
		StringBuffer sql = new StringBuffer(" WHERE ");
		Object[] keyNames = fields.toArray();
		int keySize = keyNames.length;

		// An empty field list yields no WHERE clause at all. For fields ID and NAME the result is
		// " WHERE ID = ? and NAME = ?".
		if (keySize == 0) {
			return "";
		}
		for (int i = 0; i < keySize - 1; i++) {
			sql.append(keyNames[i]);
			sql.append(" = ? and ");
		}
		sql.append(keyNames[keySize - 1]);
		sql.append(" = ?");
		return sql.toString();
	}

	/**
	 * 返回新增记录的sql语句，对有{@link #columns}中的列产生sql语句。
	 * @return String
	 */
	public final String getInsertStatement() {
		if (this.columns == null || this.columns.isEmpty()) {
			return null;
		}
		// For columns ID and NAME on table test: "INSERT INTO test (ID , NAME) VALUES( ? , ?)".
		Object[] colNames = columns.keySet().toArray();
		StringBuffer sql = new StringBuffer("INSERT INTO ");
		StringBuffer holder = new StringBuffer(" VALUES(");
		sql.append(tableName);
		sql.append(" (");
		// 产生表字段释义
		int colSize = columns.size();
		for (int i = 0; i < colSize - 1; i++) {
			sql.append(colNames[i]);
			sql.append(" , ");
			holder.append(" ? ,");
		}
		sql.append(colNames[colSize - 1]);
		sql.append(")");
		holder.append(" ?)");
		sql.append(holder);
		return sql.toString();
	}

	/**
	 * 返回查询记录的sql语句，对有主键中的列产生where条件。
	 * @return String
	 */
	public final String getSelectStatement() {
		if (this.pkeys == null) {
			return null;
		}
		StringBuffer sql = new StringBuffer("SELECT * FROM ");
		sql.append(tableName);
		sql.append(getWhereClause(pkeys));
		return sql.toString();
	}

	/**
	 * 返回删除记录的sql语句，对有主键中的列产生where条件。
	 * <p>仅在成员变量的主键不空时有效
	 * @return String
	 */
	public final String getDeleteStatement() {
		if (this.pkeys == null) {
			return null;
		}
		StringBuffer sql = new StringBuffer("DELETE FROM ");
		sql.append(tableName);
		sql.append(getWhereClause(pkeys));
		return sql.toString();
	}


	/**
	 * 返回更新记录的sql语句，对有{@link #columns}中的列产生sql语句。采用
	 * where语句指定修改位置
	 * @return String
	 */
	public final String getUpdateStatement() {
		if (this.columns == null || this.columns.isEmpty()) {
			return null;
		}
		// Parameters bind in column order, then in key order: ID, NAME keyed by ID gives "UPDATE
		// test SET ID = ? , NAME = ? WHERE ID = ?".
		Object[] colNames = columns.keySet().toArray();
		StringBuffer sql = new StringBuffer("UPDATE ");
		sql.append(tableName);
		sql.append(" SET ");
		// 产生表字段释义
		int colSize = columns.size();
		for (int i = 0; i < colSize - 1; i++) {
			sql.append(colNames[i]);
			sql.append(" = ? , ");
		}
		sql.append(colNames[colSize - 1]);
		sql.append(" = ?");
		sql.append(getWhereClause(pkeys));
		return sql.toString();
	}

	/**
	 * Re-parses the table when columns is null or empty (the table was not found when last
	 * parsed); with no pool this still returns null.
	 */
	public Map getColumns() {
		if (columns == null || columns.isEmpty()) {
			descTable(tableName);
		}
		return columns;
	}

	public Collection getPkeys() {
		if (pkeys == null || pkeys.isEmpty()) {
			descTable(tableName);
		}
		return pkeys;

	}

	public String getTableName() {
		return tableName;
	}
}
