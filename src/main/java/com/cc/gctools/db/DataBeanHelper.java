/*
 * Reads and writes rows of one database table as Maps keyed by column name, using JDBC prepared
 * statements for insert, key lookup, filtered lookup, counting, paging, update, delete and
 * free-form SQL. The constructor obtains a TableHelper for the table through a static cache, and
 * every operation takes its SQL text and its column or key lists from that helper. Each public
 * method gets a connection from ConnectionManager.getTransactionConnection, binds parameters by
 * position in the iteration order of helper.getColumns() or helper.getPkeys(), and releases the
 * statement and connection in finally. SQLExceptions become GeneralException carrying the driver
 * error code. findByPrimaryKey and store share entityValues, whose key entries form the WHERE
 * clause of the update.
 */
package com.cc.gctools.db;

import com.cc.gctools.db.exception.CreateException;
import com.cc.gctools.db.exception.EntityNotFoundException;
import com.cc.gctools.db.exception.GeneralException;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

class DataBeanHelper
{
    /**
     * Source of table name, key list, column types and generated SQL for this instance.
     */
    private TableHelper helper;
	/**
	 * Entity values as first recorded on this instance; store fills it only while it is empty, so
	 * later calls keep the first keys.
	 */
	private Map entityValues;


    /**
     * Throws unless every key column name appears as a map key; a key present with a null value
     * passes this check.
     */
    private void checkPkeys( Map values )
		throws GeneralException
    {
        Collection pkeys = helper.getPkeys();
        for( Iterator itr = pkeys.iterator(); itr.hasNext(); )
        {
            Object item = itr.next();
            if( ! values.containsKey( item ) )
            {
                throw new GeneralException
                ( "Key Field "+item+" not declared"
                );
            }
        }
    }

    /**
     * Copies the current row into a new map keyed by upper-cased column name; any failure, SQL or
     * not, becomes GeneralException with the exception text.
     */
    private HashMap toMap( ResultSet rs )
		throws GeneralException
	{
		HashMap row = new HashMap();
		try
		{
			ResultSetMetaData rsMeta = rs.getMetaData();

			for( int i=rsMeta.getColumnCount(); i>0; i-- )
			{
				// Columns are walked from last to first, so if two names differ only by case the
				// lower-indexed column's value is the one kept.
				row.put( rsMeta.getColumnName(i).toUpperCase(),
						rs.getObject(i) );
			}
			return row;
		} catch( Exception e )
		{
			throw new GeneralException( e.toString() );
		}
	}



    /**
     * Shared by all instances and keyed by table name; access is guarded by synchronizing on the
     * map itself.
     */
    private static Map helperCache = new HashMap();


    /**
     * The first instance for a table builds and caches a TableHelper; later instances get a new
     * TableHelper constructed from the cached one, and the cached entry is never replaced.
     */
    DataBeanHelper( String tableName )
    {
        ConnectionManager pool = new ConnectionManager();

        synchronized( helperCache )
        {
            if( ! helperCache.containsKey( tableName ) )
            {
            helper = new TableHelper( tableName, pool );
            helperCache.put( tableName, helper );
        }
        else
        {
                helper = new TableHelper( (TableHelper) helperCache.get( tableName ) );
            }
        }
		entityValues = new HashMap();
    }

	public TableHelper getTableHelper()
	{
		return helper;
	}


