/*
 * A checked exception that holds nothing but an optional message.
 */
package com.cc.gctools.db.exception;

public class EntityNotFoundException extends Exception {

	public EntityNotFoundException() {
	}

	public EntityNotFoundException( String msg) {
		super(msg);
	}
}
