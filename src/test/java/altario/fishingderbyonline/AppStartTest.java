package altario.fishingderbyonline;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import altario.fishingderbyonline.server.DerbyServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: starts the derby-server stand-in, launches the manifest's launcher activity
 * with the server address setting pointed at it, and prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsTheDemoDerbyFirstThenTheStoredDerbies() throws Exception {
        DerbyServerStandIn server = TestSupport.startServer();
        TestSupport.storeDerby(101);
        Intent launch = TestSupport.app().getPackageManager().getLaunchIntentForPackage(TestSupport.app().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        ListView events = (ListView) activity.findViewById(R.id.downloaded_events);
        System.out.println("Derby server stand-in: " + server.getAddress());
        System.out.println("Screen: " + activity.getTitle() + " (" + launcher.getSimpleName() + ")");
        for (int i = 0; i < events.getCount(); i++) {
            System.out.println("  event " + i + ": " + events.getItemAtPosition(i));
        }
        // Stopped once the output is printed, before the assertions below run.
        server.stop();

        assertEquals(SelectEventActivity.class, launcher);
        assertEquals(2, events.getCount());
        // The demo derby, id 0, comes first and the stored derby 101 second.
        assertEquals(0, ((Derby) events.getItemAtPosition(0)).getID());
        assertEquals(101, ((Derby) events.getItemAtPosition(1)).getID());
    }
}
