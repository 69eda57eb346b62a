/*
 * Draws a measuring ruler in an overlay window and turns touches into span resizing, zero-mark
 * scrolling and window moves. The physical length is kept in inch and converted to pixels through
 * activeDpi. setDpiUnitSpan picks activeDpi from the calibrated X or Y value by orientation and
 * axis, and onMeasure calls it on every measure, so span and unit follow rotation. onDraw clamps
 * offset, draws ticks and labels, and records handleRect and remainder. dispatchTouchEvent reads
 * those two to hit-test the handle and anchor drags, so a touch always acts on the last drawn
 * frame. Window moves go to the OverlayController given through setOverlayListener.
 */
package com.selmevan.screenrulerfree.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.selmevan.screenrulerfree.R;
import com.selmevan.screenrulerfree.util.AppUtils;
import com.selmevan.screenrulerfree.util.DoubleClickDetector;
import com.selmevan.screenrulerfree.util.NumberFormatter;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Ruler overlay that fills the visible display frame along its axis and is `thickness` wide across
 * it. `offset` is where the zero mark sits and `span` is the measured length in pixels. The handle
 * at the span's end resizes the span; dragging anywhere else scrolls the zero mark and moves the
 * overlay across the axis.
 */
public final class OverlayRulerView extends FrameLayout
{
	/**
	 * Sizes below are in pixels, set in initialize as the dp value in each trailing comment times
	 * density.
	 */
	private int tickLength; // 16
	private int textSpan; // 22
	private int hairline; // 1.5
	private int handleRadius;
	private int inset; // 2
	private int cornerRadius; // 4
	private int columnSpan; // 88
	private float textSize; // 16
	private float smallTextSize; // 11

	/**
	 * Reused by every getTextBounds call in onDraw, so measuring text allocates no new rect per
	 * frame.
	 */
	private Rect textBounds;
	/**
	 * Written by onDraw and hit-tested on ACTION_DOWN, so it stays empty until the first draw.
	 */
	private RectF handleRect;
	private DashPathEffect dashEffect;
	private int[] majorTicks;
	private int[] minorTicks;
	private Paint paint;

	/**
	 * Offset minus the along-axis touch coordinate at ACTION_DOWN; adding the current coordinate
	 * during a move gives the new offset.
	 */
	private float dragOffset;
	/**
	 * The same kind of anchor for the handle: the drawn span minus the touch coordinate at
	 * ACTION_DOWN.
	 */
	private float spanDragOffset;
	/**
	 * Span visible in the last frame, after the end was clamped to the display frame.
	 */
	private float remainder;

	private DoubleClickDetector doubleDetector;
	/**
	 * Receives window moves; while it is null, dispatchTouchEvent leaves every touch to the
	 * FrameLayout.
	 */
	private OverlayController overlayListener;
	private char decimalSeparator;

	/**
	 * The base dpi values are fixed after initialize and calibration replaces the calibrated ones.
	 * activeDpi is whichever fits the ruler's current axis, chosen by setDpiUnitSpan or
	 * setCalibratedValue.
	 */
	private float density;
	private float baseDpiX;
	private float baseDpiY;
	private float calibratedDpiX;
	private float calibratedDpiY;
	private float activeDpi;

	/**
	 * Set on ACTION_DOWN when the touch lands in handleRect, or by setDragging; MOVE and UP read
	 * it.
	 */
	private boolean dragging;
	/**
	 * Set on ACTION_DOWN when a child lies under the touch; such gestures neither scroll the ruler
	 * nor move the window.
	 */
	private boolean hitChild;

	/**
	 * Window position minus raw touch position at ACTION_DOWN, so the window keeps the point where
	 * it was grabbed.
	 */
	private float touchOffsetX;
	private float touchOffsetY;

	private int color;
	private int shadowColor;
	private int guideColor;
	private int accentColor;

	private boolean vertical;
	/**
	 * Puts ticks on the far side of the thickness and the info row on the near side.
	 */
	private boolean revert;
	private boolean inchMeasurement;

