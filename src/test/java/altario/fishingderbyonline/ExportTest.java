/*
 * Checks the export menu item and the CSV lines behind it. The first test weighs in two catches on
 * derby 0 and adds a payment to its participants XML. It then exports and reads back the results,
 * participants and payments CSV files. The second test builds a header and a participant line
 * straight from a DerbyManager. Both read cells by header name through cells, so a change in
 * column order does not break them.
 */
package altario.fishingderbyonline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

@RunWith(RobolectricTestRunner.class)
public class ExportTest {

    @Test
    public void exportWritesTheResultsParticipantsAndPaymentsFiles() throws Exception {
        MainActivity activity = TestSupport.openDerby(0, false);
        TestSupport.weighIn(activity, "1001", "Halibut", "31.5", "Jane Doe");
        TestSupport.weighIn(activity, "1002", "Lingcod", "12.25", "John Roe");
        // A payment by Jane Doe, as a master participants file brings it.
        File dir = new File(TestSupport.app().getFilesDir(), "demo_derby");
        File participantsFile = new File(dir, "demo_derby_participants.xml");
        Document doc = XmlUtilities.loadDocument(participantsFile, activity.getAssets());
        // Payments refer to participants by ID, so the payer's ID is looked up among the loaded
        // participants; get() throws if no participant has that name.
        String payer = activity.getDerbyParticipants().stream().filter(p -> p.getName().equals("Jane Doe")).findFirst().get().getID();
        doc.getDocumentElement().appendChild(new ParticipantPayment("PAY1", payer, new GregorianCalendar(),
                "Entry", "Derby ticket", 25.0, "Cash", 0).getElementFormat(doc));
        // Written back with the participants DTD name, so the export finds the payment in the file
        // on disk.
        XmlUtilities.write(doc, participantsFile, "derbyParticipants.dtd");

        // The export writes the three CSV files into the derby's data folder, demo_derby for derby
        // 0.
        shadowOf(activity).clickMenuItem(R.id.menu_export);

        List<String> results = Files.readAllLines(new File(dir, "demo_derby_results.csv").toPath());
        List<String> participants = Files.readAllLines(new File(dir, "demo_derby_participants.csv").toPath());
        List<String> payments = Files.readAllLines(new File(dir, "demo_derby_payments.csv").toPath());

        // A header line plus one line per catch; weights come out with two decimals, so 31.5
        // becomes 31.50.
        assertEquals(3, results.size());
        assertEquals("1001|31.50|Halibut", cells(results, 1, "TICKET NUMBER", "WEIGHT (lbs)", "SPECIES"));
        assertEquals("1002|12.25|Lingcod", cells(results, 2, "TICKET NUMBER", "WEIGHT (lbs)", "SPECIES"));
        // The demo derby's field settings name the participant column "PARTICIPANT".
        assertEquals(3, participants.size());
        assertEquals("1001|Jane Doe", cells(participants, 1, "TICKET NUMBER", "PARTICIPANT"));
        assertEquals("1002|John Roe", cells(participants, 2, "TICKET NUMBER", "PARTICIPANT"));
        assertEquals("PAYMENT DATE,PARTICIPANT NAME,TICKET NUMBER,TEAM,CATEGORY,DESCRIPTION,AMOUNT,PAYMENT METHOD,PRIZE CATEGORY NAME", payments.get(0));
        // A header plus the single payment; the amount keeps the double's own text, 25.0.
        assertEquals(2, payments.size());
        assertEquals("Jane Doe|1001|Entry|25.0|Cash", cells(payments, 1, "PARTICIPANT NAME", "TICKET NUMBER", "CATEGORY", "AMOUNT", "PAYMENT METHOD"));
    }

    @Test
    public void csvLinesUseTheDerbysFieldNamesAndKeepCommasOutOfFields() throws Exception {
        DerbyManager dm = new DerbyManager(TestSupport.openDerby(0, false));
        dm.setCurrentDerby(DerbyManager.loadDemoDerby());
        Participant p = new Participant();
        p.setTicketNumber("1001");
        p.setName("Doe, Jane");
        p.setLicenseNumber("AK,123");
        // The participant line gets an empty prize category list; the header line takes its names
        // from the demo derby, which was set as current just above.
        List<String> lines = Arrays.asList(dm.getParticipantCSVHeaderLine(), p.getCSVExportLine(new ArrayList<DerbyPrizeCategory>()));

        assertEquals("IBEW UNION MEMBER?|PERMANENT AK LIC. HOLDER?|SPECIAL MEMBERSHIP?", String.join("|",
                lines.get(0).split(",")[15], lines.get(0).split(",")[16], lines.get(0).split(",")[18]));
        // A comma inside a value becomes a space, so the line keeps the header's column count: the
        // comma in the name leaves two spaces in a row.
        assertEquals("1001|Doe  Jane|AK 123", cells(lines, 1, "TICKET NUMBER", "PARTICIPANT", "LICENSE NUMBER"));
    }

    /** The line's values in the named columns of the header line, joined by "|"; every line has the header's column count. */
    private static String cells(List<String> lines, int line, String... headings) {
        // The header is split without a limit, which drops trailing empty names, while the values
        // keep trailing empty cells through the -1 limit; the size check then fails on any line
        // whose comma count differs from the header's.
        List<String> header = Arrays.asList(lines.get(0).split(","));
        List<String> values = Arrays.asList(lines.get(line).split(",", -1));
        assertEquals(header.size(), values.size());
        List<String> picked = new ArrayList<String>();
        for (String heading : headings) {
            // indexOf gives -1 for an unknown heading, so a misspelt heading throws instead of
            // returning a wrong cell.
            picked.add(values.get(header.indexOf(heading)));
        }
        return String.join("|", picked);
    }
}
