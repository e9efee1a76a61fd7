/* Stand-in for the Facebook SDK's token cache type, which the project only passes as null. */
package com.facebook;

/**
 * Empty here, whereas the SDK's class declares abstract load, save and clear methods.
 */
public abstract class TokenCachingStrategy {
}
