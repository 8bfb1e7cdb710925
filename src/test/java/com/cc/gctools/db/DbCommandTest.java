/*
 * Tests DbCommand's static query and update calls, and the DbResultSet they return, over the JNDI
 * data source jdbc/gctools. The table is rebuilt once with three rows mixing values and NULLs, and
 * the cursor tests read it in id order through all(). A proxied data source whose connections
 * never close checks that each statement is closed by DbCommand itself. Unknown pool names and bad
 * SQL must throw.
 */
package com.cc.gctools.db;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * DbCommand through the JNDI data source jdbc/gctools, which simple-jndi binds from
 * src/test/resources/jndi. The table cmd belongs to these tests.
 */
class DbCommandTest {

    private static final String POOL = "jdbc/gctools";

    @BeforeAll
    static void table() throws Exception {
        DbCommand.executeUpdate(POOL, "DROP TABLE IF EXISTS cmd");
        DbCommand.executeUpdate(POOL, "CREATE TABLE cmd (id INT PRIMARY KEY, name VARCHAR(20),"
                + " price DECIMAL(10,2), born DATE, flag BOOLEAN, memo CLOB)");
        // Row 1 fills every column, row 2 leaves everything but id and flag NULL, and row 3 has a
        // name and price. The cursor and default tests rely on these rows.
        DbCommand.executeUpdate(POOL, "INSERT INTO cmd VALUES (1, 'one', 1.50, DATE '2001-02-03', TRUE, 'long text')");
        DbCommand.executeUpdate(POOL, "INSERT INTO cmd VALUES (2, NULL, NULL, NULL, FALSE, NULL)");
        DbCommand.executeUpdate(POOL, "INSERT INTO cmd VALUES (3, 'three', 3, NULL, FALSE, NULL)");
    }

    /**
     * Ordering by id makes row positions 1, 2 and 3 hold ids 1, 2 and 3.
     */
    private static DbResultSet all() throws Exception {
        return DbCommand.dbQuery(POOL, "SELECT * FROM cmd ORDER BY id");
    }

    @Test
    void dbQueryReadsTheRowsWithAndWithoutParams() throws Exception {
        DbResultSet rs = all();
        // getSize gives the row count before the cursor has moved.
        assertEquals(3, rs.getSize());
        assertTrue(rs.next());
        // Columns can be read by 1-based index or by name.
        assertEquals(1, rs.getInt(1));
        assertEquals("one", rs.getString("name"));
        assertEquals(new BigDecimal("1.50"), rs.getBigDecimal("price"));
        assertEquals(Date.valueOf("2001-02-03"), rs.getDate(4));
        assertTrue(rs.getBoolean("flag"));
        assertEquals("long text", rs.getClobString("memo"));

        // The list's values bind to the ? placeholders in order.
        rs = DbCommand.dbQuery(POOL, "SELECT name FROM cmd WHERE id = ?", new ArrayList(List.of(3)));
        assertEquals(1, rs.getSize());
        assertTrue(rs.next());
        assertEquals("three", rs.getField(1));
        assertFalse(rs.next());
    }

    @Test
    void executeUpdateGivesTheCountWithAndWithoutParams() throws Exception {
        assertEquals(1, DbCommand.executeUpdate(POOL, "INSERT INTO cmd (id, name) VALUES (?, ?)",
                new ArrayList(List.of(10, "ten"))));
        assertEquals(1, DbCommand.executeUpdate(POOL, "DELETE FROM cmd WHERE id >= 10"));
    }

    @Test
    void theCursorMovesAndCloneHasItsOwn() throws Exception {
        DbResultSet rs = all();
        // absolute goes to a 1-based row, and previous steps back from 3 to 2.
        assertTrue(rs.absolute(3));
        assertEquals(3, rs.getInt("id"));
        assertTrue(rs.previous());
        assertEquals(2, rs.getRow());
        // The clone keeps its own cursor at row 2. Moving the original past the end leaves the
        // copy still able to step to row 3.
        DbResultSet copy = (DbResultSet) rs.clone();
        assertTrue(rs.afterLast());
        assertFalse(rs.next());
        assertTrue(copy.next());
        assertEquals(3, copy.getInt(1));
        // beforeFirst returns to before row 1, so next reads id 1 again.
        assertTrue(rs.beforeFirst());
        assertTrue(rs.next());
        assertEquals(1, rs.getInt(1));
    }

