package com.evtavio.android.mallmate_moa;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Formatter;

/**
 * The compass on Mall_parking2's screen. The dial turns with the device bearing so N stays on
 * north, and a red arrow points at the parking spot. The text underneath comes from
 * Mall_parking2's statics: the distance, and whether the spot is above or below. Without a
 * location fix the GPS error text is shown instead.
 * The bearing is static, so Mall_parking2 can set it for a view it only added to a frame.
 */
public class Mall_compass extends View {

	private static float bearing = 0;
	private float pitch = 0;
	private float roll = 0;

	private Paint circle_paint;
	private Paint marker_paint;
	private Paint text_paint;
	private Paint arrow_paint;

	public Mall_compass(Context context) {
		super(context);
		init_compass();
	}

	public Mall_compass(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_compass();
	}

	private void init_compass() {
		circle_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circle_paint.setColor(Color.DKGRAY);
		circle_paint.setStrokeWidth(3);
		circle_paint.setStyle(Paint.Style.STROKE);

		marker_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		marker_paint.setColor(Color.DKGRAY);
		marker_paint.setStrokeWidth(2);

		text_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		text_paint.setColor(Color.BLACK);
		text_paint.setTextSize(28);
		text_paint.setTextAlign(Paint.Align.CENTER);

		arrow_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		arrow_paint.setColor(Color.RED);
		arrow_paint.setStrokeWidth(8);
	}

	public static void setBearing(float _bearing) {
		bearing = _bearing;
	}

	public void setPitch(float _pitch) {
		pitch = _pitch;
	}

	public void setRoll(float _roll) {
		roll = _roll;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// The dial fills the width and leaves room below for two lines of text.
		int text_room = 100;
		int px = width / 2;
		int py = (height - text_room) / 2;
		int radius = Math.min(px, py) - 10;

		canvas.save();
		// Turning the dial by minus the bearing keeps N pointing north.
		canvas.rotate(-bearing, px, py);
		canvas.drawCircle(px, py, radius, circle_paint);
		String[] cardinal = { "N", "E", "S", "W" };
		for (int i = 0; i < 24; i++) {
			// A long marker every 45 degrees, a short one every 15.
			int marker = (i % 3 == 0) ? 20 : 10;
			canvas.drawLine(px, py - radius, px, py - radius + marker, marker_paint);
			if (i % 6 == 0)
				canvas.drawText(cardinal[i / 6], px, py - radius + marker + 30, text_paint);
			canvas.rotate(15, px, py);
		}
		// The arrow to the parking spot, taken from north on the dial.
		canvas.rotate(Mall_parking2.bearing_to_destination, px, py);
		canvas.drawLine(px, py + radius / 3, px, py - radius + 60, arrow_paint);
		canvas.drawLine(px, py - radius + 60, px - 20, py - radius + 90, arrow_paint);
		canvas.drawLine(px, py - radius + 60, px + 20, py - radius + 90, arrow_paint);
		canvas.restore();

		String line1;
		String line2 = " ";
		if (MallScoutActivity.last_location == null) {
			line1 = Mall_parking2.text_gps_error;
		} else {
			Formatter distance = new Formatter();
			distance.format("%.0f m", Mall_parking2.gps_distance);
			line1 = Mall_parking2.text_destination_is.concat(" ").concat(distance.toString());
			distance.close();
			// Only a fix with an altitude can tell above from below.
			if (MallScoutActivity.last_location.hasAltitude()) {
				if (Mall_parking2.destination_altitude > MallScoutActivity.last_location.getAltitude())
					line2 = Mall_parking2.text_above;
				if (Mall_parking2.destination_altitude < MallScoutActivity.last_location.getAltitude())
					line2 = Mall_parking2.text_below;
			}
		}
		int text_y = py + radius + 40;
		canvas.drawText(line1, px, text_y, text_paint);
		canvas.drawText(line2, px, text_y + 36, text_paint);
	}
}
