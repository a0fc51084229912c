/*
 * Runs one weigh-station step for choosing the participant's gender with two radio buttons, stored
 * as "Male", "Female" or "" under "sessionCatchDataGender" in the "sessionCatchData" preferences.
 * onCreateView restores the stored choice with a highlight border on the checked button. For a
 * loaded participant with a stored gender it disables both buttons and hides the one not chosen.
 * Radio clicks move the border, Prev goes back without saving, and Next saves the checked value
 * before asking the host activity to advance; the host must implement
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
import android.widget.Button;
import android.widget.RadioButton;

public class WeighStationParticipantGenderFragment extends Fragment {
    /**
     * The host activity, set in onAttach and cleared in onDetach; Prev and Next act only while it
     * is non-null.
     */
    private WeighStationFragmentInteractionListener mListener;
    /**
     * True when the arguments mark an existing participant; together with a stored gender this
     * locks the choice.
     */
    private boolean mLoadedParticipant;
    private RadioButton mParticipantGenderMaleRadio;
    private RadioButton mParticipantGenderFemaleRadio;
    private View mRootView;
    private Button mPrevButton;
    private Button mNextButton;

    public WeighStationParticipantGenderFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of this fragment.
     * @return A new instance of fragment WeighStationParticipantGenderFragment.
     */
    public static WeighStationParticipantGenderFragment newInstance() {
        WeighStationParticipantGenderFragment fragment = new WeighStationParticipantGenderFragment();
        Bundle args = new Bundle();
        // Arguments are set even when empty, so onCreate reads the flag from a real bundle.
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
        mRootView = inflater.inflate(R.layout.fragment_weigh_station_participant_gender, container, false);

        mParticipantGenderMaleRadio = (RadioButton)mRootView.findViewById(R.id.participant_gender_male_radio);
        // Both radios share one case in buttonClick, which moves the border to the checked one.
        mParticipantGenderMaleRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick(v);
            }
        });
        mParticipantGenderFemaleRadio = (RadioButton)mRootView.findViewById(R.id.participant_gender_female_radio);
        mParticipantGenderFemaleRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick(v);
            }
        });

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
        String sessionGender;
        // Restores the choice. "Male" or "Female" checks that button, unchecks the other and
        // borders the checked one. Any other non-empty value unchecks both. An empty value leaves
        // the layout defaults.
        sessionGender = session.getString("sessionCatchDataGender", "");
        if (sessionGender != null && !sessionGender.equals("")) {
            if (sessionGender.equals("Male")) {
                mParticipantGenderMaleRadio.setChecked(true);
                mParticipantGenderMaleRadio.setBackgroundResource(R.drawable.true_border);
                mParticipantGenderFemaleRadio.setChecked(false);
            } else if (sessionGender.equals("Female")) {
                mParticipantGenderMaleRadio.setChecked(false);
                mParticipantGenderFemaleRadio.setChecked(true);
                mParticipantGenderFemaleRadio.setBackgroundResource(R.drawable.true_border);
            } else {
                mParticipantGenderMaleRadio.setChecked(false);
                mParticipantGenderFemaleRadio.setChecked(false);
            }
        }

        // Don't allow any changes to genders.
        if (mLoadedParticipant && !sessionGender.equals("")) {
            // Both buttons are disabled. The step below hides the other button only for "Male" or
            // "Female", so any other stored value leaves both shown but disabled.
            mParticipantGenderMaleRadio.setEnabled(false);
            mParticipantGenderFemaleRadio.setEnabled(false);
            if (sessionGender.equals("Male")) {
                mParticipantGenderFemaleRadio.setVisibility(View.INVISIBLE);
                mParticipantGenderMaleRadio.setVisibility(View.VISIBLE);
            } else if (sessionGender.equals("Female")) {
                mParticipantGenderFemaleRadio.setVisibility(View.VISIBLE);
                mParticipantGenderMaleRadio.setVisibility(View.INVISIBLE);
            }
        } else {
            // A new participant, or a loaded one with no stored gender, may choose freely.
            mParticipantGenderMaleRadio.setEnabled(true);
            mParticipantGenderFemaleRadio.setEnabled(true);
        }

        return mRootView;
    }

    /**
     * Handles Prev, Next and both radio buttons by view id; any other id is ignored.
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
                if (mListener != null) {
                    String gender = "";
                    // "Male" is checked first, so it wins if both are checked. With neither
                    // checked, "" is stored and overwrites any earlier value.
                    if (mParticipantGenderMaleRadio.isChecked()) {
                        gender = "Male";
                    } else if (mParticipantGenderFemaleRadio.isChecked()) {
                        gender = "Female";
                    } else {
                        gender = "";
                    }

                    SharedPreferences session = getActivity().getSharedPreferences("sessionCatchData", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = session.edit();
                    edit.putString("sessionCatchDataGender", gender);
                    // commit writes synchronously, so the next step reads the updated gender.
                    edit.commit();

                    mListener.onWeighStationFragmentInteraction(this, WeighStationFragmentInteractionListener.ACTION_NEXT);
                }

            }
            break;

            case R.id.participant_gender_male_radio:
            case R.id.participant_gender_female_radio:
                {
                    // The border follows the male button: whenever it is not checked, the female
                    // button gets the border instead.
                    if (mParticipantGenderMaleRadio.isChecked()) {
                        mParticipantGenderMaleRadio.setBackgroundResource(R.drawable.true_border);
                        mParticipantGenderFemaleRadio.setBackgroundResource(0);
                    } else {
                        mParticipantGenderMaleRadio.setBackgroundResource(0);
                        mParticipantGenderFemaleRadio.setBackgroundResource(R.drawable.true_border);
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
        // Fails fast if the host activity cannot receive step navigation.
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
        // Stops later clicks from calling into an activity this fragment has left.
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
