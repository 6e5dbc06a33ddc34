package com.talvevik.installer;

import com.talvevik.installer.activities.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app: DashboardActivity in Robolectric, its host here, and prints the screen's title.
 * With -Dserial=SERIAL it enters that serial number manually and prints the answer; with
 * -Dservice.port=PORT the JVM's proxy settings send the request to the web service stand-in there.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String port = System.getProperty("service.port");
        if (port != null) {
            // This is the same proxy routing as InstallerTest. Without service.port, the request
            // goes wherever the JVM's own proxy settings send it.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", port);
        }
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        System.out.println("Screen: " + activity.txtTitle.getText());
        String serial = System.getProperty("serial");
        if (serial != null) {
            InstallerTest.enterManually(activity, serial);
            // answer(null) waits about 10 seconds and throws AssertionError if no alert appears.
            System.out.println("Answer: " + InstallerTest.message(InstallerTest.answer(null)));
        }
    }
}
