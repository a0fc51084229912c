package altario.fishingderbyonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeighInTest {

    @Test
    public void twoCatchesAreSavedAndReadBackOnTheNextStart() throws Exception {
        MainActivity activity = TestSupport.openDerby(0, false);
        TestSupport.weighIn(activity, "1001", "Halibut", "31.5", "Jane Doe");
        assertEquals("Catch record saved.", ShadowToast.getTextOfLatestToast());
        TestSupport.weighIn(activity, "1002", "Lingcod", "12.25", "John Roe");

        File dir = new File(TestSupport.app().getFilesDir(), "demo_derby");
        String catches = new String(Files.readAllBytes(new File(dir, "demo_derby_catch.xml").toPath()));
        System.out.println(catches);
        assertTrue(catches.contains("<species>Halibut</species>"));
        String participants = new String(Files.readAllBytes(new File(dir, "demo_derby_participants.xml").toPath()));
        System.out.println(participants);
        assertTrue(participants.contains("Jane Doe"));

        MainActivity again = TestSupport.openDerby(0, false);
        assertEquals(2, again.getDerbyCatchData().size());
        assertEquals(2, again.getDerbyParticipants().size());
    }
}
