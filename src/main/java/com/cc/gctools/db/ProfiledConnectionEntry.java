/*
 * Holds one SQL string with a call count and total time, both starting at zero.
 */
package com.cc.gctools.db;

class ProfiledConnectionEntry
{
        public String sql;
        public int count;
        public int totalTime;

        public ProfiledConnectionEntry (String aSql)
        {
                sql = aSql;
                count = 0;
                totalTime = 0;
        }
};
