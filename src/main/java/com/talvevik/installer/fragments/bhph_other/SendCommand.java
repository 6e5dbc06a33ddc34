/*
 * Shows a map page bundled in the app's assets inside a WebView, with a completion action below
 * it. Tapping the completion action asks for confirmation, then offers three choices. The choices
 * either load ScanDevicesOther for the next device, load Confirmation, or simply close the list.
 */
package com.talvevik.installer.fragments.bhph_other;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.talvevik.installer.R;
import com.talvevik.installer.activities.DashboardActivity;

import java.util.Objects;

public class SendCommand extends Fragment {

    WebView webview;
    TextView txtComplete;

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_send_command, container, false);

        ((DashboardActivity) Objects.requireNonNull(getActivity())).txtTitle.setText("SEND COMMAND");
        ((DashboardActivity) Objects.requireNonNull(getActivity())).txtSave.setVisibility(View.GONE);
        ((DashboardActivity) Objects.requireNonNull(getActivity())).imgSearch.setVisibility(View.GONE);

        webview = view.findViewById(R.id.webview);
        txtComplete = view.findViewById(R.id.txtComplete);

        // Both settings are off by default in a WebView. The page loads from the app's assets
        // folder, not the network.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.loadUrl("file:///android_asset/map_openlayers.html");

        txtComplete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Confirm");
                builder.setMessage("Complete Installation without test locating?");
                builder.setCancelable(true);

                builder.setPositiveButton("Yes", (dialog, which) -> {

                    // The item index picks the action. 0 loads ScanDevicesOther, 1 loads
                    // Confirmation, and 2 (Close) only dismisses the list.
                    final  CharSequence[] items = {"Install next device", "Go to confirmation page", "Close"} ;

                    AlertDialog.Builder completedBuilder = new AlertDialog.Builder(getActivity());
                    completedBuilder.setTitle("Installation Completed!");
                    completedBuilder.setItems(items, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int item) {
                            if(item == 0) {
                                dialog.dismiss();
                                loadfragment(new ScanDevicesOther());
                            }
                            else if(item == 1) {
                                dialog.dismiss();
                                loadfragment(new Confirmation());
                            }
                            else {
                                dialog.dismiss();
                            }
                        }
                    });
                    completedBuilder.show();

                });

                // "No" only dismisses. Because the builder is cancelable, back or an outside tap
                // also closes it without acting.
                builder.setNegativeButton("No", (dialog, which) -> dialog.dismiss());
                builder.show();

            }
        });

        return view;
    }

    /**
     * Replaces the frameLayout content without adding a back-stack entry, so back does not return
     * to this screen. A null argument is ignored.
     */
    private void loadfragment(Fragment fragment) {

        if (fragment != null)
            getFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commit();
    }

}
