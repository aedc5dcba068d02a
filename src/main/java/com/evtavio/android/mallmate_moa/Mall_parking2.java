/*
 * Shows a compass and progress bar guiding the user back to a saved parking spot. onCreate reads
 * the row id from the intent and loads that record's coordinates and description into static
 * fields and a Location. It picks one of two layouts by checking whether TESTING_MODE starts with
 * "compass2". The sensor listener is registered in onResume and removed in onStop. Each sensor
 * event recomputes orientation from the latest accelerometer and magnetic readings and passes it
 * to updateOrientation or updateOrientation2. Those methods turn the device orientation,
 * MallScoutActivity.last_location and the destination into bearing, distance and a percentage of
 * the way covered.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class Mall_parking2 extends Activity {
	private LinearLayout screen_color;
	private static final String THIS_MODULE = "Mall_parking2";
	private ProgressBar progressHorizontal;

	public static double destination_latitude = 0.0;
	public static double destination_longitude = 0.0;
	public static double destination_altitude = 0.0;

	public static float gps_distance = (float) 0.0; // distance to destination recalculated at each orientation update
	public static float bearing_to_destination = (float) 0.0; // bearing to destination recalculated at each orientation update
	public static float device_orientation = (float) 0.0;     // device orientation recalculated at each compass update

	public static String text_gps_error = " ";  // globally accessible default strings
	public static String text_destination_is = " ";
	public static String text_above = " ";
	public static String text_below = " ";
	
	// Compass objects
	Mall_compass compassView1;
	FrameLayout compassView2;
	SensorManager sensorManager;
	Location destination_point;

	/**
	 * Latest accelerometer and magnetic readings, replaced by each event's values array. Their
	 * zero start values let calculateOrientation run before both sensors have reported.
	 */
	private float aValues[] = new float[3];
	private float mValues[] = new float[3];
	/**
	 * -1 means no distance has been measured yet. The first measured distance is the baseline for
	 * the progress percentage.
	 */
	private float initial_distance;
	private int percentage = 0;
	private int park_rowid;  // where the record of the parking spot is located

	private TextView compass_msg1;
	private TextView user_description;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(THIS_MODULE, "onCreate.");
		setRowIdFromIntent();
		// The length check keeps substring(0, 8) from throwing on a short TESTING_MODE. The same
		// test picks the view setup below and the update method in the sensor listener, so all
		// three stay consistent.
		if (MallScoutActivity.TESTING_MODE.length() > 7 && MallScoutActivity.TESTING_MODE.substring(0, 8).equals("compass2")) {
			setContentView(R.layout.compass_view2);
		} else {
			setContentView(R.layout.compass_view);
		}


		screen_color = (LinearLayout) this.findViewById(R.id.display_compass_screen);
		screen_color.setBackgroundColor(MallScoutActivity.BACKGROUND_COLOR_CODE);

		user_description = (TextView) findViewById(R.id.display_current_distance);
		compass_msg1     = (TextView) findViewById(R.id.compass_msg1);
		progressHorizontal = (ProgressBar) findViewById(R.id.progress_bar_carfind);

		text_gps_error = getString(R.string.gps_error); // globally available for repeated use
		text_destination_is = getString(R.string.destination_is); // globally available for repeated use
		text_above = getString(R.string.above); // globally available for repeated use
		text_below = getString(R.string.below); // globally available for repeated use

		initial_distance=-1;
		percentage = 0;

		// With a null cursor the description stays " " and the static destination fields keep
		// whatever values they last held, starting at 0.0.
		Cursor list_cursor = MallScoutActivity.mDbHelper.extract_parking(park_rowid);
		String user_description_text=" ";
		if (list_cursor != null) {
			list_cursor.moveToFirst();
			destination_latitude  = list_cursor.getDouble(list_cursor.getColumnIndexOrThrow("mpk_latitude"));
			destination_longitude = list_cursor.getDouble(list_cursor.getColumnIndexOrThrow("mpk_longitude"));
			destination_altitude   = list_cursor.getDouble(list_cursor.getColumnIndexOrThrow("mpk_altitude"));
			user_description_text  = list_cursor.getString(list_cursor.getColumnIndexOrThrow("mpk_description"));
			list_cursor.close();
		}

		user_description.setText(user_description_text);
		destination_point = new Location("destination");
		destination_point.setLongitude((double) destination_longitude);
		destination_point.setLatitude((double) destination_latitude);
		destination_point.setAltitude((double) destination_altitude);

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		if (MallScoutActivity.TESTING_MODE.length() > 7 && MallScoutActivity.TESTING_MODE.substring(0, 8).equals("compass2")) {
			compassView2 = (FrameLayout) findViewById(R.id.compass_myview);
			Mall_compass image_view = new Mall_compass(this);
			compassView2.addView(image_view);
			// Draws the compass once with zero angles before any sensor event arrives.
			updateOrientation2(new float[] { 0, 0, 0 });
		} else {
			compassView1 = (Mall_compass) findViewById(R.id.compassView);
			updateOrientation(new float[] { 0, 0, 0 });
		}
	}

	/**
	 * values holds azimuth, pitch and roll in degrees. Roll is negated before it reaches the view.
	 * The distance, bearing and progress are only recomputed when a last known location exists.
	 */
	private void updateOrientation(float[] values) {
		if (compassView1 != null) {
			Mall_compass.setBearing(values[0]);
			compassView1.setPitch(values[1]);
			compassView1.setRoll(-values[2]);

			if (MallScoutActivity.last_location != null && destination_point != null) {
				gps_distance = MallScoutActivity.last_location.distanceTo(destination_point);
				// Progress is measured against this first distance. If the first reading is 200 m
				// and a later one is 150 m, the percentage is (200-150)*100/200 = 25. Moving
				// farther away than the start gives a negative value.
				if (initial_distance == -1) {
					initial_distance = gps_distance;
				}
				// bearing_to_destination only changes when the last fix carries a bearing, so
				// otherwise the previous value is kept.
				if (MallScoutActivity.last_location.hasBearing()) {
					bearing_to_destination = MallScoutActivity.last_location.bearingTo(destination_point);
				}

				percentage = (int) (((initial_distance - gps_distance) * 100) / initial_distance);
				progressHorizontal.setProgress(percentage);
			}
			// The message follows the parity of the percentage. Even values show keep_moving and
			// odd values show hold_in_portrait_mode, so the text alternates as progress changes
			// one point at a time.
			if (percentage % 2 == 0) {
				compass_msg1.setText(R.string.keep_moving);
			} else {
				compass_msg1.setText(R.string.hold_in_portrait_mode);
			}
			compassView1.invalidate();
		}
	}

	/**
	 * Same flow as updateOrientation for the "compass2" layout. Only the bearing is passed on, and
	 * the redraw is requested on the frame holding the Mall_compass added in onCreate.
	 */
	private void updateOrientation2(float[] values) {
		if (compassView2 != null) {
			Mall_compass.setBearing(values[0]);

			if (MallScoutActivity.last_location != null && destination_point != null) {
				gps_distance = MallScoutActivity.last_location.distanceTo(destination_point);
				if (initial_distance == -1) {
					initial_distance = gps_distance;
				}
				if (MallScoutActivity.last_location.hasBearing()) {
					bearing_to_destination = MallScoutActivity.last_location.bearingTo(destination_point);
				}

				percentage = (int) (((initial_distance - gps_distance) * 100) / initial_distance);
				progressHorizontal.setProgress(percentage);
			}
			if (percentage % 2 == 0) {
				compass_msg1.setText(R.string.keep_moving);
			} else {
				compass_msg1.setText(R.string.hold_in_portrait_mode);
			}
			compassView2.invalidate();
		}
	}
	/**
	 * Any of the three sensor types triggers a full recompute. Orientation sensor events only
	 * update device_orientation, and the compass itself is driven by the accelerometer and
	 * magnetic arrays.
	 */
	private final SensorEventListener sensorEventListener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				aValues = event.values;
			}
			if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				mValues = event.values;
			}
			if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
				device_orientation = event.values[0];
			}
			if (MallScoutActivity.TESTING_MODE.length() > 7 && MallScoutActivity.TESTING_MODE.substring(0, 8).equals("compass2")) {
				updateOrientation2(calculateOrientation());
			} else {
				updateOrientation(calculateOrientation());
			}
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	/**
	 * Builds a rotation matrix from gravity and the geomagnetic field, then remaps it with AXIS_X
	 * and AXIS_Z so the angles refer to the device held upright rather than lying flat.
	 * getOrientation returns azimuth, pitch and roll in radians, which are converted to degrees.
	 */
	private float[] calculateOrientation() {
		float[] values = new float[3];
		float[] R = new float[9];
		float[] outR = new float[9];
		SensorManager.getRotationMatrix(R, null, aValues, mValues);
		SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_X, SensorManager.AXIS_Z, outR);
		SensorManager.getOrientation(outR, values);

		values[0] = (float) Math.toDegrees(values[0]);
		values[1] = (float) Math.toDegrees(values[1]);
		values[2] = (float) Math.toDegrees(values[2]);
		return values;
	}

	private void setRowIdFromIntent() {
		Bundle extras = getIntent().getExtras();
		// Without extras the ternary yields null, which cannot be stored in the int field.
		park_rowid = (extras == null) ? null : extras.getInt("PARKING_ROWID");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(THIS_MODULE, "onResume");
		// One listener is registered for all three sensors at the normal rate. onSensorChanged
		// tells them apart by sensor type.
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		Sensor magField = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		Sensor orientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		sensorManager.registerListener(sensorEventListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		sensorManager.registerListener(sensorEventListener, magField, SensorManager.SENSOR_DELAY_NORMAL);
		sensorManager.registerListener(sensorEventListener, orientation, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onStop() {
		// Removing the listener here ends updates once the activity is no longer visible. onResume
		// registers it again when the activity returns.
		sensorManager.unregisterListener(sensorEventListener);
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(THIS_MODULE, "onPause");
	}
}
