/*
 * Builds the input form tab and fills it from the default shared preferences. Unit labels are set
 * on every view creation from the checkbox_inch preference. The editable fields and the two
 * toggles are loaded from stored values only when there is no saved state, so a recreated view
 * keeps what was typed. Views are looked up through the host activity, which must be a
 * MainActivity for the cast below, and each one is null-checked before use.
 */
package com.jalberen.boltcircle.cncboltcircle;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

public class TabFragment1 extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Allow retained
        setRetainInstance(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_fragment_1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final  SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A missing key reads as false, so with nothing stored the length labels get textMm.
        boolean inchB = sharedPrefs.getBoolean("checkbox_inch", false);

        // These lookups search the whole activity layout rather than the view passed in, so any of
        // them may come back null. Every use below is guarded for that case.
        final EditText editNumHoles = (EditText) getActivity().findViewById(R.id.editNumHoles);
        final EditText editCenterX = (EditText) getActivity().findViewById(R.id.editCenterX);
        final EditText editCenterY = (EditText) getActivity().findViewById(R.id.editCenterY);
        final EditText editDiameter = (EditText) getActivity().findViewById(R.id.editDiameter);
        final EditText edit1stAngle = (EditText) getActivity().findViewById(R.id.edit1stAngle);
        final EditText editSubAngle = (EditText) getActivity().findViewById(R.id.editSubAngle);
        final EditText editHoleDiameter = (EditText) getActivity().findViewById(R.id.editHoleDiameter);
        final EditText editArcSpan = (EditText) getActivity().findViewById(R.id.editArcSpan);
        final ToggleButton toggleInc = (ToggleButton) getActivity().findViewById(R.id.toggleIncMoves);
        final ToggleButton toggleFull = (ToggleButton) getActivity().findViewById(R.id.toggleFullButton);

        final TextView unitCenterX = (TextView) getActivity().findViewById(R.id.unitCenterX);
        final TextView unitCenterY = (TextView) getActivity().findViewById(R.id.unitCenterY);
        final TextView unitDia = (TextView) getActivity().findViewById(R.id.unitDia);
        final TextView unitA1 = (TextView) getActivity().findViewById(R.id.unitFirst);
        final TextView unitHoleDia = (TextView) getActivity().findViewById(R.id.unitHoleDia);
        final TextView unitInc = (TextView) getActivity().findViewById(R.id.unitInc);
        final TextView unitNumholes = (TextView) getActivity().findViewById(R.id.unitNumholes);

        // Only the length labels depend on the preference. unitNumholes gets textPieces in both
        // branches, and unitA1 and unitInc are not changed here.
        if (inchB) {
            if (unitCenterX !=null) unitCenterX.setText(R.string.textInch);
            if (unitCenterY !=null) unitCenterY.setText(R.string.textInch);
            if (unitDia !=null) unitDia.setText(R.string.textInch);
            if (unitHoleDia !=null) unitHoleDia.setText(R.string.textInch);
            if (unitNumholes !=null) unitNumholes.setText(R.string.textPieces);
        } else {
            if (unitCenterX !=null) unitCenterX.setText(R.string.textMm);
            if (unitCenterY !=null) unitCenterY.setText(R.string.textMm);
            if (unitDia !=null) unitDia.setText(R.string.textMm);
            if (unitHoleDia !=null) unitHoleDia.setText(R.string.textMm);
            if (unitNumholes !=null) unitNumholes.setText(R.string.textPieces);
        }

        //Populate the form from preferences only on first creation
        if (savedInstanceState==null) {
            // Each key falls back to a default when it is absent. On a first run with nothing
            // stored, the form shows 6 holes, centre 0 and 0, diameter 100, first angle 0, sub
            // angle 30, hole diameter 10 and arc span 360. The full toggle is on and the inc
            // toggle is off. Numeric values are stored as strings, so each field shows exactly the
            // text that was saved.
            if (editNumHoles!=null) editNumHoles.setText(sharedPrefs.getString("values_numholes", "6"));
            if (editCenterX!=null) editCenterX.setText(sharedPrefs.getString("values_centerx","0"));
            if (editCenterY!=null) editCenterY.setText(sharedPrefs.getString("values_centery","0"));
            if (editDiameter!=null) editDiameter.setText(sharedPrefs.getString("values_diameter","100"));
            if (edit1stAngle!=null) edit1stAngle.setText(sharedPrefs.getString("values_1stangle","0"));
            if (editSubAngle!=null) editSubAngle.setText(sharedPrefs.getString("values_subangle","30"));
            if (editHoleDiameter!=null) editHoleDiameter.setText(sharedPrefs.getString("values_holediameter","10"));
            if (editArcSpan!=null) editArcSpan.setText(sharedPrefs.getString("values_arcspan","360"));
            if (toggleInc!=null) toggleInc.setChecked(sharedPrefs.getBoolean("values_inc", false));
            // Both toggles are set before FullCircleCheck is called on the activity, so that call
            // runs against their stored states rather than the layout defaults.
            if (toggleFull!=null) toggleFull.setChecked(sharedPrefs.getBoolean("values_full", true));
            ((MainActivity)this.getActivity()).FullCircleCheck();
        }
    }
}