    @Test
    void nullColumnsGiveTheDefault() throws Exception {
        DbResultSet rs = all();
        rs.absolute(2);
        // Row 2's name is NULL, so getField by name or by index gives the supplied default. In row
        // 3 the stored value wins over the default.
        assertEquals("none", rs.getField("name", "none"));
        assertEquals("none", rs.getField(2, "none"));
        // A NULL CLOB column reads as null.
        assertNull(rs.getClobString(6));
        rs.absolute(3);
        assertEquals("three", rs.getField("name", "none"));
    }

    @Test
    void populateCachesOnePage() throws Exception {
        try (Connection con = DbCommand.getDBConnection(POOL)) {
            // The result set must be scrollable for populate to start partway in. SYSTEM_RANGE
            // yields the values 1 to 7.
            ResultSet scrollable = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)
                    .executeQuery("SELECT * FROM SYSTEM_RANGE(1, 7)");
            DbResultSet rs = new DbResultSet();
            // Read as page 2 of size 3, the arguments start at row (2-1)*3+1 = 4, so exactly 4, 5
            // and 6 are kept.
            rs.populate(scrollable, 2, 3);
            assertEquals(3, rs.getSize());
            List read = new ArrayList();
            while (rs.next())
                read.add(rs.getLong(1));
            assertEquals(List.of(4L, 5L, 6L), read);
        }
    }

    /**
     * Binds jdbc/pooled, whose connections stay open on close, as a pool's do; the statements
     * made on them go to made.
     */
    private static void bindPool(List<Statement> made) throws Exception {
        // The real data source is fetched, then a proxy is rebound under jdbc/pooled in the same
        // java:comp/env context.
        Context env = (Context) new InitialContext().lookup("java:comp/env");
        DataSource real = (DataSource) env.lookup(POOL);
        ClassLoader loader = DbCommandTest.class.getClassLoader();
        env.rebind("jdbc/pooled", Proxy.newProxyInstance(loader, new Class[] {DataSource.class}, (ds, dsCall, dsArgs) -> {
            Connection con = real.getConnection();
            return Proxy.newProxyInstance(loader, new Class[] {Connection.class}, (c, call, args) -> {
                // Ignoring close leaves every connection open, so a statement is closed only if
                // DbCommand closes it explicitly.
                if (call.getName().equals("close"))
                    return null;
                Object result = call.invoke(con, args);
                // Every Statement the connection creates is recorded for the closing check.
                if (result instanceof Statement)
                    made.add((Statement) result);
                return result;
            });
        }));
    }

    @Test
    void aPooledConnectionKeepsNoStatementOpen() throws Exception {
        List<Statement> made = new ArrayList<>();
        bindPool(made);
        DbCommand.dbQuery("jdbc/pooled", "SELECT * FROM cmd");
        DbCommand.dbQuery("jdbc/pooled", "SELECT * FROM cmd WHERE id = ?", new ArrayList(List.of(1)));
        DbCommand.executeUpdate("jdbc/pooled", "UPDATE cmd SET name = name");
        // Each call makes one statement: two queries and one update give three, and each must be
        // closed although its connection never was.
        assertEquals(3, made.size());
        for (Statement statement : made)
            assertTrue(statement.isClosed());
    }

    @Test
    void anUnknownPoolOrBadSqlThrows() {
        // Both an unknown JNDI name and bad SQL must surface as exceptions, not as an empty result
        // or a zero count.
        assertThrows(Exception.class, () -> DbCommand.dbQuery("jdbc/nosuch", "SELECT 1"));
        assertThrows(Exception.class, () -> DbCommand.executeUpdate("jdbc/nosuch", "DELETE FROM cmd"));
        assertThrows(Exception.class, () -> DbCommand.dbQuery(POOL, "SELECT * FROM nosuch", new ArrayList()));
        assertThrows(Exception.class, () -> DbCommand.executeUpdate(POOL, "UPDATE nosuch SET a = 1"));
    }
}
