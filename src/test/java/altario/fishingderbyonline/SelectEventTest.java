/*
 * Drives the event list. Tapping a derby row opens a password dialog. The right password starts
 * MainActivity for that derby, and a wrong one starts nothing. When the clear-test-data box is
 * ticked, the opened derby drops catches and participants dated before its start, both from its
 * lists and from its XML files. select does the tap, the typing and the button press and returns
 * the started intent, which the tests use to build MainActivity.
 */
package altario.fishingderbyonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** Opening a derby from the event list, and clearing its test data on the way. */
@RunWith(RobolectricTestRunner.class)
public class SelectEventTest {

    @Test
    public void theRightPasswordOpensTheDerbyOnTheTicketStepAndAWrongOneNothing() {
        // setup() takes the list through create, start and resume so its rows are bound.
        SelectEventActivity list = Robolectric.buildActivity(SelectEventActivity.class).setup().get();

        // Row 0 is the demo derby; a wrong password leaves no started activity.
        assertNull(select(list, 0, "fish", false));
        assertEquals("Incorrect password...", ShadowToast.getTextOfLatestToast());

        Intent started = select(list, 0, "demo", false);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The default -1 makes a missing extra fail instead of passing as derby 0.
        assertEquals(0, started.getIntExtra("altario.fishingderbyonline.derby_id", -1));
        // The captured intent is used to build MainActivity here, since the list activity only
        // records the start.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        TestSupport.idle();
        assertTrue(TestSupport.current(main) instanceof WeighStationTicketNumberFragment);
    }

    @Test
    public void clearTestDataRemovesTheRecordsDatedBeforeTheDerbyStart() throws Exception {
        // Derby 101 sits at row 1, after the demo, and opens with salmon101.
        Derby derby = TestSupport.storeDerby(101);
        GregorianCalendar before = new GregorianCalendar(2024, Calendar.JANUARY, 15, 9, 0, 0);
        GregorianCalendar after = new GregorianCalendar(2024, Calendar.JUNE, 1, 9, 0, 0);
        // Guards the premise: the two dates lie on either side of the derby's start.
        assertTrue(before.before(derby.getStart()) && after.after(derby.getStart()));
        File dir = new File(TestSupport.app().getFilesDir(), derby.getDataDirectory());
        File catches = new File(dir, derby.getXMLDataFileName());
        File participants = new File(dir, derby.getXMLParticipantsFileName());

        Document doc = XmlUtilities.newDocument();
        Element root = doc.createElement("derbyCatch");
        doc.appendChild(root);
        root.appendChild(catchOn("CTEST", before).getElementFormat(doc));
        root.appendChild(catchOn("CREAL", after).getElementFormat(doc));
        // Each file holds one record dated before the start and one after.
        XmlUtilities.write(doc, catches, "derbyCatch.dtd");
        doc = XmlUtilities.newDocument();
        root = doc.createElement("derbyParticipants");
        doc.appendChild(root);
        root.appendChild(participantOn("PTEST", before).getElementFormat(doc));
        root.appendChild(participantOn("PREAL", after).getElementFormat(doc));
        XmlUtilities.write(doc, participants, "derbyParticipants.dtd");

        SelectEventActivity list = Robolectric.buildActivity(SelectEventActivity.class).setup().get();
        // Unticked, nothing is cleared and both records of each kind load.
        MainActivity kept = Robolectric.buildActivity(MainActivity.class, select(list, 1, "salmon101", false)).setup().get();
        assertEquals(2, kept.getDerbyCatchData().size());
        assertEquals(2, kept.getDerbyParticipants().size());

        // Ticked, only the records dated after the start remain.
        MainActivity cleared = Robolectric.buildActivity(MainActivity.class, select(list, 1, "salmon101", true)).setup().get();
        assertEquals("CREAL", cleared.getDerbyCatchData().get(0).getID());
        assertEquals(1, cleared.getDerbyCatchData().size());
        assertEquals("PREAL", cleared.getDerbyParticipants().get(0).getID());
        assertEquals(1, cleared.getDerbyParticipants().size());
        String catchFile = new String(Files.readAllBytes(catches.toPath()));
        String participantFile = new String(Files.readAllBytes(participants.toPath()));
        // Clearing also rewrites both files, not only the loaded lists.
        assertFalse(catchFile.contains("CTEST") || participantFile.contains("PTEST"));
        assertTrue(catchFile.contains("CREAL") && participantFile.contains("PREAL"));
    }

    /**
     * Taps the derby's row, types the password, ticks "clear test data" if asked and presses
     * Select; returns the intent of the activity that started, or null.
     */
    private static Intent select(SelectEventActivity list, int row, String password, boolean clearTestData) {
        ListView events = (ListView) list.findViewById(R.id.downloaded_events);
        // Under Robolectric the ListView has no child views until its items are populated, so
        // getChildAt would return null.
        shadowOf(events).populateItems();
        // The click goes to the row's title view, which opens the password dialog.
        events.getChildAt(row).findViewById(R.id.derby_list_title).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.select_event_password_text)).setText(password);
        ((CheckBox) dialog.findViewById(R.id.clear_test_data)).setChecked(clearTestData);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // Gives null when nothing was started, and consumes the intent it returns.
        return shadowOf(list).getNextStartedActivity();
    }

    private static CatchData catchOn(String id, GregorianCalendar date) {
        // Only the ID and the date vary between calls; the ID is passed a second time further on,
        // and the other arguments are fixed.
        return new CatchData(id, date, "Coho Salmon", 8.5, "Jane Doe", 101, "1001", "", 0, "Female", 0, id,
                "", 0, "", "", "", "", "", "", 0, "", "", 0, 0, "");
    }

    private static Participant participantOn(String id, GregorianCalendar date) {
        Participant p = new Participant();
        p.setID(id);
        p.setTicketNumber(id);
        p.setName("Jane Doe");
        // The registration date is what clearing compares with the derby's start.
        p.setRegistrationDate(date);
        return p;
    }
}
