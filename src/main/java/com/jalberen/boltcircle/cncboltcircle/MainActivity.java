package com.jalberen.boltcircle.cncboltcircle;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalberen.cnccadview.CadView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Main screen with the input, drawing and output tabs. It calculates the bolt circle from the
 * input tab, stores the input, draws the holes in the drawing tab and writes them to the output
 * tab as a list, G-code or Excel rows.
 */
public class MainActivity extends AppCompatActivity {

    // The input fields and the preference keys TabFragment1 reads them back from
    private static final int[] FIELDS = {R.id.editNumHoles, R.id.editCenterX, R.id.editCenterY,
            R.id.editDiameter, R.id.edit1stAngle, R.id.editSubAngle, R.id.editHoleDiameter, R.id.editArcSpan};
    private static final String[] KEYS = {"values_numholes", "values_centerx", "values_centery",
            "values_diameter", "values_1stangle", "values_subangle", "values_holediameter", "values_arcspan"};
    private static final int[] OUTPUT_TOGGLES = {R.id.toggleListButton, R.id.toggleGcodeButton, R.id.toggleExcelButton};

    private int shownOutput = R.id.toggleListButton;
    private boolean inch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        inch = preferences().getBoolean("checkbox_inch", false);

        final String[] titles = getResources().getStringArray(R.array.tabTitles);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // The fragments find each other's views through the activity, so all three stay alive
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) return new TabFragment1();
                if (position == 1) return new TabFragment2();
                return new TabFragment3();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Leaving the input tab: show what was typed
                if (position > 0) showOutput(shownOutput);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The fragments set the unit labels when they make their views, so a changed unit setting
        // makes them again; the output toggle then writes the output in the new unit.
        if (inch != preferences().getBoolean("checkbox_inch", false)) recreate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The sub angle can be typed only when the holes do not spread over the full circle. */
    public void FullCircleCheck() {
        findViewById(R.id.editSubAngle).setEnabled(!toggle(R.id.toggleFullButton).isChecked());
    }

    public void ToggleFull_click(View view) {
        FullCircleCheck();
    }

    public void ToggleList_click(View view) {
        showOutput(R.id.toggleListButton);
    }

    public void ToggleGcode_click(View view) {
        showOutput(R.id.toggleGcodeButton);
    }

    public void ToggleExcel_click(View view) {
        showOutput(R.id.toggleExcelButton);
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    private ToggleButton toggle(int id) {
        return (ToggleButton) findViewById(id);
    }

    private EditText field(int id) {
        return (EditText) findViewById(id);
    }

    /**
     * Calculates the holes and writes them as the output of the given toggle, which is then the
     * only one checked. Input that is not a number leaves the drawing and the output as they were.
     */
    private void showOutput(int toggleId) {
        double[][] holes = calculate();
        if (holes != null) shownOutput = toggleId;
        for (int id : OUTPUT_TOGGLES) toggle(id).setChecked(id == shownOutput);
        if (holes == null) return;

        boolean incremental = toggle(R.id.toggleIncMoves).isChecked();
        boolean gcode = shownOutput == R.id.toggleGcodeButton;
        boolean excel = shownOutput == R.id.toggleExcelButton;
        StringBuilder out = new StringBuilder();
        if (gcode) out.append(inch ? "G20\n" : "G21\n").append(incremental ? "G91\n" : "G90\n");
        if (excel) out.append("Hole\tAngle\tX\tY\n");
        // holes[0] is the centre, where the first incremental move starts
        for (int i = 1; i < holes.length; i++) {
            String x = format(incremental ? holes[i][1] - holes[i - 1][1] : holes[i][1]);
            String y = format(incremental ? holes[i][2] - holes[i - 1][2] : holes[i][2]);
            String angle = format(holes[i][0]);
            if (gcode) out.append("G0 X").append(x).append(" Y").append(y).append('\n');
            else if (excel) out.append(i).append('\t').append(angle).append('\t').append(x).append('\t').append(y).append('\n');
            else out.append(i).append(": ").append(angle).append("° X ").append(x).append(" Y ").append(y).append('\n');
        }
        if (gcode) out.append("M30\n");
        ((TextView) findViewById(R.id.textResult)).setText(out);
    }

    /**
     * Reads the input tab: hole i (1..n) lies at the angle first + (i-1)*step, where the step is
     * 360/n on a full circle and the sub angle otherwise. It shows the arc span, stores the input
     * and draws the circle and its holes.
     *
     * @return the centre and then each hole as {angle, X, Y}, or null after marking each field
     * that does not hold a number (fewer than 1 hole counts as none).
     */
    private double[][] calculate() {
        FullCircleCheck();
        boolean full = toggle(R.id.toggleFullButton).isChecked();
        double count = number(R.id.editNumHoles, 1);
        double centerX = number(R.id.editCenterX);
        double centerY = number(R.id.editCenterY);
        double diameter = number(R.id.editDiameter);
        double first = number(R.id.edit1stAngle);
        double holeDiameter = number(R.id.editHoleDiameter);
        double step = full ? 360 / Math.floor(count) : number(R.id.editSubAngle);
        if (Double.isNaN(count + centerX + centerY + diameter + first + holeDiameter + step)) return null;

        int n = (int) count;
        double[][] holes = new double[n + 1][];
        holes[0] = new double[]{0, centerX, centerY};
        for (int i = 1; i <= n; i++) {
            double angle = first + (i - 1) * step;
            holes[i] = new double[]{angle,
                    centerX + diameter / 2 * Math.cos(Math.toRadians(angle)),
                    centerY + diameter / 2 * Math.sin(Math.toRadians(angle))};
        }

        DecimalFormat span = new DecimalFormat("0.###", DecimalFormatSymbols.getInstance(Locale.US));
        field(R.id.editArcSpan).setText(span.format(full ? 360 : (n - 1) * step));
        SharedPreferences.Editor editor = preferences().edit();
        for (int i = 0; i < FIELDS.length; i++) editor.putString(KEYS[i], field(FIELDS[i]).getText().toString());
        editor.putBoolean("values_inc", toggle(R.id.toggleIncMoves).isChecked());
        editor.putBoolean("values_full", full);
        editor.apply();

        CadView cadView = (CadView) findViewById(R.id.cadView);
        cadView.Clear();
        cadView.AddCircle((float) centerX, (float) centerY, (float) diameter / 2, CadView.pBlack(), CadView.CenterLineStyle);
        cadView.AddPoint((float) centerX, (float) centerY, CadView.pBlack());
        for (int i = 1; i <= n; i++) cadView.AddCircle((float) holes[i][1], (float) holes[i][2], (float) holeDiameter / 2);
        cadView.invalidate();
        return holes;
    }

    /** The number with 3 decimals, 4 in inches, and no minus sign when it rounds to zero. */
    private String format(double value) {
        int decimals = inch ? 4 : 3;
        double scale = Math.pow(10, decimals);
        return String.format(Locale.US, "%." + decimals + "f", Math.round(value * scale) / scale + 0.0);
    }

    private double number(int id) {
        return number(id, -Double.MAX_VALUE);
    }

    /** The number in the field, or NaN after marking the field when it holds none of at least min. */
    private double number(int id, double min) {
        EditText edit = field(id);
        try {
            double value = Double.parseDouble(edit.getText().toString());
            if (value >= min && !Double.isInfinite(value)) return value;
        } catch (NumberFormatException e) {
            // marked below
        }
        edit.setError(getString(R.string.textNotANumber));
        return Double.NaN;
    }
}
