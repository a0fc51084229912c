/*
 * Shows the weigh station page where local resident status is set with a checkbox, and stores it
 * as "Yes" or "No" under sessionCatchDataLocalResident in the shared "sessionCatchData"
 * preferences. onCreateView restores the stored status, applies an optional title argument, and
 * disables the checkbox and its label for an existing participant. Clicks on the checkbox, its
 * label and the Prev and Next buttons all go through buttonClick. That method keeps the border
 * drawable in step with the checked state and, on Next only, writes the status before asking the
 * host activity to advance.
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link WeighStationLocalResidentFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class WeighStationLocalResidentFragment extends Fragment {
    /**
     * The host activity. It is non-null only between onAttach and onDetach, so Prev and Next check
     * for null before calling it.
     */
    private WeighStationFragmentInteractionListener mListener;

    /**
     * True when an existing participant is being edited. In that case the status is shown but
     * cannot be changed.
     */
    private boolean mLoadedParticipant;

    private View mRootView;
    private Button mNextButton;
    private Button mPrevButton;

    /**
     * The layout around the checkbox. Its background shows the true_border drawable while the box
     * is checked and no drawable otherwise.
     */
    private LinearLayout mLocalResidentCheckBoxLayout;
    private CheckBox mLocalResidentCheckBox;
    private TextView mLocalResidentCheckBoxLabel;

    /**
     * The bundle is empty, so the existing_participant flag reads false and no title argument is
     * present.
     */
    public static WeighStationLocalResidentFragment newInstance() {
        WeighStationLocalResidentFragment fragment = new WeighStationLocalResidentFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public WeighStationLocalResidentFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing arguments and a missing key both leave the flag false.
        if (getArguments() != null) {
            mLoadedParticipant = getArguments().getBoolean("altario.fishingderbyonline.existing_participant");
        } else {
            mLoadedParticipant = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_weigh_station_local_resident, container, false);

        TextView title = (TextView) mRootView.findViewById(R.id.field_title_local_resident);

        // Get the title from the arguments if we have one
        String titleArg = getArguments().getString("sessionCatchDataLocalResident-TITLE");
        // The title is replaced only by a non-empty argument that differs from the layout's own
        // text.
        if (titleArg != null && !titleArg.equals("") && !titleArg.equals(title.getText())) {
            title.setText(titleArg);
        }

        mLocalResidentCheckBoxLayout = (LinearLayout) mRootView.findViewById(R.id.local_resident_checkbox_layout);
        mLocalResidentCheckBox = (CheckBox) mRootView.findViewById(R.id.local_resident_checkbox);
        mLocalResidentCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick(v);
            }
        });

        // The label is a separate view with its own click listener, so tapping it can toggle the
        // box too.
        mLocalResidentCheckBoxLabel = (TextView) mRootView.findViewById(R.id.local_resident_checkbox_label);
        mLocalResidentCheckBoxLabel.setOnClickListener(new View.OnClickListener() {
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

        // Load local resident from session
        String sessionLocalResident = getActivity().getSharedPreferences("sessionCatchData", Context.MODE_PRIVATE).getString("sessionCatchDataLocalResident", "");
        // Only "Yes" checks the box and draws the border. "No" or any other stored text leaves it
        // unchecked with no border, and an empty value keeps the layout's default state.
        if (sessionLocalResident != null && !sessionLocalResident.equals("")) {
            if (sessionLocalResident.equals("Yes")) {
                mLocalResidentCheckBox.setChecked(true);
                mLocalResidentCheckBoxLayout.setBackgroundResource(R.drawable.true_border);
            } else {
                mLocalResidentCheckBox.setChecked(false);
            }
        }

        // Manage whether the control is active or not depending on if we are editing
        // a new or existing participant
        if (mLoadedParticipant) {
            // Both views are disabled, so the status cannot be toggled through either one for an
            // existing participant.
            mLocalResidentCheckBox.setEnabled(false);
            mLocalResidentCheckBoxLabel.setEnabled(false);
        } else {
            mLocalResidentCheckBox.setEnabled(true);
            mLocalResidentCheckBoxLabel.setEnabled(true);
        }


        return mRootView;
    }

    /**
     * Every click listener on this page calls this method. The default branch is taken only when
     * the id matches none of the cases, whatever its place in the switch.
     */
    public void buttonClick(View v) {
        switch (v.getId()) {
            default:
                // Nothing to do
                break;

            // By the time the checkbox's click listener runs, the box has already toggled itself,
            // so isChecked gives the new state and only the border needs updating.
            case R.id.local_resident_checkbox:
                // Set the border around the box depending on if it is checked or not.
                if (mLocalResidentCheckBox.isChecked()) {
                    mLocalResidentCheckBoxLayout.setBackgroundResource(R.drawable.true_border);
                } else {
                    // A resource id of 0 clears the background, which removes the border.
                    mLocalResidentCheckBoxLayout.setBackgroundResource(0);
                }

                break;

            // Clicking the label does not change the box, so the box is flipped here by hand and
            // the border is set to match.
            case R.id.local_resident_checkbox_label:
                // Toggle the box and set the border
                if (!mLocalResidentCheckBox.isChecked()) {
                    mLocalResidentCheckBox.setChecked(true);
                    mLocalResidentCheckBoxLayout.setBackgroundResource(R.drawable.true_border);
                } else {
                    mLocalResidentCheckBox.setChecked(false);
                    mLocalResidentCheckBoxLayout.setBackgroundResource(0);
                }

                break;

            case R.id.prev_button:
                // Go back to the previous page
                if (mListener != null) {
                    // Prev stores nothing, so a status changed on this page is written only when
                    // Next is pressed.
                    mListener.onWeighStationFragmentInteraction(this, WeighStationFragmentInteractionListener.ACTION_PREV);
                }

                break;

            case R.id.next_button:
                // Go to the next page
                if (mListener != null) {
                    // Get the local resident status
                    String localResident = "No"; //default
                    // An unchecked box, including one never touched, is stored as "No".
                    if (mLocalResidentCheckBox.isChecked()) {
                        localResident = "Yes";
                    }

                    // Store it in the session
                    SharedPreferences session = getActivity().getSharedPreferences("sessionCatchData", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = session.edit();
                    edit.putString("sessionCatchDataLocalResident", localResident);
                    // commit writes synchronously, before the listener moves on to the next page.
                    edit.commit();

                    // Propagate the event
                    mListener.onWeighStationFragmentInteraction(this, WeighStationFragmentInteractionListener.ACTION_NEXT);
                }

                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity that does not implement the interface fails here with a
        // RuntimeException.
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
        // Cleared so that clicks after detach don't reach the old activity.
        mListener = null;
    }

    /**
     * Hide the keyboard
     **/
    private void hideKeyboard() {
        // Before onCreateView has run there is no root view, and so no window token to pass.
        if (mRootView != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mRootView.getWindowToken(), 0);
        }
    }

}