	/**
	 * Pixels from the frame's start to the zero mark.
	 */
	private float offset;
	/**
	 * Measured length in inches, the value that survives dpi and axis changes.
	 */
	private float inch;
	private float span;
	/**
	 * Pixels per tick step: a sixteenth of an inch in inch mode, a millimetre otherwise.
	 */
	private float unit;

	/**
	 * Cross-axis size of the view, used as its width or height in onMeasure.
	 */
	private int thickness;
	private int margin;

	public OverlayRulerView(Context context)
	{
		super(context);
		initialize();
	}

	/**
	 * Reads the display metrics and builds every size, colour, tick table and paint. The
	 * constructor calls it before the view can be measured or drawn.
	 */
	private void initialize()
	{
		Resources resources=getResources();
		DisplayMetrics metrics=resources.getDisplayMetrics();
		int densityDpi=metrics.densityDpi;
		// Rounded ratio of densityDpi to the reported xdpi. For example, 480/160+0.5 = 3.5
		// truncates to 3, so xdpi is scaled by density to 480. A ratio below 1.5 rounds to 1 and
		// keeps xdpi as reported.
		int horizontalDiff=(int)(densityDpi/metrics.xdpi + 0.5f);
		int verticalDiff=(int)(densityDpi/metrics.ydpi + 0.5f);
		// When either axis rounds above 1, both axes are scaled by density, so X and Y stay in the
		// same units.
		boolean needsOffset=(horizontalDiff > 1 || verticalDiff > 1);

		density=metrics.density;
		// The base values keep the X/Y ratio that setCalibratedValue uses to rescale the other
		// axis. The calibrated values start equal to them.
		baseDpiX=calibratedDpiX=(needsOffset ? metrics.xdpi*density : metrics.xdpi);
		baseDpiY=calibratedDpiY=(needsOffset ? metrics.ydpi*density : metrics.ydpi);

		dragging=false;
		hitChild=false;

		color=0xFFFFFFFF;
		shadowColor=0xFF555555;
		guideColor=0xFFFFC90E;
		accentColor=0xFFFFC90E;

		vertical=false;
		inchMeasurement=false;

		offset=0f;
		// setDpiUnitSpan computes span as activeDpi*inch, so inch must already be set. vertical
		// and inchMeasurement, assigned above, choose the dpi axis and the unit.
		setInch(RulerMath.convertUnit(false, 3.1415925f));
		setDpiUnitSpan(resources); // 依赖上面的定义

		// Semi-transparent white; a handle drag switches to the fainter 0x2a alpha and release
		// restores this value.
		setBackgroundColor(0x55ffffff);

		// All sizes are dp scaled and truncated to int. At density 2 they are margin 32,
		// tickLength 32, textSpan 44 and hairline 3.
		margin=(int)(16f*density);
		tickLength=(int)(16f*density);
		textSpan=(int)(22f*density);
		hairline=(int)(1.5f*density);
		inset=(int)(2f*density);
		cornerRadius=(int)(4f*density);
		columnSpan=(int)(88f*density);
		textSize=(16f*density);
		smallTextSize=(11f*density);

		// Half the longest tick depth, so the square handle, two radii wide, is as tall as the
		// tick band.
		handleRadius=(margin+tickLength)/2;
		// At density 1 this is 16+16+22+2*16+11 = 97 pixels.
		thickness=margin+tickLength+textSpan+handleRadius*2+(int)smallTextSize;

		// Cached here and refreshed on every ACTION_DOWN, so a locale change shows up at the next
		// touch.
		decimalSeparator=new DecimalFormatSymbols(Locale.getDefault()).getDecimalSeparator();
		textBounds=new Rect();
		handleRect=new RectF(0f, 0f, 0f, 0f);

		float dotSpan=hairline, gapSpan=4*hairline;
		// One hairline on, one off, four on, one off. At hairline 3 that is 3,3,12,3.
		dashEffect=new DashPathEffect(new float[] { dotSpan, dotSpan, gapSpan, dotSpan }, -dotSpan);
		// Indexed by sixteenth of an inch (unitIndex%16), and every length includes margin. At
		// tickLength 16 the lengths run 32,16,19,16,23,16,19,16,30 and repeat the pattern.
		majorTicks=new int[] {
			margin+tickLength,
			margin,
			margin+(int)(tickLength/32f*7),
			margin,
			margin+(int)(tickLength/16f*7),
			margin,
			margin+(int)(tickLength/32f*7),
			margin,
			margin+(int)(tickLength/8f*7),
			margin,
			margin+(int)(tickLength/32f*7),
			margin,
			margin+(int)(tickLength/16f*7),
			margin,
			margin+(int)(tickLength/32f*7),
			margin,
		};
		// Indexed by millimetre (unitIndex%10). At tickLength 16 the 0th tick is 32, the 5th is 24
		// and the rest are 16.
		minorTicks=new int[] {
			margin+tickLength,
			margin,
			margin,
			margin,
			margin,
			margin+(tickLength/2),
			margin,
			margin,
			margin,
			margin,
		};

		paint=new Paint();
		// onDraw sets style, width, size and anti-aliasing before each phase, so these are only
		// starting values.
		paint.setAntiAlias(false);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(0f);
		paint.setTextSize(textSize);
		// The shadow applies to everything this paint draws; setColor rebuilds it with the new
		// alpha.
		paint.setShadowLayer(0.8f, 1.0f, 1.0f, shadowColor);

		setLayerType(View.LAYER_TYPE_SOFTWARE, null); // 关闭硬件加速，应用Paint图层
	}

