package com.jalberen.boltcircle.cncboltcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheDefaultInputInMm() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals("6", text(activity, R.id.editNumHoles));
        assertEquals("0", text(activity, R.id.editCenterX));
        assertEquals("0", text(activity, R.id.editCenterY));
        assertEquals("100", text(activity, R.id.editDiameter));
        assertEquals("0", text(activity, R.id.edit1stAngle));
        assertEquals("30", text(activity, R.id.editSubAngle));
        assertEquals("10", text(activity, R.id.editHoleDiameter));
        assertEquals("360", text(activity, R.id.editArcSpan));
        assertFalse(((ToggleButton) activity.findViewById(R.id.toggleIncMoves)).isChecked());
        assertTrue(((ToggleButton) activity.findViewById(R.id.toggleFullButton)).isChecked());
        assertEquals("mm", text(activity, R.id.unitCenterX));
        assertEquals("mm", text(activity, R.id.unitHoleDia));
        assertEquals("pcs", text(activity, R.id.unitNumholes));
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
