/*
 * Shows the installation confirmation screen and relabels the host activity's toolbar: the title
 * and the save label change, the save label is made visible as a completion action, and the search
 * icon is hidden.
 */
package com.talvevik.installer.fragments.bhph_other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.talvevik.installer.R;
import com.talvevik.installer.activities.DashboardActivity;

import java.util.Objects;

public class Confirmation extends Fragment {

    /**
     * Needs a DashboardActivity host. requireNonNull throws if the fragment is detached, and the
     * cast fails under any other activity.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_confirmation, container, false);

        // toolbar setup
        ((DashboardActivity) Objects.requireNonNull(getActivity())).txtTitle.setText("CONFIRMATION");
        ((DashboardActivity) Objects.requireNonNull(getActivity())).txtSave.setText("COMPLETE");
        ((DashboardActivity) Objects.requireNonNull(getActivity())).txtSave.setVisibility(View.VISIBLE);
        ((DashboardActivity) Objects.requireNonNull(getActivity())).imgSearch.setVisibility(View.GONE);

        return view;
    }

}