	public String formatCm(boolean ascii)
	{
		// unit is pixels per sixteenth inch or per millimetre, so span/unit counts those steps. At
		// 160 dpi in metric mode, a span of 160 gives 25.4 mm, which is 2.54 cm.
		float cm=inchMeasurement ? span*2.54f/unit/16f :
				span/unit/10f;
		return NumberFormatter.formatFloat(cm, decimalSeparator, ascii);
	}

	public boolean isInchMeasurement()
	{
		return inchMeasurement;
	}

	public String formatDp(boolean ascii)
	{
		// A density of 0 falls back to raw pixels instead of dividing by zero.
		float dp=density==0f ? span : span/density;
		return NumberFormatter.formatFloat(dp, decimalSeparator, ascii);
	}

	public boolean isRevert()
	{
		return revert;
	}

	public String formatInch(boolean ascii)
	{
		// In metric mode span/unit counts millimetres, which are divided by 10 for centimetres and
		// by 2.54 again for inches: 254 mm gives 10 inches.
		float inch=inchMeasurement ? span/unit/16f :
				span/unit/10f/2.54f;
		return NumberFormatter.formatFloat(inch, decimalSeparator, ascii);
	}

	public boolean isVertical()
	{
		return vertical;
	}

	public String formatPixel(boolean ascii)
	{
		// Raw pixels, with no unit conversion.
		return NumberFormatter.formatFloat(span, decimalSeparator, ascii);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// With no overlay controller the view behaves as a plain FrameLayout.
		if(overlayListener==null)
		{
			return super.dispatchTouchEvent(event);
		}

		// Local coordinates drive offset and span; raw screen coordinates drive the window
		// position.
		float localX=event.getX();
		float localY=event.getY();

		// Actions without a case here, such as ACTION_CANCEL or a second finger's pointer events,
		// only reach the default dispatch.
		switch(event.getAction())
		{
			case MotionEvent.ACTION_MOVE:
				if(dragging)
				{
					// spanDragOffset was taken at ACTION_DOWN, so the span follows the finger's
					// movement from where the handle was grabbed.
					setSpan(spanDragOffset+(vertical ? localY : localX));
					return true; // 独占事件
				}

				// A gesture that started on a child leaves both the ruler and the window where
				// they are.
				if(!hitChild)
				{
					if(vertical)
					{
						setOffset(dragOffset+localY);
						// A vertical ruler scrolls its zero mark along Y and moves its window
						// along X. The horizontal ruler does the reverse.
						overlayListener.setX((int)(event.getRawX()+touchOffsetX));
					}
					else
					{
						setOffset(dragOffset+localX);
						overlayListener.setY((int)(event.getRawY()+touchOffsetY));
					}
				}
				// Moves off the handle still reach the children through the default dispatch
				// below.
				break;
			case MotionEvent.ACTION_DOWN:
				decimalSeparator=new DecimalFormatSymbols(Locale.getDefault()).getDecimalSeparator();

				RectF handle=handleRect;
				// handleRect holds the handle's position from the last onDraw.
				dragging=RulerMath.contains(handle.left, handle.top, handle.right, handle.bottom, localX, localY);

				if(dragging)
				{
					// A fainter background marks the handle as grabbed.
					setBackgroundColor(0x2affffff);

					// remainder is the span as last drawn after clamping to the screen. Starting
					// from it keeps the handle from jumping when the stored span runs past the
					// edge.
					spanDragOffset=remainder-(vertical ? localY : localX);
					// Consumed, so children never see a drag that starts on the handle.
					return true;
				}

				// Only gestures that miss every child take the scroll and window anchors. With
				// offset 0 and a touch at x 100, dragOffset is -100, so a move to 150 sets offset
				// 50.
				if(!(hitChild=AppUtils.hitTestChildren(this, (int)localX, (int)localY)))
				{
					dragOffset=offset-(vertical ? localY : localX);

					// With the window at y 0 and a raw touch at y 20, touchOffsetY is -20, so a
					// move to raw y 220 puts the window at 200.
					touchOffsetX=overlayListener.getX()-event.getRawX();
					touchOffsetY=overlayListener.getY()-event.getRawY();
				}
				break;
			case MotionEvent.ACTION_UP:
				// Called on every ACTION_UP, whatever was touched.
				if(doubleDetector!=null)
				{
					doubleDetector.dispatchClick();
				}

				if(dragging)
				{
					// Restores the background set in initialize; the release is consumed, so
					// children never see it.
					setBackgroundColor(0x55ffffff);
					return true;
				}

				if(!hitChild)
				{
					// Commits the overlay's final position. The move events above only set X or Y.
					overlayListener.movePanel((int)(event.getRawX()+touchOffsetX),
							(int)(event.getRawY()+touchOffsetY), true);
				}
				break;
		}
		return super.dispatchTouchEvent(event);
	}

