/*
 * Tests the Bluetooth receipt printer. It covers connecting through the menu's device dialog and
 * the connected label. It checks that a receipt prints on save when the entry-receipt setting is
 * on, and that the history list's printed button reprints one entry. A photo is cropped to the
 * receipt's ratio. Each print lands in the shared driver singleton, whose last job the tests take
 * as text. The printed button's colour and the stored printed flag show which entries were
 * printed.
 */
package altario.fishingderbyonline;

import static altario.fishingderbyonline.TestSupport.app;
import static altario.fishingderbyonline.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rtdriver.driver.HsBluetoothPrintDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

/** Connect the receipt printer, show its state, print on save and reprint from history. */
@RunWith(RobolectricTestRunner.class)
public class PrinterTest {
    /**
     * A single instance obtained through getInstance and shared by every test here.
     */
    private final HsBluetoothPrintDriver driver = HsBluetoothPrintDriver.getInstance();

    @Before
    public void clearPrintJobs() {
        // The driver is a singleton that outlives each test's application.
        driver.takeLastPrintJob();
    }

    @Test
    public void connectingThePrinterShowsConnected() {
        MainActivity activity = TestSupport.openDerby(0, false);
        TextView state = (TextView) activity.findViewById(R.id.printer_state);
        // A freshly opened derby shows the disconnected label.
        assertEquals(app().getString(R.string.disconnected), state.getText().toString());

        connectPrinter(activity);

        assertEquals(app().getString(R.string.connected), state.getText().toString());
        assertEquals("The printer is connected.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savingPrintsTheReceiptWhenConnectedAndStillSavesWhenNot() {
        // Turns on printing a receipt for each saved catch.
        TestSupport.settings().edit().putBoolean("pref_key_print_entry_receipt", true).commit();
        MainActivity activity = TestSupport.openDerby(0, false);
        TestSupport.weighIn(activity, "4001", "Halibut", "12.25", "Jane Doe");
        assertEquals("Catch record saved.", ShadowToast.getTextOfLatestToast());
        // With no printer connected the save still succeeds and no job is recorded.
        assertNull(driver.takeLastPrintJob());

        connectPrinter(activity);
        TestSupport.weighIn(activity, "4002", "Lingcod", "31.75", "John Roe");

        String receipt = driver.takeLastPrintJob();
        // The receipt is passed as the assertion message, so a failure shows the whole text.
        assertTrue(receipt, receipt.startsWith("FishingDerbyOnline Test Event\n"));
        assertTrue(receipt, receipt.contains("Ticket # 4002\n"));
        assertTrue(receipt, receipt.contains("Fish: 31.75lbs Lingcod\n"));
        // Green marks a printed entry and red an unprinted one; 4001 was saved before the printer
        // was connected.
        assertEquals(Color.rgb(0, 150, 0), printedButton(activity, "4002").getCurrentTextColor());
        assertEquals(Color.rgb(200, 0, 0), printedButton(activity, "4001").getCurrentTextColor());
        // A newly opened derby reads the flags back from storage, so this checks what was saved
        // and not only the screen; 1 means printed, 0 not.
        assertEquals("[4001:0, 4002:1]", printedFlags(TestSupport.openDerby(0, false)));
    }

    @Test
    public void printedInHistoryReprintsThatEntry() {
        MainActivity activity = TestSupport.openDerby(0, false);
        TestSupport.weighIn(activity, "5001", "Halibut", "22.5", "Jane Doe");
        TestSupport.weighIn(activity, "5002", "Lingcod", "8", "John Roe");
        connectPrinter(activity);
        // Connecting alone prints nothing, and both saves happened while disconnected.
        assertNull(driver.takeLastPrintJob());

        // Clicking the row's printed button reprints that single entry.
        printedButton(activity, "5001").performClick();
        idle();

        String receipt = driver.takeLastPrintJob();
        assertTrue(receipt, receipt.contains("Ticket # 5001\n"));
        assertFalse(receipt, receipt.contains("5002"));
        assertEquals(Color.rgb(0, 150, 0), printedButton(activity, "5001").getCurrentTextColor());
        // Only 5001's printed flag is stored as set.
        assertEquals("[5001:1, 5002:0]", printedFlags(TestSupport.openDerby(0, false)));
    }

    @Test
    public void aSquarePhotoIsCroppedToTheReceiptsRatioOnReprint() throws Exception {
        // Turns on printing the catch photo on reprint.
        TestSupport.settings().edit().putBoolean("pref_key_print_image_on_reprint", true).commit();
        MainActivity activity = TestSupport.openDerby(0, false);
        TestSupport.weighIn(activity, "6001", "Halibut", "22.5", "Jane Doe");
        // The only catch gets a photo file name, which is then written into the derby's demo_derby
        // folder.
        activity.getDerbyCatchData().get(0).setImageFile1("photo.png");
        ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "png",
                new File(app().getFilesDir(), "demo_derby/photo.png"));
        connectPrinter(activity);

        printedButton(activity, "6001").performClick();
        idle();

        String receipt = driver.takeLastPrintJob();
        // The 300x300 square is cropped to 4:3, keeping its width, to 300x225, and prints as
        // 384x288, the same 4:3 ratio, ahead of the receipt text.
        assertTrue(receipt, receipt.startsWith("[image 384x288]\n"));
        assertTrue(receipt, receipt.contains("Ticket # 6001\n"));
    }

    @Test
    public void cropToAspectRatioGivesTheAskedRatio() {
        // A landscape photo to a portrait ratio keeps its height, a portrait one to a taller ratio its width.
        Bitmap landscape = ImageUtilities.cropToAspectRatio(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), 3, 4);
        // 400x300 is wider than 3:4, so the height 300 stays and the width becomes 300*3/4 = 225.
        assertEquals("225x300", landscape.getWidth() + "x" + landscape.getHeight());
        Bitmap portrait = ImageUtilities.cropToAspectRatio(Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888), 3, 4);
        // 300x600 is taller than 3:4, so the width 300 stays and the height becomes 300*4/3 = 400.
        assertEquals("300x400", portrait.getWidth() + "x" + portrait.getHeight());
    }

    /** Gives the Bluetooth adapter a bonded printer and picks it from the "Connect printer" menu item's dialog. */
    private static void connectPrinter(MainActivity activity) {
        // The Bluetooth connect permission is granted first, so the bonded devices can be listed.
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A single bonded device, so the device dialog has one row, at index 0.
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("00:11:22:33:44:55")));
        shadowOf(activity).clickMenuItem(R.id.menu_connect_printer);
        // Runs the main looper so the dialog is showing before it is read.
        idle();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Lets the connection finish so the state label and the toast are updated.
        idle();
    }

    private static Button printedButton(MainActivity activity, String ticket) {
        View row = TestSupport.entryRow(activity, ticket);
        return (Button) row.findViewById(R.id.catchdata_list_printed_button);
    }

    /** The stored catches as ticket:printed, by ticket. */
    private static String printedFlags(MainActivity activity) {
        ArrayList<String> flags = new ArrayList<String>();
        for (CatchData cd : activity.getDerbyCatchData()) {
            flags.add(cd.getDerbyTicketNumber() + ":" + cd.getPrinted());
        }
        // Sorted by the ticket text, so the order in which the catches are stored does not matter.
        Collections.sort(flags);
        return flags.toString();
    }
}
