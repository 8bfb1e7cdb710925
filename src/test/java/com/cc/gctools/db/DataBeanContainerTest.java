/*
 * Exercises DataBeanContainer against the configured database. Rows are created, found, stored,
 * removed and counted through beans, column maps and where clauses with ? placeholders.
 * testDataBean maps table test. The nested beans add a table with a two-column key, an int-typed
 * property, and a table that is created only after its first container exists. The @BeforeAll step
 * clears test rows from id 100 up and rebuilds the helper tables, so each test inserts ids of its
 * own and the tests share only the two userres rows.
 */
package com.cc.gctools.db;

import static org.junit.jupiter.api.Assertions.*;

import com.cc.gctools.db.exception.EntityNotFoundException;
import com.cc.gctools.db.exception.GeneralException;
import com.cc.gctools.test.testDataBean;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The bean operations on the database gc_config.xml names. Rows of table test from id 100 up and the
 * tables userres, nokey and late belong to these tests.
 */
class DataBeanContainerTest {

    /**
     * Bean over userres, whose primary key is the pair userid and resid. It serves the lookups and
     * listings by a two-column key.
     */
    public static class UserRes extends DataBean {
        private Integer userId, resId;
        private String note;
        public String getTableName() { return "userres"; }
        public Integer getUserId() { return userId; }
        public void setUserId(Integer userId) { this.userId = userId; }
        public Integer getResId() { return resId; }
        public void setResId(Integer resId) { this.resId = resId; }
        public String getNote() { return note; }
        public void setNote(String note) { this.note = note; }
    }

    /**
     * Maps the same test table but holds id as an int, so copying and loading must fill a
     * primitive property.
     */
    public static class Primitive extends DataBean {
        private int id;
        public String getTableName() { return "test"; }
        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
    }

    /**
     * Reuses testDataBean's properties on table late, which is dropped before the tests and
     * created only inside the test that uses it.
     */
    public static class Late extends testDataBean {
        public String getTableName() { return "late"; }
    }

    /**
     * A fresh container for table test. It is used for plain statements, counts and removal by key
     * that are not tied to one loaded bean.
     */
    private static DataBeanContainer test() {
        return new testDataBean().getContainer();
    }

    /**
     * Inserts the row through the bean's own container and returns the bean, so the caller can go
     * on to store or remove that same row.
     */
    private static testDataBean insert(int id, String name) throws Exception {
        testDataBean bean = new testDataBean();
        bean.setID(id);
        bean.setName(name);
        bean.getContainer().create();
        return bean;
    }

    @BeforeAll
    static void tables() throws Exception {
        // Only ids from 100 up are cleared, so rows below 100 that other tests rely on stay in
        // place.
        test().execSQL("DELETE FROM test WHERE id >= 100", null);
        test().execSQL("DROP TABLE IF EXISTS late", null);
        test().execSQL("DROP TABLE IF EXISTS nokey", null);
        // nokey declares no primary key, which the key test relies on.
        test().execSQL("CREATE TABLE nokey (a INT, b INT)", null);
        test().execSQL("DROP TABLE IF EXISTS userres", null);
        test().execSQL("CREATE TABLE userres (userid INT, resid INT, note VARCHAR(20),"
                + " PRIMARY KEY (userid, resid))", null);
        // rowCount and findRange on userres expect exactly these two rows: two in all, with resid
        // 2 sorting first.
        test().execSQL("INSERT INTO userres VALUES (1, 2, 'one-two'), (1, 3, 'one-three')", null);
    }

    @Test
    void createInsertsFromBeanAndMap() throws Exception {
        insert(100, "alpha");
        Map values = new HashMap(Map.of("ID", 101, "NAME", "beta"));
        // create with a map takes upper-case column names as keys and hands back a bean filled
        // from them.
        testDataBean created = (testDataBean) test().create(values);
        assertEquals("beta", created.getName());
        assertEquals(2, test().rowCount("id IN (100, 101)", null));

        // A second insert of id 100 breaks the primary key. The exception's getSqlCode carries
        // 23505, the standard SQLSTATE for a unique violation.
        GeneralException duplicate = assertThrows(GeneralException.class, () -> insert(100, "again"));
        assertEquals(23505, duplicate.getSqlCode());
    }

