/*
 * Shows the last screen of the weigh-station entry flow, which lists the catch details that
 * earlier steps stored in the "sessionCatchData" preferences file. When the view is built, it
 * writes the current date-time into that file. It then reads the stored ticket, species, weight,
 * angler and contact values into two summary text blocks. The save and previous buttons only pass
 * ACTION_SAVE or ACTION_PREV to the host activity, which must implement
 * WeighStationFragmentInteractionListener.
 */
package altario.fishingderbyonline;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.GregorianCalendar;

public class WeighStationSaveCatchFragment extends Fragment {

    /**
     * Cast from the host in onAttach and cleared in onDetach, so clicks that arrive while detached
     * are dropped by the null checks in buttonClick.
     */
    private WeighStationFragmentInteractionListener mListener = null;
    private TextView mCatchDateTime;
    private Button mSaveButton;
    private Button mSaveMoreButton;
    private Button mPrevButton;
    private TextView mWeighStation;
    private View mRootView;
    private TextView mEntrySummary1;
    private TextView mEntrySummary2;

    /**
     * The arguments bundle is empty, and nothing in this class reads it.
     */
    public static WeighStationSaveCatchFragment newInstance() {
        WeighStationSaveCatchFragment fragment = new WeighStationSaveCatchFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public WeighStationSaveCatchFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_weigh_station_save_catch, container, false);

        mEntrySummary1 = (TextView)mRootView.findViewById(R.id.entry_summary1);
        mEntrySummary2 = (TextView)mRootView.findViewById(R.id.entry_summary2);

        mSaveButton = (Button)mRootView.findViewById(R.id.save_catch_button);
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                buttonClick(v);
                }
            });

        mPrevButton = (Button)mRootView.findViewById(R.id.prev_button);
        mPrevButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                buttonClick(v);
            }
        });

        mCatchDateTime = (TextView) mRootView.findViewById(R.id.catch_date_time);
        mWeighStation = (TextView)mRootView.findViewById(R.id.weigh_station);

        // The same file the other weigh-station steps write to, each under its own
        // "sessionCatchData..." key before moving on.
        SharedPreferences session = getActivity().getSharedPreferences("sessionCatchData", Context.MODE_PRIVATE);

        // The entry time is replaced with the current time each time the view is built, so going
        // back and returning here stamps the catch again.
        String catchDateTime = DateTimeUtilities.getSQLDateTimeFormat(new GregorianCalendar());

        SharedPreferences.Editor edit = session.edit();
        edit.putString("sessionCatchDataDate", catchDateTime);
        // commit writes synchronously, so the time is stored before the summary is shown and
        // before the save action can be sent.
        edit.commit();

        if (catchDateTime != null && !catchDateTime.equals("")) {
            mCatchDateTime.setText("Entry Time: " + catchDateTime);
        }

        // If no weigh station is stored, the text view keeps whatever its layout gives it instead
        // of showing an empty label.
        String sessionWeighStation= session.getString("sessionCatchDataWeighStation", "");
        if (sessionWeighStation != null && !sessionWeighStation.equals("")) {
            mWeighStation.setText("Weigh Station: " + sessionWeighStation);
        }

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        String summary1 = "";
        String summary2 = "";

        // A key that has not been stored reads as "", so its label is followed by nothing; for
        // example, a missing weight shows as "Weight: ".
        summary1 += "Ticket # " +  session.getString("sessionCatchDataDerbyTicketNumber", "") + "\n";
        summary1 += "Species: " + session.getString("sessionCatchDataSpecies", "") + "\n";
        summary1 += "Weight: " + session.getString("sessionCatchDataWeight", "") + "\n";
        summary1 += "Angler: " + session.getString("sessionCatchDataFisherman", "") + "\n";
        summary1 += "Gender: " + session.getString("sessionCatchDataGender", "") + "\n";
        summary1 += "Status: " +  session.getString("sessionCatchDataParticipantStatus", "") + "\n";
        summary2 += "IBEW Union Member? " + session.getString("sessionCatchDataMembership", "") + "\n";
        summary2 += "Permanent AK Lic. Holder? " + session.getString("sessionCatchDataLocalResident", "") + "\n";
        summary2 += "License Number: " +  session.getString("sessionCatchDataLicenseNumber", "") + "\n";
        summary2 += "Boat Type: " + session.getString("sessionCatchDataBoatType", "") + "\n";

        // The special membership line appears unless that setting is switched off, because a
        // missing setting defaults to true.
        if (settings.getBoolean(SettingsFragment.PREF_KEY_SHOW_MISCLISTINPUT1, true)) {
            summary2 += "Special Membership: " + session.getString("sessionCatchDataMiscListInput1", "") + "\n";
        }

        summary2 += "Phone: " +  session.getString("sessionCatchDataParticipantPhone", "") + "\n";
        summary2 += "Email: " +  session.getString("sessionCatchDataParticipantEmail", "") + "\n";

        mEntrySummary1.setText(summary1);
        mEntrySummary2.setText(summary2);

        return mRootView;
    }

    /**
     * Both buttons route here from their click listeners, and the view id picks the action; an
     * unknown id does nothing.
     */
    public void buttonClick(View v){

        int id = v.getId();

        switch (id) {
            case R.id.save_catch_button:
                if (mListener != null) {
                    // This fragment writes nothing more to the session here; saving the entry is
                    // left to the listener.
                    mListener.onWeighStationFragmentInteraction(this, WeighStationFragmentInteractionListener.ACTION_SAVE);
                }
                break;

            case R.id.prev_button:
                if (mListener != null) {
                    mListener.onWeighStationFragmentInteraction(this, WeighStationFragmentInteractionListener.ACTION_PREV);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host cannot receive the navigation callbacks.
        if (!(context instanceof WeighStationFragmentInteractionListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        mListener = (WeighStationFragmentInteractionListener)context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void hideKeyboard() {

        if (mRootView != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mRootView.getWindowToken(), 0);
        }
    }
}
