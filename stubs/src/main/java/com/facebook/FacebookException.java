/*
 * Stand-in for the Facebook SDK's FacebookException (the real SDK cannot be had here).
 * A plain RuntimeException that the app's share listeners test for.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
}
