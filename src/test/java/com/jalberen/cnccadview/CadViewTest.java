/*
 * Tests CadView under Robolectric with native graphics: DXF text export, drawing onto a 400 x 400
 * bitmap checked at single pixels, and touch handling for pan and zoom. Drawing tests fix the
 * view's extent with objects at (0,0) and (100,100), and screenX and screenY turn drawing
 * coordinates into bitmap pixels so each check can name a drawing point. Touch tests feed
 * MotionEvents straight to onTouchEvent and read the view's pan and zoom fields.
 */
package com.jalberen.cnccadview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CadViewTest {

    private final CadView view = new CadView(RuntimeEnvironment.getApplication());

    @Test
    public void dxfStringHoldsTheLinesCirclesAndArcs() {
        view.AddLine(1, 2, 10, 5.5f, CadView.pBlack());
        view.AddCircle(3, 4, 2);
        view.AddArc(3, 4, 0, 90, 2, null);

        String dxf = view.GetDXFString();

        assertTrue(dxf.startsWith("  0\r\nSECTION\r\n"));
        // DXF group codes pair with values: 0 starts an entity, 8 gives the layer, 62 the colour,
        // 10/20/30 a point, 11/21 the end point, 40 the radius and 50/51 the angles. Whole numbers
        // appear without decimals, while Z is written as 0.0.
        assertTrue(dxf.contains("LINE\r\n  8\r\n1\r\n  62\r\n0\r\n  10\r\n1\r\n  20\r\n2\r\n  30\r\n0.0\r\n"
                + "  11\r\n10\r\n  21\r\n5.5\r\n"));
        assertTrue(dxf.contains("CIRCLE\r\n  8\r\n1\r\n  62\r\n0\r\n  10\r\n3\r\n  20\r\n4\r\n  30\r\n0.0\r\n  40\r\n2\r\n"));
        assertTrue(dxf.contains("ARC\r\n  8\r\n1\r\n  62\r\n0\r\n  10\r\n3\r\n  20\r\n4\r\n  30\r\n0.0\r\n  40\r\n2\r\n"
                + "  50\r\n0\r\n  51\r\n90\r\n"));
        assertTrue(dxf.endsWith("ENDSEC\r\n  0\r\nEOF\r\n"));
        // group code and value lines pair up, and each header variable has its name
        String[] lines = dxf.split("\r\n");
        for (int i = 0; i < lines.length; i += 2)
            if (Integer.parseInt(lines[i].trim()) == 9) assertTrue(lines[i + 1].startsWith("$"));
    }

    @Test
    public void textIsDrawnAsGlyphBoxesAtItsPlaceAndSize() {
        // The line sets the view's extent: 0..100 drawn on 400 x 400 pixels at 0.275 units a pixel
        view.AddLine(0, 0, 100, 100, CadView.pSilver());
        // a character without a glyph asset draws nothing
        view.AddText(10, 10, "AB\u00e9", 10, Paint.Align.LEFT, 0, CadView.pBlue());
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));

        // "A" is the box (10,10)-(15,20), "B" starts 0.3 cells further at 18
        assertTrue(blue(bitmap.getPixel(screenX(12.5), screenY(10))));
        assertTrue(blue(bitmap.getPixel(screenX(15), screenY(15))));
        // The box is only outlined, so its centre and the gap before B stay white.
        assertEquals(Color.WHITE, bitmap.getPixel(screenX(12.5), screenY(15)));
        assertEquals(Color.WHITE, bitmap.getPixel(screenX(16.5), screenY(15)));
        assertTrue(blue(bitmap.getPixel(screenX(18), screenY(15))));
    }

    @Test
    public void arcsAreDrawnCounterclockwiseFromTheirStartAngle() {
        Bitmap bitmap = drawOnExtent(v -> v.AddArc(50, 50, 0, 90, 40, CadView.pBlack()));

        // the quarter from 0 to 90 degrees lies above and right of its centre (50,50)
        assertTrue(darkPixels(bitmap, screenX(50), screenY(95), screenX(95), screenY(50)) > 50);
        // Nothing dark may appear from y = 49 downward, where an arc running clockwise from 0 to
        // 90 would have passed.
        assertEquals(0, darkPixels(bitmap, 0, screenY(49), 400, 400));
    }

    @Test
    public void dimensionsAreDrawnAlongWhatTheyMeasure() {
        // aligned from (20,20) to (80,20), its dimension line through (50,40)
        Bitmap aligned = drawOnExtent(v -> v.AddDimensionAlignedLinear(20, 20, 80, 20, 50, 40, 80, 40, "60", 4,
                Paint.Align.CENTER, 0, CadView.pBlack()));
        // This pixel lies on the dimension line y = 40, between the measured ends x 20 and 80.
        assertEquals(Color.BLACK, aligned.getPixel(screenX(30), screenY(40)));

        // radius 40 from (50,50) along 0 degrees
        Bitmap radius = drawOnExtent(v -> v.AddDimensionRadius(50, 50, 40, "R40", 4, Paint.Align.CENTER, 0, CadView.pBlack()));
        assertEquals(Color.BLACK, radius.getPixel(screenX(60), screenY(50)));

        // lines from (50,50) to the right and up; a long end starts the extension lines at the
        // lines' near ends (70,50) and (50,70), and a clockwise arc runs through 225 degrees
        Bitmap longEnd = drawOnExtent(v -> v.AddDimensionAngularLines(70, 50, 95, 50, 50, 70, 50, 95, 65, 65,
                false, true, 0, 0, "", 4, Paint.Align.CENTER, 0, CadView.pBlack()));
        // (60,50) lies before the near end 70 and stays white, while (80,50) lies on the extension
        // line.
        assertEquals(Color.WHITE, longEnd.getPixel(screenX(60), screenY(50)));
        assertEquals(Color.BLACK, longEnd.getPixel(screenX(80), screenY(50)));
        Bitmap clockwise = drawOnExtent(v -> v.AddDimensionAngularLines(70, 50, 95, 50, 50, 70, 50, 95, 65, 65,
                false, false, 0, 1, "", 4, Paint.Align.CENTER, 0, CadView.pBlack()));
        // The arc through (65,65) has radius √(15² + 15²) ≈ 21.2 about (50,50), so at 225 degrees
        // it passes (35,35), checked in a 5-pixel window.
        assertTrue(darkPixels(clockwise, screenX(35) - 2, screenY(35) - 2, screenX(35) + 3, screenY(35) + 3) > 0);
    }

    @Test
    public void draggingPansAndPinchingZooms() {
        int[] clicks = {0};
        view.setOnClickXYListener((x, y) -> clicks[0]++);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 150, 80);
        touch(MotionEvent.ACTION_UP, 150, 80);
        // A drag of +50, -20 pixels gives panX 50 and panY 20, so the Y pan grows as the finger
        // moves up the screen.
        assertEquals(50, view.panX, 0);
        assertEquals(20, view.panY, 0);
        // a vertical drag pans too, and is no click
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 100, 150);
        touch(MotionEvent.ACTION_UP, 100, 150);
        // Moving 50 pixels down takes panY from 20 to -30.
        assertEquals(-30, view.panY, 0);
        assertEquals(0, clicks[0]);

        touch(MotionEvent.ACTION_DOWN, 100, 200);
        // The second finger goes down as pointer index 1, 200 pixels from the first.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 300, 200);
        touch(MotionEvent.ACTION_MOVE, 50, 200, 350, 200);
        touch(MotionEvent.ACTION_MOVE, 0, 200, 400, 200);
        // the fingers spread from 300 to 400 pixels apart
        assertEquals(4 / 3.0, view.Zoom, 1e-6);
        assertEquals(50 * 4 / 3.0, view.panX, 1e-4);
    }

    private void touch(int action, float... xy) {
        // xy holds one x, y pair per pointer, and each pointer id equals its index.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    // draws what add puts in a new view on 400 x 400 pixels, with points at (0,0) and (100,100)
    // setting the extent as in textIsDrawnAsGlyphBoxesAtItsPlaceAndSize
    private static Bitmap drawOnExtent(Consumer<CadView> add) {
        CadView v = new CadView(RuntimeEnvironment.getApplication());
        v.AddPoint(0, 0, CadView.pSilver());
        v.AddPoint(100, 100, CadView.pSilver());
        add.accept(v);
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Counts pixels with red below 100 in the half-open box left ≤ x < right, top ≤ y < bottom.
     */
    private static int darkPixels(Bitmap bitmap, int left, int top, int right, int bottom) {
        int dark = 0;
        for (int x = left; x < right; x++)
            for (int y = top; y < bottom; y++)
                if (Color.red(bitmap.getPixel(x, y)) < 100) dark++;
        return dark;
    }

    private static boolean blue(int pixel) {
        // Blue here means red below 100 and blue above 200, not one exact colour.
        return Color.red(pixel) < 100 && Color.blue(pixel) > 200;
    }

    private static int screenX(double x) {
        // Drawing x 50, the middle of 0..100, lands on pixel 200 at 0.275 units per pixel.
        return (int) Math.round(x / 0.275 - 50 / 0.275 + 200);
    }

    private static int screenY(double y) {
        // Y is flipped because drawing y grows upward: screenY(100) ≈ 18 and screenY(0) ≈ 382.
        return (int) Math.round(200 + 50 / 0.275 - y / 0.275);
    }
}
