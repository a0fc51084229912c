/*
 * Lets the user pick the catch's species from a spinner and records the choice in the
 * "sessionCatchData" preferences shared by the weigh-station steps. The spinner's entries come
 * from the host MainActivity's species list. A species saved earlier in the session is preselected
 * when the view is rebuilt. Next stores the current selection and then sends ACTION_NEXT to the
 * host. Previous sends ACTION_PREV without saving, so a changed choice is dropped.
 */
package altario.fishingderbyonline;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.util.ArrayList;

public class WeighStationSpeciesFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; while it is null, both buttons are ignored and
     * nothing is saved.
     */
    private WeighStationFragmentInteractionListener mListener = null;
    private Spinner mSpeciesSpinner;
    private Button mNextButton;
    private Button mPrevButton;
    private View mRootView;

    public static WeighStationSpeciesFragment newInstance() {
        WeighStationSpeciesFragment fragment = new WeighStationSpeciesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public WeighStationSpeciesFragment() {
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
        mRootView = inflater.inflate(R.layout.fragment_weigh_station_species, container, false);
        mSpeciesSpinner = (Spinner) mRootView.findViewById(R.id.species);

        // The host must be a MainActivity, or this cast throws ClassCastException; it must also
        // pass the listener check in onAttach.
        MainActivity mainActivity = (MainActivity) getActivity();
        ArrayList<String> species = mainActivity.getSpeciesList();

        // Add the array of species types to the spinner
        String[] speciesArray = new String[species.size()];
        // The spinner works on this array copy, so changes to the activity's list made after this
        // point do not show until the view is rebuilt.
        species.toArray(speciesArray);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.species_spinner, speciesArray);
        mSpeciesSpinner.setAdapter(adapter);

        mNextButton = (Button)mRootView.findViewById(R.id.next_button);
        mNextButton.setOnClickListener(new View.OnClickListener() {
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

        SharedPreferences prefs = getActivity().getSharedPreferences("sessionCatchData", Context.MODE_PRIVATE);
        String sessionSpecies = prefs.getString("sessionCatchDataSpecies", "");

        // Set the spinner to the species from a previous entry that was saved.
        if (sessionSpecies != null && !sessionSpecies.equals("")) {
            // getPosition finds the saved string among the spinner entries by equals, so the
            // stored text must match an entry exactly.
            ArrayAdapter sa = (ArrayAdapter)mSpeciesSpinner.getAdapter();
            if (sa != null) mSpeciesSpinner.setSelection(sa.getPosition(sessionSpecies));
        }

        return mRootView;
    }

    public void buttonClick(View v){

        int id = v.getId();

        switch (id) {
            case R.id.prev_button:
                if (mListener != null) {
                    mListener.onWeighStationFragmentInteraction(this, WeighStationFragmentInteractionListener.ACTION_PREV);
                }
                break;

            case R.id.next_button:
                if (mListener != null) {
                    String species = "";

                    // With an empty species list nothing is selected, and "" is stored as the
                    // species.
                    if (mSpeciesSpinner.getSelectedItem() != null)
                       species = (String)mSpeciesSpinner.getSelectedItem();

                    SharedPreferences session = getActivity().getSharedPreferences("sessionCatchData", Context.MODE_PRIVATE);

                    // Saved before the host is told to advance, so the next step reads the new
                    // species.
                    SharedPreferences.Editor edit = session.edit();
                    edit.putString("sessionCatchDataSpecies", species);
                    edit.commit();

                    mListener.onWeighStationFragmentInteraction(this, WeighStationFragmentInteractionListener.ACTION_NEXT);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
