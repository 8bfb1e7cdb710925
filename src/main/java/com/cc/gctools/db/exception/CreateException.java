/*
 * A checked exception with no state beyond an optional message.
 */
package com.cc.gctools.db.exception;

public class CreateException extends Exception {

	public CreateException() {
	}

	public CreateException( String msg) {
		super(msg);
	}
}
