/*
 * Stand-in for sun.jdbc.rowset.CachedRowSet, the rowset of an old JDBC extension that no JDK
 * since 1.4 carries and no registry serves. It holds only the members DbResultSet calls and hands
 * the work to the JDK's own javax.sql.rowset.CachedRowSet.
 */
package sun.jdbc.rowset;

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

import javax.sql.rowset.RowSetProvider;

/**
 * Unlike the public sun.jdbc.rowset.CachedRowSet, which implements javax.sql.RowSet and so
 * java.sql.ResultSet, this stub implements only Cloneable, so it cannot be passed where a RowSet
 * or ResultSet is expected, and only the members declared here exist.
 */
public class CachedRowSet implements Cloneable {

    private javax.sql.rowset.CachedRowSet rowSet;

    public CachedRowSet() throws SQLException {
        rowSet = RowSetProvider.newFactory().createCachedRowSet();
    }

    public void populate(ResultSet rs) throws SQLException {
        rowSet.populate(rs);
    }

    /**
     * Caches page number page (from 1) of rows rows each; rs must be scrollable.
     */
    public void populate(ResultSet rs, int page, int rows) throws SQLException {
        rowSet.setPageSize(rows);
        rowSet.populate(rs, (page - 1) * rows + 1);
    }

    public int size() { return rowSet.size(); }

    /**
     * An independent copy of the rows with a cursor of its own.
     */
    public Object clone() throws CloneNotSupportedException {
        try {
            CachedRowSet copy = (CachedRowSet) super.clone();
            copy.rowSet = rowSet.createCopy();
            return copy;
        }
        catch (SQLException e) {
            throw new CloneNotSupportedException(e.toString());
        }
    }

    public void close() throws SQLException { rowSet.close(); }
    public boolean next() throws SQLException { return rowSet.next(); }
    public boolean previous() throws SQLException { return rowSet.previous(); }
    public boolean absolute(int row) throws SQLException { return rowSet.absolute(row); }
    public void beforeFirst() throws SQLException { rowSet.beforeFirst(); }
    public void afterLast() throws SQLException { rowSet.afterLast(); }
    public int getRow() throws SQLException { return rowSet.getRow(); }
    public boolean wasNull() throws SQLException { return rowSet.wasNull(); }

    public Array getArray(int columnIndex) throws SQLException { return rowSet.getArray(columnIndex); }
    public Array getArray(String colName) throws SQLException { return rowSet.getArray(colName); }
    public InputStream getAsciiStream(int columnIndex) throws SQLException { return rowSet.getAsciiStream(columnIndex); }
    public InputStream getAsciiStream(String colName) throws SQLException { return rowSet.getAsciiStream(colName); }
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException { return rowSet.getBigDecimal(columnIndex); }
    public BigDecimal getBigDecimal(String colName) throws SQLException { return rowSet.getBigDecimal(colName); }
    public InputStream getBinaryStream(int columnIndex) throws SQLException { return rowSet.getBinaryStream(columnIndex); }
    public InputStream getBinaryStream(String colName) throws SQLException { return rowSet.getBinaryStream(colName); }
    public Blob getBlob(int columnIndex) throws SQLException { return rowSet.getBlob(columnIndex); }
    public Blob getBlob(String colName) throws SQLException { return rowSet.getBlob(colName); }
    public boolean getBoolean(int columnIndex) throws SQLException { return rowSet.getBoolean(columnIndex); }
    public boolean getBoolean(String colName) throws SQLException { return rowSet.getBoolean(colName); }
    public byte getByte(int columnIndex) throws SQLException { return rowSet.getByte(columnIndex); }
    public byte getByte(String colName) throws SQLException { return rowSet.getByte(colName); }
    public byte[] getBytes(int columnIndex) throws SQLException { return rowSet.getBytes(columnIndex); }
    public byte[] getBytes(String colName) throws SQLException { return rowSet.getBytes(colName); }
    public Reader getCharacterStream(int columnIndex) throws SQLException { return rowSet.getCharacterStream(columnIndex); }
    public Reader getCharacterStream(String colName) throws SQLException { return rowSet.getCharacterStream(colName); }
    public Clob getClob(int columnIndex) throws SQLException { return rowSet.getClob(columnIndex); }
    public Clob getClob(String colName) throws SQLException { return rowSet.getClob(colName); }
    public Date getDate(int columnIndex) throws SQLException { return rowSet.getDate(columnIndex); }
    public Date getDate(String colName) throws SQLException { return rowSet.getDate(colName); }
    public double getDouble(int columnIndex) throws SQLException { return rowSet.getDouble(columnIndex); }
    public double getDouble(String colName) throws SQLException { return rowSet.getDouble(colName); }
    public float getFloat(int columnIndex) throws SQLException { return rowSet.getFloat(columnIndex); }
    public float getFloat(String colName) throws SQLException { return rowSet.getFloat(colName); }
    public int getInt(int columnIndex) throws SQLException { return rowSet.getInt(columnIndex); }
    public int getInt(String colName) throws SQLException { return rowSet.getInt(colName); }
    public long getLong(int columnIndex) throws SQLException { return rowSet.getLong(columnIndex); }
    public long getLong(String colName) throws SQLException { return rowSet.getLong(colName); }
    public Object getObject(int columnIndex) throws SQLException { return rowSet.getObject(columnIndex); }
    public Object getObject(String colName) throws SQLException { return rowSet.getObject(colName); }
    public short getShort(int columnIndex) throws SQLException { return rowSet.getShort(columnIndex); }
    public short getShort(String colName) throws SQLException { return rowSet.getShort(colName); }
    public String getString(int columnIndex) throws SQLException { return rowSet.getString(columnIndex); }
    public String getString(String colName) throws SQLException { return rowSet.getString(colName); }
    public Time getTime(int columnIndex) throws SQLException { return rowSet.getTime(columnIndex); }
    public Time getTime(String colName) throws SQLException { return rowSet.getTime(colName); }
    public Timestamp getTimestamp(int columnIndex) throws SQLException { return rowSet.getTimestamp(columnIndex); }
    public Timestamp getTimestamp(String colName) throws SQLException { return rowSet.getTimestamp(colName); }
}
