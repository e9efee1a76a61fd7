/* Stand-in for the Facebook SDK's session states: only those the stand-in and the project use. */
package com.facebook;

/**
 * Unlike the SDK's enum, this one has no isOpened or isClosed methods.
 */
public enum SessionState {
	CREATED, CREATED_TOKEN_LOADED, OPENED, OPENED_TOKEN_UPDATED, CLOSED
}
