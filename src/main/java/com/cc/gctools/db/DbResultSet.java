/*
 * Holds query rows in memory: populate copies a JDBC ResultSet into a CachedRowSet, and rows stay
 * readable through this wrapper after the source is closed. Every other method delegates to that
 * row set, so populate must be called first; until then crs is null and calls fail with
 * NullPointerException. Cursor moves such as next and previous report failure as false instead of
 * throwing, while typed getters pass SQLException on. The getClobString and two-argument getField
 * methods also swallow errors, printing them and returning null or the given default.
 */
package com.cc.gctools.db;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

import sun.jdbc.rowset.CachedRowSet;

/**
 * 结果集
 */
public class DbResultSet  {
	/**
	 * Null until populate runs; each populate call replaces it with a new row set, so earlier rows
	 * and cursor position are lost.
	 */
	private CachedRowSet crs = null;

	/**
	 * Unlike the other cursor moves, this lets SQLException propagate to the caller.
	 */
	public boolean absolute(int aRow)  throws SQLException  {
				 return crs.absolute(aRow);

	}

	/**
	 * Returns true once the cursor is moved past the last row, false if the row set raised
	 * SQLException; the exception itself is dropped.
	 */
	public boolean afterLast() {
		
		try {
			crs.afterLast();
			return true;}
		catch (SQLException e) {
			return false;
			} 
		
	}

	/**
	 * Same pattern as afterLast: true on success, false on SQLException, with no detail of the
	 * error.
	 */
	public boolean beforeFirst() {
		
		try {
			crs.beforeFirst();
			return true;
			}
			catch (SQLException e) {
				return false;
			}
	}

	/**
	 * The copy gets its own crs reference, so a later populate on either wrapper does not change
	 * the other.
	 */
	public Object clone() throws CloneNotSupportedException {
		DbResultSet dbRs = new DbResultSet();
		dbRs.crs = (CachedRowSet)crs.clone();
		return dbRs;
	}

	public boolean close() {
		
		try {
			crs.close();
			return true;}
		catch (SQLException e) {
			return false;
		}
		
	}

	public Array getArray(int columnIndex) throws SQLException {
		
			return crs.getArray(columnIndex);
		
	}

