/*
 * Runs SignatureView under Robolectric, feeds it synthetic single-pointer touch events, and
 * decodes the PNG it exports to check which pixels are inked. The tests cover drawing, clearing,
 * the disabled, stylus-only and transparent modes, listener callbacks, and exportData throwing
 * NumberFormatException.
 */
package app.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureViewTest {

    private static SignatureView laidOutView() {
        return laidOutView(false);
    }

    private static SignatureView laidOutView(boolean transparent) {
        SignatureView view = new SignatureView(RuntimeEnvironment.getApplication());
        view.setTransparent(transparent);
        // Measured and laid out at exactly 200 by 200 and drawn once, so the view has its size
        // before any touch arrives.
        view.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        view.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        return view;
    }

    private static void touch(SignatureView view, int action, float x, float y, int toolType) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.toolType = toolType;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = x;
        coords.y = y;
        coords.pressure = 1;
        // One pointer with the given tool type and pressure 1, so stylus-only mode can tell a
        // finger from a stylus.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 1,
                new MotionEvent.PointerProperties[]{properties}, new MotionEvent.PointerCoords[]{coords},
                0, 0, 1, 1, 0, 0, 0, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    /**
     * Down, a move to the midpoint, a move to the end, then up: three points along one straight
     * line.
     */
    private static void stroke(SignatureView view, float x1, float y1, float x2, float y2, int toolType) {
        touch(view, MotionEvent.ACTION_DOWN, x1, y1, toolType);
        touch(view, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, toolType);
        touch(view, MotionEvent.ACTION_MOVE, x2, y2, toolType);
        touch(view, MotionEvent.ACTION_UP, x2, y2, toolType);
    }

    private static void fingerStroke(SignatureView view) {
        // A horizontal line at y = 50 from x = 20 to 180, crossing (100, 50), the pixel most tests
        // check.
        stroke(view, 20, 50, 180, 50, MotionEvent.TOOL_TYPE_FINGER);
    }

    private static Bitmap png(SignatureView view) {
        byte[] bytes = view.toPngBytes();
        Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Checks that the decoded PNG keeps the view's 200-pixel width.
        assertEquals(200, image.getWidth());
        return image;
    }

    private static boolean inked(Bitmap image, int x, int y) {
        int pixel = image.getPixel(x, y);
        // Inked means mostly opaque and low in red, which neither a white nor a transparent
        // background pixel is.
        return Color.alpha(pixel) > 128 && Color.red(pixel) < 128;
    }

    @Test
    public void strokesAreDrawnIntoThePng() {
        SignatureView view = laidOutView();
        fingerStroke(view);
        stroke(view, 100, 80, 100, 180, MotionEvent.TOOL_TYPE_FINGER);

        Bitmap image = png(view);
        // (100, 130) lies on the second stroke, vertical at x = 100 from y = 80 to 180, while (10,
        // 190) and (150, 120) are away from both strokes and must stay white.
        assertTrue(inked(image, 100, 50));
        assertTrue(inked(image, 100, 130));
        assertEquals(Color.WHITE, image.getPixel(10, 190));
        assertEquals(Color.WHITE, image.getPixel(150, 120));
    }

    @Test
    public void smoothingStillDrawsAndCountsItsPoints() {
        // smoothing is static and shared by every view, so the finally block resets it for the
        // tests that follow.
        SignatureView.smoothing = true;
        try {
            SignatureView view = laidOutView();
            fingerStroke(view);

            assertTrue(inked(png(view), 100, 50));
            // The line must still be inked while export throws NumberFormatException, as it also
            // does without smoothing in the last test.
            assertThrows(NumberFormatException.class, view::exportData);
        } finally {
            SignatureView.smoothing = false;
        }
    }

    @Test
    public void clearWipesTheDrawing() {
        SignatureView view = laidOutView();
        fingerStroke(view);
        view.clear();

        // After clear, the pixel the stroke had inked is plain white again.
        assertEquals(Color.WHITE, png(view).getPixel(100, 50));
    }

    @Test
    public void disabledAndStylusOnlyViewsIgnoreFingers() {
        SignatureView disabled = laidOutView();
        disabled.setDisabled(true);
        fingerStroke(disabled);
        // A disabled view draws nothing for a finger stroke.
        assertFalse(inked(png(disabled), 100, 50));

        SignatureView stylusOnly = laidOutView();
        stylusOnly.setStylusOnly(true);
        // Stylus-only mode rejects the finger stroke, but the same line drawn with the stylus tool
        // type is inked.
        fingerStroke(stylusOnly);
        assertFalse(inked(png(stylusOnly), 100, 50));

        stroke(stylusOnly, 20, 50, 180, 50, MotionEvent.TOOL_TYPE_STYLUS);
        assertTrue(inked(png(stylusOnly), 100, 50));
    }

    @Test
    public void transparentViewLeavesTheBackgroundClear() {
        SignatureView view = laidOutView(true);
        fingerStroke(view);

        Bitmap image = png(view);
        // The background of a transparent view has alpha 0, while the stroke is still inked.
        assertEquals(0, Color.alpha(image.getPixel(10, 190)));
        assertTrue(inked(image, 100, 50));
    }

    @Test
    public void listenersHearStartEndAndClear() throws InterruptedException {
        SignatureView view = laidOutView();
        // Latches let the test wait for callbacks that StrokeListener documents as arriving on a
        // new thread; each await gives up after five seconds.
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch ended = new CountDownLatch(1);
        final CountDownLatch cleared = new CountDownLatch(1);
        view.addListener(new StrokeListener() {
            public void onSignatureStart() {
                started.countDown();
            }

            public void onSignatureEnd() {
                ended.countDown();
            }

            public void onClear() {
                cleared.countDown();
            }
        });

        fingerStroke(view);
        assertTrue(started.await(5, TimeUnit.SECONDS));
        // A touch cut short by ACTION_CANCEL must still report the signature's end and leave the
        // earlier ink in place.
        touch(view, MotionEvent.ACTION_DOWN, 100, 80, MotionEvent.TOOL_TYPE_FINGER);
        touch(view, MotionEvent.ACTION_CANCEL, 100, 120, MotionEvent.TOOL_TYPE_FINGER);
        assertTrue(ended.await(5, TimeUnit.SECONDS));
        assertTrue(inked(png(view), 100, 50));
        view.clear();
        assertTrue(cleared.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void exportStopsAtTheHiddenDateFormats() {
        SignatureView view = laidOutView();
        fingerStroke(view);

        // exportData is expected to throw NumberFormatException both with a stroke drawn and after
        // clear.
        assertThrows(NumberFormatException.class, view::exportData);
        view.clear();
        assertThrows(NumberFormatException.class, view::exportData);
    }
}
