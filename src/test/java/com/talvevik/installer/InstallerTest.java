/*
 * Runs DashboardActivity under Robolectric against a local InstallationService. The JVM's HTTP
 * proxy properties point at that service, so the app's installation requests reach it. Each test
 * gets a fresh service and activity, then drives the screens through their views and dialogs. It
 * checks the scan screen, manual and scanned installs, and the error alerts. It also checks the
 * vehicle lists and the choices on Send Command. Requests answer on a background thread, so answer
 * idles the main looper in a loop until the reply alert appears.
 */
package com.talvevik.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.sun.net.httpserver.HttpServer;
import com.talvevik.installer.activities.DashboardActivity;
import com.talvevik.installer.activities.ScanDevicesOtherBarcode;
import com.talvevik.installer.fragments.bhph_other.Confirmation;
import com.talvevik.installer.fragments.bhph_other.ScanDevicesOther;
import com.talvevik.installer.fragments.bhph_other.SendCommand;
import com.talvevik.installer.fragments.bhph_other.VehicalInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import stubs.InstallationService;

@RunWith(RobolectricTestRunner.class)
public class InstallerTest {

    private InstallationService service;
    private DashboardActivity activity;

    @Before
    public void startApp() throws Exception {
        // Port 0 lets the system pick a free port, and port() reports it.
        service = new InstallationService(0);
        // With these proxy properties, plain-HTTP requests that honour them go to the local
        // service. The service checks only the method and path, not the host.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(service.port()));
        // setup() runs the activity through create, start and resume, so the views and the first
        // fragment exist.
        activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    @After
    public void stopService() {
        // Frees the port so that the next test's service starts cleanly.
        service.stop();
    }

    /**
     * Opens the manual-entry dialog, types the serial and presses OK. StartApp uses it too.
     */
    static void enterManually(DashboardActivity activity, String serial) {
        activity.findViewById(R.id.btnEnterManually).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edtSerialno)).setText(serial);
        dialog.findViewById(R.id.btnOk).performClick();
    }

    /** Waits for the alert that answers an installation request, other than the one given. */
    static AlertDialog answer(Dialog before) throws InterruptedException {
        // Up to 200 rounds of 50 ms each, about 10 seconds, for the background request to post its
        // alert.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            // The identity check skips the alert from an earlier request, even when both have the
            // same text. With before null, the first alert counts. The type check skips the
            // progress dialog, which is not an androidx AlertDialog.
            if (latest != before && latest instanceof AlertDialog)
                return (AlertDialog) latest;
            Thread.sleep(50);
        }
        throw new AssertionError("no answer to the installation request");
    }

    /**
     * The androidx AlertDialog puts its message in the platform message TextView.
     */
    static String message(AlertDialog alert) {
        return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    private Fragment screen() {
        // Runs pending fragment transactions so that the frame shows the current screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    private void show(Fragment fragment) {
        // commitNow replaces the fragment at once, so its views can be found on the next line.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commitNow();
    }

    /** On Send Command: Complete, Yes, then the given choice of the "Installation Completed!" list. */
    private android.app.AlertDialog choose(int item) {
        activity.findViewById(R.id.txtComplete).performClick();
        android.app.AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Complete Installation without test locating?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the Yes handler show the choices list before the test reads the latest alert.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choices).clickOnItem(item);
        // The caller gets the list back so it can check that the list was dismissed.
        return choices;
    }

    @Test
    public void startShowsScanDevice() {
        assertEquals("Scan Device", activity.txtTitle.getText().toString());
        assertTrue(screen() instanceof ScanDevicesOther);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnEnterManually).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgBarcode).getVisibility());
    }

    @Test
    public void manualSerialIsInstalledAndLeadsToVehicleInformation() throws Exception {
        enterManually(activity, "SN-100");
        AlertDialog alert = answer(null);
        assertEquals("Installation Success!", message(alert));
        // The request stored for the serial must carry reInstalled "false"; the service's
        // duplicate check depends on that value.
        assertTrue(service.installations.get("SN-100").contains("\"reInstalled\":\"false\""));
        alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertTrue(screen() instanceof VehicalInfo);
    }

    @Test
    public void serialInstalledTwiceShowsTheServiceError() throws Exception {
        enterManually(activity, "SN-200");
        AlertDialog first = answer(null);
        enterManually(activity, "SN-200");
        // Passing the first alert makes answer wait for the reply to the second request, which the
        // service refuses.
        assertEquals("Device SN-200 is already installed.", message(answer(first)));
    }

    @Test
    public void unreadableAnswerOrNoAnswerShowsAnError() throws Exception {
        // A second local server that answers every request with 502 and a text body instead of the
        // XML reply.
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", exchange -> {
            byte[] page = "Bad Gateway".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(502, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        gateway.start();
        // Sends the next request to that server in place of the installation service.
        System.setProperty("http.proxyPort", String.valueOf(gateway.getAddress().getPort()));
        enterManually(activity, "SN-400");
        AlertDialog unreadable = answer(null);
        assertEquals("Installation request failed.", message(unreadable));
        // Once it is stopped, nothing listens on that port, so the next request cannot connect.
        // The app must show the same failure text in this case too.
        gateway.stop(0);
        enterManually(activity, "SN-400");
        assertEquals("Installation request failed.", message(answer(unreadable)));
    }

    @Test
    public void emptySerialIsRefusedAndNotSent() {
        // A serial of one blank space must count as empty.
        enterManually(activity, " ");
        assertEquals("Please enter serial number.", ShadowToast.getTextOfLatestToast());
        // No progress dialog means no request was started.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void scannedSerialIsInstalled() throws Exception {
        activity.findViewById(R.id.imgBarcode).performClick();
        // The barcode button starts the scanner for a result, and this captures the Intent that
        // started it.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<ScanDevicesOtherBarcode> scanner =
                Robolectric.buildActivity(ScanDevicesOtherBarcode.class, started).setup();
        // Calls the decode callback directly with a CODE_128 result, in place of a camera frame.
        scanner.get().barcodeResult(new BarcodeResult(new Result("SN-300", null, null, BarcodeFormat.CODE_128), null));
        assertTrue(scanner.get().isFinishing());
        // Hands the scanner's result Intent back to the dashboard, as the system would after
        // finish.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, shadowOf(scanner.get()).getResultIntent());
        // The scanner has been through setup, so it is resumed; pause stops its camera view before
        // destroy.
        scanner.pause().destroy();
        assertEquals("Installation Success!", message(answer(null)));
        assertTrue(service.installations.containsKey("SN-300"));
    }

    @Test
    public void vehicleInformationListsAndNextOpensSendCommand() {
        show(new VehicalInfo());
        Spinner group = activity.findViewById(R.id.spinnerGroup);
        Spinner vehicle = activity.findViewById(R.id.spinnerVehical);
        // Ten group entries with "Telenor Suspended" last, and six vehicle entries with "Service"
        // last.
        assertEquals(10, group.getCount());
        assertEquals("Telenor Suspended", group.getItemAtPosition(9));
        assertEquals(6, vehicle.getCount());
        assertEquals("Service", vehicle.getItemAtPosition(5));
        activity.findViewById(R.id.btnNext).performClick();
        assertTrue(screen() instanceof SendCommand);
    }

    @Test
    public void sendCommandShowsTheMapAndInstallNextDeviceReturnsToScan() throws Exception {
        show(new SendCommand());
        WebView map = activity.findViewById(R.id.webview);
        assertEquals("file:///android_asset/map_openlayers.html", shadowOf(map).getLastLoadedUrl());
        // open throws when the asset is missing, so this checks that the loaded page ships with
        // the app.
        activity.getAssets().open("map_openlayers.html").close();
        // Item 0 of the completion list leads back to Scan Device.
        choose(0);
        assertTrue(screen() instanceof ScanDevicesOther);
        assertEquals("Scan Device", activity.txtTitle.getText().toString());
    }

    @Test
    public void goToConfirmationShowsConfirmationBar() {
        show(new SendCommand());
        // Item 1 opens Confirmation and changes the title bar.
        choose(1);
        assertTrue(screen() instanceof Confirmation);
        assertEquals("CONFIRMATION", activity.txtTitle.getText().toString());
        assertEquals("COMPLETE", activity.txtSave.getText().toString());
        assertEquals(View.VISIBLE, activity.txtSave.getVisibility());
        assertEquals(View.GONE, activity.imgSearch.getVisibility());
    }

    @Test
    public void closeStaysOnSendCommand() {
        show(new SendCommand());
        // Item 2 only closes the list and leaves Send Command in place.
        android.app.AlertDialog choices = choose(2);
        assertTrue(screen() instanceof SendCommand);
        assertFalse(choices.isShowing());
    }
}