	public Array getArray(String colName) throws SQLException {
		
			return crs.getArray(colName);
		
	}

	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		
			return crs.getAsciiStream(columnIndex);
		
	}

	public InputStream getAsciiStream(String colName) throws SQLException {
		
			return crs.getAsciiStream(colName);
		
	}

	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		
			return crs.getBigDecimal(columnIndex);
		
	}

	public BigDecimal getBigDecimal(String colName)  throws SQLException {
		
			return crs.getBigDecimal(colName);
		
	}

	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		
			return crs.getBinaryStream(columnIndex);
	
	}

	public InputStream getBinaryStream(String colName) throws SQLException {
		
			return crs.getBinaryStream(colName);
		
	}

	public Blob getBlob(int columnIndex) throws SQLException {
		
			return crs.getBlob(columnIndex);
		
	}

	public Blob getBlob(String colName) throws SQLException {
		
			return crs.getBlob(colName);
		
	}

	public boolean getBoolean(int columnIndex) throws SQLException {
		
			return crs.getBoolean(columnIndex);
		
	}

	public boolean getBoolean(String colName) throws SQLException {
		
			return crs.getBoolean(colName);
		
	}

	public byte getByte(int columnIndex) throws SQLException {
		
			return crs.getByte(columnIndex);
	
	}

	public byte getByte(String colName) throws SQLException {
		
			return crs.getByte(colName);
		
	}

	public byte[] getBytes(int columnIndex) throws SQLException {
		
			return crs.getBytes(columnIndex);
	
	}

	public byte[] getBytes(String colName) throws SQLException {
	
			return crs.getBytes(colName);
		
	}

	public Reader getCharacterStream(int columnIndex) throws SQLException {
		
			return crs.getCharacterStream(columnIndex);
		
	}

	public Reader getCharacterStream(String colName) throws SQLException {
		
			return crs.getCharacterStream(colName);
		
	}

	public Clob getClob(int columnIndex) throws SQLException {
	
			return crs.getClob(columnIndex);
		
	}

	public Clob getClob(String colName) throws SQLException {
		
			return crs.getClob(colName);
		
	}
	
	/**
	 * Reads the whole CLOB as one string: with a 5-character clob, len is 5 and getSubString(1, 5)
	 * returns all five characters. SQL NULL gives null, and a SQLException is printed and also
	 * yields null, so null alone does not tell the two apart.
	 */
	public String getClobString(int columnIndex) {
			try {
				Clob clob = crs.getClob(columnIndex);
				if(clob == null) return null;
				int len = (int) clob.length();
				
				// Clob positions start at 1
				return clob.getSubString(1,len);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
		return null;	
		
	}

	/**
	 * Column-name form of the method above, with the same null result for SQL NULL and for errors.
	 */
	public String getClobString(String colName) {
		
			try {
				Clob clob = crs.getClob(colName);
				if(clob == null) return null;
				int len = (int) clob.length();
				
				// Clob positions start at 1
				return clob.getSubString(1,len);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
		return null;	
	}

	public Date getDate(int columnIndex) throws SQLException {
		
			return crs.getDate(columnIndex);
		
	}

	public Date getDate(String colName) throws SQLException {
		
			return crs.getDate(colName);
		
	}

	public double getDouble(int columnIndex) throws SQLException {
		
			return crs.getDouble(columnIndex);
		
	}

	public double getDouble(String colName) throws SQLException {
		
			return crs.getDouble(colName);
		
	}

	public float getFloat(int columnIndex) throws SQLException {
		
			return crs.getFloat(columnIndex);
		
	}

	public float getFloat(String colName) throws SQLException {
		
			return crs.getFloat(colName);
	
	}

	public int getInt(int columnIndex) throws SQLException {
		
			return crs.getInt(columnIndex);
		
	}

	public int getInt(String colName) throws SQLException {
		
			return crs.getInt(colName);
	
	}

	public long getLong(int columnIndex) throws SQLException {
	
			return crs.getLong(columnIndex);
		
	}

	public long getLong(String colName) throws SQLException {
		
			return crs.getLong(colName);
		
	}

	public Object getObject(int columnIndex) throws SQLException {
	
			return crs.getObject(columnIndex);
		
	}

	public Object getObject(String colName) throws SQLException {
		
			return crs.getObject(colName);
		
	}

	public int getRow() throws SQLException {
		
			return crs.getRow();
		
	}

	public short getShort(int columnIndex) throws SQLException {
		
			return crs.getShort(columnIndex);
		
	}

	public short getShort(String colName) throws SQLException {
		
			return crs.getShort(colName);
		
	}

	public String getString(int columnIndex) throws SQLException {
		
			return crs.getString(columnIndex);
		
	}

	public String getString(String colName) throws SQLException {
		
			return crs.getString(colName);
		
	}
	
	public String getField(int columnIndex) throws SQLException {
		
			return crs.getString(columnIndex);
		
	}

	public String getField(String colName) throws SQLException {
		
			return crs.getString(colName);
		
	}
	
	/**
	 * Reads the column twice, once to test for null and once to return it. With def "-", a NULL
	 * column returns "-"; a SQLException is printed and also returns "-", so a bad column index is
	 * not reported to the caller.
	 */
	public String getField(int columnIndex,String def) {
		try {
			if ( crs.getString(columnIndex) == null )
				return def;
			else
				return crs.getString(columnIndex);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return def;
	}

	/**
	 * Same as the index form, looked up by column name; a SQLException from the lookup likewise
	 * falls back to def after printing.
	 */
	public String getField(String colName,String def) {
		try {
			if ( crs.getString(colName) == null )
				return def;
			else
				return crs.getString(colName);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return def;
	}	

	public Time getTime(int columnIndex) throws SQLException {
		
			return crs.getTime(columnIndex);
		
	}

	public Time getTime(String colName) throws SQLException {
		
			return crs.getTime(colName);
	
	}

	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		
			return crs.getTimestamp(columnIndex);
		
	}

	public Timestamp getTimestamp(String colName)  throws SQLException {
	
			return crs.getTimestamp(colName);
		
	}

	/**
	 * Returns false both at the end of the rows and when the row set throws, so a loop over next
	 * stops quietly on error.
	 */
	public boolean next() {
		
		try {
			return crs.next();}
		catch (SQLException e) {
			return false;
		}
		
	}

	/**
	 * Replaces any earlier rows with a fresh row set filled from aResultSet.
	 */
	public void populate(ResultSet aResultSet)  throws SQLException {
		crs = new CachedRowSet();
			crs.populate(aResultSet);
		
	}

	/**
	 * Paging variant: aPage and aRow are passed unchanged to the row set's own populate.
	 */
	public void populate(ResultSet aResultSet, int aPage, int aRow) throws SQLException {
		crs = new CachedRowSet();
			crs.populate(aResultSet,aPage,aRow);
		
	}

	/**
	 * Mirrors next: false both before the first row and on SQLException.
	 */
	public boolean previous() {
		
		try {
			return crs.previous();
		}	
		catch (SQLException e) {
			return false;
		}		
		
	}

	/**
	 * Counts the cached rows, independent of where the cursor is.
	 */
	public int getSize() {
		
		return crs.size();
			
	}

	/**
	 * Tells whether the last getter read SQL NULL, needed after getInt or getDouble, which return
	 * 0 for NULL.
	 */
	public boolean wasNull() throws SQLException {
			
		return crs.wasNull();		
			
	}
}
