/*
 * One step of a weigh-station sequence that asks for the boat size. onCreateView restores any
 * earlier choice from the "sessionCatchData" preferences file. The two radio buttons move a
 * highlight border to the checked one. Next saves the choice under "sessionCatchDataBoatType"
 * before asking the host activity to advance, while Prev goes back without saving. The host must
 * implement WeighStationFragmentInteractionListener, which onAttach enforces.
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
import android.widget.Button;
import android.widget.RadioButton;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link WeighStationBoatTypeFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 * Lets the user pick the boat size and stores it in the catch session data.
 */
public class WeighStationBoatTypeFragment extends Fragment {

    /**
     * The host activity, set in onAttach and cleared in onDetach; button handling checks it for
     * null, so clicks after detaching do nothing.
     */
    private WeighStationFragmentInteractionListener mListener;
    private View mRootView;

    private Button mPrevButton;
    private Button mNextButton;

    private RadioButton mBoatTypeLargeRadio;
    private RadioButton mBoatTypeSmallRadio;

    public WeighStationBoatTypeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment WeighStationBoatTypeFragment.
     */
    public static WeighStationBoatTypeFragment newInstance() {
        // The arguments Bundle is empty; no state is passed in.
        WeighStationBoatTypeFragment fragment = new WeighStationBoatTypeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_weigh_station_boat_type, container, false);

        mBoatTypeSmallRadio = (RadioButton) mRootView.findViewById(R.id.boat_type_small_radio);
        mBoatTypeSmallRadio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                buttonClick(v);
            }
        });

        mBoatTypeLargeRadio = (RadioButton) mRootView.findViewById(R.id.boat_type_large_radio);
        mBoatTypeLargeRadio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                buttonClick(v);
            }
        });

        mNextButton = (Button) mRootView.findViewById(R.id.next_button);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                buttonClick(v);
            }
        });

        mPrevButton = (Button) mRootView.findViewById(R.id.prev_button);
        mPrevButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                buttonClick(v);
            }
        });

        // The stored label must exactly equal one of the two strings written in buttonClick; any
        // other value unchecks both radios, and an empty value leaves the layout defaults.
        SharedPreferences pref = getActivity().getSharedPreferences("sessionCatchData", Context.MODE_PRIVATE);
        String sessionBoatType = pref.getString("sessionCatchDataBoatType", "");

        if (sessionBoatType != null && !sessionBoatType.equals("")) {
            // Only the checked radio gets the true_border background here.
            if (sessionBoatType.equals("16' and Under")) {
                mBoatTypeSmallRadio.setChecked(true);
                mBoatTypeSmallRadio.setBackgroundResource(R.drawable.true_border);
                mBoatTypeLargeRadio.setChecked(false);

            } else if (sessionBoatType.equals("17' and Over")) {
                mBoatTypeSmallRadio.setChecked(false);
                mBoatTypeLargeRadio.setChecked(true);
                mBoatTypeLargeRadio.setBackgroundResource(R.drawable.true_border);
            } else {
                mBoatTypeSmallRadio.setChecked(false);
                mBoatTypeLargeRadio.setChecked(false);
            }
        }

        return mRootView;
    }

    /**
     * Clicks on all four views arrive here and are told apart by view id.
     */
    public void buttonClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.boat_type_small_radio:
            case R.id.boat_type_large_radio:
                // The border moves to the large radio whenever the small one is not checked.
                if (mBoatTypeSmallRadio.isChecked()) {
                    mBoatTypeSmallRadio.setBackgroundResource(R.drawable.true_border);
                    mBoatTypeLargeRadio.setBackgroundResource(0);
                } else {
                    mBoatTypeSmallRadio.setBackgroundResource(0);
                    mBoatTypeLargeRadio.setBackgroundResource(R.drawable.true_border);
                }
                break;

            case R.id.prev_button:
                /// return to the previous fragment
                if (mListener != null) {
                    // Going back does not save the current selection.
                    mListener.onWeighStationFragmentInteraction(this, WeighStationFragmentInteractionListener.ACTION_PREV);
                }
                break;

            case R.id.next_button:
                /// store the selected boat type and move on
                if (mListener != null) {
                    // Stays "" when neither radio is checked, and that empty value is saved too,
                    // replacing any earlier choice.
                    String boatType = "";
                    if (mBoatTypeSmallRadio.isChecked()) {
                        boatType = "16' and Under";
                    } else if (mBoatTypeLargeRadio.isChecked()) {
                        boatType = "17' and Over";
                    }
                    //Save to session variable for later use
                    SharedPreferences pref = getActivity().getSharedPreferences("sessionCatchData", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("sessionCatchDataBoatType", boatType);
                    // commit() writes synchronously, so the value is stored before the next step
                    // is shown and can read it.
                    editor.commit();

                    mListener.onWeighStationFragmentInteraction(this, WeighStationFragmentInteractionListener.ACTION_NEXT);
                }
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof WeighStationFragmentInteractionListener) {
            mListener = (WeighStationFragmentInteractionListener) context;
        } else {
            // Fails at once when the host cannot receive the navigation callbacks.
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
     * Hides the soft keyboard for this fragment's window; it does nothing before the view is
     * created.
     */
    private void hideKeyboard() {
        if (mRootView != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mRootView.getWindowToken(), 0);
        }
    }

}
