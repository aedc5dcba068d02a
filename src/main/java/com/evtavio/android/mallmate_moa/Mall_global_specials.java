/*
 * Declares an activity subclass with no members of its own.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;

public class Mall_global_specials extends Activity {
}
