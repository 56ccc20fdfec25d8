/*
 * Lets the user draw a signature by touch, painting each finished stroke onto an offscreen bitmap
 * while recording every touch sample, then exports those samples as a binary record or the bitmap
 * as PNG. Touch events pass through onTouchEvent into startPath, extendPath and endPath, which
 * build the on-screen path and commit it to the bitmap. The same events append TouchPoint objects
 * to the current stroke, which moves to the stroke list when the finger lifts or the gesture is
 * cancelled. exportData sizes its byte arrays from pointCount, which those helpers and the
 * smoothing branch increment. Listeners hear of start, end and clear on new threads.
 */
package app.lookup;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class SignatureView extends View {
	private Path path;
	private Paint paint;
	private Canvas canvas;
	private Bitmap bitmap;
	private float lastX;
	private float lastY;
    private boolean firstPoint;
    /**
     * Set true once any ACTION_DOWN reports a nonzero pressure (hasSize likewise for size);
     * clear() leaves both set, and exportData uses them to pick the pressure source for every
     * point.
     */
    private boolean hasPressure;
    private boolean transparent = false;
    private boolean stylusOnly = false;
    private boolean disabled = false;
    /**
     * Static, so shared by every instance; when set it adds a line after each curve in extendPath,
     * records a duplicate first point, and changes the stroke width, pressure fallback and pen
     * type.
     */
    public static boolean smoothing;
	private int width;
	private int height;
    private float initialX = -1;
    private float initialY = -1;
    private float minX = 1000;
    private float minY = 1000;
    private int penColor;
    private int pointCount;
    /**
     * On lift or cancel this list goes to a new Stroke and is replaced by a fresh list instead of
     * being cleared.
     */
    private ArrayList<TouchPoint> currentStroke;
    private ArrayList<Stroke> strokes;
    ArrayList<StrokeListener> listeners = new ArrayList<StrokeListener>();
    private boolean hasSize;
    /**
     * Time of the previous recorded sample in milliseconds; each TouchPoint stores the gap since
     * it, not an absolute time.
     */
    private long lastEventTime;
    /**
     * Read from the configuration at the end of each stroke; it stays 0 until a stroke ends, which
     * leads exportData to pen type 0.
     */
    private int touchScreenType;

    public SignatureView(Context context) {
		super(context);
		
		this.hasPressure = false;
		this.hasSize = false;
		this.penColor = 0xFF000000;
		path = new Path();
		currentStroke = new ArrayList<TouchPoint>();
		strokes = new ArrayList<Stroke>();
		pointCount = 0;
		firstPoint = true;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(false);
		paint.setColor(penColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// Provisional width; setupCanvas replaces it from the view size on first draw.
		paint.setStrokeWidth(12);
		this.setFocusable(true);
	}
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		int newWidth = 200;
		int newHeight = 200;
		
		// AT_MOST and EXACTLY both take the parent's size as is; only an unspecified spec falls
		// back to 200 pixels.
		if (widthMode == MeasureSpec.UNSPECIFIED) {
			newWidth = 200;
		} else {
			newWidth = widthSize;
		}
		
		if (heightMode == MeasureSpec.UNSPECIFIED) {
			newHeight = 200;
		} else {
			newHeight = heightSize;
		}

		setMeasuredDimension(newWidth, newHeight);

    }
    
    public void setTransparent(boolean transparent) {
    	this.transparent = transparent;
    }
    
    public void setStylusOnly(boolean stylusOnly) {
    	this.stylusOnly = stylusOnly;
    }
    
    public void setDisabled(boolean disabled) {
    	this.disabled = disabled;
    }
    
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    	super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

	@Override
	protected void onDraw(Canvas canvas) {
		// The bitmap is created on first draw because the measured size is only known after
		// layout.
		if (bitmap == null) {
			setupCanvas();
		}
		// Finished strokes live in the bitmap; path holds only the stroke in progress, drawn on
		// top.
		canvas.drawBitmap(this.bitmap, 0, 0, null);
		canvas.drawPath(path, paint);
	}

	private void setupCanvas() {
		width = getMeasuredWidth();
		height = getMeasuredHeight();

		// Width is a view dimension divided by 100 and capped at 4: for 300x600, 300/100 gives 3,
		// but with smoothing the height is used, so 600/100 = 6 is capped to 4.
		if (width < height) {
			int calcWidth = width / 100;
			if (calcWidth > 4) {
				calcWidth = 4;
			}
			paint.setStrokeWidth(calcWidth);
            if(smoothing){
                calcWidth = height / 100;
                if (calcWidth > 4) {
                    calcWidth = 4;
                }
                paint.setStrokeWidth(calcWidth);
            }
		} else {
			int calcHeight = height / 100;
			if (calcHeight > 4) {
				calcHeight = 4;
			}
			paint.setStrokeWidth(calcHeight);
		}
		// A new bitmap discards everything drawn so far, which clear() relies on.
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);

		// When transparent, the bitmap is left uncleared, so the PNG has no background.
		if (!transparent) {
			canvas.drawColor(Color.WHITE);
		}
		
		lastEventTime = System.currentTimeMillis();
	}

	private void startPath(float x, float y) {
		if (path != null) {
			path.reset();
			path.moveTo(x, y);
		}
		lastX = x;
		lastY = y;
		pointCount += 1;
	}

	private void extendPath(float x, float y) {
		// Moves of 3 pixels or more on either axis add a quadratic curve to the midpoint with the
		// previous point as control: from (10,10) to (14,11) the curve ends at (12,10.5). Without
		// smoothing that is the whole step; with smoothing, or for smaller moves, a straight line
		// to the exact point follows. Either way pointCount grows by one.
		float deltaX = Math.abs(x - lastX);
		float deltaY = Math.abs(y - lastY);

		if (deltaX >= 3 || deltaY >= 3) {
			if (path != null) {
				path.quadTo(lastX, lastY, ((x + lastX) / 2), ((y + lastY) / 2));
			}
			lastX = x;
			lastY = y;
			if(!SignatureView.smoothing) {
				pointCount+=1;
				return;
			}
		}
		if (path != null) {
			path.lineTo(x, y);
		}
		lastX = x;
		lastY = y;

		pointCount += 1;
	}

	private void endPath(float x, float y) {
		// A tap with no movement since the last point would leave an empty path, so a single dot
		// is drawn instead.
		if (lastX == x && lastY == y) {
			if (path != null && paint != null) {
				canvas.drawPoint(lastX, lastY, paint);
			}
		}
		
		pointCount += 1;

		// The finished stroke is drawn into the bitmap and the path emptied, so onDraw no longer
		// draws it separately.
		if (path != null) {
			path.lineTo(lastX, lastY);
			if (canvas != null && paint != null) {
				canvas.drawPath(path, paint);
			}
			path.reset();
		}
		
		touchScreenType = getResources().getConfiguration().touchscreen;
	}
	
	@Override public boolean onTouchEvent(MotionEvent event) {
        // Snapshot of the static flag so one event sees a single value.
        boolean isSmooth = SignatureView.smoothing;
		float x = event.getX();
		float y = event.getY();
		
		// Ignored events are still consumed so the view keeps receiving the gesture.
		if (disabled) {
			return true;
		}
		
		if (stylusOnly) {
			// Only the first pointer's tool type is checked.
			if (event.getToolType(0) != MotionEvent.TOOL_TYPE_STYLUS) {
				return true;
			}
		}
		
		// getAction includes the pointer index for multi-touch actions, so secondary pointer
		// events fall to default and are ignored.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startPath(x, y);
			if (event.getPressure() != 0) {
				hasPressure = true;
			}
			
			if (event.getSize() != 0) {
				hasSize = true;
			}
			
			// The first touch after construction or clear() notifies listeners on a separate
			// thread, so listener code runs off the UI thread.
			if (firstPoint) {
				if (listeners.size() > 0) {
					Thread t = new Thread(new StartNotifier(this));
					t.start();
				}
			}
			
			// The first sample gets a zero interval; with smoothing a second copy with the real
			// interval is also recorded and counted, since startPath counted only one.
			if (firstPoint) {
				currentStroke.add(new TouchPoint(this, x, y, event.getPressure(), event.getSize(), 0L));
				firstPoint = false;
                if(isSmooth) {
                	pointCount += 1;
                	currentStroke.add(new TouchPoint(this, x, y, event.getPressure(), event.getSize(), System.currentTimeMillis() - lastEventTime));
                }
			} else {
				currentStroke.add(new TouchPoint(this, x, y, event.getPressure(), event.getSize(), System.currentTimeMillis() - lastEventTime));
			}
			lastEventTime = System.currentTimeMillis();
			invalidate();
			return true;

		case MotionEvent.ACTION_MOVE:
			extendPath(x, y);
			currentStroke.add(new TouchPoint(this, x, y, event.getPressure(), event.getSize(), System.currentTimeMillis() - lastEventTime));
			lastEventTime = System.currentTimeMillis();
			invalidate();
			return true;

		case MotionEvent.ACTION_UP:
			endPath(x, y);
			currentStroke.add(new TouchPoint(this, x, y, event.getPressure(), event.getSize(), System.currentTimeMillis() - lastEventTime));
			lastEventTime = System.currentTimeMillis();
			strokes.add(new Stroke(this, currentStroke));
			currentStroke = new ArrayList<TouchPoint>();
			invalidate();
            return true;

		case MotionEvent.ACTION_CANCEL:
			endPath(x, y);
			currentStroke.add(new TouchPoint(this, x, y, event.getPressure(), event.getSize(), System.currentTimeMillis() - lastEventTime));
			lastEventTime = System.currentTimeMillis();
			strokes.add(new Stroke(this, currentStroke));
			currentStroke = new ArrayList<TouchPoint>();
			invalidate();

			if (listeners.size() > 0) {
				Thread t = new Thread(new EndNotifier(this));
				t.start();
			}
	
			return true;
		default:
			return true;
		}
	}

	// Reverses the XOR encoding of embedded strings
	private static String decode(String value) {
		// Each character is XORed with one of five keys chosen by its index modulo 5, so applying
		// the method twice returns the input; results are interned.
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 31;
					break;
				case 1:
					key = 124;
					break;
				case 2:
					key = 62;
					break;
				case 3:
					key = 65;
					break;
				default:
					key = 119;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

    /**
     * Index 0 prefixes the device text in exportData; the other entries are patterns passed to
     * DateFormat.
     */
    private static final String[] lookupStrings = new String[] {
    	decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

	public static final String baseDir = File.separator + decode("") + File.separator;
	public static final String backupDir = File.separator + decode("") + File.separator;
	
	public SignatureData exportData() {
        boolean isSmooth = SignatureView.smoothing;
		// Each point takes two bytes per channel, so arrays are sized from pointCount rather than
		// by counting the stored strokes.
		byte[] xPoints = new byte[pointCount * 2];
		byte[] yPoints = new byte[pointCount * 2];
		byte[] pressurePoints = new byte[pointCount * 2];
		byte[] timePoints = new byte[pointCount * 2];
		int totalTime = 0;
		int counter = 0;
		
		Iterator<Stroke> strokesIt = strokes.iterator();
		
		while (strokesIt.hasNext()) {
			Stroke nextStroke = strokesIt.next();
			Iterator<TouchPoint> pointsIt = Stroke.getPoints(nextStroke).iterator();
			while (pointsIt.hasNext()) {
				TouchPoint point = pointsIt.next();
				// flip the vertical axis so the origin is at the bottom
				float flippedY = height - point.y;
				// Timestamps are gaps, so the running total is the time since the first point, and
				// that total is what gets stored.
				totalTime += point.timestamp;
				for (int i = 0; i < 2; i++) {
					// Values are truncated to int and written low byte first: x = 300 (0x012C)
					// becomes 0x2C, 0x01; anything above 65535 loses its high bits.
					xPoints[counter + i] = (byte)(((int)point.x >> i*8) & 0xFF);
					yPoints[counter + i] = (byte)(((int)flippedY >> i*8) & 0xFF);

					// pressure, falling back to touch size, then to a constant
					if (hasPressure) {
						// Scaled by 100, so a pressure of 0.5 is stored as 50 (0x32, 0x00).
						pressurePoints[counter + i] = (byte)(((int)(point.pressure * 100) >> i*8) & 0xFF);
					} else {
						if (hasSize) {
							pressurePoints[counter + i] = (byte)(((int)(point.size * 100) >> i*8) & 0xFF);
                            // With smoothing, size is not used and both bytes become 1.
                            if(isSmooth) {
                                pressurePoints[counter + i] = 1;
                            }
						} else {
							pressurePoints[counter + i] = 1;
						}
					}
					
					timePoints[counter + i] = (byte)((totalTime >> i*8) & 0xFF);
				}
				counter += 2;
			}
		}

		int arrayBlockSize = 2;
		int pointLength = 4;

       // One Tag per point: the loop steps two bytes at a time and fills eight bytes per tag in
       // the order x, y, time, pressure, each low byte first.
       TagList points = new TagList(xPoints.length/2);
		int curPoint = 0;

		while (curPoint < xPoints.length) {
			Tag fp = new Tag(pointLength);
			fp.bytes[0] = xPoints[curPoint];
			fp.bytes[1] = xPoints[curPoint+1];
			fp.bytes[2] = yPoints[curPoint];
			fp.bytes[3] = yPoints[curPoint+1];
			fp.bytes[4] = timePoints[curPoint];
			fp.bytes[5] = timePoints[curPoint+1];
			fp.bytes[6] = pressurePoints[curPoint];
			fp.bytes[7] = pressurePoints[curPoint+1];
			points.tags[curPoint/2] = fp;
			curPoint +=2;
		}

        // Device text is the first lookup string followed by manufacturer and model, encoded with
        // the platform default charset.
        byte[] model = (lookupStrings[0] + Build.MANUFACTURER + "" + Build.MODEL).getBytes();
        int modelLength = model.length;

		EntryValue entryValue = new EntryValue(modelLength);
		entryValue.tags = points;
		entryValue.data = model;

		// Four channels of two bytes per point, plus 2, plus the device text: 10 points with a
		// 20-byte text give 20 * 4 + 2 + 20 = 102.
		int entryDataLength = xPoints.length * pointLength + 2 + modelLength;
		
		Slot f0 = new Slot();
		f0.kind = 0;
		Slot f1 = new Slot();
		f1.kind = 0;
		Slot f2 = new Slot();
		f2.kind = 0;
		Slot f3 = new Slot();
		f3.kind = 0;
		Slot[] fieldSetFields = new Slot[4];
		fieldSetFields[0] = f0;
		fieldSetFields[1] = f1;
		fieldSetFields[2] = f2;
		fieldSetFields[3] = f3;
		EntryExtra fieldSet = new EntryExtra();
		fieldSet.slots = fieldSetFields;
		fieldSet.tag = ByteUtils.toBytes(0xC140, 2);
		
		EntryRefs entryRefs = new EntryRefs((byte)0);
		
		EntryFields entryFields = new EntryFields();
		// The fixed part adds 28 bytes (18 + 1 + 2 + 4 + 3), so the 102-byte data above gives an
		// entry of 130.
		int entryLength = 18 + 1 + (arrayBlockSize + 1 * pointLength) + 3 + entryDataLength;
		entryFields.length = ByteUtils.toBytes(entryLength);
		
		// Each date field is the current time formatted with one lookup pattern and parsed as an
		// integer, so output that is not digits throws NumberFormatException; this two-byte field
		// is stored with its bytes at indices 8 and 7 in reverse order.
		byte[] date = ByteUtils.toBytes(Integer.parseInt(DateFormat.format(lookupStrings[4], new Date()).toString()), 2);
		entryFields.date[8] = date[1];
		entryFields.date[7] = date[0];

		date = ByteUtils.toBytes(Integer.parseInt(DateFormat.format(lookupStrings[1], new Date()).toString()), 1);
		entryFields.date[6] = date[0];

		date = ByteUtils.toBytes(Integer.parseInt(DateFormat.format(lookupStrings[6], new Date()).toString()), 1);
		entryFields.date[5] = date[0];

		date = ByteUtils.toBytes(Integer.parseInt(DateFormat.format(lookupStrings[2], new Date()).toString()), 1);
		entryFields.date[4] = date[0];

		date = ByteUtils.toBytes(Integer.parseInt(DateFormat.format(lookupStrings[5], new Date()).toString()), 1);
		entryFields.date[3] = date[0];

		date = ByteUtils.toBytes(Integer.parseInt(DateFormat.format(lookupStrings[3], new Date()).toString()), 1);
		entryFields.date[2] = date[0];

		entryFields.date[1] = 0;
		entryFields.date[0] = 0;
		// A finger screen gives pen type 2 unless smoothing, a stylus screen 1 (0 with smoothing),
		// and anything else, including a view with no finished stroke, 0.
		if (this.touchScreenType == Configuration.TOUCHSCREEN_FINGER && !isSmooth) {
			entryFields.penType = 2;
		} else if (this.touchScreenType == Configuration.TOUCHSCREEN_STYLUS) {
			entryFields.penType = 1;
            if(isSmooth){
                entryFields.penType = 0;
            }
		} else {
			entryFields.penType = 0;
		}
		entryFields.group[0] = 0;
		entryFields.status[0] = 0;
		entryFields.refs = entryRefs;
		entryFields.extra = fieldSet;
		// Stores the point count, since xPoints holds two bytes per point.
		entryFields.valueInfo = ByteUtils.toBytes(xPoints.length / arrayBlockSize, 3);
		
		Entry entry = new Entry();
		entry.fields = entryFields;
		entry.value = entryValue;
		
		int entryCount = 1;
		EntryList entryList = new EntryList(entryCount);
		entryList.entries[0] = entry;
		
		RecordHeader recordHeader = new RecordHeader();
		recordHeader.signature = ByteUtils.toBytes(0x53444900);
		recordHeader.version = ByteUtils.toBytes(0x20323000);
		// Record length is the 15-byte header plus each entry; with the 130-byte entry above that
		// is 145.
		recordHeader.length = ByteUtils.toBytes(15 /* recordHeader size */ + entryLength * entryCount);
		recordHeader.entryCount = ByteUtils.toBytes(entryCount, 2);
		recordHeader.flags = 0x00;
		
		return new SignatureData(recordHeader, entryList);
	}

	public byte[] toPngBytes() {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 0 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 0, byteStream);
		
		return byteStream.toByteArray();
	}
	
	public void clear() {
		// Rebuilding the bitmap erases the drawing; resetting firstPoint makes the next touch send
		// a start notification again.
		setupCanvas();
		currentStroke.clear();
		strokes.clear();
		pointCount = 0;
		firstPoint = true;
		if (listeners.size() > 0) {
			Thread t = new Thread(new ClearNotifier(this));
			t.start();
		}
		invalidate();
	}
	
	public void addListener(StrokeListener listener) {
		listeners.add(listener);
	}
}