    @Test
    void findByPrimaryKeyLoadsByValueBeanAndMap() throws Exception {
        insert(102, "gamma");
        testDataBean byValue = new testDataBean();
        // findByPrimaryKey can take the key value alone, use the key already set on the bean, or
        // take a column map when the key has two columns.
        byValue.getContainer().findByPrimaryKey(102);
        assertEquals("gamma", byValue.getName());

        testDataBean byBean = new testDataBean();
        byBean.setID(102);
        byBean.getContainer().findByPrimaryKey();
        assertEquals("gamma", byBean.getName());

        UserRes byMap = new UserRes();
        byMap.getContainer().findByPrimaryKey(new HashMap(Map.of("USERID", 1, "RESID", 3)));
        assertEquals("one-three", byMap.getNote());
    }

    @Test
    void findLoadsTheFirstMatchingRow() throws Exception {
        insert(103, "delta");
        testDataBean bean = new testDataBean();
        // The where clause's ? placeholders are bound from the list in order, and the first
        // matching row fills the bean.
        bean.getContainer().find("name = ?", List.of("delta"));
        assertEquals(103, bean.getID().intValue());
        assertEquals("delta", new testDataBean().findbyID(103).getName());
    }

    @Test
    void storeUpdatesTheRow() throws Exception {
        testDataBean bean = insert(104, "epsilon");
        bean.setName("zeta");
        // store writes the changed name to the row the bean's key identifies.
        bean.getContainer().store();
        assertEquals("zeta", new testDataBean().findbyID(104).getName());
    }

    @Test
    void removeDeletesByBeanAndByKey() throws Exception {
        // remove() deletes the bean's own row, while remove(key) on a container deletes by the key
        // value alone.
        insert(105, "eta").getContainer().remove();
        insert(106, "theta");
        test().remove(106);
        assertEquals(0, test().rowCount("id IN (105, 106)", null));
    }

    @Test
    void rowCountWithAndWithoutWhere() throws Exception {
        insert(107, "iota");
        insert(108, "iota");
        assertEquals(2, test().rowCount("name = ?", List.of("iota")));
        // A null where clause counts every row, and userres holds exactly the two rows from
        // tables().
        assertEquals(2, new UserRes().getContainer().rowCount(null, null));
    }

    @Test
    void findRangeReadsRowsBeginToEnd() throws Exception {
        for (int id = 110; id < 115; id++)
            insert(id, "n" + id);
        String where = "id >= ? AND id < ? ORDER BY id";
        List binds = List.of(110, 115);
        // With ids 110 to 114 in order, begin and end are 1-based and both inclusive, so rows 2
        // and 3 are ids 111 and 112. Passing false returns key values only.
        assertEquals(List.of(111, 112), test().findRange(where, binds, false, 2, 3));

        // Passing true returns each row as a column map. An end of -1 reads to the last row, here
        // rows 4 and 5.
        List all = (List) test().findRange(where, binds, true, 4, -1);
        assertEquals(List.of(Map.of("ID", 113, "NAME", "n113"), Map.of("ID", 114, "NAME", "n114")), all);
        // A begin past the five matching rows gives an empty result rather than an error.
        assertTrue(test().findRange(where, binds, true, 6, 9).isEmpty());

        // When the key has two columns, the keys come back as column maps. The where text may also
        // be just an ORDER BY.
        Collection keys = new UserRes().getContainer().findRange("ORDER BY resid", null, false, 1, 1);
        assertEquals(List.of(Map.of("USERID", 1, "RESID", 2)), keys);
    }