	/**
	 * Inserts one row and returns the same map it was given; binding order follows
	 * helper.getColumns(), which must match the placeholder order of getInsertStatement.
	 */
	public Map create( Map values )
		throws GeneralException, CreateException
	{
        checkPkeys( values );

		String sql = helper.getInsertStatement();
		new ConnectionManager();

		Connection conn = null;
		PreparedStatement pstmt = null;

		try
		{
	   	    conn = ConnectionManager.getTransactionConnection();
            pstmt = conn.prepareStatement( sql );

            Map columns = helper.getColumns();

            Iterator itr = columns.keySet().iterator();
			Object item;
			int type, i =1;


			for( ; itr.hasNext() ; i++ )
			{
				item = itr.next();
				// Column map values are Short SQL type codes, needed so setNull can state the
				// column type.
				type = ((Short) columns.get(item)).intValue();

				Object v;

				// A column absent from the map or mapped to null is bound as SQL NULL of its type.
				if( ( v=values.get( item ) ) != null  )
				{
					if( v instanceof InputStream )
					{
						// The stream length passed is whatever available() reports at this moment.
						pstmt.setBinaryStream(i, (InputStream) v, ((InputStream)v).available() );
					}
					else
					{
						// Strings are trimmed before binding, so "  abc " is stored as "abc".
						if( v instanceof String )
							v = ((String) v).trim();
						pstmt.setObject( i, v );							
					}
				}
				else
				{
					pstmt.setNull( i, type );
				}
			}

			// Any count other than exactly one affected row counts as a failed insert.
			if( pstmt.executeUpdate() != 1 )
			{
				throw new CreateException( "Insert fail" );
			}
		}
		catch( SQLException e )
		{
			// Driver error code 1 is reported as a duplicate; any other code is kept on the
			// GeneralException through setSqlCode.
			if( e.getErrorCode() ==1 )
			{
				throw new CreateException( "Dupicate Entity" );
			}
			else
			{
				GeneralException ex = new GeneralException( e.toString() );
				ex.setSqlCode( e.getErrorCode() );
				throw ex;
			}
		}
		catch( Exception e )
		{
			// GeneralExceptions raised inside the try pass through unchanged; other exceptions are
			// wrapped with their text.
			if( e instanceof GeneralException )
				throw (GeneralException) e;
			else
				throw new GeneralException( e.toString() );
		}
		finally
		{
			if( pstmt != null ) try{ pstmt.close(); }catch(SQLException e){}
			if( conn != null ) ConnectionManager.closeTransactionConnection( conn, false );
		}
		return values;
	}

	/**
	 * Counts rows, optionally filtered by a clause whose ? placeholders are filled from v.
	 */
	public int rowCount( String where, java.util.Collection v )
		throws GeneralException
	{
		StringBuffer sql = new StringBuffer( "SELECT COUNT(*) FROM " );
		sql.append( helper.getTableName() );

		// Unless the trimmed clause starts with ORDER BY or CONNECT BY in any case, WHERE is
		// prefixed: "status = ?" gives "SELECT COUNT(*) FROM T WHERE status = ?", while "order by
		// id" gives "SELECT COUNT(*) FROM T order by id".
		if( where != null && where.trim().length() > 0 )
		{
			String clause = where.trim().toUpperCase();
			if( !clause.startsWith ("ORDER BY" )
				&&
				!clause.startsWith( "CONNECT BY" ) )

				sql.append( " WHERE " );
			else
				sql.append( ' ' );
			sql.append( where );
		}

		new ConnectionManager();

		Connection conn = null;
		PreparedStatement pstmt = null;

		try
		{
	   	    conn = ConnectionManager.getTransactionConnection();
            pstmt = conn.prepareStatement( sql.toString(),
							ResultSet.TYPE_SCROLL_INSENSITIVE,
							ResultSet.CONCUR_READ_ONLY
						);

			int paramIndex = 0;

			if( v != null )
			{
				Iterator itr = v.iterator();
				// Values bind from index 1 in the collection's iteration order.
				for( ; itr.hasNext() ; paramIndex++ )
				{
					pstmt.setObject( paramIndex+1, itr.next() );
				}
			}

			ResultSet rs = pstmt.executeQuery();
			// COUNT(*) yields one row, so the result of next() is not checked.
			rs.next();
			return rs.getInt(1);
		}
		catch( SQLException e )
		{
			GeneralException ex = new GeneralException( e.toString() );
			ex.setSqlCode( e.getErrorCode() );
			throw ex;
		}
		catch( Exception e )
		{
			throw new GeneralException( e.toString() );
		}
		finally
		{
			if( pstmt != null ) try{ pstmt.close(); }catch(SQLException e){}
			if( conn != null ) ConnectionManager.closeTransactionConnection( conn, false );
		}
	}

