/*
 * Checks that settings reach the weigh-in flow. Choosing a weigh station opens the preference's
 * list dialog and then a password prompt. Only the event password stores the choice, which the
 * save step then shows. The ticket length and padding settings change the ticket fields at once.
 * The upload setting decides whether a saved catch is marked uploaded.
 */
package altario.fishingderbyonline;

import static altario.fishingderbyonline.TestSupport.click;
import static altario.fishingderbyonline.TestSupport.current;
import static altario.fishingderbyonline.TestSupport.idle;
import static altario.fishingderbyonline.TestSupport.next;
import static altario.fishingderbyonline.TestSupport.settings;
import static altario.fishingderbyonline.TestSupport.type;
import static altario.fishingderbyonline.TestSupport.view;
import static altario.fishingderbyonline.TestSupport.weighIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static final String WEIGH_STATION = "pref_key_weigh_station_name";

    @Test
    public void choosingAWeighStationNeedsTheEventPassword() {
        MainActivity activity = TestSupport.openDerby(0, false);
        // The settings menu item makes SettingsFragment the current fragment.
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        idle();
        SettingsFragment settingsFragment = (SettingsFragment) current(activity);
        ListPreference stations = (ListPreference) settingsFragment.findPreference(WEIGH_STATION);
        // The entries are the demo derby's weigh stations.
        assertArrayEquals(new String[]{"Bar Harbor Boat Ramp", "Clover Pass Resort", "Knudson Cove Marina",
                "Mountain Point Boat Ramp"}, stations.getEntries());

        // Entry 1 each time; an empty password is refused with its own message.
        chooseWeighStation(settingsFragment, stations, 1, "");
        assertEquals("Please enter the event password...", ShadowToast.getTextOfLatestToast());
        chooseWeighStation(settingsFragment, stations, 1, "salmon");
        assertEquals("Wrong password, the preference was not updated...", ShadowToast.getTextOfLatestToast());
        // The refused attempts leave the preference unset.
        assertEquals("", settings().getString(WEIGH_STATION, ""));
        chooseWeighStation(settingsFragment, stations, 1, "demo");
        assertEquals("Clover Pass Resort", settings().getString(WEIGH_STATION, ""));
        // Once accepted, the value is stored and shown as the preference's summary.
        assertEquals("Clover Pass Resort", stations.getSummary());

        // Robolectric's ShadowActivity makes onBackPressed() finish the activity; the Back key runs
        // Activity's own onBackPressed, which pops the fragment back stack first.
        Shadow.directlyOn(activity, Activity.class, "onBackPressed");
        idle();
        assertTrue(current(activity) instanceof WeighStationTicketNumberFragment);
        // Walks the weigh-in steps by hand; the loop below presses Next until the save step shows,
        // however many steps lie between the weight and it.
        type(activity, R.id.ticket_number, "1001");
        next(activity);
        type(activity, R.id.confirm_ticket_number, "1001");
        next(activity);
        next(activity);
        type(activity, R.id.weight, "7");
        while (!(current(activity) instanceof WeighStationSaveCatchFragment)) {
            next(activity);
        }
        assertEquals("Weigh Station: Clover Pass Resort", ((TextView) view(activity, R.id.weigh_station)).getText().toString());
    }

    @Test
    public void ticketPaddingAndUploadSettingsTakeEffect() {
        // A ticket length of 5 pads shorter numbers with leading zeros, so 42 becomes 00042.
        settings().edit().putString("pref_key_ticket_number_length", "5").commit();
        MainActivity activity = TestSupport.openDerby(0, false);
        type(activity, R.id.ticket_number, "42");
        assertEquals("00042", ((EditText) view(activity, R.id.ticket_number)).getText().toString());
        next(activity);
        type(activity, R.id.confirm_ticket_number, "42");
        assertEquals("00042", ((EditText) view(activity, R.id.confirm_ticket_number)).getText().toString());
        next(activity);
        // Matching tickets move on to the species step.
        assertTrue(current(activity) instanceof WeighStationSpeciesFragment);

        // Two Previous presses lead back to the ticket step.
        click(activity, R.id.prev_button);
        click(activity, R.id.prev_button);
        // Turning padding off takes effect without reopening the derby: 42 stays 42.
        settings().edit().putBoolean("pref_key_pad_ticket_number_with_zeros", false).commit();
        type(activity, R.id.ticket_number, "42");
        assertEquals("42", ((EditText) view(activity, R.id.ticket_number)).getText().toString());

        // Saved with uploads on, a catch is marked uploaded; with them off it is not.
        weighIn(activity, "43", "Halibut", "20", "Jane Doe");
        settings().edit().putBoolean("pref_key_upload_enabled", false).commit();
        weighIn(activity, "44", "Halibut", "21", "John Roe");
        for (CatchData cd : activity.getDerbyCatchData()) {
            // Only ticket 43, saved while uploads were on, is flagged 1.
            assertEquals(cd.getDerbyTicketNumber().equals("43") ? 1 : 0, cd.getUploaded());
        }
    }

    /** Picks the entry in the preference's list dialog, then answers the password prompt with Yes. */
    private static void chooseWeighStation(SettingsFragment fragment, ListPreference pref, int entry, String password) {
        // The preference screen is a ListView whose adapter items are the Preference objects; the
        // loop clicks the row that holds this one.
        ListView prefList = (ListView) fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < prefList.getAdapter().getCount(); i++) {
            // Compared by identity, since the adapter hands back the fragment's own Preference
            // instances.
            if (prefList.getAdapter().getItem(i) == pref) {
                prefList.performItemClick(null, i, i);
            }
        }
        idle();
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        // Clicks the entry by its position in the list dialog, which opens the password prompt.
        choices.getListView().performItemClick(null, entry, entry);
        idle();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) prompt.findViewById(R.id.preference_password_required_text)).setText(password);
        // Yes submits the typed password; the toast or the stored value then shows the outcome.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