	public float getCalibratedDpiX()
	{
		return calibratedDpiX;
	}

	public float getCalibratedDpiY()
	{
		return calibratedDpiY;
	}

	public int getColor()
	{
		return color;
	}

	public float getInch()
	{
		return inch;
	}

	public float getOffset()
	{
		return offset;
	}

	public float getSpan()
	{
		return span;
	}

	public int getTextSpan()
	{
		return textSpan;
	}

	public int getThickness()
	{
		return thickness;
	}

	public float getUnit()
	{
		return unit;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		int ticks;
		int padding;
		int farEdge;
		int step;

		int tickCount;
		int pixel;

		float dot;
		float start;
		float end;
		float space;

		String inch;
		String cm;
		String pixel2;
		String dp;

		float x;
		float y;

		// Each phase below sets every paint property it relies on, because the previous phase
		// leaves the paint in another state.
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0f);
		paint.setTextSize(textSize);
		paint.setColor(color);

		// Tick steps per labelled unit: 16 sixteenths per inch or 10 millimetres per centimetre.
		ticks=inchMeasurement ? 16 : 10;
		// Cross-axis depth of the longest tick; labels sit in the textSpan band just past it.
		padding=margin+tickLength;
		// The same depth measured from the far side, used when revert mirrors the layout.
		farEdge=thickness-padding;

		// Formatted once per frame for both the info row and the handle label.
		cm=formatCm(false);
		inch=formatInch(false);
		pixel2=formatPixel(false);
		dp=formatDp(false);

		// tick indices count down to the zero mark, then up again
		step=-1;

