/*
 * Takes a device serial number, either from a barcode-scanning activity or from a manual-entry
 * dialog, and posts it as JSON to create an installation request. The XML reply is read as a
 * stream of events, and its Success and ErrorMessage values decide what follows. Success shows an
 * alert whose OK button swaps in VehicalInfo. Failure shows an alert with the server's error text
 * or a generic message. onCreateView must run before Submit, because it loads the shared
 * preferences that Submit reads the user id from. The manual dialog is kept in a field so a
 * successful reply can close it.
 */
package com.talvevik.installer.fragments.bhph_other;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.talvevik.installer.R;
import com.talvevik.installer.activities.DashboardActivity;
import com.talvevik.installer.activities.ScanDevicesOtherBarcode;
import com.talvevik.installer.utils.Constants;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ScanDevicesOther extends Fragment {

    private ImageView imgBarcode;
    private Button btnEnterManually;
    /**
     * Stays null until the manual dialog is first opened, and each opening replaces it. Submit's
     * success path dismisses whichever instance is current.
     */
    private Dialog dialogEnterManual;
    /**
     * Assigned in onCreateView and read only by Submit to fill the userId field of the request.
     */
    private SharedPreferences sp;

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_scan_devices_other, container, false);

        ((DashboardActivity) Objects.requireNonNull(getActivity())).txtTitle.setText("Scan Device");
        sp = Objects.requireNonNull(getActivity()).getSharedPreferences(Constants.PREF, Context.MODE_PRIVATE);

        btnEnterManually = view.findViewById(R.id.btnEnterManually);
        imgBarcode = view.findViewById(R.id.imgBarcode);

        btnEnterManually.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogView();
            }
        });

        // Request code 1 is passed here, but onActivityResult does not check requestCode, so any
        // RESULT_OK result is treated as a scanned serial.
        imgBarcode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { startActivityForResult(new Intent(getActivity(), ScanDevicesOtherBarcode.class), 1); }
        });

        return view;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed scan returns a code other than RESULT_OK and submits nothing. The
        // serial comes from the extra keyed by ScanDevicesOtherBarcode.SERIAL_NUMBER.
        if (resultCode == Activity.RESULT_OK)
            Submit(data.getStringExtra(ScanDevicesOtherBarcode.SERIAL_NUMBER));
    }

    /**
     * Builds the manual-entry dialog anew on each tap, sizes it to the screen, and hands a
     * non-empty trimmed serial to Submit.
     */
    private void dialogView(){
        dialogEnterManual = new Dialog(Objects.requireNonNull(getActivity()));
        dialogEnterManual.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps are ignored, so the dialog closes only through Cancel or a
        // successful submission.
        dialogEnterManual.setCancelable(false);
        dialogEnterManual.setContentView(R.layout.dialog_scan_devices);

        final Button btnCancel = dialogEnterManual.findViewById(R.id.btnCancel);
        final Button btnOk = dialogEnterManual.findViewById(R.id.btnOk);
        final EditText edtSerialno = dialogEnterManual.findViewById(R.id.edtSerialno);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogEnterManual.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Trimming means "  AB12 " is sent as "AB12", and an all-space entry counts as
                // empty and only raises the toast.
                String srNo = edtSerialno.getText().toString().trim();

                if (srNo.isEmpty())
                    Toast.makeText(getActivity(), "Please enter serial number.", Toast.LENGTH_SHORT).show();
                else
                    Submit(srNo);
            }
        });

        DisplayMetrics displayMetrics = new DisplayMetrics();
        Objects.requireNonNull(getActivity()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The size is a fraction of the display. On a 1080×1920 screen the width is 1080×0.9 = 972
        // and the height is 1920×0.255 = 489.6, which the int cast truncates to 489.
        int width = (int) (displayMetrics.widthPixels * 0.9);
        int height = (int) (displayMetrics.heightPixels * 0.255);

        Objects.requireNonNull(dialogEnterManual.getWindow()).setLayout(width, height);

        // Replaces the window's default background with a transparent one, so only the inflated
        // layout draws the dialog's visible area.
        dialogEnterManual.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogEnterManual.show();
    }

    /**
     * Blocks input with a non-cancelable progress dialog, builds the JSON body and posts it
     * asynchronously. The OkHttp callbacks run on a background thread, so every dialog change is
     * posted to the UI thread with runOnUiThread.
     */
    private void Submit(String srNo){

        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();

        OkHttpClient client = new OkHttpClient();

        MediaType mediaType = MediaType.parse("application/json");
        JSONObject object = new JSONObject();
        try {

            // reInstalled is sent as the string "false", not a JSON boolean. userId falls back to
            // an empty string when no id is stored.
            object.put("reInstalled", "false");
            object.put("serialNumber", srNo);
            object.put("userId", sp.getString(Constants.Userid, ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // For serial AB12 and user 7 the body is
        // {"reInstalled":"false","serialNumber":"AB12","userId":"7"}, though the key order of
        // JSONObject is not guaranteed.
        RequestBody body = RequestBody.create(mediaType, object.toString());
        Request request = new Request.Builder()
                .url("http://ws.example//create_installation_request")
                .post(body)
                .addHeader("Content-Type", "application/json")
                .addHeader("User-Agent", "PostmanRuntime/7.15.0")
                .addHeader("Accept", "*/*")
                .addHeader("Cache-Control", "no-cache")
                .addHeader("Postman-Token", "5cb308ee-e9ca-4c3c-8ea8-1c00bd6ade70,4d508632-cd93-45bf-8870-864d6a4e96fb")
                .addHeader("Host", "ws.example")
                .addHeader("accept-encoding", "identity")
                .addHeader("content-length", "73")
                .addHeader("Connection", "keep-alive")
                .addHeader("cache-control", "no-cache")
                .build();

        // enqueue returns at once. Exactly one of onFailure or onResponse runs later on OkHttp's
        // worker thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                System.out.println("onFailure" + e);
                e.printStackTrace();
                // Null when the fragment was detached while the request was in flight. In that
                // case the progress and failure dialogs are skipped.
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() { pDialog.dismiss(); AlertShow("Installation request failed."); }
                    });
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull final Response response) throws IOException {
                String text = "";
                XmlPullParser parser;

                try {
                    // The progress dialog is closed as soon as any HTTP response arrives, before
                    // the body is parsed, whatever the status code.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() { pDialog.dismiss(); }
                    });

                    parser = XmlPullParserFactory.newInstance().newPullParser();
                    // A null encoding lets the parser detect the character set from the stream
                    // itself.
                    parser.setInput(response.body().byteStream(), null);
                    int eventType = parser.getEventType();

                    // tagname holds the most recently opened element. Each text event is credited
                    // to it, including whitespace that appears after that element closes.
                    String tagname = null;
                    String error = null;

                    // The text of the current tag is checked for the ErrorMessage and Success values
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_DOCUMENT:
                                break;
                            case XmlPullParser.START_TAG:
                                tagname = parser.getName();
                                break;
                            case XmlPullParser.TEXT:
                                text = parser.getText();
                                // The error text is remembered only while ErrorMessage is open and
                                // not whitespace. It is used later when Success reads "0", so the
                                // message is shown only if ErrorMessage comes before Success in
                                // the reply.
                                if (tagname.equals("ErrorMessage") && !parser.isWhitespace())
                                    error = text;
                                if (tagname.equals("Success")) {

                                    // Success text "1" means the request was created. Any value
                                    // other than "1" or "0" shows nothing.
                                    if (text.equals("1")) {
                                        if (dialogEnterManual != null)
                                            dialogEnterManual.dismiss();

                                        getActivity().runOnUiThread(new Runnable() {
                                            public void run() {

                                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                                builder.setMessage("Installation Success!");
                                                builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface alert, int whichButton) {
                                                        alert.cancel();
                                                        // Swaps the frameLayout content for VehicalInfo
                                                        // without adding to the back stack.
                                                        getFragmentManager().beginTransaction().replace(R.id.frameLayout, new VehicalInfo()).commit();
                                                    }
                                                });

                                                AlertDialog mDialog = builder.create();
                                                mDialog.show();
                                            }
                                        });

                                    } else if (text.equals("0")) {

                                        // Copied into a final local so the Runnable can capture
                                        // the value seen at this point in the parse.
                                        final String finalError = error;
                                        getActivity().runOnUiThread(new Runnable() {
                                            public void run() { AlertShow(finalError); }
                                        });
                                    }
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                break;
                        }

                        eventType = parser.next();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() { AlertShow("Installation request failed."); }
                        });
                    }
                } finally {
                    // Runs on every path, releasing the response body and its connection.
                    response.close();
                }
            }
        });
    }

    /**
     * Must be called on the UI thread with the fragment attached. The alert is non-cancelable, so
     * only OK closes it.
     */
    private void AlertShow(String err){

        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        builder.setMessage(err)
                .setCancelable(false)
                .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) { dialog.dismiss(); }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

}
