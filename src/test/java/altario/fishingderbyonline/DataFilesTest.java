/*
 * Round-trips the app's XML files. A stored derby is read back through DerbyManager.loadDerbies. A
 * catch and a participant are added, then reloaded, updated by id and reloaded again, each time
 * through a fresh DerbyManager. Two further tests check that field labels follow the current derby
 * and that a team's empty paid element receives the updated value.
 */
package altario.fishingderbyonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** The derby, catch and participant files: written and read back through their DTDs. */
@RunWith(RobolectricTestRunner.class)
public class DataFilesTest {

    @Test
    public void aStoredDerbyReadsBackWithItsPasswordEncryptedInTheFile() throws Exception {
        Derby stored = TestSupport.storeDerby(101);
        File filesDir = TestSupport.app().getFilesDir();
        String file = new String(Files.readAllBytes(new File(filesDir, stored.getXMLFileName()).toPath()));
        // The written file names the derby DTD and does not hold the password "salmon101" as plain
        // text, yet the load below still yields it.
        assertTrue(file.contains("derby.dtd"));
        assertFalse(file.contains("salmon101"));

        ArrayList<Derby> derbies = DerbyManager.loadDerbies(filesDir, TestSupport.app().getAssets());
        // Only derby 101 was stored, so exactly one derby loads.
        assertEquals(1, derbies.size());
        Derby read = derbies.get(0);
        assertEquals(101, read.getID());
        assertEquals("salmon101", read.getDerbyPassword());
        assertEquals(stored.getName(), read.getName());
        // Start times are compared in milliseconds rather than as calendar objects.
        assertEquals(stored.getStart().getTimeInMillis(), read.getStart().getTimeInMillis());
        assertEquals(stored.getSpecies(), read.getSpecies());
        assertEquals(stored.getWeighStations(), read.getWeighStations());
    }

    @Test
    public void aCatchAndAParticipantReadBackAndAreFoundByIdForUpdate() throws Exception {
        MainActivity activity = TestSupport.openDerby(0, false);
        GregorianCalendar date = new GregorianCalendar(2024, Calendar.JUNE, 1, 9, 30, 15);
        DerbyManager dm = new DerbyManager(activity);
        dm.setCurrentDerby(DerbyManager.loadDemoDerby());
        CatchData cd = new CatchData("CABC", date, "Halibut", 31.5, "Jane Doe", 0, "1001", "", 0, "Female", 0,
                "CABC", "", 0, "Small Boat", "Yes", "Member", "Station 1", "L1001", "", 0, "",
                "Adult", 0, 0, "Gold");
        cd.setEmail("jane@example.com");
        Participant p = new Participant();
        p.setID("PABC");
        p.setTicketNumber("1001");
        p.setName("Jane Doe");
        p.setGender("Female");
        p.setLicenseNumber("L1001");
        p.setRegistrationDate(date);
        assertTrue(dm.addCatchData(cd).getSuccess());
        assertTrue(dm.addParticipant(p).getSuccess());

        // A second DerbyManager on the same activity reads the demo derby's catch and participant
        // records back.
        DerbyManager reloaded = new DerbyManager(activity);
        reloaded.setCurrentDerby(DerbyManager.loadDemoDerby());
        CatchData cdBack = reloaded.getCatchDataByID("CABC");
        assertEquals(date.getTimeInMillis(), cdBack.getCatchDate().getTimeInMillis());
        // The fields are joined with | into one string, so a failure shows every returned field at
        // once.
        assertEquals("Halibut|31.5|Jane Doe|1001|Female|Small Boat|Yes|Member|Station 1|L1001|Adult|Gold|jane@example.com",
                cdBack.getSpecies() + "|" + cdBack.getWeight() + "|" + cdBack.getFisherman() + "|"
                        + cdBack.getDerbyTicketNumber() + "|" + cdBack.getFishermanGender() + "|" + cdBack.getBoatType() + "|"
                        + cdBack.getLocalResident() + "|" + cdBack.getMembership() + "|" + cdBack.getWeighStationName() + "|"
                        + cdBack.getLicenseNumber() + "|" + cdBack.getParticipantStatus() + "|" + cdBack.getMiscListInput1() + "|"
                        + cdBack.getEmail());
        Participant pBack = reloaded.getParticipantByID("PABC");
        assertEquals("1001|Jane Doe|Female|L1001", pBack.getTicketNumber() + "|" + pBack.getName() + "|"
                + pBack.getGender() + "|" + pBack.getLicenseNumber());
        // The registration date, set to whole seconds, reads back to the same millisecond.
        assertEquals(date.getTimeInMillis(), pBack.getRegistrationDate().getTimeInMillis());

        cdBack.setPrinted(1);
        pBack.setName("Jane Roe");
        assertTrue(reloaded.updateCatchData(cdBack, false).getSuccess());
        assertTrue(reloaded.updateParticipant(pBack).getSuccess());
        Participant unknown = new Participant();
        unknown.setID("PNONE");
        // An id with no stored participant makes the update report failure.
        assertFalse(reloaded.updateParticipant(unknown).getSuccess());

        DerbyManager again = new DerbyManager(activity);
        again.setCurrentDerby(DerbyManager.loadDemoDerby());
        // Counts of 1 show that the updates replaced the stored records instead of adding second
        // copies.
        assertEquals(1, again.getCurrentCatchData().size());
        assertEquals(1, again.getCatchDataByID("CABC").getPrinted());
        assertEquals(1, again.getCurrentParticipants().size());
        assertEquals("Jane Roe", again.getParticipantByID("PABC").getName());
    }

    @Test
    public void aSecondDerbyShowsNoneOfTheFirstDerbysFieldLabels() throws Exception {
        Derby renaming = TestSupport.storeDerby(101);
        DerbyManager dm = new DerbyManager(TestSupport.openDerby(0, false));
        // The derby from storeDerby(101) renames the membership field.
        dm.setCurrentDerby(renaming);
        assertEquals("Chamber of Commerce Member?", dm.getFieldSetting("sessionCatchDataMembership").getDisplayText());
        // A derby that renames no field.
        dm.setCurrentDerby(new Derby());
        // With a derby that renames nothing, the label falls back to the app's string resource, so
        // the first derby's label is not carried over.
        assertEquals(TestSupport.app().getString(R.string.Membership_label),
                dm.getFieldSetting("sessionCatchDataMembership").getDisplayText());
    }

    @Test
    public void aTeamsEmptyPaidElementTakesTheUpdatedValue() throws Exception {
        Document doc = XmlUtilities.newDocument();
        Element element = doc.createElement("participantTeam");
        // The paid element has no text child, so updateElement must add one rather than set an
        // existing value.
        element.appendChild(doc.createElement("participantTeamPaid"));
        Team team = new Team(element);
        team.setPaid(1);
        team.updateElement(element);
        assertEquals(1, new Team(element).getPaid());
    }
}
