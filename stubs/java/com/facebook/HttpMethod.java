/* Stand-in for the Facebook SDK's request method: only GET is used. */
package com.facebook;

/**
 * Only GET exists here; the Facebook SDK's HttpMethod also has POST and DELETE.
 */
public enum HttpMethod {
	GET
}
