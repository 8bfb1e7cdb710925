/*
 * Checks SQLManager.executeUpdate: the row ConnTest inserts, id 10 named testuser, must be there
 * afterwards, and a failing statement changes 0 rows.
 */
package com.cc.gctools.db;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cc.gctools.test.ConnTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SQLManagerTest {

    @Test
    void connTestInsertsItsRow() {
        ArrayList id = new ArrayList(List.of(10));
        // Clearing id 10 first means exactly one matching row can exist after ConnTest runs.
        SQLManager.executeUpdate("DELETE FROM test WHERE id = ?", id);
        ConnTest.main(new String[0]);
        assertEquals(1, SQLManager.executeUpdate("DELETE FROM test WHERE id = ? AND name = 'testuser'", id));
    }

    @Test
    void anSQLErrorChangesNoRows() {
        assertEquals(0, SQLManager.executeUpdate("INSERT INTO nosuchtable VALUES (?)", new ArrayList(List.of(1))));
    }
}
