/*
 * Records whether a participant is a ticket holder or a child non-ticket holder, using two radio
 * buttons and the "sessionCatchDataParticipantStatus" key in the "sessionCatchData" shared
 * preferences. The stored value is one of two fixed strings, "Valid Ticket Holder" or "Non Ticket
 * Holder (0-15yrs)", or empty; onCreateView maps it back to a checked radio and a highlight
 * border, and Next maps the checked radio to a string, saves it, then asks the host to advance.
 * For an existing participant with a recognised saved status both radios are locked and the
 * unchosen one is hidden. Radio clicks only move the highlight border; nothing is saved until
 * Next.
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

public class WeighStationParticipantStatusFragment extends Fragment {
    /**
     * Host set in onAttach and cleared in onDetach; clicks on Next or Prev are ignored while it is
     * null.
     */
    private WeighStationFragmentInteractionListener mListener;
    private View mRootView;
    private Button mNextButton;
    private Button mPrevButton;
    private RadioButton mParticipantStatusAdultRadio;
    private RadioButton mParticipantStatusChildRadio;
    /**
     * From the existing-participant argument; it locks the radios only when a status is also
     * stored.
     */
    private boolean mLoadedParticipant;

    public WeighStationParticipantStatusFragment() {
        // Required empty public constructor
    }

    /**
     * Leaves the arguments empty, so the lock flag is false unless a caller adds it before
     * onCreate runs.
     */
    public static WeighStationParticipantStatusFragment newInstance() {
        WeighStationParticipantStatusFragment fragment = new WeighStationParticipantStatusFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Missing keys give false from getBoolean.
            mLoadedParticipant = getArguments().getBoolean("altario.fishingderbyonline.existing_participant");
        } else {
            mLoadedParticipant = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_weigh_station_participant_status, container, false);

        mParticipantStatusAdultRadio = (RadioButton) mRootView.findViewById(R.id.participant_status_adult_radio);
        // All four views share buttonClick, which dispatches on view id.
        mParticipantStatusAdultRadio.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttonClick(v);
                }
            }
        );

        mParticipantStatusChildRadio = (RadioButton) mRootView.findViewById(R.id.participant_status_child_radio);
        mParticipantStatusChildRadio.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttonClick(v);
                }
            }
        );

        mNextButton = (Button) mRootView.findViewById(R.id.next_button);
        mNextButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttonClick(v);
                }
            }
        );

        mPrevButton = (Button) mRootView.findViewById(R.id.prev_button);
        mPrevButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttonClick(v);
                }
            }
        );

        // RETRIEVE STATUS
        SharedPreferences catchData = getActivity().getSharedPreferences("sessionCatchData", Context.MODE_PRIVATE);
        // An empty default stands for no choice yet, in which case the radios keep their layout
        // state.
        String sessionParticipantStatus = catchData.getString("sessionCatchDataParticipantStatus", "");

        // The strings compared here must match those written in buttonClick exactly, or a saved
        // status will not be restored.
        if ((sessionParticipantStatus != null) && (!sessionParticipantStatus.equals(""))) {
            if (sessionParticipantStatus.equals("Valid Ticket Holder")) {
                mParticipantStatusAdultRadio.setChecked(true);
                // Only the checked radio gets the border; the other keeps its layout background.
                mParticipantStatusAdultRadio.setBackgroundResource(R.drawable.true_border);
                mParticipantStatusChildRadio.setChecked(false);
            } else if (sessionParticipantStatus.equals("Non Ticket Holder (0-15yrs)")) {
                mParticipantStatusAdultRadio.setChecked(false);
                mParticipantStatusChildRadio.setChecked(true);
                mParticipantStatusChildRadio.setBackgroundResource(R.drawable.true_border);
            } else {
                mParticipantStatusAdultRadio.setChecked(false);
                mParticipantStatusChildRadio.setChecked(false);
            }
        }

        // Example: an existing participant with "Valid Ticket Holder" stored sees only the adult
        // radio, disabled; with an unrecognised non-empty string both stay visible but disabled.
        if (mLoadedParticipant && !(sessionParticipantStatus.equals(""))) {
            mParticipantStatusAdultRadio.setEnabled(false);
            mParticipantStatusChildRadio.setEnabled(false);

            if (sessionParticipantStatus.equals("Valid Ticket Holder")) {
                // INVISIBLE rather than GONE keeps the hidden radio's space, so the layout does
                // not shift.
                mParticipantStatusChildRadio.setVisibility(View.INVISIBLE);
                mParticipantStatusAdultRadio.setVisibility(View.VISIBLE);
            } else if (sessionParticipantStatus.equals("Non Ticket Holder (0-15yrs)")) {
                mParticipantStatusChildRadio.setVisibility(View.VISIBLE);
                mParticipantStatusAdultRadio.setVisibility(View.INVISIBLE);
            }
        } else {
            mParticipantStatusAdultRadio.setEnabled(true);
            mParticipantStatusChildRadio.setEnabled(true);
        }

        return mRootView;
    }

    // Click handler
    public void buttonClick(View view) {
        int viewId = view.getId();
        // Assigned in every branch of the next case before it is written.
        String participantStatus;

        switch (viewId) {
            case R.id.prev_button: {
                if (mListener != null) {
                    mListener.onWeighStationFragmentInteraction(this, WeighStationFragmentInteractionListener.ACTION_PREV);
                }

                break;
            }
            case R.id.next_button: {
                if (mListener != null) {
                    // Adult is tested first; with neither checked an empty string is stored,
                    // replacing any earlier value.
                    if (mParticipantStatusAdultRadio.isChecked()) {
                        participantStatus = "Valid Ticket Holder";
                    } else if (mParticipantStatusChildRadio.isChecked()) {
                        participantStatus = "Non Ticket Holder (0-15yrs)";
                    } else {
                        participantStatus = "";
                    } // SAVE STATUS TO DEVICE
                    SharedPreferences catchData = getActivity().getSharedPreferences("sessionCatchData", Context.MODE_PRIVATE);
                    SharedPreferences.Editor catchDataEditor = catchData.edit();
                    catchDataEditor.putString("sessionCatchDataParticipantStatus", participantStatus);
                    // Written synchronously before the host is told to move on, so the next step
                    // can read it.
                    catchDataEditor.commit();

                    mListener.onWeighStationFragmentInteraction(this, WeighStationFragmentInteractionListener.ACTION_NEXT);
                }

                break;
            }
            // A radio click updates its checked state before this listener runs, and a click never
            // unchecks a RadioButton, so the clicked radio is checked here; the border follows the
            // adult radio if it is checked and otherwise goes to the child radio, and 0 removes
            // the other background.
            case R.id.participant_status_adult_radio:
            case R.id.participant_status_child_radio: {
                // SET BACKGROUND BORDER BASED ON "CHECKED" RADIO
                if (mParticipantStatusAdultRadio.isChecked()) {
                    mParticipantStatusAdultRadio.setBackgroundResource(R.drawable.true_border);
                    mParticipantStatusChildRadio.setBackgroundResource(0);
                } else {
                    mParticipantStatusAdultRadio.setBackgroundResource(0);
                    mParticipantStatusChildRadio.setBackgroundResource(R.drawable.true_border);
                }

                break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws at attach time when the host cannot receive navigation events.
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
        // Drops the host so the detached activity is not kept; click handling checks for null.
        mListener = null;
    }

    /**
     * Needs the root view's window token, so it returns without action before onCreateView has
     * run.
     */
    private void hideKeyboard() {
        if (mRootView != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mRootView.getWindowToken(), 0);
        }
    }
}
