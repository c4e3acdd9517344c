/*
 * Hosts the CadView drawing tab and keeps its object list across recreation. The list is written
 * into the instance state bundle under the cadview key and put back when the view is rebuilt. A
 * selection listener fills one or two inspection text views with the selected object's two
 * description strings. Which layout is used depends on whether the fragment's root view is tagged
 * land.
 */
package com.jalberen.boltcircle.cncboltcircle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalberen.cnccadview.CadView;

import java.util.ArrayList;

public class TabFragment2 extends Fragment {

    CadView.OnSelectedListener onSelectedHandler;
    Boolean showDimension=true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.tab_fragment_2, container, false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void onSelectedClick(CadView.CadObject selectedObject) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        CadView cadView = (CadView) getActivity().findViewById(R.id.cadView);

        if (cadView != null) {
            // putParcelableArrayList requires CadObject to be Parcelable. The view is found
            // through the activity here, while the restore in onViewCreated searches the
            // fragment's own view.
            outState.putParcelableArrayList("cadview", cadView.ObjectList);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);
        CadView cadView = (CadView) view.findViewById(R.id.cadView);

        if (savedInstanceState!=null) {
            if (cadView != null) {
                ArrayList<CadView.CadObject> objectList;

                objectList = savedInstanceState.getParcelableArrayList("cadview");
                if (objectList !=null) {
                    // The list reference is replaced only when something was saved under the key.
                    // Otherwise the CadView keeps the list it already holds.
                    cadView.ObjectList = objectList;
                }
            }
        }

        cadView.setOnSelectedListener(new CadView.OnSelectedListener() {
            @Override
            public void onSelectedClick(CadView.CadObject selectedObject) {
                TextView textView = (TextView) getActivity().findViewById(R.id.textInspect);
                textView.setVisibility(View.VISIBLE);

                // The tag comes from the inflated layout. A land layout joins both strings into
                // textInspect. Any other tag shows them split across textInspect and textInspect2,
                // making the second view visible as well.
                if (getView().getTag().toString().equals("land")) {
                    textView.setText(selectedObject.toString1());
                    textView.setText(textView.getText() + selectedObject.toString2());
                } else { //portrait
                    TextView textView2 = (TextView) getActivity().findViewById(R.id.textInspect2);
                    textView2.setVisibility(View.VISIBLE);
                    textView.setText(selectedObject.toString1());
                    textView2.setText(selectedObject.toString2());
                }

            }
        });



    }

    @Override
    public void onStart() {
        super.onStart();

    }


}
