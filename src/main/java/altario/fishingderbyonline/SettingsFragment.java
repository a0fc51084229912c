/*
 * Shows the app's preference screen and puts an event password in front of most edits. onCreate
 * fills the weigh station and species lists from the fragment arguments, sets each summary from
 * the stored value, and attaches one shared change listener to the guarded preferences. That
 * listener vetoes the change and opens buildPasswordRequiredDialog instead. When the typed
 * password matches, the dialog writes the pending value through the preference itself, which saves
 * it and fires onSharedPreferenceChanged, where the summary is refreshed. The fragment is
 * registered as the SharedPreferences listener in onCreate and onResume and unregistered in
 * onPause, so summaries only follow changes while it is resumed.
 */
package altario.fishingderbyonline;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final String PRINT_IMAGE_SIZE_58 = "58mm";
    public static final String PRINT_IMAGE_SIZE_80 = "80mm";

    /**
     * Keys shared by findPreference and the screen's SharedPreferences; onSharedPreferenceChanged
     * refreshes a summary only for the keys it tests.
     */
    public static final String PREF_KEY_PRINT_IMAGE_SIZE = "pref_key_print_image_size";
    public static final String PREF_KEY_PRINT_ENTRY_RECEIPT = "pref_key_print_entry_receipt";
    public static final String PREF_KEY_PRINT_IMAGE_ON_RECEIPT = "pref_key_print_image_on_receipt";
    public static final String PREF_KEY_PRINT_IMAGE_ON_REPRINT = "pref_key_print_image_on_reprint";
    public static final String PREF_KEY_TICKET_NUMBER_LENGTH = "pref_key_ticket_number_length";
    public static final String PREF_KEY_APPLY_IMAGE_LIGHTEN_FILTER = "pref_key_apply_image_lighten_filter";
    public static final String PREF_KEY_IMAGE_LIGHTEN_FILTER_VALUE = "pref_key_image_lighten_filter_value";
    public static final String PREF_KEY_WEIGH_STATION_NAME = "pref_key_weigh_station_name";
    public static final String PREF_KEY_SINGLE_SPECIES = "pref_key_single_species";
    public static final String PREF_KEY_REQUIRE_PHOTO = "pref_key_require_photo";
    public static final String PREF_KEY_SHOW_MISCLISTINPUT1 = "pref_key_show_misclistinput1";
    public static final String PREF_KEY_UPLOAD_ENABLED = "pref_key_upload_enabled";
    public static final String PREF_KEY_YOUTH_TICKETS_START_WITH_9 = "pref_key_youth_tickets_start_with_9";
    public static final String PREF_KEY_PAD_TICKET_NUMBER_WITH_ZEROS = "pref_key_pad_ticket_number_with_zeros";
    public static final String PREF_KEY_EMAILER_ENABLED = "pref_key_emailer_enabled";
    public static final String PREF_KEY_EMAILER_ADDRESS = "pref_key_emailer_address";
    public static final String PREF_KEY_EMAILER_PASSWORD = "pref_key_emailer_password";

    public static final String SINGLE_SPECIES_MULTI_SPECIES = "Allow Multiple Species";

    /**
     * Event password taken from the arguments in onCreate; the typed text must equal it exactly,
     * case included, before a guarded preference changes.
     */
    private String mCurrentEventPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.preferences);

        // The arguments Bundle must carry these keys under exactly these names. A missing password
        // comes back null, and since String.equals(null) is false, no entry can then unlock a
        // guarded setting.
        String[] weighStationsArray = getArguments().getStringArray("altario.fishingderbyonline.weigh_stations_list");
        String[] speciesArray = getArguments().getStringArray("altario.fishingderbyonline.species_list");
        mCurrentEventPassword = getArguments().getString("altario.fishingderbyonline.current_event_pw");

        // One listener instance guards every preference it is attached to below; it records
        // nothing and only hands the preference and the proposed value to the dialog.
        Preference.OnPreferenceChangeListener prefChangeListener = new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // The dialog answers later and asynchronously, so the decision cannot be returned
                // here; the value is applied afterwards from the dialog's Yes handler.
                buildPasswordRequiredDialog(mCurrentEventPassword, preference, newValue);

                // Stop the system from updating the displayed value for the preference
                return false;
            }
        };

        ListPreference weighStationsPref = (ListPreference) findPreference(PREF_KEY_WEIGH_STATION_NAME);
        if (weighStationsPref != null) {
            // Entries and entry values are the same strings, so the stored value is the station
            // name itself and can be shown directly as the summary.
            weighStationsPref.setEntries(weighStationsArray);
            weighStationsPref.setEntryValues(weighStationsArray);
            weighStationsPref.setDefaultValue("");
            weighStationsPref.setSummary(getPreferenceScreen().getSharedPreferences().getString(PREF_KEY_WEIGH_STATION_NAME, ""));
        }
        weighStationsPref.setOnPreferenceChangeListener(prefChangeListener);

        ListPreference singleSpeciesPref = (ListPreference) findPreference(PREF_KEY_SINGLE_SPECIES);
        if (singleSpeciesPref != null) {
            singleSpeciesPref.setEntries(speciesArray);
            singleSpeciesPref.setEntryValues(speciesArray);
            singleSpeciesPref.setDefaultValue("");
            singleSpeciesPref.setSummary(getPreferenceScreen().getSharedPreferences().getString(PREF_KEY_SINGLE_SPECIES, ""));
        }
        singleSpeciesPref.setOnPreferenceChangeListener(prefChangeListener);

        // Image size and lighten filter get no change listener, so a pick is saved at once without
        // a password; only their summaries are set here.
        ListPreference printImageSizePref = (ListPreference) findPreference(PREF_KEY_PRINT_IMAGE_SIZE);
        if (printImageSizePref != null) {
            // For example, a stored "58mm" shows as "58mm - " followed by the
            // pref_summary_print_image_size text.
            printImageSizePref.setSummary(getPreferenceScreen().getSharedPreferences().getString(PREF_KEY_PRINT_IMAGE_SIZE, "") +
                    " - " + getResources().getString(R.string.pref_summary_print_image_size));
        }

        ListPreference lightenFilterPref = (ListPreference) findPreference(PREF_KEY_IMAGE_LIGHTEN_FILTER_VALUE);
        if (lightenFilterPref != null) {
            lightenFilterPref.setSummary(getPreferenceScreen().getSharedPreferences().getString(PREF_KEY_IMAGE_LIGHTEN_FILTER_VALUE, ""));
        }

        // The four checkboxes get only the guard listener, since a tick needs no summary.
        CheckBoxPreference requirePhoto = (CheckBoxPreference) findPreference(PREF_KEY_REQUIRE_PHOTO);
        requirePhoto.setOnPreferenceChangeListener(prefChangeListener);

        CheckBoxPreference misc1 = (CheckBoxPreference) findPreference(PREF_KEY_SHOW_MISCLISTINPUT1);
        misc1.setOnPreferenceChangeListener(prefChangeListener);

        CheckBoxPreference yth9 = (CheckBoxPreference) findPreference(PREF_KEY_YOUTH_TICKETS_START_WITH_9);
        yth9.setOnPreferenceChangeListener(prefChangeListener);

        CheckBoxPreference padWithZeros = (CheckBoxPreference) findPreference(PREF_KEY_PAD_TICKET_NUMBER_WITH_ZEROS);
        padWithZeros.setOnPreferenceChangeListener(prefChangeListener);

        EditTextPreference ticketNumberLengthPref = (EditTextPreference) findPreference(PREF_KEY_TICKET_NUMBER_LENGTH);
        if (ticketNumberLengthPref != null) {
            // Here the raw stored value is used even when empty, whereas onSharedPreferenceChanged
            // falls back to the resource text for an empty value.
            ticketNumberLengthPref.setSummary(getPreferenceScreen().getSharedPreferences().getString(PREF_KEY_TICKET_NUMBER_LENGTH, ""));
        }
        ticketNumberLengthPref.setOnPreferenceChangeListener(prefChangeListener);

        EditTextPreference emailerAddressPref = (EditTextPreference) findPreference(PREF_KEY_EMAILER_ADDRESS);
        if (emailerAddressPref != null) {
            emailerAddressPref.setSummary(getPreferenceScreen().getSharedPreferences().getString(PREF_KEY_EMAILER_ADDRESS, ""));
        }
        emailerAddressPref.setOnPreferenceChangeListener(prefChangeListener);

        EditTextPreference emailerPasswordPref = (EditTextPreference) findPreference(PREF_KEY_EMAILER_PASSWORD);
        if (emailerPasswordPref != null) {
            // Masks the stored password: the regex "." matches any character except line
            // terminators, so "fish42" shows as "******".
            emailerPasswordPref.setSummary(getPreferenceScreen().getSharedPreferences().getString(PREF_KEY_EMAILER_PASSWORD, "").replaceAll(".", "*"));
        }
        emailerPasswordPref.setOnPreferenceChangeListener(prefChangeListener);

        // Registered here as well as in onResume, so summaries follow changes from the first
        // display onward.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Runs for every key written to these SharedPreferences, including writes made by the password
     * dialog, and ignores keys it does not test.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals(PREF_KEY_WEIGH_STATION_NAME)) {
            Preference weighStationNamePref = findPreference(key);
            weighStationNamePref.setSummary(sharedPreferences.getString(key, ""));
        }
        if (key.equals(PREF_KEY_PRINT_IMAGE_SIZE)) {
            Preference printImageSizePref = findPreference(key);
            printImageSizePref.setSummary(sharedPreferences.getString(key, "") +
                    " - " + getResources().getString(R.string.pref_summary_print_image_size));
        }
        if (key.equals(PREF_KEY_IMAGE_LIGHTEN_FILTER_VALUE)) {
            Preference lightenFilterPref = findPreference(key);
            lightenFilterPref.setSummary(sharedPreferences.getString(key, ""));
        }
        if (key.equals(PREF_KEY_SINGLE_SPECIES)) {
            Preference singleSpeciesPref = findPreference(key);
            singleSpeciesPref.setSummary(sharedPreferences.getString(key, ""));
        }
        // For ticket length, email address and password, an empty stored value shows the resource
        // description instead of a blank summary.
        if (key.equals(PREF_KEY_TICKET_NUMBER_LENGTH)) {
            Preference ticketNumberLengthPref = findPreference(key);
            String ticketNumberLength = sharedPreferences.getString(key, "");
            if (ticketNumberLength.equals("")) {
                ticketNumberLength = getResources().getString(R.string.pref_summary_ticket_number_length);
            }
            ticketNumberLengthPref.setSummary(ticketNumberLength);
        }
        if (key.equals(PREF_KEY_EMAILER_ADDRESS)) {
            Preference emailerAddressPref = findPreference(key);
            String emailerAddress = sharedPreferences.getString(key, "");
            if (emailerAddress.equals("")) {
                emailerAddress = getResources().getString(R.string.pref_summary_emailer_address);
            }
            emailerAddressPref.setSummary(emailerAddress);
        }
        if (key.equals(PREF_KEY_EMAILER_PASSWORD)) {
            Preference emailerPasswordPref = findPreference(key);
            String emailerPassword = sharedPreferences.getString(key, "");
            if (emailerPassword.equals("")) {
                emailerPassword = getResources().getString(R.string.pref_summary_emailer_password);
            } else {
                // A non-empty password is shown as one star per character, the same masking used
                // in onCreate.
                emailerPassword = emailerPassword.replaceAll(".", "*");
            }
            emailerPasswordPref.setSummary(emailerPassword);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers again after onPause removed the listener.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, changes written to these preferences do not update the summaries.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Builds and shows a modal password prompt for one pending change. On Yes, the entered text is
     * compared with currentEventPassword. A match applies newValue through the matching preference
     * type; any other outcome leaves the stored value untouched. The method returns right after
     * show(), before the user answers.
     */
    private void buildPasswordRequiredDialog(String currentEventPassword, final Preference pref, final Object newValue) {
        LayoutInflater li = LayoutInflater.from(getActivity());
        View promptView = li.inflate(R.layout.password_required_dialog, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                getActivity());

        // Copied into a final local so the anonymous click listener below can capture it.
        final String currentEventPw = currentEventPassword;

        alertDialogBuilder.setView(promptView);

        final EditText passwordText = (EditText) promptView.findViewById(R.id.preference_password_required_text);

        // setup a dialog window
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            // The dialog is not cancelable, so back or an outside touch cannot
                            // close it. AlertDialog closes after either button, so an empty or
                            // wrong entry ends the attempt and the user must edit the preference
                            // again.
                            public void onClick(DialogInterface dialog, int id) {
                                // apply the pending value only if the entered password matches
                                String pw = passwordText.getText().toString();
                                // An empty entry gets its own message, separate from a wrong one;
                                // neither changes anything.
                                if (pw.equals("")) {
                                    Toast.makeText(getActivity().getApplicationContext(),
                                            "Please enter the event password...", Toast.LENGTH_LONG).show();
                                } else if (pw.equals(currentEventPw)) {
                                    GeneralUtilities.debugLine("SettingsFragment", "Checking password: MATCH!");
                                    // Each branch pairs a preference type with the value type
                                    // Android passes for it: String for list and text entries,
                                    // Boolean for checkboxes. setValue, setChecked and setText
                                    // persist the value, which fires onSharedPreferenceChanged and
                                    // refreshes the summary.
                                    if (pref instanceof ListPreference && newValue instanceof String) {
                                        ListPreference lp = (ListPreference) pref;
                                        lp.setValue(newValue.toString());
                                    } else if (pref instanceof CheckBoxPreference && newValue instanceof Boolean) {
                                        CheckBoxPreference cp = (CheckBoxPreference) pref;
                                        cp.setChecked((Boolean) newValue);
                                    } else if (pref instanceof EditTextPreference && newValue instanceof String) {
                                        EditTextPreference etp = (EditTextPreference) pref;
                                        etp.setText(newValue.toString());
                                    } else
                                        GeneralUtilities.debugLine("SettingsFragment", "Could not update preference (instanceof)");

                                } else {
                                    GeneralUtilities.debugLine("SettingsFragment", "Checking password: DOES NOT MATCH!");
                                    Toast.makeText(getActivity().getApplicationContext(),
                                            "Wrong password, the preference was not updated...", Toast.LENGTH_LONG).show();
                                }
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Clears the typed text before the dialog is closed.
                                passwordText.setText("", TextView.BufferType.NORMAL);
                                dialog.cancel();
                            }
                        });

        // create an alert dialog
        AlertDialog alert = alertDialogBuilder.create();
        // The buttons exist only once the dialog is shown, so the styling below has to come after
        // show().
        alert.show();

        try {
            // The right margin of 60 separates the Cancel button from Yes.
            Button btn1 = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
            Button btn2 = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            // setTextSize(float) takes scaled pixels, so both buttons get 40sp text, while the 60
            // passed to setMargins is raw pixels.
            btn1.setTextSize(40);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 60, 0);
            btn1.setLayoutParams(params);

            btn2.setTextSize(40);
        } catch (Exception e) {
            // Any failure in this cosmetic styling is only logged, and the dialog stays usable
            // with its default buttons.
            GeneralUtilities.debugLine("buildPWReqDialog", e.getMessage());
        }

    }
}
