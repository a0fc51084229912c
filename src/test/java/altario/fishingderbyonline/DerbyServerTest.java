package altario.fishingderbyonline;

import static altario.fishingderbyonline.TestSupport.app;
import static altario.fishingderbyonline.TestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import altario.fishingderbyonline.server.DerbyServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

/** Download a derby, upload catches on save, re-upload and flag an entry. */
@RunWith(RobolectricTestRunner.class)
public class DerbyServerTest {
    /**
     * Shared by each test's setup and teardown; the tests read what it received through
     * TestSupport.awaitReceived.
     */
    private DerbyServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void downloadStoresTheDerbyListsItAndOpensWithItsSpeciesAndStations() throws Exception {
        SelectEventActivity activity = Robolectric.buildActivity(SelectEventActivity.class).setup().get();
        // Derby id 101 with password salmon101 is expected to succeed after a single toast.
        download(activity, "101", "salmon101", 1);

        assertEquals("Congratulations! You have successfully downloaded your derby from derbyserver.example.",
                ShadowToast.getTextOfLatestToast());
        // A successful download leaves derby_config_101.xml in the files directory.
        assertTrue(new File(app().getFilesDir(), "derby_config_101.xml").exists());
        ListView events = (ListView) activity.findViewById(R.id.downloaded_events);
        assertEquals(2, events.getCount());
        assertEquals(0, ((Derby) events.getItemAtPosition(0)).getID());
        assertEquals(101, ((Derby) events.getItemAtPosition(1)).getID());

        MainActivity derby = TestSupport.openDerby(101, false);
        assertTrue(derby.getSpeciesList().contains("King Salmon"));
        shadowOf(derby).clickMenuItem(R.id.menu_settings);
        idle();
        // The weigh-station preference lists the downloaded derby's stations.
        ListPreference stations = (ListPreference) ((PreferenceFragment) TestSupport.current(derby))
                .findPreference("pref_key_weigh_station_name");
        assertArrayEquals(new CharSequence[]{"Bar Harbor Boat Ramp", "Knudson Cove Marina", "Mountain Point Boat Ramp"},
                stations.getEntries());
    }

    @Test
    public void downloadRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        SelectEventActivity activity = Robolectric.buildActivity(SelectEventActivity.class).setup().get();
        // An empty password stops the download after one toast.
        download(activity, "101", "", 1);
        assertEquals("Please enter a valid Derby ID and Password to download your event.", ShadowToast.getTextOfLatestToast());

