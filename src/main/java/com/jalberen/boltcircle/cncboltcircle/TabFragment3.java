/*
 * Hosts the result tab with three toggles. Their checked states are saved into the instance bundle
 * and, when the view is recreated, restored and replayed by calling the matching click handler on
 * the MainActivity host. With no saved state, ToggleList_click is called, so a fresh tab always
 * starts in the list state.
 */
package com.jalberen.boltcircle.cncboltcircle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

public class TabFragment3 extends Fragment {

    public TextView textResult;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_fragment_3, container, false);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        final ToggleButton toggleList = (ToggleButton) getActivity().findViewById(R.id.toggleListButton);
        final ToggleButton toggleGcode = (ToggleButton) getActivity().findViewById(R.id.toggleGcodeButton);
        final ToggleButton toggleExcel = (ToggleButton) getActivity().findViewById(R.id.toggleExcelButton);

        // A state is saved only when its toggle was found in the activity layout.
        if (toggleList!=null) {outState.putBoolean("toggleList",toggleList.isChecked());}
        if (toggleGcode!=null) {outState.putBoolean("toggleGcode",toggleGcode.isChecked());}
        if (toggleExcel!=null) {outState.putBoolean("toggleExcel",toggleExcel.isChecked());}


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);

        final ToggleButton toggleList = (ToggleButton) view.findViewById(R.id.toggleListButton);
        final ToggleButton toggleGcode = (ToggleButton) view.findViewById(R.id.toggleGcodeButton);
        final ToggleButton toggleExcel = (ToggleButton) view.findViewById(R.id.toggleExcelButton);

        if (savedInstanceState!=null) {
            // getBoolean returns false for an absent key, so any toggle whose state was not saved
            // comes back unchecked.
            toggleList.setChecked(savedInstanceState.getBoolean("toggleList"));
            toggleGcode.setChecked(savedInstanceState.getBoolean("toggleGcode"));
            toggleExcel.setChecked(savedInstanceState.getBoolean("toggleExcel"));

            // Only one handler is replayed, checked in the order list, Gcode, Excel. If several
            // were saved as checked, the earliest in that order wins; if none was checked, no
            // handler runs at all.
            if (toggleList.isChecked()) {
                ((MainActivity)this.getActivity()).ToggleList_click(view);
            } else if (toggleGcode.isChecked()) {
                ((MainActivity) this.getActivity()).ToggleGcode_click(view);
            } else if (toggleExcel.isChecked()) {
                ((MainActivity)this.getActivity()).ToggleExcel_click(view);
            }
        } else {
            ((MainActivity)this.getActivity()).ToggleList_click(view);
        }

    }


    @Override
    public void onStart() {
        super.onStart();
    }


}