    @Test
    void execSQLTellsAQueryFromAnUpdate() throws Exception {
        // execSQL returns true for a statement that gives rows and false for an update, whose
        // effect the following lookup confirms.
        assertTrue(test().execSQL("SELECT * FROM test WHERE id = ?", List.of(1)));
        assertFalse(test().execSQL("INSERT INTO test VALUES (?, ?)", List.of(109, "kappa")));
        assertEquals("kappa", new testDataBean().findbyID(109).getName());
    }

    @Test
    void columnsAndPrimaryKeyComeFromTheTable() {
        // Columns and the key are reported under upper-case names.
        assertEquals(Set.of("ID", "NAME"), test().getColumns().keySet());
        assertEquals(List.of("ID"), List.copyOf(test().getPrimaryKey()));
        DataBean noKey = new DataBean() {
            public String getTableName() { return "nokey"; }
        };
        // A table with no declared key reports every column as its key, in table order.
        assertEquals(List.of("A", "B"), List.copyOf(noKey.getContainer().getPrimaryKey()));
    }

    @Test
    void copyValuesFromBeanAndMap() throws Exception {
        testDataBean source = new testDataBean();
        source.setID(7);
        source.setName("lambda");
        testDataBean target = new testDataBean();
        // Copying from a bean takes each property. Copying from a map sets only the keys it holds,
        // so ID stays 7.
        target.getContainer().copyValues(source);
        assertEquals(7, target.getID().intValue());
        assertEquals("lambda", target.getName());

        target.getContainer().copyValues(Map.of("NAME", "mu"));
        assertEquals("mu", target.getName());
        assertEquals(7, target.getID().intValue());

        Primitive primitive = new Primitive();
        // The int property is filled from the other bean's value and again when find loads a row.
        primitive.getContainer().copyValues(source);
        assertEquals(7, primitive.getId());
        insert(115, "omicron");
        primitive.getContainer().find("name = ?", List.of("omicron"));
        assertEquals(115, primitive.getId());
    }

    @Test
    void aMissingRowIsNotFound() {
        testDataBean missing = new testDataBean();
        missing.setID(199);
        missing.setName("nobody");
        // Each read or write aimed at a row that is absent throws EntityNotFoundException instead
        // of doing nothing.
        assertThrows(EntityNotFoundException.class, () -> missing.getContainer().find("id = ?", List.of(199)));
        assertThrows(EntityNotFoundException.class, () -> missing.getContainer().findByPrimaryKey());
        assertThrows(EntityNotFoundException.class, () -> missing.getContainer().store());
        assertThrows(EntityNotFoundException.class, () -> missing.getContainer().remove());
    }

    @Test
    void aKeyMissingOrNullIsRefused() {
        // A bean with no key set counts as not found. A map that holds only part of a two-column
        // key is refused with GeneralException.
        assertThrows(EntityNotFoundException.class, () -> new testDataBean().getContainer().findByPrimaryKey());
        assertThrows(GeneralException.class, () -> new UserRes().getContainer().findByPrimaryKey(Map.of("USERID", 1)));
    }

    @Test
    void aTableCreatedAfterItsFirstBeanStillServesLaterBeans() throws Exception {
        // Both containers are made while late does not exist, and the later beans must still see
        // its columns once the table is there.
        new Late().getContainer();
        DataBeanContainer early = new Late().getContainer();
        test().execSQL("CREATE TABLE late (id INT PRIMARY KEY, name VARCHAR(50))", null);
        Late bean = new Late();
        bean.setID(1);
        bean.setName("nu");
        bean.getContainer().create();
        assertEquals(1, bean.getContainer().rowCount(null, null));
        // A container made before the table deletes by key too, not every row.
        assertThrows(EntityNotFoundException.class, () -> early.remove(5));
        // The one row created through the later bean is still there, so remove(5) matched no row
        // at all.
        assertEquals(1, early.rowCount(null, null));
    }
}
