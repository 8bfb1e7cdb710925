/*
 * Inserts one row into table test through SQLManager, binding list items 0 and 1 to the two
 * placeholders in order.
 */
package com.cc.gctools.test;

import com.cc.gctools.db.SQLManager;

import java.util.ArrayList;
import java.util.HashMap;

public class ConnTest {



	public static void main(String[] args) {
		HashMap map = new HashMap();
		ArrayList al = new ArrayList();
		al.add(0,new Integer(10));
		al.add(1,"testuser");
		SQLManager.executeUpdate("insert into test(id,name) values(?,?)",al);

		System.out.println("insert ok");

	}
}
