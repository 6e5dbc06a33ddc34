/*
 * Shows the vehicle information form: it binds the form's views, fills two spinners from fixed
 * in-code lists, and uses Next to move to SendCommand. The header changes only the title and hides
 * the save and search controls on DashboardActivity.
 */
package com.talvevik.installer.fragments.bhph_other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.talvevik.installer.R;
import com.talvevik.installer.activities.DashboardActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class VehicalInfo extends Fragment {

    Button btnNext, btnAddPhoto;
    /**
     * Typed as TextView, which also holds EditText views because EditText extends TextView.
     */
    TextView edtAccName,edtSerialNumber,edtVehicalName,edtStockno,edtVINno,edtMake,edtModel,edtYear,edtOdometer,edtComment;
    Spinner spinnerGroup, spinnerVehical;
    ImageView imgStock, imgVIN;
    /**
     * Both lists are created once per fragment instance. setSpinner appends without clearing them,
     * so each call on the same instance adds the options again.
     */
    private List<String> groupList = new ArrayList<>();
    private List<String> vehicalList = new ArrayList<>();

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_vehical_info, container, false);

        ((DashboardActivity) Objects.requireNonNull(getActivity())).txtTitle.setText("VEHICAL INFORMATION");
        ((DashboardActivity) Objects.requireNonNull(getActivity())).txtSave.setVisibility(View.GONE);
        ((DashboardActivity) Objects.requireNonNull(getActivity())).imgSearch.setVisibility(View.GONE);

        edtAccName = view.findViewById(R.id.edtAccName);
        edtSerialNumber = view.findViewById(R.id.edtSerialNumber);
        edtVehicalName = view.findViewById(R.id.edtVehicalName);
        edtStockno = view.findViewById(R.id.edtStockno);
        edtVINno = view.findViewById(R.id.edtVINno);
        edtMake = view.findViewById(R.id.edtMake);
        edtModel = view.findViewById(R.id.edtModel);
        edtYear = view.findViewById(R.id.edtYear);
        edtOdometer = view.findViewById(R.id.edtOdometer);
        edtComment = view.findViewById(R.id.edtComment);

        btnAddPhoto = view.findViewById(R.id.btnAddPhoto);
        btnNext = view.findViewById(R.id.btnNext);

        imgVIN = view.findViewById(R.id.imgVIN);
        imgStock = view.findViewById(R.id.imgStock);

        spinnerGroup = view.findViewById(R.id.spinnerGroup);
        spinnerVehical = view.findViewById(R.id.spinnerVehical);

        btnNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { loadfragment(new SendCommand()); }
        });

        // Called after findViewById because setSpinner uses the spinner fields assigned above.
        setSpinner();

        return view;
    }

    private void setSpinner(){

        // Ten fixed group names. The spinner starts on position 0, the first entry.
        groupList.add("Chile removed units");
        groupList.add("Deactivate");
        groupList.add("Did not Activate");
        groupList.add("QC (Quality Control)");
        groupList.add("QC 1");
        groupList.add("QC 2");
        groupList.add("REMOVED UNITS");
        groupList.add("RMA");
        groupList.add("Skypatrol PR");
        groupList.add("Telenor Suspended");

        // simple_spinner_item draws the closed spinner, and the drop-down resource set next draws
        // each row of the open list.
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, groupList);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGroup.setAdapter(dataAdapter1);

        // The empty first entry makes the default selection blank, so no vehicle type shows until
        // the user picks one of the five types.
        vehicalList.add("");
        vehicalList.add("New");
        vehicalList.add("Used");
        vehicalList.add("Loaner");
        vehicalList.add("Rental");
        vehicalList.add("Service");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, vehicalList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerVehical.setAdapter(dataAdapter);
    }

    /**
     * Replaces the frameLayout content without a back-stack entry, so back does not return here. A
     * null argument is ignored.
     */
    private void loadfragment(Fragment fragment) {

        if (fragment != null)
            getFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commit();
    }

}
