// Small replacement for MPAndroidChart's PieChart, which no reachable registry serves (only as an
// AAR elsewhere): draws the entries of a PieData as slices on a Canvas, as a ring when the hole is
// on, with center text, values, legend and description as set. Values are shares of the total when
// percent values are on. A tap on a slice raises it by the data set's selection shift when
// highlight per tap is on. animateXY grows the slices (x) and the radius (y) from nothing.
// Turning by drag is not offered; both screens switch it off.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

public class PieChart extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Legend legend = new Legend();
	private final float density;
	private PieData data;
	private boolean touchEnabled = true;
	private boolean usePercentValues;
	private String description = "Description";
	private float offsetLeft, offsetTop, offsetRight, offsetBottom;
	private Typeface centerTextTypeface;
	private String centerText = "";
	private boolean drawHole = true;
	private boolean holeTransparent;
	private int transparentCircleColor = Color.WHITE;
	private int transparentCircleAlpha = 100;
	private float holeRadiusPercent = 50f;
	private float transparentCircleRadiusPercent = 55f;
	private boolean drawCenterText = true;
	private boolean drawSliceText = true;
	private float rotationAngle = 270f;
	private boolean highlightPerTap = true;
	private int highlighted = -1;
	private float phaseX = 1f;
	private float phaseY = 1f;

	public PieChart(Context context) {
		this(context, null);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public void setUsePercentValues(boolean enabled) {
		usePercentValues = enabled;
	}

	public void setDescription(String desc) {
		description = desc;
	}

	/** Room (dp) kept free on each side of the chart. */
	public void setExtraOffsets(float left, float top, float right, float bottom) {
		offsetLeft = left;
		offsetTop = top;
		offsetRight = right;
		offsetBottom = bottom;
	}

	/** Turning by drag is not offered, so there is no turn to slow down. */
	public void setDragDecelerationFrictionCoef(float coef) {
	}

	public void setCenterTextTypeface(Typeface typeface) {
		centerTextTypeface = typeface;
	}

	public void setCenterText(String text) {
		centerText = text == null ? "" : text;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		drawHole = enabled;
	}

	public void setHoleColorTransparent(boolean enabled) {
		holeTransparent = enabled;
	}

	public void setTransparentCircleColor(int color) {
		transparentCircleColor = color;
	}

	public void setTransparentCircleAlpha(int alpha) {
		transparentCircleAlpha = alpha;
	}

	/** Radius of the hole, in percent of the pie's radius. */
	public void setHoleRadius(float percent) {
		holeRadiusPercent = percent;
	}

	/** Radius of the half-transparent circle around the hole, in percent of the pie's radius. */
	public void setTransparentCircleRadius(float percent) {
		transparentCircleRadiusPercent = percent;
	}

	public void setDrawCenterText(boolean enabled) {
		drawCenterText = enabled;
	}

	/** Whether each slice shows its x label. */
	public void setDrawSliceText(boolean enabled) {
		drawSliceText = enabled;
	}

	/** Where the first slice starts, in degrees clockwise from three o'clock. */
	public void setRotationAngle(float angle) {
		rotationAngle = angle;
	}

	/** Turning by drag is not offered: the chart stays at its rotation angle. */
	public void setRotationEnabled(boolean enabled) {
	}

	public void setHighlightPerTapEnabled(boolean enabled) {
		highlightPerTap = enabled;
	}

	public Legend getLegend() {
		return legend;
	}

	public void setData(PieData data) {
		this.data = data;
		highlighted = -1;
		invalidate();
	}

	/** Raises the slices at these indexes; null lowers every slice. */
	public void highlightValues(int[] indexes) {
		highlighted = indexes == null || indexes.length == 0 ? -1 : indexes[0];
		invalidate();
	}

	public void animateXY(int durationMillisX, int durationMillisY) {
		ValueAnimator animatorX = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillisX);
		animatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				phaseX = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		ValueAnimator animatorY = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillisY);
		animatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				phaseY = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		phaseX = 0f;
		phaseY = 0f;
		animatorX.start();
		animatorY.start();
	}

	private float total() {
		float total = 0f;
		for (Entry e : data.getDataSet().getYVals()) {
			total += Math.abs(e.getVal());
		}
		return total;
	}

	private float centerX() {
		return (offsetLeft * density + getWidth() - offsetRight * density) / 2f;
	}

	private float centerY() {
		return (offsetTop * density + getHeight() - offsetBottom * density) / 2f;
	}

	/** Radius of the full pie: the chart area less the room for a raised slice. */
	private float radius() {
		float width = getWidth() - (offsetLeft + offsetRight) * density;
		float height = getHeight() - (offsetTop + offsetBottom) * density;
		float shift = data == null ? 0f : data.getDataSet().getSelectionShift() * density;
		return Math.max(0f, Math.min(width, height) / 2f - shift);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (data == null || data.getDataSet() == null) {
			return;
		}
		PieDataSet set = data.getDataSet();
		List<Entry> entries = set.getYVals();
		float total = total();
		float cx = centerX();
		float cy = centerY();
		float radius = radius() * phaseY;
		float holeRadius = drawHole ? radius * holeRadiusPercent / 100f : 0f;
		float angle = rotationAngle;
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < entries.size(); i++) {
			Entry e = entries.get(i);
			float sweep = total == 0f ? 0f : Math.abs(e.getVal()) / total * 360f * phaseX;
			if (sweep > 0f) {
				float drawn = sweep > set.getSliceSpace() ? sweep - set.getSliceSpace() : sweep;
				float dx = 0f, dy = 0f;
				if (i == highlighted) {
					double mid = Math.toRadians(angle + sweep / 2f);
					float shift = set.getSelectionShift() * density;
					dx = (float) Math.cos(mid) * shift;
					dy = (float) Math.sin(mid) * shift;
				}
				paint.setColor(set.getColor(i));
				canvas.drawPath(slicePath(cx + dx, cy + dy, radius, holeRadius, angle, drawn), paint);
			}
			angle += sweep;
		}
		drawHoleAndCircle(canvas, cx, cy, radius, holeRadius);
		drawValuesAndLabels(canvas, entries, total, cx, cy, radius, holeRadius);
		drawTexts(canvas, cx, cy);
	}

	private static Path slicePath(float cx, float cy, float radius, float holeRadius, float start, float sweep) {
		Path path = new Path();
		RectF outer = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		if (sweep >= 360f) {
			path.addCircle(cx, cy, radius, Path.Direction.CW);
			if (holeRadius > 0f) {
				path.addCircle(cx, cy, holeRadius, Path.Direction.CCW);
			}
			return path;
		}
		if (holeRadius > 0f) {
			RectF inner = new RectF(cx - holeRadius, cy - holeRadius, cx + holeRadius, cy + holeRadius);
			path.arcTo(outer, start, sweep);
			path.arcTo(inner, start + sweep, -sweep);
		} else {
			path.moveTo(cx, cy);
			path.arcTo(outer, start, sweep);
		}
		path.close();
		return path;
	}

	private void drawHoleAndCircle(Canvas canvas, float cx, float cy, float radius, float holeRadius) {
		if (!drawHole) {
			return;
		}
		float circleRadius = radius * transparentCircleRadiusPercent / 100f;
		if (circleRadius > holeRadius) {
			paint.setColor(transparentCircleColor);
			paint.setAlpha(transparentCircleAlpha);
			Path ring = new Path();
			ring.addCircle(cx, cy, circleRadius, Path.Direction.CW);
			ring.addCircle(cx, cy, holeRadius, Path.Direction.CCW);
			canvas.drawPath(ring, paint);
			paint.setAlpha(255);
		}
		if (!holeTransparent) {
			paint.setColor(Color.WHITE);
			canvas.drawCircle(cx, cy, holeRadius, paint);
		}
	}

	private void drawValuesAndLabels(Canvas canvas, List<Entry> entries, float total, float cx, float cy,
			float radius, float holeRadius) {
		PieDataSet set = data.getDataSet();
		if (!set.isDrawValuesEnabled() && !drawSliceText) {
			return;
		}
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(data.getValueTextSize() * density);
		textPaint.setColor(data.getValueTextColor());
		textPaint.setTypeface(data.getValueTypeface());
		float textRadius = drawHole ? (radius + holeRadius) / 2f : radius * 2f / 3f;
		float angle = rotationAngle;
		for (int i = 0; i < entries.size(); i++) {
			Entry e = entries.get(i);
			float sweep = total == 0f ? 0f : Math.abs(e.getVal()) / total * 360f * phaseX;
			double mid = Math.toRadians(angle + sweep / 2f);
			float x = cx + (float) Math.cos(mid) * textRadius;
			float y = cy + (float) Math.sin(mid) * textRadius;
			if (set.isDrawValuesEnabled()) {
				float value = usePercentValues && total != 0f ? e.getVal() / total * 100f : e.getVal();
				String text = data.getValueFormatter() != null
						? data.getValueFormatter().getFormattedValue(value) : String.valueOf(value);
				canvas.drawText(text, x, y, textPaint);
				y += textPaint.getTextSize();
			}
			if (drawSliceText && data.getXVals() != null && e.getXIndex() < data.getXVals().size()) {
				canvas.drawText(data.getXVals().get(e.getXIndex()), x, y, textPaint);
			}
			angle += sweep;
		}
	}

	private void drawTexts(Canvas canvas, float cx, float cy) {
		if (drawCenterText && centerText.length() > 0) {
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setTextSize(12f * density);
			textPaint.setColor(Color.BLACK);
			textPaint.setTypeface(centerTextTypeface);
			canvas.drawText(centerText, cx, cy + textPaint.getTextSize() / 3f, textPaint);
		}
		textPaint.setTypeface(null);
		textPaint.setTextSize(9f * density);
		textPaint.setColor(Color.BLACK);
		if (description != null && description.length() > 0) {
			textPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description, getWidth() - 10f * density, getHeight() - 10f * density, textPaint);
		}
		if (legend.isEnabled() && data.getXVals() != null) {
			textPaint.setTextAlign(Paint.Align.LEFT);
			float x = 10f * density;
			float y = getHeight() - 10f * density;
			float box = textPaint.getTextSize();
			List<Entry> entries = data.getDataSet().getYVals();
			for (int i = 0; i < entries.size(); i++) {
				int xIndex = entries.get(i).getXIndex();
				if (xIndex >= data.getXVals().size()) {
					continue;
				}
				String label = data.getXVals().get(xIndex);
				paint.setColor(data.getDataSet().getColor(i));
				canvas.drawRect(x, y - box, x + box, y, paint);
				canvas.drawText(label, x + box * 1.5f, y, textPaint);
				x += box * 3f + textPaint.measureText(label);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnabled || data == null) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_UP && highlightPerTap) {
			int index = sliceAt(event.getX(), event.getY());
			highlighted = index == highlighted ? -1 : index;
			invalidate();
		}
		return true;
	}

	/** The slice under a point, or -1. */
	private int sliceAt(float x, float y) {
		float dx = x - centerX();
		float dy = y - centerY();
		double distance = Math.sqrt(dx * dx + dy * dy);
		float radius = radius();
		if (distance > radius || distance < (drawHole ? radius * holeRadiusPercent / 100f : 0f)) {
			return -1;
		}
		float touchAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
		float relative = ((touchAngle - rotationAngle) % 360f + 360f) % 360f;
		float total = total();
		float angle = 0f;
		List<Entry> entries = data.getDataSet().getYVals();
		for (int i = 0; i < entries.size(); i++) {
			angle += total == 0f ? 0f : Math.abs(entries.get(i).getVal()) / total * 360f;
			if (relative < angle) {
				return i;
			}
		}
		return -1;
	}
}
