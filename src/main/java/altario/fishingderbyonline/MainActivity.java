/*
 * Runs one derby's weigh station as a chain of input steps whose entries the step screens keep in
 * a private SharedPreferences session, until the save step turns them into a catch and a new or
 * updated participant through DerbyManager. showStep shows a step and checkStep approves it, while
 * nextStep picks the next or previous step and skips steps by the settings and by whether a
 * registered participant was found. After each save, or when the activity starts, the session is
 * cleared and the flow returns to the ticket step. The menu adds printing over a bonded Bluetooth
 * printer, FTP sync of the participants file, CSV export and settings. Printer state reaches the
 * screen through the application's two observables.
 */
package altario.fishingderbyonline;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.rtdriver.driver.HsBluetoothPrintDriver;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The weigh station for the derby chosen in SelectEventActivity: walks the weigh-in steps, saves
 * each catch and participant through the one DerbyManager, prints receipts, and offers settings,
 * printer connection, participant sync and export from its menu.
 */
public class MainActivity extends AppCompatActivity implements WeighStationFragmentInteractionListener, Observer {

    /**
     * Name of the SharedPreferences file that holds the weigh-in in progress, one
     * "sessionCatchData…" key per entry; clearing it discards the whole weigh-in.
     */
    private static final String SESSION = "sessionCatchData";
    /**
     * Fragment argument key that tells a step screen whether the weigh-in belongs to a registered
     * participant.
     */
    private static final String EXISTING_PARTICIPANT = "altario.fishingderbyonline.existing_participant";

    // The weigh-in steps, in the order of the save summary and the receipt.
    private static final int TICKET = 0, CONFIRM = 1, SPECIES = 2, WEIGHT = 3, NAME = 4, GENDER = 5,
            STATUS = 6, MEMBERSHIP = 7, LOCAL_RESIDENT = 8, LICENSE = 9, BOAT_TYPE = 10, MISC = 11,
            PHONE = 12, EMAIL = 13, SAVE = 14;

    /**
     * Created once per activity, and every read and write for the current derby goes through it
     * after setCurrentDerby in onCreate.
     */
    private DerbyManager dm;
    /**
     * Index of the step on screen; only showStep sets it, and next, previous and checkStep all
     * work from it.
     */
    private int mStep;
    /** The registered participant of this weigh-in, or null for a new participant. */
    private Participant mParticipant;
    /** Where the participant sync downloads the master participants file. */
    private File mParticipantsImportFile;
    /**
     * Kept as a field so the back action can enable it again.
     */
    private Button mEntryHistoryButton;
    private TextView mPrinterState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // An ID of 0, or a missing extra, opens the demo derby instead of a stored one.
        int derbyID = getIntent().getIntExtra("altario.fishingderbyonline.derby_id", 0);
        boolean clearTestData = getIntent().getBooleanExtra("altario.fishingderbyonline.clear_test_data", false);

