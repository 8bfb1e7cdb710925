/*
 * A checked exception with an optional message and an int SQL code, which stays -1 until
 * setSqlCode is called.
 */
package com.cc.gctools.db.exception;

public class GeneralException extends Exception {

	public GeneralException() {
	}

	public GeneralException( String msg) {
		super(msg);
	}

	private int sqlCode = -1;

	public int getSqlCode() {
		return sqlCode;
	}

	public void setSqlCode(int sqlCode) {
		this.sqlCode = sqlCode;
	}

}