	/**
	 * Runs any statement with positional parameters and returns the JDBC execute result, true when
	 * the first result is a ResultSet; that result set is not read.
	 */
	public boolean execSQL( String sql, java.util.Collection v )
		throws GeneralException
	{
		new ConnectionManager();

		Connection conn = null;
		PreparedStatement pstmt = null;

		try
		{
	   	    conn = ConnectionManager.getTransactionConnection();
            pstmt = conn.prepareStatement( sql );

            if( v!= null && v.size() > 0 )
			{
				// toArray fixes one order so value i binds to placeholder i+1.
				Object[] values = v.toArray();
				for( int i=0; i<v.size(); i++ )
				{
					pstmt.setObject(i+1, values[i] );
				}
			}

			return pstmt.execute();
		}
		catch( SQLException e )
		{
			GeneralException ex = new GeneralException( e.toString() );
			ex.setSqlCode( e.getErrorCode() );
			throw ex;
		}
		catch( Exception e )
		{
			throw new GeneralException( e.toString() );
		}
		finally
		{
			if( pstmt != null ) try{ pstmt.close(); }catch(Exception e){}
			if( conn != null ) ConnectionManager.closeTransactionConnection( conn, false );
		}
	}

	/**
	 * Returns rows begin through end, 1-based and inclusive; without containAllColumns only key
	 * columns are selected, giving a map per row for several keys or the bare value for one key.
	 */
	public Collection findRange( String where, Collection v, boolean containAllColumns,
					int begin, int end
				)
		throws GeneralException
	{
		// Negative end means no upper bound, begin below 1 becomes 1, end below begin becomes
		// begin: (0, -1) gives rows 1 to Integer.MAX_VALUE and (5, 3) gives only row 5.
		if( end < 0 )
			end = Integer.MAX_VALUE;

		if( begin < 1 )
			begin =1;
		if( end < begin )
			end = begin;

		Object key[] = null;

		StringBuffer sql;

		if( !containAllColumns )
		{
			sql = new StringBuffer( "SELECT " );
			key = helper.getPkeys().toArray();

			if( key.length == 0 )
				throw new GeneralException( "Not key fields found" );

			int i;
			// Keys are listed from last to first, so keys A, B, C produce "SELECT C , B , A".
			for( i= key.length-1; i > 0; i-- )
			{
				sql.append( key[i] ).append( " , " );
			}

			if( key.length > 0 )
				sql.append( key[i] );
		}
		else
			sql = new StringBuffer( "SELECT *" );

		sql.append( " FROM " );
		sql.append( helper.getTableName() );

		if( where != null && where.trim().length() > 0 )
		{
			String clause = where.trim().toUpperCase();
			if( !clause.startsWith ("ORDER BY" )
				&&
				!clause.startsWith( "CONNECT BY" ) )

				sql.append( " WHERE " );
			else
				sql.append( ' ' );
			sql.append( where );
		}

		new ConnectionManager();

		Connection conn = null;
		PreparedStatement pstmt = null;


		try
		{
	   	    conn = ConnectionManager.getTransactionConnection();
            pstmt = conn.prepareStatement( sql.toString(),
							ResultSet.TYPE_SCROLL_INSENSITIVE,
							ResultSet.CONCUR_READ_ONLY
						);

            int i =1;
            if( v != null )
			{
				Iterator itr = v.iterator();
				Object item;
				for( ; itr.hasNext() ; i++ )
				{
					item = itr.next();
					// A null bind value returns an empty list without running the query.
					if( item == null )
						return new Vector();
					pstmt.setObject( i, item );
				}
			}

			ResultSet rs = pstmt.executeQuery();
			HashMap hm;
			Vector result = new Vector();

			if( begin==0 )
			{
				if( !rs.next() )
					return result;
			}
			else
			{
				// absolute needs the scroll-insensitive cursor requested above; if fewer than
				// begin rows exist, getRow differs from begin and an empty list is returned.
				rs.absolute( begin );
			}
			if( rs.getRow() != begin )
			{
				return result;
			}

			// Collects at most end-begin+1 rows and stops when the cursor runs out; begin 3, end 5
			// on four rows yields rows 3 and 4.
			for( i = begin; i<= end ; i++ )
			{
				hm = new HashMap();

				if( containAllColumns )
				{
					hm = toMap( rs );
					result.add( hm );
				}
				else
				{
					if( key.length > 1 )
					{
						for( int j=key.length-1;j>=0; j-- )
						{
							// Entries are keyed by the key objects from getPkeys as given, not
							// upper-cased as toMap does.
							hm.put( key[j], rs.getObject( ((String)key[j]) ) );
						}
						result.add( hm );
					}
					else
					{
						// With a single key it is the only selected column, so column 1 holds it.
						result.add( rs.getObject(1) );
					}
				}

				if( !rs.next() )
					break;
			}
			return result;
		}
		catch( SQLException e )
		{
			GeneralException ex = new GeneralException( e.toString() );
			ex.setSqlCode( e.getErrorCode() );
			throw ex;
		}
		catch( Exception e )
		{
			throw new GeneralException( e.toString() );
		}
		finally
		{
			if( pstmt != null ) try{ pstmt.close(); }catch(SQLException e){}
			if( conn != null ) ConnectionManager.closeTransactionConnection( conn, false );
		}

	}

