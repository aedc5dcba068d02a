/*
 * Stand-in for the Facebook SDK's FacebookOperationCanceledException (the real SDK cannot be
 * had here). Marks a share the user cancelled.
 */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
}
