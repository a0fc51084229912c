/*
 * Runs one weigh-station step that asks whether the participant is a member, backed by the
 * "sessionCatchData" shared preferences. onCreate reads the existing-participant flag from the
 * arguments. onCreateView builds the screen, restores the checkbox from the stored
 * "sessionCatchDataMembership" value and locks it for a loaded participant. Clicks on the
 * checkbox, its label, Next and Prev all go through buttonClick. Next stores "Member" or "Non
 * Members" and then tells the attached activity to move on, while Prev moves back without saving;
 * the activity must implement WeighStationFragmentInteractionListener, which onAttach enforces.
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

public class WeighStationMembershipFragment extends Fragment {
    /**
     * The host activity, set in onAttach and cleared in onDetach; buttonClick saves and navigates
     * only while it is non-null.
     */
    private WeighStationFragmentInteractionListener mListener;
    private CheckBox mMembershipCheckBox;
    private TextView mMembershipCheckBoxLabel;
    private LinearLayout mMembershipCheckBoxLayout;
    private View mRootView;
    private Button mPrevButton;
    private Button mNextButton;
    /**
     * True when the arguments mark an existing participant; the stored membership is then shown
     * but cannot be changed.
     */
    private boolean mLoadedParticipant;

    public WeighStationMembershipFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of this fragment.
     * @return A new instance of fragment WeighStationMembershipFragment.
     */
    public static WeighStationMembershipFragment newInstance() {
        WeighStationMembershipFragment fragment = new WeighStationMembershipFragment();
        // Arguments are set even when empty, because onCreateView reads the title string from them
        // without a null check.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the participant counts as new; getBoolean on a missing key also yields
        // false.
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
        mRootView = inflater.inflate(R.layout.fragment_weigh_station_membership, container, false);

        TextView title = (TextView)mRootView.findViewById(R.id.field_title_membership);

        // An override title replaces the layout's text only when it is non-empty and differs from
        // it; a null or "" argument keeps the layout title.
        String titleArg = getArguments().getString("sessionCatchDataMembership-TITLE");
        if (titleArg != null && !titleArg.equals("") && !titleArg.equals(title.getText())) {
            title.setText(titleArg);
        }

        mMembershipCheckBoxLayout = (LinearLayout) mRootView.findViewById(R.id.membership_checkbox_layout);
        mMembershipCheckBox = (CheckBox)mRootView.findViewById(R.id.membership_checkbox);
        // The checkbox, label, Next and Prev all route to buttonClick, which tells them apart by
        // view id.
        mMembershipCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick(v);
            }
        });

        mMembershipCheckBoxLabel = (TextView)mRootView.findViewById(R.id.membership_checkbox_label);
        mMembershipCheckBoxLabel.setOnClickListener(new View.OnClickListener() {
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

        // Restores an earlier choice. "Member" checks the box and draws the highlight border. Any
        // other non-empty value unchecks it without touching the background. An empty or missing
        // value leaves the layout's default state.
        SharedPreferences session = getActivity().getSharedPreferences("sessionCatchData", Context.MODE_PRIVATE);
        String sessionMembership;
        sessionMembership = session.getString("sessionCatchDataMembership", "");
        if (sessionMembership != null && !sessionMembership.equals("")) {
            if (sessionMembership.equals("Member")) {
                mMembershipCheckBox.setChecked(true);
                mMembershipCheckBoxLayout.setBackgroundResource(R.drawable.true_border);
            } else {
                mMembershipCheckBox.setChecked(false);
            }
        }

        // For a loaded participant both the box and its label are disabled, because a click on
        // either one would toggle the value.
        if (mLoadedParticipant) {
            mMembershipCheckBox.setEnabled(false);
            mMembershipCheckBoxLabel.setEnabled(false);
        } else {
            mMembershipCheckBox.setEnabled(true);
            mMembershipCheckBoxLabel.setEnabled(true);
        }

        return mRootView;
    }

    /**
     * Handles every click on this screen by view id; ids that are not listed fall through to
     * default and are ignored.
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
                    String membership = "";
                    // The stored value is always one of two strings, so an unchecked box is saved
                    // as "Non Members" and never left empty.
                    if (mMembershipCheckBox.isChecked()) {
                        membership = "Member";
                    } else {
                        membership = "Non Members";
                    }

                    SharedPreferences session = getActivity().getSharedPreferences("sessionCatchData", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = session.edit();
                    edit.putString("sessionCatchDataMembership", membership);
                    // commit writes synchronously, so a later step that reads the same preferences
                    // sees this value.
                    edit.commit();

                    mListener.onWeighStationFragmentInteraction(this, WeighStationFragmentInteractionListener.ACTION_NEXT);
                }

            }
            break;
            case R.id.membership_checkbox:
            {
                // The checkbox has already toggled itself when this runs, so the border only
                // follows its new state; resource 0 removes the background.
                if (mMembershipCheckBox.isChecked()) {
                    mMembershipCheckBoxLayout.setBackgroundResource(R.drawable.true_border);
                } else {
                    mMembershipCheckBoxLayout.setBackgroundResource(0);
                }
            }
            break;
            case R.id.membership_checkbox_label:
            {
                // The label is a plain TextView, so it flips the checkbox itself and sets the
                // matching border, e.g. unchecked becomes checked with the border.
                if (!mMembershipCheckBox.isChecked()) {
                    mMembershipCheckBox.setChecked(true);
                    mMembershipCheckBoxLayout.setBackgroundResource(R.drawable.true_border);
                } else {
                    mMembershipCheckBox.setChecked(false);
                    mMembershipCheckBoxLayout.setBackgroundResource(0);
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
