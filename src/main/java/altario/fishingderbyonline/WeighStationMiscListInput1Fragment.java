/*
 * Runs one weigh-station step where the user picks a value from a list supplied by MainActivity,
 * with "NONE" offered as a choice. onCreate reads the existing-participant flag. onCreateView
 * fills the spinner, restores the stored "sessionCatchDataMiscListInput1" value from the
 * "sessionCatchData" preferences and disables the spinner for a loaded participant. buttonClick
 * handles Prev and Next; Next writes the selection back, stores "NONE" as an empty string and then
 * asks the host activity to advance. The host must be a MainActivity that also implements
 * WeighStationFragmentInteractionListener.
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
import android.widget.TextView;

import java.util.ArrayList;

public class WeighStationMiscListInput1Fragment extends Fragment {
    private WeighStationFragmentInteractionListener mListener;

    private Spinner mMiscListInput1Spinner;

    private View mRootView;
    private Button mPrevButton;
    private Button mNextButton;
    /**
     * True when the arguments mark an existing participant; the spinner is then shown but locked.
     */
    private boolean mLoadedParticipant;

    public WeighStationMiscListInput1Fragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of this fragment.
     * @return A new instance of fragment WeighStationMiscListInput1Fragment.
     */
    public static WeighStationMiscListInput1Fragment newInstance() {
        WeighStationMiscListInput1Fragment fragment = new WeighStationMiscListInput1Fragment();
        Bundle args = new Bundle();
        // Arguments are set even when empty, because onCreateView reads the title override from
        // them without a null check.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mLoadedParticipant =
                    getArguments().getBoolean("altario.fishingderbyonline.existing_participant");
        } else {
            mLoadedParticipant = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_weigh_station_misc_list_input1, container, false);

        TextView title = (TextView)mRootView.findViewById(R.id.field_title_misc);

        // Same title rule as the other steps: a non-empty argument that differs from the layout
        // text replaces it.
        String titleArg = getArguments().getString("sessionCatchDataMiscListInput1-TITLE");
        if (titleArg != null && !titleArg.equals("") && !titleArg.equals(title.getText())) {
            title.setText(titleArg);
        }

        mMiscListInput1Spinner = (Spinner)mRootView.findViewById(R.id.miscListInput1);

        // The cast requires the host to be MainActivity; the list is copied into a new ArrayList
        // so that adding "NONE" leaves the activity's own list unchanged.
        MainActivity ma = (MainActivity) getActivity();
        ArrayList<String> miscListInput1 = ma.getMiscListInput1List();
        ArrayList<String> miscListWithNone = new ArrayList<String>(miscListInput1);
        // "NONE" is inserted at position 0 only if it is missing, so it never appears twice; e.g.
        // [A, B] becomes [NONE, A, B], while [A, NONE] stays as it is.
        if (!miscListWithNone.contains("NONE")) {
            miscListWithNone.add(0, "NONE");
        }
        String [] miscListInput1Array = new String[miscListWithNone.size()];
        miscListWithNone.toArray(miscListInput1Array);
        // Each entry is drawn with the species_spinner row layout.
        ArrayAdapter<String> miscListInput1Adapter = new ArrayAdapter<String>(getContext(), R.layout.species_spinner, miscListInput1Array);
        mMiscListInput1Spinner.setAdapter(miscListInput1Adapter);

        mNextButton = (Button) mRootView.findViewById(R.id.next_button);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick(v);
            }
        });

        mPrevButton = (Button) mRootView.findViewById(R.id.prev_button);
        mPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick(v);
            }
        });

        SharedPreferences session = getActivity().getSharedPreferences("sessionCatchData", Context.MODE_PRIVATE);
        String sessionMiscListInput1;

        // An empty or missing stored value leaves the spinner on its first item, which is "NONE"
        // when it was inserted above.
        sessionMiscListInput1 = session.getString("sessionCatchDataMiscListInput1", "");
        if (sessionMiscListInput1 != null && !sessionMiscListInput1.equals("")) {
            ArrayAdapter sa = (ArrayAdapter)mMiscListInput1Spinner.getAdapter();
            if (sa != null) {
                // getPosition returns -1 for a value no longer in the list; that position is
                // passed on to the spinner as it is, and Next keeps the stored value.
                mMiscListInput1Spinner.setSelection(sa.getPosition(sessionMiscListInput1));
            }
        }

        // Locks the choice for a loaded participant and unlocks it otherwise.
        if (mLoadedParticipant) {
            mMiscListInput1Spinner.setEnabled(false);
        } else {
            mMiscListInput1Spinner.setEnabled(true);
        }

        return mRootView;
    }

    /**
     * Handles Prev and Next by view id; any other id is ignored.
     */
    public void buttonClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.prev_button:
            {
                if (mListener != null) {
                    mListener.onWeighStationFragmentInteraction(this, WeighStationFragmentInteractionListener.ACTION_PREV);
                }
            }
            break;
            case R.id.next_button:
            {
                // If no listener is attached, nothing is saved and no navigation happens.
                if (mListener != null) {
                    SharedPreferences session = getActivity().getSharedPreferences("sessionCatchData", Context.MODE_PRIVATE);
                    // A stored value no longer in the list leaves no selection; it is kept as it is.
                    String miscListInput1 = session.getString("sessionCatchDataMiscListInput1", "");
                    // Only a selected item overrides the stored value; "NONE" is mapped back to
                    // "", the same value that restores to "NONE", so the round trip stays stable.
                    if (mMiscListInput1Spinner.getSelectedItem() != null)  {
                        miscListInput1 = (String) mMiscListInput1Spinner.getSelectedItem();
                        if (miscListInput1.equals("NONE")) {
                            miscListInput1 = "";
                        }
                    }
                    SharedPreferences.Editor edit = session.edit();
                    edit.putString("sessionCatchDataMiscListInput1", miscListInput1);
                    // commit writes synchronously, so the next step reads the updated value.
                    edit.commit();
                    mListener.onWeighStationFragmentInteraction(this, WeighStationFragmentInteractionListener.ACTION_NEXT);
                }

            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast if the host cannot receive step navigation.
        if (context instanceof WeighStationFragmentInteractionListener) {
            mListener = (WeighStationFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    /**
     * Closes the soft keyboard for this fragment's window; it does nothing before the view exists.
     */
    private void hideKeyboard()
    {
        if (mRootView != null)
        {
            InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mRootView.getWindowToken(), 0);
        }
    }
}