		if(vertical)
		{
			float[] lines;

			int unitIndex;
			int pixelOffset;

			float alignTop;
			float alignBottom;

			// The ruler runs the full visible frame height, the same size onMeasure gave the view.
			pixel=AppUtils.displayFrame.height();

			// offset may be set out of range by touch, so it is clamped here before drawing.
			offset=Math.max(0f, Math.min(offset, pixel-1));
			start=offset;
			// end is clamped to the frame, so a span past the edge is drawn short while span
			// itself is kept.
			end=Math.max(0f, Math.min(start+span, pixel));
			remainder=end-offset;

			// Four floats per tick line, one tick per unit across the screen plus one.
			tickCount=((int)(pixel / unit) + 1) * 4;
			lines=new float[tickCount];

			// Worked example: start 25, unit 10 gives index 2 and dot 5. Ticks land at 5 (labelled
			// by index 2), 15 (index 1), 25 (index 0), then 35 (index 1). The zero tick lands on
			// start, and indices mirror outward from it.
			unitIndex=(int)(start / unit);
			dot=start % unit;

			for(pixelOffset=0; pixelOffset<tickCount; dot+=unit, unitIndex+=step)
			{
				// Tick length follows the position inside the labelled unit. In metric mode index
				// 15 maps to 15%10 = 5, the half-centimetre tick.
				int length=inchMeasurement ? majorTicks[unitIndex%ticks] : minorTicks[unitIndex%ticks];

				// The axis runs along y here. With revert, each tick is anchored at the far edge,
				// from thickness-length to thickness, instead of at x 0.
				lines[pixelOffset++]=(revert ? thickness-length : 0);
				lines[pixelOffset++]=dot;
				lines[pixelOffset++]=(revert ? thickness : length);
				lines[pixelOffset++]=dot;

				// One label per whole inch or centimetre, giving its distance from the zero mark;
				// index 20 in metric mode is labelled 2.
				if(unitIndex%ticks==0)
				{
					String label=NumberFormatter.toDecimalString(unitIndex/ticks, false);
					paint.getTextBounds(label, 0, label.length(), textBounds);

					// Centres the label in the textSpan band beside the ticks, mirrored when
					// revert is set.
					x=(revert ? farEdge-(textSpan+textBounds.width())/2 :
							padding+(textSpan-textBounds.width())/2);
					y=dot+textBounds.height()/2;

					canvas.drawText(label, x, y, paint);
				}

				// The step flips to +1 at zero, so unitIndex never goes negative and the modulo
				// stays inside the tick tables.
				if(unitIndex==0)
				{
					// Writes back where the zero tick was drawn, so the guide line and the next
					// drag anchor start from the drawn position.
					offset=dot;
					step=1;
				}
			}

			paint.setAntiAlias(false);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(hairline);
			paint.setPathEffect(dashEffect);
			paint.setColor(guideColor);

			// Both ends use the same cross-axis position, so the dashed guide runs parallel to the
			// ruler from the zero mark to the span end.
			alignTop=(revert ? inset+farEdge : padding-inset);
			alignBottom=(revert ? inset+farEdge : padding-inset);
			canvas.drawLine(alignTop, offset, alignBottom, end, paint);

			paint.setPathEffect(null);
			paint.setStrokeWidth(0f);
			paint.setColor(color);

			// All tick segments go out in one call, after the guide, so the ticks paint over it.
			canvas.drawLines(lines, 0, lines.length, paint);

			// The accent line crosses the tick and label bands at the span end.
			paint.setColor(accentColor);
			canvas.drawLine((revert ? farEdge-textSpan : 0), end,
					(revert ? thickness : textSpan+padding), end, paint);

			paint.setAntiAlias(true);
			// The handle is a stroked outline, inset pixels wide.
			paint.setStrokeWidth(inset);

			// Stored for hit-testing in dispatchTouchEvent, so the touch area always matches the
			// last drawn frame.
			handleRect.left=(revert ? farEdge-textSpan-handleRadius*2 : padding+textSpan);
			handleRect.top=end-handleRadius;
			handleRect.right=handleRect.left+handleRadius*2;
			handleRect.bottom=end+handleRadius;
			canvas.drawRoundRect(handleRect, cornerRadius, cornerRadius, paint);

			canvas.save();
			// Text then runs bottom to top. After the rotation, x runs along the ruler and y runs
			// across it.
			canvas.rotate(-90f);
			// Shifting by -pixel after the rotation maps text x to screen y = pixel - x, so x 0 is
			// at the bottom and text y maps straight to screen x.
			canvas.translate(-pixel, 0f);

			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0f);
			paint.setTextSize(smallTextSize);
			paint.setColor(color);

			// The width of "00" serves as the indent unit for the first two columns.
			paint.getTextBounds("00", 0, 2, textBounds);