        dm = new DerbyManager(this);
        Derby derby = null;
        if (derbyID == 0) {
            derby = DerbyManager.loadDemoDerby();
        } else {
            // Every stored derby is scanned, so if two derbies share the ID the later one in the
            // list is used.
            for (Derby d : DerbyManager.loadDerbies(getFilesDir(), getAssets())) {
                if (d.getID() == derbyID) {
                    derby = d;
                }
            }
        }
        if (derby == null) {
            Toast.makeText(getApplicationContext(), "The event could not be loaded.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Nothing else creates the demo derby's folder, and saves into a missing folder are lost.
        FileUtilities.createDirectory(getFilesDir() + File.separator + derby.getDataDirectory());
        // Must come before deleteTestData and before any step is shown, since those read the
        // current derby.
        dm.setCurrentDerby(derby);
        if (clearTestData) {
            dm.deleteTestData();
        }

        mEntryHistoryButton = (Button) findViewById(R.id.entry_history_button);
        mEntryHistoryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showFragment(EntryHistoryFragment.newInstance());
            }
        });

        // The printer state is shown once now, then kept up to date by update through the two
        // observers added here.
        FDOApplication app = FDOApplication.getInstance();
        mPrinterState = (TextView) findViewById(R.id.printer_state);
        mPrinterState.setText(app.getConnStateString());
        app.getConnStateObservable().addObserver(this);
        app.getConnResultObservable().addObserver(this);

        // A new weigh station starts a new weigh-in.
        getSharedPreferences(SESSION, MODE_PRIVATE).edit().clear().commit();
        showStep(TICKET);
    }

    @Override
    protected void onDestroy() {
        FDOApplication app = FDOApplication.getInstance();
        // The observables are process-wide singletons that keep a list of their observers, so
        // without this removal a finished activity would keep receiving updates; removing an
        // observer that was never added, as after an early finish in onCreate, is harmless.
        app.getConnStateObservable().deleteObserver(this);
        app.getConnResultObservable().deleteObserver(this);
        super.onDestroy();
    }

    /** Printer state text from ConnStateObservable, connect results (33 failed, 34 succeeded) from ConnResultObservable. */
    @Override
    public void update(Observable o, Object arg) {
        // The state argument is cast straight to CharSequence. Any other argument comes from the
        // result observable and is matched by value, so other values show nothing.
        if (o instanceof ConnStateObservable) {
            mPrinterState.setText((CharSequence) arg);
        } else if (Integer.valueOf(33).equals(arg)) {
            Toast.makeText(getApplicationContext(), "The connection to the printer failed.", Toast.LENGTH_LONG).show();
        } else if (Integer.valueOf(34).equals(arg)) {
            Toast.makeText(getApplicationContext(), "The printer is connected.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_settings:
                showSettings();
                return true;
            case R.id.menu_connect_printer:
                connectPrinter();
                return true;
            case R.id.menu_sync_participants:
                syncParticipants();
                return true;
            case R.id.menu_export:
                export();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onWeighStationFragmentInteraction(android.support.v4.app.Fragment fragment, String action) {
        switch (action) {
            case ACTION_NEXT:
                // Moving forward needs the current step's value to pass checkStep, while moving
                // back needs no check.
                if (checkStep(mStep)) {
                    showStep(nextStep(mStep, 1));
                }
                break;
            case ACTION_PREV:
                showStep(nextStep(mStep, -1));
                break;
            case ACTION_SAVE:
                saveCatch();
                break;
            case ACTION_LIST_PARTICIPANTS:
                showFragment(ListParticipantsFragment.newInstance());
                break;
            case ACTION_BACK:
                // Returns to a new ticket step without clearing the session, so values already
                // entered stay in place.
                mEntryHistoryButton.setEnabled(true);
                showStep(TICKET);
                break;
            default:
                break;
        }
    }

    public boolean checkUploadEnabled() {
        return getSettings().getBoolean(SettingsFragment.PREF_KEY_UPLOAD_ENABLED, true);
    }

    public ArrayList<String> getSpeciesList() {
        return dm.getCurrentSpeciesList();
    }

    public ArrayList<String> getMiscListInput1List() {
        return dm.getCurrentDerby().getMiscListInputs1();
    }

    /** The derby's catches, newest first. */
    public ArrayList<CatchData> getDerbyCatchData() {
        ArrayList<CatchData> catchData = dm.getCurrentCatchData();
        Collections.sort(catchData, new CatchDataDateComparator(false));
        return catchData;
    }

    public ArrayList<Participant> getDerbyParticipants() {
        return dm.getCurrentParticipants();
    }

    /** Takes the participant chosen in the list as this weigh-in's, then goes on after the ticket steps. */
    public void selectParticipant(String participantID) {
        // An unknown ID does nothing and the current step stays on screen.
        Participant p = dm.getParticipantByID(participantID);
        if (p != null) {
            loadParticipant(p);
            // Starting from CONFIRM skips the ticket and confirmation steps. With a single species
            // set, nextStep also skips SPECIES, so for example the flow lands on WEIGHT (3).
            showStep(nextStep(CONFIRM, 1));
        }
    }

    public void reUpload(String catchDataID) {
        // The catch is saved again with true as the second argument, where rePrint passes false.
        // The user sees DerbyManager's message whether or not it succeeded.
        DerbyProcessResult result = dm.updateCatchData(dm.getCatchDataByID(catchDataID), true);
        Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_LONG).show();
    }

    public void rePrint(String catchDataID) {
        CatchData cd = dm.getCatchDataByID(catchDataID);
        // Reprints use their own image setting, so a receipt at save time and a reprint can differ
        // in whether the photo is printed.
        if (printReceipt(cd, SettingsFragment.PREF_KEY_PRINT_IMAGE_ON_REPRINT)) {
            // The printed flag is stored only when printReceipt reported success.
            cd.setPrinted(1);
            dm.updateCatchData(cd, false);
        } else {
            Toast.makeText(getApplicationContext(), "The printer is not connected.", Toast.LENGTH_LONG).show();
        }
    }

    /** Sends the note about the entry to the event admin on the derby server. */
    public void flagEntry(String catchDataID, String note, String user) {
        final String failed = "The note could not be sent. Please try again.";
        // The form carries the derby ID, the catch ID, the note and the name of the person sending
        // it.
        RequestBody formBody = new FormBody.Builder()
                .add("derbyID", "" + dm.getCurrentDerby().getID())
                .add("catchID", catchDataID)
                .add("note", note)
                .add("submittedBy", user)
                .build();
        Request request = new Request.Builder()
                .url(FDOApplication.getInstance().getServerAddress("https://www.derbyserver.example") + "/DMTFlagEntry")
                .post(formBody)
                .build();
        // enqueue returns at once and OkHttp runs these callbacks on a background thread, which is
        // why the toasts go through backgroundThreadToast instead of Toast directly.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                GeneralUtilities.debugLine("flagEntry", "onFailure: " + e.getMessage());
                SelectEventActivity.backgroundThreadToast(getApplicationContext(), failed);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closing the body releases the connection. Only the status code is used, so any
                // 2xx response counts as flagged.
                response.body().close();
                SelectEventActivity.backgroundThreadToast(getApplicationContext(),
                        response.isSuccessful() ? "The entry has been flagged for the event admin." : failed);
            }
        });
    }

    /** Merges the participants file that the sync downloaded, as the master, into this derby's. */
    public void mergeParticipants() {
        // The file is the one set by syncParticipants, so this needs a sync first. The toast shows
        // only the participants merge's message, and the teams merge's result is not shown.
        DerbyProcessResult result = dm.mergeParticipants(mParticipantsImportFile, true);
        dm.mergeTeams(mParticipantsImportFile, true);
        // The in-memory participants and teams are queried again so the lists and lookups see the
        // merged files.
        dm.queryParticipants(dm.getCurrentDerby());
        dm.queryTeams(dm.getCurrentDerby());
        Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_LONG).show();
    }

    private SharedPreferences getSettings() {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }

    private void showFragment(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    private void showStep(int step) {
        // The weigh station name is written on every step because saveCatch and onCreate clear the
        // whole session, which would otherwise drop it before the next save.
        mStep = step;
        SharedPreferences session = getSharedPreferences(SESSION, MODE_PRIVATE);
        session.edit().putString("sessionCatchDataWeighStation",
                getSettings().getString(SettingsFragment.PREF_KEY_WEIGH_STATION_NAME, "")).commit();

        Fragment fragment;
        switch (step) {
            case CONFIRM: fragment = WeighStationConfirmTicketNumberFragment.newInstance(); break;
            case SPECIES: fragment = WeighStationSpeciesFragment.newInstance(); break;
            case WEIGHT: fragment = WeighStationWeightFragment.newInstance(); break;
            case NAME: fragment = WeighStationParticipantNameFragment.newInstance(); break;
            case GENDER: fragment = WeighStationParticipantGenderFragment.newInstance(); break;
            case STATUS: fragment = WeighStationParticipantStatusFragment.newInstance(); break;
            case MEMBERSHIP: fragment = WeighStationMembershipFragment.newInstance(); break;
            case LOCAL_RESIDENT: fragment = WeighStationLocalResidentFragment.newInstance(); break;
            case LICENSE: fragment = WeighStationLicenseNumberFragment.newInstance(); break;
            case BOAT_TYPE: fragment = WeighStationBoatTypeFragment.newInstance(); break;
            case MISC: fragment = WeighStationMiscListInput1Fragment.newInstance(); break;
            case PHONE: fragment = WeighStationParticipantPhoneFragment.newInstance(); break;
            case EMAIL: fragment = WeighStationParticipantEmailFragment.newInstance(); break;
            case SAVE: fragment = WeighStationSaveCatchFragment.newInstance(); break;
            default: fragment = WeighStationTicketNumberFragment.newInstance(); break;
        }
        // The arguments Bundle is filled in place, so each step fragment's newInstance must
        // already have set one.
        Bundle args = fragment.getArguments();
        args.putBoolean(EXISTING_PARTICIPANT, mParticipant != null);
        // Each of these four fields gets its display title from the derby's field settings under
        // the key plus "-TITLE", so the screens show the derby's own labels.
        for (String key : new String[]{"sessionCatchDataMembership", "sessionCatchDataLocalResident",
                "sessionCatchDataLicenseNumber", "sessionCatchDataMiscListInput1"}) {
            args.putString(key + "-TITLE", dm.getFieldSetting(key).getDisplayText());
        }
        showFragment(fragment);
    }

    /** The step after (direction 1) or before (-1) the given one, passing over the steps the settings skip. */
    private int nextStep(int step, int direction) {
        SharedPreferences settings = getSettings();
        // A single species other than the multi-species choice means the species step is never
        // shown. Its value is written into the session here, on every call, so the catch still
        // gets the species.
        String singleSpecies = settings.getString(SettingsFragment.PREF_KEY_SINGLE_SPECIES, "");
        boolean skipSpecies = !singleSpecies.equals("") && !singleSpecies.equals(SettingsFragment.SINGLE_SPECIES_MULTI_SPECIES);
        if (skipSpecies) {
            getSharedPreferences(SESSION, MODE_PRIVATE).edit().putString("sessionCatchDataSpecies", singleSpecies).commit();
        }
        // The step moves at least once, then keeps moving while it sits on a step to skip. From
        // TICKET (0) going forward with a registered participant, it passes CONFIRM (1) and lands
        // on SPECIES (2), or on WEIGHT (3) if SPECIES is skipped too.
        do {
            step += direction;
        } while ((step == CONFIRM && mParticipant != null) || (step == SPECIES && skipSpecies)
                || (step == MISC && !settings.getBoolean(SettingsFragment.PREF_KEY_SHOW_MISCLISTINPUT1, true)));
        // The clamp keeps the result in range: back from TICKET gives -1, which becomes 0, and
        // forward from SAVE gives 15, which becomes 14.
        return Math.max(TICKET, Math.min(SAVE, step));
    }

    /** Whether the value stored by the step may be taken; a refused step shows a toast and stays. */
    private boolean checkStep(int step) {
        SharedPreferences session = getSharedPreferences(SESSION, MODE_PRIVATE);
        String ticket = session.getString("sessionCatchDataDerbyTicketNumber", "");
        String message = null;
        switch (step) {
            case TICKET:
                if (ticket.equals("")) {
                    message = "Please enter a ticket number...";
                } else {
                    // A ticket of a registered participant fills the session with that
                    // participant's values, so the later steps show them for editing.
                    Participant p = dm.getParticipantByTicketNumber(ticket);
                    if (p != null) {
                        loadParticipant(p);
                    } else {
                        if (mParticipant != null) {
                            // The values loaded for the registered participant are not the new participant's.
                            Participant blank = new Participant();
                            blank.setTicketNumber(ticket);
                            loadParticipant(blank);
                        }
                        // loadParticipant has just set mParticipant to the blank one, so it is
                        // reset here to mark a new participant.
                        mParticipant = null;
                        // With this setting on, a ticket such as "9123" presets the youth status,
                        // which the status step can still change.
                        if (getSettings().getBoolean(SettingsFragment.PREF_KEY_YOUTH_TICKETS_START_WITH_9, false) && ticket.startsWith("9")) {
                            session.edit().putString("sessionCatchDataParticipantStatus", "Non Ticket Holder (0-15yrs)").commit();
                        }
                    }
                }
                break;
            case CONFIRM:
                // The confirmation entry must equal the ticket exactly, character for character.
                if (!ticket.equals(session.getString("sessionCatchDataConfirmTicketNumber", ""))) {
                    message = "The ticket numbers do not match...";
                }
                break;
            case SPECIES:
                String species = session.getString("sessionCatchDataSpecies", "");
                // Both the blank entry and the separator row of the species list count as no
                // choice.
                if (species.equals("") || species.equals("----------")) {
                    message = "Please select a species...";
                }
                break;
            case WEIGHT:
                try {
                    // Only parsing is checked: an empty entry throws and is refused, while "12.5"
                    // passes. The parsed value is dropped here and parsed again in saveCatch.
                    Double.parseDouble(session.getString("sessionCatchDataWeight", ""));
                } catch (NumberFormatException e) {
                    message = "Please enter a valid weight...";
                }
                break;
            default:
                break;
        }
        if (message != null) {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }
        return message == null;
    }

    /** Fills the session with the participant's values, in the strings the steps show. */
    private void loadParticipant(Participant p) {
        // Setting the field first makes later steps and saveCatch treat the weigh-in as this
        // participant's.
        mParticipant = p;
        // A single commit writes all the fields, so the step screens never see a mix of old and
        // new participant values.
        getSharedPreferences(SESSION, MODE_PRIVATE).edit()
                .putString("sessionCatchDataDerbyTicketNumber", p.getTicketNumber())
                .putString("sessionCatchDataFisherman", p.getName())
                .putString("sessionCatchDataGender", p.getGender())
                .putString("sessionCatchDataParticipantStatus", p.getStatus())
                .putString("sessionCatchDataMembership", p.getMembership())
                .putString("sessionCatchDataLocalResident", p.getLocalResident())
                .putString("sessionCatchDataLicenseNumber", p.getLicenseNumber())
                .putString("sessionCatchDataMiscListInput1", p.getMiscListInput1())
                .putString("sessionCatchDataParticipantPhone", p.getMobilePhone())
                .putString("sessionCatchDataParticipantEmail", p.getEmail())
                .commit();
    }

    private void saveCatch() {
        SharedPreferences session = getSharedPreferences(SESSION, MODE_PRIVATE);
        Derby derby = dm.getCurrentDerby();
        GregorianCalendar catchDate;
        try {
            // A missing, blank or unparseable session date falls back to the current time just
            // below, so a catch always gets a date.
            catchDate = DateTimeUtilities.getGregorianCalendarFromDateTime(session.getString("sessionCatchDataDate", ""));
        } catch (Exception e) {
            catchDate = null;
        }
        if (catchDate == null) {
            catchDate = new GregorianCalendar();
        }
        String ticket = session.getString("sessionCatchDataDerbyTicketNumber", "");
        // The id is printed as the confirmation number and must be a valid XML ID.
        String id = "C" + GeneralUtilities.randomString(10).toUpperCase();

        // The same generated ID fills both the catch ID and the later ID argument. The age and
        // team come from the registered participant, or 0 and "" for a new one, since no step asks
        // for them.
        CatchData cd = new CatchData(id, catchDate,
                session.getString("sessionCatchDataSpecies", ""),
                Double.parseDouble(session.getString("sessionCatchDataWeight", "0")),
                session.getString("sessionCatchDataFisherman", ""),
                derby.getID(), ticket, "", 0,
                session.getString("sessionCatchDataGender", ""),
                mParticipant != null ? mParticipant.getAge() : 0, id,
                mParticipant != null ? mParticipant.getTeam() : "", 0,
                session.getString("sessionCatchDataBoatType", ""),
                session.getString("sessionCatchDataLocalResident", ""),
                session.getString("sessionCatchDataMembership", ""),
                session.getString("sessionCatchDataWeighStation", ""),
                session.getString("sessionCatchDataLicenseNumber", ""),
                "", 0, "",
                session.getString("sessionCatchDataParticipantStatus", ""), 0, 0,
                session.getString("sessionCatchDataMiscListInput1", ""));
        cd.setEmail(session.getString("sessionCatchDataParticipantEmail", ""));
        // The units and decimal places come from the derby, so the stored weight is read against
        // the derby's scale.
        cd.setUnits(derby.getScaleUnits());
        cd.setUnitPrecision(derby.getScaleDecimalPlaces());

        DerbyProcessResult result = dm.addCatchData(cd);
        Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_LONG).show();

        // The participant is written only after the catch was saved, so a failed save changes no
        // participant.
        if (result.getSuccess()) {
            // A registered participant is updated in place, keeping the fields the steps do not
            // touch, such as age and team.
            Participant p = mParticipant != null ? mParticipant : new Participant();
            p.setTicketNumber(ticket);
            p.setName(session.getString("sessionCatchDataFisherman", ""));
            p.setGender(session.getString("sessionCatchDataGender", ""));
            p.setStatus(session.getString("sessionCatchDataParticipantStatus", ""));
            p.setMembership(session.getString("sessionCatchDataMembership", ""));
            p.setLocalResident(session.getString("sessionCatchDataLocalResident", ""));
            p.setLicenseNumber(session.getString("sessionCatchDataLicenseNumber", ""));
            p.setBoatType(session.getString("sessionCatchDataBoatType", ""));
            p.setMiscListInput1(session.getString("sessionCatchDataMiscListInput1", ""));
            p.setMobilePhone(session.getString("sessionCatchDataParticipantPhone", ""));
            p.setEmail(session.getString("sessionCatchDataParticipantEmail", ""));
            if (mParticipant != null) {
                dm.updateParticipant(p);
            } else {
                // New participants get a "P" plus ten random characters in upper case, in the same
                // form as the catch IDs.
                p.setID("P" + GeneralUtilities.randomString(10).toUpperCase());
                dm.addParticipant(p);
            }

            // Because the condition short-circuits, printReceipt runs only when receipt printing
            // is turned on. The printed flag is saved only when it succeeded.
            if (getSettings().getBoolean(SettingsFragment.PREF_KEY_PRINT_ENTRY_RECEIPT, false)
                    && printReceipt(cd, SettingsFragment.PREF_KEY_PRINT_IMAGE_ON_RECEIPT)) {
                cd.setPrinted(1);
                dm.updateCatchData(cd, false);
            }
        }

        // These resets run whether or not the save worked, so a failed weigh-in is discarded and
        // the station starts over at the ticket.
        mParticipant = null;
        session.edit().clear().commit();
        showStep(TICKET);
    }

    /**
     * Prints the derby's header and the catch's slip, with the catch's image first when it has one
     * and the given setting asks for it. Returns false when the printer is not connected.
     */
    private boolean printReceipt(CatchData cd, String printImageKey) {
        FDOApplication app = FDOApplication.getInstance();
        // 17 = printer connected by bluetooth
        if (app.getRTPrinterConnState() != 17) {
            return false;
        }
        HsBluetoothPrintDriver driver = app.getHsBluetoothPrintDriver();
        SharedPreferences settings = getSettings();
        File image = new File(getFilesDir() + File.separator + cd.getDataDirectory() + File.separator + cd.getImageFile1());
        // The image is printed only when the catch names one, the setting is on and the file
        // exists. A file that BitmapFactory cannot decode is passed over without error.
        if (!cd.getImageFile1().equals("") && settings.getBoolean(printImageKey, false) && image.exists()) {
            Bitmap bm = BitmapFactory.decodeFile(image.getAbsolutePath());
            if (bm != null) {
                // The 80 setting gives a width of 576 dots and any other value gives 384. The
                // height is three quarters of the width, 432 or 288, which matches the 4:3 crop
                // just below so scaling does not stretch the photo.
                int width = settings.getString(SettingsFragment.PREF_KEY_PRINT_IMAGE_SIZE, "").equals(SettingsFragment.PRINT_IMAGE_SIZE_80) ? 576 : 384;
                bm = ImageUtilities.cropToAspectRatio(bm, 4, 3);
                bm = ImageUtilities.convertToMutable(this, Bitmap.createScaledBitmap(bm, width, width * 3 / 4, true));
                if (settings.getBoolean(SettingsFragment.PREF_KEY_APPLY_IMAGE_LIGHTEN_FILTER, false)) {
                    bm = ImageUtilities.lightenBitMap(bm, settings.getString(SettingsFragment.PREF_KEY_IMAGE_LIGHTEN_FILTER_VALUE, ""));
                }
                driver.printImage(bm);
            }
        }
        // The derby header and the catch slip are sent as one text, and the driver's own result is
        // returned as the method's result.
        return driver.printText(dm.getCurrentDerby().getPrintText("\n") + cd.getPrintText(dm, "\n"));
    }

    private void showSettings() {
        Derby derby = dm.getCurrentDerby();
        ArrayList<String> species = new ArrayList<String>();
        // The multi-species choice goes first, so the single-species setting can be turned back
        // off.
        species.add(SettingsFragment.SINGLE_SPECIES_MULTI_SPECIES);
        species.addAll(dm.getCurrentSpeciesList());
        Bundle args = new Bundle();
        args.putStringArray("altario.fishingderbyonline.weigh_stations_list", listValues(derby.getWeighStations()));
        args.putStringArray("altario.fishingderbyonline.species_list", listValues(species));
        // The derby password is passed to the settings screen together with the lists.
        args.putString("altario.fishingderbyonline.current_event_pw", derby.getDerbyPassword());
        SettingsFragment settingsFragment = new SettingsFragment();
        settingsFragment.setArguments(args);
        // Back leaves the settings for the weigh-in step that was shown.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, settingsFragment).addToBackStack(null).commit();
    }

    /** The list's values without the blank and separator rows, which are no choice. */
    private static String[] listValues(ArrayList<String> list) {
        ArrayList<String> values = new ArrayList<String>();
        for (String value : list) {
            // Removes the same blank and separator rows that the species step refuses.
            if (!value.equals("") && !value.equals("----------")) {
                values.add(value);
            }
        }
        return values.toArray(new String[0]);
    }

    private void connectPrinter() {
        // Without the permission this call only asks for it and returns; the device list shows on
        // a later call once it is granted.
        if (checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 1);
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            Toast.makeText(getApplicationContext(), "This device has no Bluetooth.", Toast.LENGTH_LONG).show();
            return;
        }
        // Only devices already paired with the phone are offered, and the list is copied so the
        // dialog's index can be mapped back to a device.
        final ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>(adapter.getBondedDevices());
        String[] names = new String[devices.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = devices.get(i).getName() + " (" + devices.get(i).getAddress() + ")";
        }
        new AlertDialog.Builder(this)
                .setTitle("Connect printer")
                .setItems(names, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        FDOApplication.getInstance().setBluetoothDevice(devices.get(which));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Uploads this station's participants file to the derby's folder on the server and downloads
     * the master participants file, which FTPService then has merged through mergeParticipants.
     */
    private void syncParticipants() {
        Derby derby = dm.getCurrentDerby();
        String dataDir = getFilesDir() + File.separator + derby.getDataDirectory();
        // For derby 42 the remote folder is "/derby_42" and the master file is
        // "derby_participants_42.xml".
        String remoteDir = "/derby_" + derby.getID();
        String weighStation = getSettings().getString(SettingsFragment.PREF_KEY_WEIGH_STATION_NAME, "");
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // The master is saved under an "import_" name, so the station's own participants file is
        // not overwritten before the merge.
        mParticipantsImportFile = new File(dataDir, "import_" + derby.getXMLParticipantsFileName());

        // Only the host of the server address is used for FTP, and the derby ID and password serve
        // as the login.
        String host = Uri.parse(FDOApplication.getInstance().getServerAddress("https://www.derbyserver.example")).getHost();
        FTPService ftp = new FTPService(this, host, "" + derby.getID(), derby.getDerbyPassword(), "Participants synchronized.");
        // The upload is queued before the download. The uploaded copy is named for the weigh
        // station and today's date, so each station's daily copy stays apart on the server.
        ftp.addFTPActionItem(new FTPActionItem(FTPService.ACTION_UPLOAD, dataDir, derby.getXMLParticipantsFileName(),
                remoteDir, derby.getXMLParticipantsFileName(weighStation, date)));
        ftp.addFTPActionItem(new FTPActionItem(FTPService.ACTION_DOWNLOAD, dataDir, mParticipantsImportFile.getName(),
                remoteDir, "derby_participants_" + derby.getID() + ".xml"));
        ftp.execute();
    }

    /** Writes the results, participants and payments CSV files into the derby's data folder. */
    private void export() {
        Derby derby = dm.getCurrentDerby();
        String dataDir = getFilesDir() + File.separator + derby.getDataDirectory() + File.separator;
        try {
            ArrayList<ParticipantPayment> payments = new ArrayList<ParticipantPayment>();
            File participantsFile = new File(dataDir + derby.getXMLParticipantsFileName());
            if (participantsFile.exists()) {
                Document doc = XmlUtilities.loadDocument(participantsFile, getAssets());
                // Payments are read from the participants XML file, and without that file an empty
                // payments export is still written.
                NodeList children = doc.getDocumentElement().getElementsByTagName("participantPayment");
                for (int i = 0; i < children.getLength(); i++) {
                    ParticipantPayment payment = new ParticipantPayment((Element) children.item(i));
                    // The payer's name, ticket and team are display fields that the XML does not hold.
                    Participant payer = dm.getParticipantByID(payment.getParticipantID());
                    if (payer != null) {
                        payment.setParticipantName(payer.getName());
                        payment.setParticipantTicketNumber(payer.getTicketNumber());
                        payment.setParticipantTeam(payer.getTeam());
                    }
                    payments.add(payment);
                }
            }
            // Each file is named after the data folder inside that folder, so "derby_42" gives
            // "derby_42/derby_42_results.csv" under the app's files folder.
            ExportWriter.exportResultsToCSV(dm.getCatchDataCSVHeaderLine(), dm.getCurrentCatchData(), derby,
                    dataDir + derby.getDataDirectory() + "_results.csv");
            // An empty prize category list is passed, so the participants export has no prize
            // categories.
            ExportWriter.exportParticipantsToCSV(dm.getParticipantCSVHeaderLine(), dm.getCurrentParticipants(),
                    new ArrayList<DerbyPrizeCategory>(), dataDir + derby.getDataDirectory() + "_participants.csv");
            ExportWriter.exportParticipantPaymentsToCSV(dm.getParticipantPaymentCSVHeaderLine(), payments,
                    dataDir + derby.getDataDirectory() + "_payments.csv");
            Toast.makeText(getApplicationContext(), "Exported to " + dataDir, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "The export failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