        // Had the empty password been sent, its refusal would come as a third toast.
        download(activity, "101", "walleye102", 2);
        assertEquals("The event could not be downloaded due to incorrect credentials.", ShadowToast.getTextOfLatestToast());
        // The pause and idle give any late toast time to appear before the count is checked.
        Thread.sleep(300);
        idle();
        assertEquals(2, ShadowToast.shownToastCount());
        // Neither failed attempt leaves the config file or the derby_101 folder behind.
        assertFalse(new File(app().getFilesDir(), "derby_config_101.xml").exists());
        assertFalse(new File(app().getFilesDir(), "derby_101").exists());
    }

    @Test
    public void savingACatchUploadsItsFieldsAndMarksItUploaded() throws Exception {
        MainActivity activity = TestSupport.openDerby(0, false);
        TestSupport.weighIn(activity, "3001", "Halibut", "31.5", "Jane Doe");

        CatchData cd = activity.getDerbyCatchData().get(0);
        // Waits for one DMTUploadCatchData request and takes its parameters as a map.
        Map<String, String> sent = TestSupport.awaitReceived(server, "DMTUploadCatchData", 1).get(0);
        assertEquals("0", sent.get("derbyID"));
        assertEquals("Halibut", sent.get("species"));
        assertEquals("31.5", sent.get("weight"));
        assertEquals("3001", sent.get("derbyTicketNumber"));
        assertEquals("Jane Doe", sent.get("fisherman"));
        // The catch's own id travels as remoteUUID.
        assertEquals(cd.getID(), sent.get("remoteUUID"));
        assertEquals(1, cd.getUploaded());
        // Reopening the derby shows that the uploaded flag was saved, not just set in memory.
        assertEquals(1, TestSupport.openDerby(0, false).getDerbyCatchData().get(0).getUploaded());
    }

    @Test
    public void uploadedInEntryHistorySendsACatchSavedWithUploadsOff() throws Exception {
        // commit writes synchronously, so the setting is off before the derby opens.
        TestSupport.settings().edit().putBoolean("pref_key_upload_enabled", false).commit();
        MainActivity activity = TestSupport.openDerby(0, false);
        TestSupport.weighIn(activity, "3002", "Lingcod", "12.25", "John Roe");
        CatchData cd = activity.getDerbyCatchData().get(0);
        // With uploads off, the saved catch stays marked as not uploaded.
        assertEquals(0, cd.getUploaded());

        TestSupport.settings().edit().putBoolean("pref_key_upload_enabled", true).commit();
        // With uploads back on, the entry-history row's uploaded button sends the catch.
        click(TestSupport.entryRow(activity, "3002"), R.id.catchdata_list_uploaded_button);

        assertEquals("Catch record updated.", ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> sent = TestSupport.awaitReceived(server, "DMTUploadCatchData", 1);
        assertEquals(1, sent.size());
        assertEquals(cd.getID(), sent.get(0).get("remoteUUID"));
        assertEquals("Lingcod", sent.get(0).get("species"));
        assertEquals(1, TestSupport.openDerby(0, false).getDerbyCatchData().get(0).getUploaded());
    }

    @Test
    public void flagDialogSendsTheNoteAndRefusesAnEmptyOne() throws Exception {
        MainActivity activity = TestSupport.openDerby(0, false);
        TestSupport.weighIn(activity, "3003", "Halibut", "40", "Jane Doe");
        String catchID = activity.getDerbyCatchData().get(0).getID();

        click(TestSupport.entryRow(activity, "3003"), R.id.catchdata_flag_button);
        // An empty note is refused with a toast.
        send("", "Pat Lee");
        assertEquals("Please enter a note for the admin before sending...", ShadowToast.getTextOfLatestToast());

        click(TestSupport.entryRow(activity, "3003"), R.id.catchdata_flag_button);
        send("Weighed on the wrong scale", "Pat Lee");
        // The size of 1 below shows that the refused empty note sent no request.
        List<Map<String, String>> sent = TestSupport.awaitReceived(server, "DMTFlagEntry", 1);
        assertEquals(1, sent.size());
        assertEquals("0", sent.get(0).get("derbyID"));
        assertEquals(catchID, sent.get(0).get("catchID"));
        assertEquals("Weighed on the wrong scale", sent.get(0).get("note"));
        assertEquals("Pat Lee", sent.get(0).get("submittedBy"));
    }

    /** Types the id and password, presses Download and waits until the given number of toasts were shown. */
    private static void download(SelectEventActivity activity, String id, String password, int toasts) throws Exception {
        ((EditText) activity.findViewById(R.id.derby_id)).setText(id);
        ((EditText) activity.findViewById(R.id.derby_password)).setText(password);
        activity.findViewById(R.id.download_event_button).performClick();
        // Up to 200 rounds of 25 ms, about five seconds, stopping early once the toast count
        // reaches toasts.
        for (int i = 0; i < 200 && ShadowToast.shownToastCount() < toasts; i++) {
            idle();
            Thread.sleep(25);
        }
        // One more idle after the loop, in case it ended on a sleep.
        idle();
    }

    /** Fills in the open flag dialog and presses SEND. */
    private static void send(String note, String submittedBy) {
        // Works on the most recently shown dialog, the one the flag button just opened.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.flag_entry_note_text)).setText(note);
        ((EditText) dialog.findViewById(R.id.flag_entry_submitted_by_text)).setText(submittedBy);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Presses the child view with the given id inside a list row, then idles so its handlers run.
     */
    private static void click(View row, int id) {
        row.findViewById(id).performClick();
        idle();
    }
}