			alignTop=textBounds.width();
			// Centres four columns. With pixel 1920 and columnSpan 88 the first column starts at
			// 784.
			alignBottom=(pixel-columnSpan*4)/2;

			x=alignBottom;
			// The info row sits on the side away from the ticks: near the far edge normally, near
			// 0 when reverted.
			y=(revert ? textBounds.height()+1 : thickness-2);
			// CM is indented by two "00" widths and INCH by one, inside columns columnSpan apart.
			canvas.drawText("CM "+cm, x+2*alignTop, y, paint);
			canvas.drawText("INCH "+inch, x+columnSpan+alignTop, y, paint);
			canvas.drawText("PIXEL "+pixel2, x+2*columnSpan, y, paint);
			canvas.drawText("DOT "+dp, x+3*columnSpan, y, paint);

			canvas.restore();
		}
		else
		{
			float[] lines;

			int unitIndex;
			int pixelOffset;

			float alignTop;
			float alignBottom;

			// A horizontal ruler runs the frame width; the rest mirrors the vertical branch, with
			// x along the axis.
			pixel=AppUtils.displayFrame.width();

			// Same clamping and tick walk as the vertical branch, with x and y swapped.
			offset=Math.max(0f, Math.min(offset, pixel-1));
			start=offset;
			end=Math.max(0f, Math.min(start+span, pixel));
			remainder=end-offset;

			tickCount=((int)(pixel / unit) + 1) * 4;
			lines=new float[tickCount];

			unitIndex=(int)(start / unit);
			dot=start % unit;

			for(pixelOffset=0; pixelOffset<tickCount; dot+=unit, unitIndex+=step)
			{
				int length=inchMeasurement ? majorTicks[unitIndex%ticks] : minorTicks[unitIndex%ticks];

				lines[pixelOffset++]=dot;
				lines[pixelOffset++]=(revert ? thickness-length : 0);
				lines[pixelOffset++]=dot;
				lines[pixelOffset++]=(revert ? thickness : length);

				if(unitIndex%ticks==0)
				{
					String label=NumberFormatter.toDecimalString(unitIndex/ticks, false);
					paint.getTextBounds(label, 0, label.length(), textBounds);

					// Centres each label on its tick.
					x=dot-textBounds.width()/2;
					// Puts the baseline inside the textSpan band, mirrored to the far side when
					// reverted.
					y=(revert ? farEdge-(textSpan-textBounds.height())/2 : (textSpan+textBounds.height())/2+padding);

					canvas.drawText(label, x, y, paint);
				}

				if(unitIndex==0)
				{
					offset=dot;
					step=1;
				}
			}

			paint.setAntiAlias(false);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(hairline);
			paint.setPathEffect(dashEffect);
			paint.setColor(guideColor);

			alignTop=(revert ? inset+farEdge : padding-inset);
			alignBottom=(revert ? inset+farEdge : padding-inset);
			canvas.drawLine(offset, alignTop, end, alignBottom, paint);

			paint.setPathEffect(null);
			paint.setStrokeWidth(0f);
			paint.setColor(color);

			canvas.drawLines(lines, 0, lines.length, paint);

			paint.setColor(accentColor);
			canvas.drawLine(end, (revert ? farEdge-textSpan : 0), end,
					(revert ? thickness : textSpan+padding), paint);

			paint.setAntiAlias(true);
			paint.setStrokeWidth(inset);

			// Centred on the span end along the axis and placed past the label band across it.
			handleRect.left=end-handleRadius;
			handleRect.top=(revert ? farEdge-textSpan-handleRadius*2 : padding+textSpan);
			handleRect.right=end+handleRadius;
			handleRect.bottom=handleRect.top+handleRadius*2;

			canvas.drawRoundRect(handleRect, cornerRadius, cornerRadius, paint);
			// Nothing is rotated in this branch; save only pairs with the restore below, as in the
			// vertical branch.
			canvas.save();

			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0f);
			paint.setTextSize(smallTextSize);
			paint.setColor(color);

			paint.getTextBounds("00", 0, 2, textBounds);

			alignTop=textBounds.width();
			alignBottom=(pixel-columnSpan*4)/2;

			x=alignBottom;
			y=(revert ? textBounds.height()+1 : thickness-2);
			canvas.drawText("CM "+cm, x+2*alignTop, y, paint);
			canvas.drawText("INCH "+inch, x+columnSpan+alignTop, y, paint);
			canvas.drawText("PIXEL "+pixel2, x+2*columnSpan, y, paint);
			canvas.drawText("DOT "+dp, x+3*columnSpan, y, paint);

			canvas.restore();
		}

		// The handle shows only the current unit; the info row shows all four.
		String title=inchMeasurement ? "INCH" : "CM";
		String value=inchMeasurement ? inch : cm;

		// The inset keeps the text inside the handle's stroke.
		float startX=handleRect.left+inset;
		float startY=handleRect.top+inset;
		float endX=handleRect.right-inset;
		float endY=handleRect.bottom-inset;

		canvas.save();
		// Text wider than the handle is left-aligned and cut off by this clip.
		canvas.clipRect(startX, startY, endX, endY);

		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0f);
		paint.setTextSize(smallTextSize);
		paint.setColor(accentColor);

		paint.getTextBounds(title, 0, title.length(), textBounds);
		// Room left after the text, negative when the text is wider than the inner handle.
		space=endX-startX-textBounds.width();

		x=(space > 0 ? startX+space/2 : startX);
		// Places the title a quarter of the way down the handle and the value, below, three
		// quarters of the way down.
		y=startY/4*3+endY/4+textBounds.height()/2;
		canvas.drawText(title, x, y, paint);

		paint.getTextBounds(value, 0, value.length(), textBounds);
		space=endX-startX-textBounds.width();

		x=(space > 0 ? startX+space/2 : startX);
		// With startY 100 and endY 132, the title centres at 108 and the value at 124.
		y=endY/4*3+startY/4+textBounds.height()/2;
		canvas.drawText(value, x, y, paint);

		canvas.restore();
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);

		// Reports only after a real layout change while the overlay is not touchable.
		if(overlayListener==null || overlayListener.isTouchable() || !changed)
		{
			return;
		}

		View cursor=findViewById(R.id.f);

		if(cursor==null)
		{
			return;
		}

		// Only a visible f view reports its position to the controller, in absolute screen
		// coordinates.
		if(cursor.getVisibility()==View.VISIBLE)
		{
			int[] pos=new int[2];
			cursor.getLocationOnScreen(pos);
			overlayListener.moveCursor(pos[0], pos[1], false);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// onDraw reads this shared rect too, so ticks use the frame from the last measure.
		getWindowVisibleDisplayFrame(AppUtils.displayFrame);
		// Orientation may have changed, which switches the dpi axis.
		setDpiUnitSpan(getResources());

		int width;
		int height;

		// The measure specs are ignored: the size comes only from the frame and thickness, along
		// and across the axis.
		if(vertical)
		{
			width=thickness;
			height=AppUtils.displayFrame.height();
		}
		else
		{
			width=AppUtils.displayFrame.width();
			height=thickness;
		}

		setMeasuredDimension(width, height);
	}

	/**
	 * Only stored; the next setDpiUnitSpan, which runs on every measure, applies it.
	 */
	public void setCalibratedDpiX(float value)
	{
		calibratedDpiX=value;
	}

	public void setCalibratedDpiY(float value)
	{
		calibratedDpiY=value;
	}

	/**
	 * Takes a pixel length that stands for the current inch value and turns it into dpi for the
	 * active axis. It rescales the other axis by the base ratio, then re-derives span and unit.
	 */
	public void setCalibratedValue(float span)
	{
		Resources resources=getResources();
		if(resources==null)
		{
			return;
		}

		Configuration configuration=resources.getConfiguration();
		if(configuration==null)
		{
			return;
		}

		// For inch 1 and span 420 this gives 420 dpi.
		float dpi=span/inch;
		boolean portrait=configuration.orientation==Configuration.ORIENTATION_PORTRAIT;

		// Same axis choice as setDpiUnitSpan.
		if(portrait ? !vertical : vertical)
		{
			// 竖屏且水平方向为真实距离
			// 横屏且垂直方向为真实距离
			calibratedDpiX=dpi;
			activeDpi=calibratedDpiX;

			// Keeps the base X/Y ratio. With bases 400 and 410 and a measured 420, Y becomes
			// 430.5.
			calibratedDpiY=(activeDpi*baseDpiY/baseDpiX);
		}
		else
		{
			// 竖屏且垂直方向为真实距离
			// 横屏且水平方向为真实距离
			calibratedDpiX=(dpi*baseDpiX/baseDpiY);
			calibratedDpiY=activeDpi=dpi;
		}

		// inch is unchanged, so span comes back as the measured pixels and only unit is
		// recomputed.
		this.span=activeDpi*inch;
		this.unit=activeDpi/(inchMeasurement ? 16f : 25.4f);

		invalidate();
	}

	public void setColor(int value)
	{
		// The alpha byte of an ARGB colour.
		int alpha=((value>>24) & 0xFF);
		// Alpha is kept at 54 or more. For example, 0x10FF0000 becomes 0x36FF0000.
		alpha=(alpha < 54 ? 54 : (alpha > 255 ? 255 : alpha));

		alpha<<=24;
		alpha&=0xFF000000;

		// Keeps the caller's RGB with the clamped alpha.
		color=alpha|(value&0x00FFFFFF);
		shadowColor=alpha|0x00555555;
		// Guide and accent keep their fixed colour and take only the alpha.
		guideColor=accentColor=alpha|0x00FFC90E;
		// The paint holds the shadow colour itself, so the shadow is set again here.
		paint.setShadowLayer(0.8f, 1.0f, 1.0f, shadowColor);
		invalidate();
	}

	/**
	 * The detector gets dispatchClick on every ACTION_UP; null turns that off.
	 */
	public void setDoubleDetector(DoubleClickDetector value)
	{
		doubleDetector=value;
	}

	public void setDpiUnitSpan(Resources resources)
	{
		// Missing resources or configuration leave span and unit as they were.
		if(resources==null)
		{
			return;
		}

		Configuration configuration=resources.getConfiguration();
		if(configuration==null)
		{
			return;
		}

		// Portrait horizontal or landscape vertical rulers use X dpi and the rest use Y, the same
		// choice setCalibratedValue makes.
		boolean portrait=(configuration.orientation==Configuration.ORIENTATION_PORTRAIT);
		// inch is the persisted length, and span in pixels is re-derived from it whenever the axis
		// or dpi changes.
		activeDpi=(portrait ? !vertical : vertical) ? calibratedDpiX : calibratedDpiY;

		span=activeDpi*inch;
		// At 320 dpi this is 20 pixels per sixteenth inch, or about 12.6 per millimetre.
		unit=activeDpi/(inchMeasurement ? 16f : 25.4f); // 英寸和毫米两种单位下的刻度
	}

	public void setDragging(boolean value)
	{
		dragging=value;
		invalidate();
	}

	/**
	 * Only stores; span follows at the next setDpiUnitSpan, which initialize calls right after.
	 */
	public void setInch(float value)
	{
		inch=value;
	}

	public void setInchMeasurement(boolean value)
	{
		inchMeasurement=value;
		// The re-measure runs setDpiUnitSpan, which recomputes unit for the new mode.
		requestLayout();
		invalidate();
	}

	/**
	 * Any value is accepted; onDraw clamps it into the frame and snaps it to the drawn zero tick.
	 */
	public void setOffset(float value)
	{
		offset=value;
		invalidate();
	}

	public void setOverlayListener(OverlayController value)
	{
		overlayListener=value;
	}

	/**
	 * Mirrors ticks and the info row to the other side; the view's size stays the same.
	 */
	public void setRevert(boolean value)
	{
		revert=value;
		requestLayout();
		invalidate();
	}

	/**
	 * At an activeDpi of 160, a span of 160 stores inch 1.
	 */
	public void setSpan(float value)
	{
		span=value;
		// Keeps inch in step so the next setDpiUnitSpan preserves the physical length.
		inch=span/activeDpi;
		invalidate();
	}

	public void setVertical(boolean value)
	{
		vertical=value;
		// The re-measure swaps width and height and picks the other dpi axis.
		requestLayout();
		invalidate();
	}
}
