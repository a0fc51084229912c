/*
 * Tests drive MainActivity's weigh-in steps under Robolectric through TestSupport helpers, which
 * type, click and idle the main looper. After each step they check which fragment is in the
 * fragment container, the latest toast, the activity's in-memory catch and participant lists, or
 * files under the app's files folder. Each test first opens a derby by id: 0 as is, or 101 after
 * storeDerby writes it from the sample JSON. Order matters: each next() replaces the current
 * fragment, and view() looks ids up only in the fragment now shown.
 */
package altario.fishingderbyonline;

import static altario.fishingderbyonline.TestSupport.click;
import static altario.fishingderbyonline.TestSupport.current;
import static altario.fishingderbyonline.TestSupport.next;
import static altario.fishingderbyonline.TestSupport.selectSpecies;
import static altario.fishingderbyonline.TestSupport.settings;
import static altario.fishingderbyonline.TestSupport.type;
import static altario.fishingderbyonline.TestSupport.view;
import static altario.fishingderbyonline.TestSupport.weighIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeighInTest {

    @Test
    public void twoCatchesAreSavedAndReadBackOnTheNextStart() throws Exception {
        // Derby 0 is opened without storeDerby; its data is read back below from the "demo_derby"
        // folder.
        MainActivity activity = TestSupport.openDerby(0, false);
        weighIn(activity, "1001", "Halibut", "31.5", "Jane Doe");
        // After a save the steps return to the ticket step, so the second weighIn can type a
        // ticket at once.
        assertEquals("Catch record saved.", ShadowToast.getTextOfLatestToast());
        assertTrue(current(activity) instanceof WeighStationTicketNumberFragment);
        weighIn(activity, "1002", "Lingcod", "12.25", "John Roe");

        // The written XML is checked directly, and the second openDerby then proves those files
        // are read back.
        File dir = new File(TestSupport.app().getFilesDir(), "demo_derby");
        String catches = new String(Files.readAllBytes(new File(dir, "demo_derby_catch.xml").toPath()));
        assertTrue(catches.contains("<species>Halibut</species>"));
        assertTrue(catches.contains("<species>Lingcod</species>"));
        String participants = new String(Files.readAllBytes(new File(dir, "demo_derby_participants.xml").toPath()));
        assertTrue(participants.contains("Jane Doe"));

        // A new activity on the same derby reloads the files: tickets 1001 and 1002 differ, so
        // there are two catches and two participants.
        MainActivity again = TestSupport.openDerby(0, false);
        assertEquals(2, again.getDerbyCatchData().size());
        assertEquals(2, again.getDerbyParticipants().size());
    }

    @Test
    public void aCatchThatCannotBeWrittenIsNotReportedSaved() throws Exception {
        TestSupport.storeDerby(101);
        MainActivity activity = TestSupport.openDerby(101, false);
        // Deleting the derby's data folder after opening makes the catch write fail; asserting the
        // delete keeps a missing folder from passing the test for another reason.
        assertTrue(new File(TestSupport.app().getFilesDir(), "derby_101").delete());
        weighIn(activity, "1001", "King Salmon", "31.5", "Jane Doe");
        assertEquals("derbyserver.example has encountered an error saving the catch locally to your computer.  Please try again.",
                ShadowToast.getTextOfLatestToast());
        // A failed write must not reach the in-memory list either.
        assertEquals(0, activity.getDerbyCatchData().size());
    }

    @Test
    public void aListedOrRegisteredParticipantFillsAndLocksTheParticipantSteps() throws Exception {
        TestSupport.storeDerby(101);
        MainActivity activity = TestSupport.openDerby(101, false);
        weighIn(activity, "1001", "Halibut", "31.5", "Jane Doe");

        click(activity, R.id.list_participants_button);
        // Back from the participants list must return to the ticket step.
        click(activity, R.id.back_to_ticket_number_button);
        assertTrue(current(activity) instanceof WeighStationTicketNumberFragment);

        click(activity, R.id.list_participants_button);
        // The single saved participant, Jane Doe, is at position 0.
        View row = listRow(activity, R.id.participants_list, 0);
        assertEquals("Jane Doe", ((TextView) row.findViewById(R.id.participant_list_name)).getText().toString());
        row.findViewById(R.id.select_participant_button).performClick();
        TestSupport.idle();
        // Selecting a listed participant skips both ticket steps and lands on species.
        assertTrue(current(activity) instanceof WeighStationSpeciesFragment);
        selectSpecies(activity, "Coho Salmon");
        next(activity);
        type(activity, R.id.weight, "8.5");
        next(activity);
        assertNameLocked(activity, "Jane Doe");
        // The remaining steps are walked without knowing their count, since their values come from
        // the selected participant.
        while (!(current(activity) instanceof WeighStationSaveCatchFragment)) {
            next(activity);
        }
        click(activity, R.id.save_catch_button);

        // One participant with two catches shows the second catch reused ticket 1001 instead of
        // adding a participant.
        assertEquals(1, activity.getDerbyParticipants().size());
        assertEquals(2, activity.getDerbyCatchData().size());
        for (CatchData cd : activity.getDerbyCatchData()) {
            assertEquals("Jane Doe", cd.getFisherman());
            assertEquals("1001", cd.getDerbyTicketNumber());
        }

        // A registered ticket typed on the ticket step is taken as if selected: Confirm is skipped.
        type(activity, R.id.ticket_number, "1001");
        next(activity);
        assertTrue(current(activity) instanceof WeighStationSpeciesFragment);
        next(activity);
        type(activity, R.id.weight, "4");
        next(activity);
        assertNameLocked(activity, "Jane Doe");

        // Back on the ticket step, a new ticket is a new participant, without the registered one's values.
        for (int i = 0; i < 3; i++) {
            // From the name step, three steps back are weight, species and ticket, since Confirm
            // was skipped on the way in.
            click(activity, R.id.prev_button);
        }
        type(activity, R.id.ticket_number, "2002");
        next(activity);
        type(activity, R.id.confirm_ticket_number, "2002");
        next(activity);
        // These two steps pass species and weight, reaching the name step that the lookup below
        // needs.
        next(activity);
        next(activity);
        EditText name = (EditText) view(activity, R.id.participant_name);
        assertTrue(name.isEnabled());
        // An empty, enabled name shows ticket 2002 kept none of Jane Doe's values.
        assertEquals("", name.getText().toString());
    }

    @Test
    public void entryHistoryListsTheDerbysCatches() {
        MainActivity activity = TestSupport.openDerby(0, false);
        weighIn(activity, "1001", "Halibut", "31.5", "Jane Doe");
        weighIn(activity, "1002", "Lingcod", "12.25", "John Roe");

        Button history = (Button) activity.findViewById(R.id.entry_history_button);
        history.performClick();
        TestSupport.idle();
        assertTrue(current(activity) instanceof EntryHistoryFragment);
        // The history button is disabled while history is shown and enabled again on return,
        // checked at the end.
        assertFalse(history.isEnabled());
        ListView list = (ListView) view(activity, R.id.entry_summary);
        // The adapter count is used because it counts every entry, not just laid-out rows.
        assertEquals(2, list.getAdapter().getCount());
        String titles = "";
        for (int i = 0; i < 2; i++) {
            // Each title ends with ";" so the checks below match whole titles in either order,
            // e.g. "31.5lbs Halibut;12.25lbs Lingcod;".
            titles += ((TextView) listRow(activity, R.id.entry_summary, i).findViewById(R.id.catchdata_list_title)).getText() + ";";
        }
        assertTrue(titles.contains("31.5lbs Halibut;") && titles.contains("12.25lbs Lingcod;"));

        click(activity, R.id.back_to_weigh_in_button);
        assertTrue(current(activity) instanceof WeighStationTicketNumberFragment);
        assertTrue(history.isEnabled());
    }

    @Test
    public void aReusedHistoryRowShowsNoEarlierEntrysPhoto() throws Exception {
        MainActivity activity = TestSupport.openDerby(0, false);
        weighIn(activity, "1001", "Halibut", "31.5", "Jane Doe");
        weighIn(activity, "1002", "Lingcod", "12.25", "John Roe");
        // Giving the first catch an image name and writing a 40x30 PNG into demo_derby gives row 0
        // a photo to load.
        CatchData withPhoto = activity.getDerbyCatchData().get(0);
        withPhoto.setImageFile1("photo.png");
        BufferedImage photo = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(photo, "png", new File(TestSupport.app().getFilesDir(), "demo_derby/photo.png"));

        activity.findViewById(R.id.entry_history_button).performClick();
        TestSupport.idle();
        ListView list = (ListView) view(activity, R.id.entry_summary);
        // A null convertView makes the adapter build a fresh row for entry 0.
        View row = list.getAdapter().getView(0, null, list);
        ImageView thumbnail = (ImageView) row.findViewById(R.id.catchdata_list_thumbnail);
        // The placeholder PNG shows as a BitmapDrawable; Glide's loaded photo is another drawable.
        for (int i = 0; i < 100 && thumbnail.getDrawable() instanceof BitmapDrawable; i++) {
            // Up to 100 waits of 50 ms, about 5 seconds, each followed by idling so a result
            // posted to the main looper is delivered.
            Thread.sleep(50);
            TestSupport.idle();
        }
        assertFalse("the photo is not shown", thumbnail.getDrawable() instanceof BitmapDrawable);

        // Reusing the same row for entry 1, which has no photo, must put the placeholder back into
        // the same ImageView that thumbnail still refers to.
        list.getAdapter().getView(1, row, list);
        assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void ticketNumbersTypedWithoutDoneAreTakenByNext() {
        MainActivity activity = TestSupport.openDerby(0, false);
        ((EditText) view(activity, R.id.ticket_number)).setText("3001");
        next(activity);
        assertTrue(current(activity) instanceof WeighStationConfirmTicketNumberFragment);
        ((EditText) view(activity, R.id.confirm_ticket_number)).setText("3001");
        next(activity);
        assertTrue(current(activity) instanceof WeighStationSpeciesFragment);
    }

    @Test
    @Config(qualifiers = "xxxhdpi")
    public void aDenseScreenWithNoKeyboardKeepsTheStepButtons() {
        MainActivity activity = TestSupport.openDerby(0, false);
        View next = view(activity, R.id.next_button);
        assertTrue(next.isEnabled());
        assertEquals(View.VISIBLE, next.getVisibility());
    }

    @Test
    public void refusedStepsStayWithAToast() throws Exception {
        TestSupport.storeDerby(101);
        MainActivity activity = TestSupport.openDerby(101, false);

        // Next with an empty ticket field is refused.
        next(activity);
        assertRefused(activity, WeighStationTicketNumberFragment.class, "Please enter a ticket number...");

        type(activity, R.id.ticket_number, "1001");
        next(activity);
        // A confirmation that differs from 1001 is refused.
        type(activity, R.id.confirm_ticket_number, "1002");
        next(activity);
        assertRefused(activity, WeighStationConfirmTicketNumberFragment.class, "The ticket numbers do not match...");

        type(activity, R.id.confirm_ticket_number, "1001");
        next(activity);
        // selectSpecies selects only an exact match, so the dashed entry is chosen as a
        // non-species item.
        selectSpecies(activity, "----------");
        next(activity);
        assertRefused(activity, WeighStationSpeciesFragment.class, "Please select a species...");

        selectSpecies(activity, "King Salmon");
        next(activity);
        // A non-numeric weight is refused.
        type(activity, R.id.weight, "heavy");
        next(activity);
        assertRefused(activity, WeighStationWeightFragment.class, "Please enter a valid weight...");

        type(activity, R.id.weight, "12.5");
        next(activity);
        // A valid weight finally moves on, showing that each refusal kept the step usable.
        assertTrue(current(activity) instanceof WeighStationParticipantNameFragment);
    }

    @Test
    public void settingsSkipStepsAndPresetTheYouthStatus() {
        // commit() writes at once, so the settings are in place before openDerby.
        settings().edit()
                .putString("pref_key_single_species", "Halibut")
                .putBoolean("pref_key_show_misclistinput1", false)
                .putBoolean("pref_key_youth_tickets_start_with_9", true)
                .commit();
        MainActivity activity = TestSupport.openDerby(0, false);

        type(activity, R.id.ticket_number, "9001");
        next(activity);
        type(activity, R.id.confirm_ticket_number, "9001");
        next(activity);
        // With a single species set, Confirm leads straight to weight, and prev from weight goes
        // back to Confirm.
        assertTrue(current(activity) instanceof WeighStationWeightFragment);
        click(activity, R.id.prev_button);
        assertTrue(current(activity) instanceof WeighStationConfirmTicketNumberFragment);
        next(activity);
        type(activity, R.id.weight, "3.5");
        // Three steps on from weight reach the status step, as the next assertion checks.
        next(activity);
        next(activity);
        next(activity);
        assertTrue(current(activity) instanceof WeighStationParticipantStatusFragment);
        // Ticket 9001 starts with 9 and the youth setting is on, so the child status is preset.
        assertTrue(((RadioButton) view(activity, R.id.participant_status_child_radio)).isChecked());
        while (!(current(activity) instanceof WeighStationBoatTypeFragment)) {
            next(activity);
        }
        // With pref_key_show_misclistinput1 off, the step that weighIn passes between boat type
        // and phone is skipped in both directions.
        next(activity);
        assertTrue(current(activity) instanceof WeighStationParticipantPhoneFragment);
        click(activity, R.id.prev_button);
        assertTrue(current(activity) instanceof WeighStationBoatTypeFragment);
        while (!(current(activity) instanceof WeighStationSaveCatchFragment)) {
            next(activity);
        }
        click(activity, R.id.save_catch_button);

        CatchData cd = activity.getDerbyCatchData().get(0);
        // The species comes from the setting and the status from the preset child radio.
        assertEquals("Halibut", cd.getSpecies());
        assertEquals("Non Ticket Holder (0-15yrs)", cd.getParticipantStatus());
    }

    /** The list's row as the list shows it. */
    private static View listRow(MainActivity activity, int listId, int position) {
        ListView list = (ListView) view(activity, listId);
        // A null convertView has the adapter build the row itself, so a position is reachable
        // whether or not it is laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static void assertNameLocked(MainActivity activity, String name) {
        EditText field = (EditText) view(activity, R.id.participant_name);
        // A disabled field is how the name step shows it is locked to the selected participant.
        assertFalse(field.isEnabled());
        assertEquals(name, field.getText().toString());
    }

    private static void assertRefused(MainActivity activity, Class<?> step, String toast) {
        // A refused step stays current and the latest toast gives the reason.
        assertTrue(step.isInstance(current(activity)));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
