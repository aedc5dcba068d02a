/*
 * Stand-in for the Facebook SDK's SessionState (the real SDK cannot be had here).
 * The two states of the local Session stand-in.
 */
package com.facebook;

public enum SessionState {
	OPENED, CLOSED
}
