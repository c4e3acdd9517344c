/*
 * Drives MainActivity under Robolectric the way a user would. Each test gets an activity already
 * created, started and resumed by its controller, types into the input fields with setText and
 * clicks the toggles with performClick. It then reads the results back from the views, the shared
 * preferences and the CadView's object list. The expected numbers follow from the defaults the
 * first test checks: 6 holes, diameter 100, hole diameter 10, sub angle 30, full circle on and
 * millimetres. The tap helpers find the drawing's screen mapping by tapping twice and reading back
 * the coordinates the view reports.
 */
package com.jalberen.boltcircle.cncboltcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalberen.cnccadview.CadView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit makes a new instance for each test method, so every test starts from its own freshly
     * set-up activity.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    /**
     * Not final: after a recreation the activity is a new object, so tests that recreate must read
     * it from the controller again before touching views.
     */
    private MainActivity activity = controller.get();

    @Test
    public void startShowsTheDefaultInputInMm() {
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals("6", text(R.id.editNumHoles));
        assertEquals("0", text(R.id.editCenterX));
        assertEquals("0", text(R.id.editCenterY));
        assertEquals("100", text(R.id.editDiameter));
        assertEquals("0", text(R.id.edit1stAngle));
        assertEquals("30", text(R.id.editSubAngle));
        assertEquals("10", text(R.id.editHoleDiameter));
        assertEquals("360", text(R.id.editArcSpan));
        assertFalse(checked(R.id.toggleIncMoves));
        assertTrue(checked(R.id.toggleFullButton));
        // Full circle is checked, so the sub angle field stays disabled until the full toggle is
        // turned off.
        assertFalse(activity.findViewById(R.id.editSubAngle).isEnabled());
        assertEquals("mm", text(R.id.unitCenterX));
        assertEquals("mm", text(R.id.unitHoleDia));
        assertEquals("pcs", text(R.id.unitNumholes));
    }

    @Test
    public void calculationFillsTheListGcodeAndExcelOutputsAndStoresTheInput() {
        // With full circle on the step is 360 / 4 = 90, so the holes fall at 45, 135, 225 and 315
        // degrees on radius 25.
        type(R.id.editNumHoles, "4");
        type(R.id.editCenterX, "10");
        type(R.id.editCenterY, "20");
        type(R.id.editDiameter, "50");
        type(R.id.edit1stAngle, "45");

        click(R.id.toggleListButton);
        // Hole 1 is at 10 + 25 * cos 45° = 10 + 17.678 = 27.678 and 20 + 17.678 = 37.678; the
        // others mirror it about the centre (10, 20).
        assertEquals("1: 45.000° X 27.678 Y 37.678\n2: 135.000° X -7.678 Y 37.678\n"
                + "3: 225.000° X -7.678 Y 2.322\n4: 315.000° X 27.678 Y 2.322\n", text(R.id.textResult));
        assertTrue(checked(R.id.toggleListButton));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Fields are stored as the typed text, not as parsed numbers.
        assertEquals("4", preferences.getString("values_numholes", null));
        assertEquals("45", preferences.getString("values_1stangle", null));
        assertTrue(preferences.getBoolean("values_full", false));

        click(R.id.toggleIncMoves);
        // Incremental moves start from the centre, so the first G0 is (27.678 - 10, 37.678 - 20)
        // and the next is hole 2 minus hole 1, (-35.355, 0); G21 marks millimetres and G91
        // incremental mode.
        click(R.id.toggleGcodeButton);
        assertEquals("G21\nG91\nG0 X17.678 Y17.678\nG0 X-35.355 Y0.000\nG0 X0.000 Y-35.355\n"
                + "G0 X35.355 Y0.000\nM30\n", text(R.id.textResult));
        assertTrue(checked(R.id.toggleGcodeButton));
        assertFalse(checked(R.id.toggleListButton));
        assertTrue(preferences.getBoolean("values_inc", false));

        // Incremental goes off again so the Excel rows carry the same absolute coordinates as the
        // list.
        click(R.id.toggleIncMoves);
        click(R.id.toggleExcelButton);
        assertTrue(text(R.id.textResult).startsWith("Hole\tAngle\tX\tY\n1\t45.000\t27.678\t37.678\n2\t135.000\t-7.678\t37.678\n"));
        assertFalse(checked(R.id.toggleGcodeButton));
    }

    @Test
    public void withoutFullCircleTheHolesFollowAtTheSubAngle() {
        click(R.id.toggleFullButton);
        assertTrue(activity.findViewById(R.id.editSubAngle).isEnabled());
        type(R.id.editNumHoles, "3");

        click(R.id.toggleListButton);

        // Radius 50 at 30 degrees gives 50 * cos 30° = 43.301 and 50 * sin 30° = 25.
        assertEquals("1: 0.000° X 50.000 Y 0.000\n2: 30.000° X 43.301 Y 25.000\n3: 60.000° X 25.000 Y 43.301\n",
                text(R.id.textResult));
        // The arc span is (n - 1) * step = 2 * 30 = 60, written without decimals.
        assertEquals("60", text(R.id.editArcSpan));
    }

    @Test
    public void anEmptyFieldIsMarkedAndChangesNothing() {
        String list = text(R.id.textResult);
        // Copied, since comparing the live list with itself would pass even if it had been cleared
        // and refilled.
        List<CadView.CadObject> drawing = new ArrayList<>(cadView().ObjectList);
        // An empty field fails to parse, so the hole count becomes NaN and the calculation stops
        // before storing, drawing or writing output.
        type(R.id.editNumHoles, "");

        click(R.id.toggleGcodeButton);

        assertNotNull(((EditText) activity.findViewById(R.id.editNumHoles)).getError());
        assertNull(((EditText) activity.findViewById(R.id.editDiameter)).getError());
        assertEquals(list, text(R.id.textResult));
        assertEquals(drawing, cadView().ObjectList);
        // The failed click leaves the shown output unchanged, so List stays checked and Gcode is
        // unchecked again.
        assertTrue(checked(R.id.toggleListButton));
        assertFalse(checked(R.id.toggleGcodeButton));
        assertEquals("6", PreferenceManager.getDefaultSharedPreferences(activity).getString("values_numholes", null));
    }

    @Test
    public void theDrawingTabShowsTheCircleAndTheHolesAndATapDescribesAHole() {
        type(R.id.editNumHoles, "4");
        // Leaving the input tab makes the page listener calculate and draw, so the drawing
        // reflects the 4 typed holes.
        selectTab(1);

        List<CadView.CadObject> objects = cadView().ObjectList;
        // Six objects are expected: the bolt circle, its centre point and the 4 holes, in the
        // order the activity adds them.
        assertEquals(6, objects.size());
        assertEquals(CadView.CadObjectType.Circle, objects.get(0).Typ);
        assertEquals(50, objects.get(0).R, 0);
        assertSame(CadView.CenterLineStyle, objects.get(0).LineStyle);
        assertEquals(CadView.CadObjectType.Point, objects.get(1).Typ);
        // Index 3 is the second hole: at 90 degrees on radius 50 it sits at (0, 50), with radius
        // 10 / 2 = 5.
        CadView.CadObject hole2 = objects.get(3);
        assertEquals(CadView.CadObjectType.Circle, hole2.Typ);
        assertEquals(0, hole2.CX, 1e-5);
        assertEquals(50, hole2.CY, 1e-5);
        assertEquals(5, hole2.R, 0);

        // (0, 55) is the top of that hole's outline; circumference 2π * 5 = 31.41593 and area π *
        // 25 = 78.53982.
        tapAt(0, 55);
        assertEquals("Circle\nCenter X: 0\nCenter Y: 50\nRadius: 5\n", text(R.id.textInspect));
        assertEquals("Circum.: 31.41593\nArea: 78.53982", text(R.id.textInspect2));
    }

    @Test
    public void theInchSettingTurnsTheLabelsAndTheOutputToInch() {
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        controller.pause().stop();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        // Clicking list item 0 toggles the inch checkbox.
        settings.get().getListView().performItemClick(null, 0, 0);
        settings.pause().stop().destroy();
        // onRestart sees the changed unit and recreates the activity; idling the looper lets that
        // finish before the new activity is read.
        controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        activity = controller.get();

        assertEquals("inch", text(R.id.unitCenterX));
        assertEquals("inch", text(R.id.unitDia));
        assertEquals("pcs", text(R.id.unitNumholes));
        click(R.id.toggleGcodeButton);
        // Expects G20 for inch, G90 because incremental is off, and 4 decimals for the first hole
        // at angle 0 on radius 50.
        assertTrue(text(R.id.textResult).startsWith("G20\nG90\nG0 X50.0000 Y0.0000\n"));
    }

    @Test
    public void rotationKeepsTheInputTheDrawingAndTheCheckedOutput() {
        type(R.id.editNumHoles, "8");
        click(R.id.toggleGcodeButton);

        RuntimeEnvironment.setQualifiers("+land");
        controller.recreate();
        activity = controller.get();

        assertNotNull(activity.getWindow().getDecorView().findViewWithTag("land"));
        assertEquals("8", text(R.id.editNumHoles));
        assertTrue(checked(R.id.toggleGcodeButton));
        assertFalse(checked(R.id.toggleListButton));
        // Ten objects are expected: the bolt circle, its centre point and the 8 holes, all redrawn
        // after recreation.
        assertEquals(10, cadView().ObjectList.size());
        selectTab(1);
        tapAt(55, 0);
        assertEquals("Circle\nCenter X: 50\nCenter Y: 0\nRadius: 5\nCircum.: 31.41593\nArea: 78.53982",
                text(R.id.textInspect));
    }

    private CadView cadView() {
        return (CadView) activity.findViewById(R.id.cadView);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean checked(int id) {
        return ((ToggleButton) activity.findViewById(id)).isChecked();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Idling the main looper lets the pager switch pages and run its listener before views are
     * read.
     */
    private void selectTab(int position) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the drawing at the screen point of (x, y), found from where two other taps land. */
    private void tapAt(double x, double y) {
        float[] origin = tap(0, 0);
        float[] step = tap(100, 100);
        double perPixelX = (step[0] - origin[0]) / 100;
        double perPixelY = (step[1] - origin[1]) / 100;
        // This inverts a per-axis linear mapping: if screen y 0 reads drawing 80 and screen y 100
        // reads 55, the scale is -0.25 per pixel, so drawing y 55 is at (55 - 80) / -0.25 = 100
        // pixels.
        tap((float) ((x - origin[0]) / perPixelX), (float) ((y - origin[1]) / perPixelY));
    }

    private float[] tap(float screenX, float screenY) {
        CadView view = cadView();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap, after which the view reports
        // where it landed in drawing coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, screenX, screenY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, screenX, screenY, 0));
        return new float[]{view.getclickX(), view.getclickY()};
    }
}
