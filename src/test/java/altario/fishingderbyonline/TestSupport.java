package altario.fishingderbyonline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import altario.fishingderbyonline.server.DerbyServerStandIn;

import com.google.gson.GsonBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Drives the app as a user would: starts the derby-server stand-in, stores derbies as a download
 * does, opens a derby and walks the weigh-in steps by typing and clicking.
 */
class TestSupport {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences settings() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** Starts the stand-in on a copy of its shipped data and points the server address setting at it. */
    static DerbyServerStandIn startServer() throws Exception {
        // Each call copies the shipped files to a fresh temp folder, so the server's received logs
        // land in that copy. The shipped files stay unchanged, and one test's requests never show
        // up in another's.
        Path data = Files.createTempDirectory("derbyserver");
        Path shipped = Paths.get("stubs/server/data");
        try (Stream<Path> files = Files.walk(shipped)) {
            // Files.walk lists a folder before anything inside it, so each folder exists before
            // its files are copied into it. The first path is the shipped root itself: it
            // relativizes to an empty path and resolves to the temp folder, which already exists.
            for (Path p : (Iterable<Path>) files::iterator) {
                Path target = data.resolve(shipped.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target);
                }
            }
        }
        DerbyServerStandIn server = new DerbyServerStandIn(data.toFile());
        server.start();
        // commit() writes synchronously, so the address is stored before any activity reads it.
        settings().edit().putString("pref_key_server_address", server.getAddress()).commit();
        return server;
    }

    /** Waits for the stand-in to have received the given number of requests at the endpoint. */
    static List<Map<String, String>> awaitReceived(DerbyServerStandIn server, String endpoint, int count) throws Exception {
        // Waits at most 100 × 50 ms = 5 s. It then returns whatever arrived, possibly fewer than
        // count, so callers must check the size themselves.
        for (int i = 0; i < 100 && server.received(endpoint).size() < count; i++) {
            Thread.sleep(50);
        }
        return server.received(endpoint);
    }

    /** Stores the stand-in's sample derby on the device, as a download does. */
    static Derby storeDerby(int id) throws Exception {
        // Reads the same file the server answers downloads with, relative to the working
        // directory.
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/data/derbies/derby_" + id + ".json")), StandardCharsets.UTF_8);
        Derby derby = new GsonBuilder().registerTypeAdapter(Derby.class, new DerbyDeserializer()).create().fromJson(json, Derby.class);
        DerbyManager.addDerby(derby, app().getFilesDir(), app().getAssets());
        // Saved catches are written into this folder. A test that deletes it makes the next save
        // fail.
        FileUtilities.createDirectory(app().getFilesDir() + File.separator + derby.getDataDirectory());
        return derby;
    }

    /** Opens the derby in MainActivity as SelectEventActivity.selectDerby does. */
    static MainActivity openDerby(int id, boolean clearTestData) {
        // Where a test runs no stand-in, server calls go to a closed port on this machine.
        if (!settings().contains("pref_key_server_address")) {
            settings().edit().putString("pref_key_server_address", "http://127.0.0.1:1").commit();
        }
        Intent intent = new Intent(app(), MainActivity.class)
                .putExtra("altario.fishingderbyonline.derby_id", id)
                .putExtra("altario.fishingderbyonline.clear_test_data", clearTestData);
        // setup() runs the activity through create, start and resume. idle() then runs the posted
        // main-looper tasks, so the first step's fragment is attached before a test looks it up.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment current(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static View view(Activity activity, int id) {
        // Searches only the current step's views. Views outside the fragment, such as
        // entry_history_button, need activity.findViewById.
        return current(activity).getView().findViewById(id);
    }

    /** Types into the step's field and presses the keyboard's Done key. */
    static void type(Activity activity, int id, String text) {
        EditText field = (EditText) view(activity, id);
        field.setText(text);
        // Runs the field's editor-action listener as the Done key would; setText alone does not.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    static void click(Activity activity, int id) {
        view(activity, id).performClick();
        idle();
    }

    static void next(Activity activity) {
        click(activity, R.id.next_button);
    }

    static void selectSpecies(Activity activity, String species) {
        Spinner spinner = (Spinner) view(activity, R.id.species);
        // There is no break, so the last matching item is selected. When nothing matches, the
        // selection stays as it was, without an error.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (species.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
    }

    /** Weighs in a catch for a new participant through every step and saves it. */
    static void weighIn(Activity activity, String ticket, String species, String weight, String name) {
        // Each next() passes exactly one step, in the app's order with default settings. A step
        // added, removed or skipped by a setting misaligns every call after it.
        type(activity, R.id.ticket_number, ticket);
        next(activity);
        type(activity, R.id.confirm_ticket_number, ticket);
        next(activity);
        selectSpecies(activity, species);
        next(activity);
        type(activity, R.id.weight, weight);
        next(activity);
        type(activity, R.id.participant_name, name);
        next(activity);
        click(activity, R.id.participant_gender_male_radio);
        next(activity);
        click(activity, R.id.participant_status_adult_radio);
        next(activity);
        click(activity, R.id.membership_checkbox);
        next(activity);
        // This second Next passes one step without entering anything.
        next(activity);
        type(activity, R.id.license_number, "L" + ticket);
        next(activity);
        click(activity, R.id.boat_type_small_radio);
        next(activity);
        next(activity);
        type(activity, R.id.participant_phone, "907-555-0100");
        next(activity);
        type(activity, R.id.participant_email, "angler@example.com");
        next(activity);
        click(activity, R.id.save_catch_button);
    }

    /** Opens entry history (when not shown) and returns the row of the catch with the ticket. */
    static View entryRow(MainActivity activity, String ticket) {
        View history = activity.findViewById(R.id.entry_history_button);
        // The button is disabled while history is shown, so it is clicked only when history is not
        // yet open.
        if (history.isEnabled()) {
            history.performClick();
            idle();
        }
        ListView list = (ListView) view(activity, R.id.entry_summary);
        // getChildCount counts only the rows laid out, so an entry that is not laid out is not
        // found. listRow in WeighInTest asks the adapter instead.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.catchdata_list_angler)).getText().toString().endsWith("(" + ticket + ")")) {
                return row;
            }
        }
        throw new AssertionError("no entry for ticket " + ticket);
    }
}