	/**
	 * Binds key values in getPkeys order to match getSelectStatement; a key present with a null
	 * value ends in EntityNotFoundException before any query runs.
	 */
	public Map findByPrimaryKey( Map values )
		throws EntityNotFoundException, GeneralException
	{
		checkPkeys( values );

		String sql = helper.getSelectStatement();

		new ConnectionManager();

		Connection conn = null;
		PreparedStatement pstmt = null;


		try
		{
	   	    conn = ConnectionManager.getTransactionConnection();
            pstmt = conn.prepareStatement( sql );

            Iterator itr = helper.getPkeys().iterator();
			helper.getColumns();
			Object item;
			int i =1;

			for( ; itr.hasNext() ; i++ )
			{
				item = itr.next();

				if( values.get( item ) == null )
				{
					throw new EntityNotFoundException();
				}

				pstmt.setObject( i, values.get( item ) );

			}

			ResultSet rs = pstmt.executeQuery();

			if( rs.next() )
			{
				// When every column is a key the row holds nothing beyond the caller's values, so
				// they are returned as given and recorded for store; otherwise the fetched row is
				// returned and entityValues stays unchanged.
				if( helper.getColumns().size() == helper.getPkeys().size() )
				{
					entityValues.putAll( values );
					return values;
				}
				else
					return toMap( rs );
			}
			else
			{
				throw new EntityNotFoundException();
			}

		}
		catch( SQLException e )
		{
			GeneralException ex = new GeneralException( e.toString() );
			ex.setSqlCode( e.getErrorCode() );
			throw ex;
		}
		catch( Exception e )
		{
			if( e instanceof EntityNotFoundException )
				throw (EntityNotFoundException) e;
			else
				throw new GeneralException( e.toString() );
		}
		finally
		{
			if( pstmt != null ) try{ pstmt.close(); }catch(SQLException e){}
			if( conn != null ) ConnectionManager.closeTransactionConnection( conn, false );
		}
	}


	/**
	 * Returns only the first matching row; no match, or a null bind value, raises
	 * EntityNotFoundException.
	 */
	public Map find( String where, Collection v )
			throws EntityNotFoundException, GeneralException
	{
		StringBuffer sql = new StringBuffer( "SELECT * FROM " );
		sql.append( helper.getTableName() );

		if( where != null && where.trim().length() > 0 )
		{
			String clause = where.trim().toUpperCase();
			if( !clause.startsWith ("ORDER BY" )
				&&
				!clause.startsWith( "CONNECT BY" ) )

				sql.append( " WHERE " );
			else
				sql.append( ' ' );
			sql.append( where );
		}

		new ConnectionManager();

		Connection conn = null;
		PreparedStatement pstmt = null;


		try
		{
	   	    conn = ConnectionManager.getTransactionConnection();
            pstmt = conn.prepareStatement( sql.toString() );

            Iterator itr;

            helper.getColumns();
			Object item;
			int i =1;
            if( v != null )
			{
				itr = v.iterator();
				for( ; itr.hasNext() ; i++ )
				{
					item = itr.next();
					if( item == null )
						throw new EntityNotFoundException();
					pstmt.setObject( i, item );
				}
			}

			ResultSet rs = pstmt.executeQuery();

			if( rs.next() )
			{
				return toMap( rs );
			}
			else
			{
				throw new EntityNotFoundException();
			}

		}
		catch( SQLException e )
		{
			GeneralException ex = new GeneralException( e.toString() );
			ex.setSqlCode( e.getErrorCode() );
			throw ex;
		}
		catch( Exception e )
		{
			if( e instanceof EntityNotFoundException )
				throw (EntityNotFoundException) e;
			else
				throw new GeneralException( e.toString() );
		}
		finally
		{
			if( pstmt != null ) try{ pstmt.close(); }catch(SQLException e){}
			if( conn != null ) ConnectionManager.closeTransactionConnection( conn, false );
		}

	}

	/**
	 * Binds every column for the SET part in the same order as create, then key values continue
	 * the parameter index: four columns and one key use indexes 1 to 4, then 5.
	 */
	public void store( Map values )
		throws EntityNotFoundException, GeneralException
	{
		// Because it fills only when empty, an instance that recorded keys earlier still updates
		// that row even if values carries changed keys.
		if( entityValues.size() == 0 )
		{
			entityValues.putAll( values );
		}

		String sql = helper.getUpdateStatement();
		new ConnectionManager();

		Connection conn = null;
		PreparedStatement pstmt = null;

		try
		{
			conn = ConnectionManager.getTransactionConnection();
			pstmt = conn.prepareStatement( sql );

			Map columns = helper.getColumns();

			java.util.Iterator itr = columns.keySet().iterator();
			Object item;
			int type, i =1;

			for( ; itr.hasNext() ; i++ )
			{
				item = itr.next();
				type = ((Short) columns.get(item)).intValue();

				Object v;

				if( ( v=values.get( item ) ) != null  )
				{
					if( v instanceof InputStream )
					{
						pstmt.setBinaryStream(i, (InputStream) v, ((InputStream)v).available() );
					}
					else
					{
						if( v instanceof String )
							v = ((String) v).trim();
						pstmt.setObject( i, v );
					}
				}
				else
				{
					pstmt.setNull( i, type );
				}
			}

			// key values for the WHERE clause come from the originally loaded entity
			itr = helper.getPkeys().iterator();
			for( ; itr.hasNext() ; i++ )
			{
				item = itr.next();
				type = ((Short) columns.get(item)).intValue();
				if( entityValues.get( item ) != null  )
					pstmt.setObject( i, entityValues.get( item ) );
				else
					pstmt.setNull( i, type );
			}

			// Zero updated rows means no entity matched the stored keys; more than one is
			// accepted.
			if( pstmt.executeUpdate() < 1 )
			{
				throw new EntityNotFoundException();
			}
		}
		catch( SQLException e )
		{
			e.printStackTrace();
			GeneralException ex = new GeneralException( e.toString() );
			ex.setSqlCode( e.getErrorCode() );
			throw ex;
		}
		catch( Exception e )
		{
			if( e instanceof EntityNotFoundException )
				throw (EntityNotFoundException) e;
			else
				throw new GeneralException( e.toString() );
		}
		finally
		{
			if( pstmt != null ) try{ pstmt.close(); }catch(SQLException e){}
			if( conn != null ) ConnectionManager.closeTransactionConnection( conn, false );
		}
	}


	/**
	 * Deletes by key, binding each key in getPkeys order to match getDeleteStatement; a key mapped
	 * to null is passed to setObject as null.
	 */
	public void remove( Map key )
		throws EntityNotFoundException, GeneralException
	{
		checkPkeys( key );
		String sql = helper.getDeleteStatement();

		new ConnectionManager();

		Connection conn = null;
		PreparedStatement pstmt = null;

		try
		{
	   	    conn =  ConnectionManager.getTransactionConnection();
            pstmt = conn.prepareStatement( sql );

            Iterator itr = helper.getPkeys().iterator();
			Object item;
			int i =1;

			for( ; itr.hasNext() ; i++ )
			{
				item = itr.next();
				pstmt.setObject( i, key.get( item ) );
			}

			// Exactly one row must be deleted; zero or several raise EntityNotFoundException.
			if( pstmt.executeUpdate() != 1 )
			{
				throw new EntityNotFoundException();
			}
		}
		catch( SQLException e )
		{
			GeneralException ex = new GeneralException( e.toString() );
			ex.setSqlCode( e.getErrorCode() );
			throw ex;
		}
		catch( Exception e )
		{
			if( e instanceof EntityNotFoundException )
				throw (EntityNotFoundException) e;
			else
				throw new GeneralException( e.toString() );
		}
		finally
		{
			if( pstmt != null ) try{ pstmt.close(); }catch(SQLException e){}
			if( conn != null ) ConnectionManager.closeTransactionConnection(conn, false );
		}
	}
}
