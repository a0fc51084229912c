/*
 * Collects a participant's phone number as one step of the weigh-station flow, storing it exactly
 * as typed under "sessionCatchDataParticipantPhone" in the "sessionCatchData" shared preferences.
 * onCreateView fills the field from that key, then decides whether it may be edited: it is locked
 * only for an existing participant who already has a stored phone, so an existing participant
 * without one can still enter it. Done saves and hides the keyboard; Next saves and asks the host
 * activity, which must implement WeighStationFragmentInteractionListener, to advance, while Prev
 * only asks it to go back. A layout listener hides both navigation buttons while the soft keyboard
 * appears to be open.
 */
package altario.fishingderbyonline;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class WeighStationParticipantPhoneFragment extends Fragment {
    /**
     * Set in onAttach and cleared in onDetach; while null, Next and Prev do nothing, and Next
     * saves nothing.
     */
    private WeighStationFragmentInteractionListener mListener;
    private View mRootView;
    /**
     * Held so onDestroyView removes the same instance that was registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    private Button mNextButton;
    private Button mPrevButton;
    private EditText mParticipantPhoneText;
    /**
     * From the existing-participant argument; it locks the field only together with a stored
     * phone.
     */
    private boolean mLoadedParticipant;

    public WeighStationParticipantPhoneFragment() {
        // Required empty public constructor
    }

    /**
     * Produces an empty arguments Bundle, so mLoadedParticipant reads false unless a caller adds
     * the boolean before onCreate runs.
     */
    public static WeighStationParticipantPhoneFragment newInstance() {
        WeighStationParticipantPhoneFragment fragment = new WeighStationParticipantPhoneFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // getBoolean falls back to false when the key is absent.
            mLoadedParticipant = getArguments().getBoolean("altario.fishingderbyonline.existing_participant");
        } else {
            mLoadedParticipant = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_weigh_station_participant_phone, container, false);

        mParticipantPhoneText = (EditText)mRootView.findViewById(R.id.participant_phone);

        // Custom done
        mParticipantPhoneText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                boolean result = false;

                // Only Done is consumed; other actions return false so the default editor handling
                // still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Unlike the name step, the text is saved as typed, with no formatting.
                    String participantPhone = mParticipantPhoneText.getText().toString();

                    GeneralUtilities.debugLine("onEditorAction","Phone = " + participantPhone);

                    // SAVE PHONE TO DEVICE
                    SharedPreferences catchData = getActivity().getSharedPreferences("sessionCatchData", Context.MODE_PRIVATE);
                    SharedPreferences.Editor catchDataEditor = catchData.edit();
                    catchDataEditor.putString("sessionCatchDataParticipantPhone", participantPhone);
                    // commit stores the value synchronously, before the keyboard is hidden.
                    catchDataEditor.commit();

                    hideKeyboard();

                    result = true;
                }

                return result;
            }
        });

        mNextButton = (Button) mRootView.findViewById(R.id.next_button);
        mNextButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons share buttonClick, which branches on the view id.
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

        SharedPreferences catchData = getActivity().getSharedPreferences("sessionCatchData", Context.MODE_PRIVATE);
        // The empty default means nothing is saved, which both the prefill test and the lock test
        // below rely on.
        String sessionParticipantPhone = catchData.getString("sessionCatchDataParticipantPhone", "");

        if ((sessionParticipantPhone != null) && (!sessionParticipantPhone.equals(""))) {
            mParticipantPhoneText.setText(sessionParticipantPhone, TextView.BufferType.NORMAL);
        }

        // Example: an existing participant with an empty stored phone keeps the field enabled;
        // with any non-empty stored value it is disabled but still shows that value.
        if (mLoadedParticipant && !(sessionParticipantPhone.equals(""))) {
            mParticipantPhoneText.setEnabled(false);
        } else {
            mParticipantPhoneText.setEnabled(true);
        }

        // Runs on every global layout pass, comparing the window root height with this fragment's
        // root height.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Worked example: at density 3.0 the threshold is 1020 px, so a gap of 1200 px
                // hides both buttons and a gap of 200 px shows them.
                int heightDiff = mRootView.getRootView().getHeight() - mRootView.getHeight();
                GeneralUtilities.debugLine("TicketFragment", "LAYOUT CHANGED: " + heightDiff);

                // The threshold is 340 dp, scaled by density. A larger gap is taken to mean the
                // keyboard is open.
                if (heightDiff > 340 * mRootView.getResources().getDisplayMetrics().density) {
                    // KEYBOARD ACTIVATED

                    GeneralUtilities.debugLine("TicketFragment", "KEYBOARD ACTIVE");

                    mNextButton.setEnabled(false);
                    mNextButton.setVisibility(View.INVISIBLE);

                    mPrevButton.setEnabled(false);
                    mPrevButton.setVisibility(View.INVISIBLE);
                } else { // KEYBOARD DEACTIVATED
                    // Both buttons are restored on any pass where the gap is at or below the
                    // threshold, including the first layout.
                    mNextButton.setEnabled(true);
                    mNextButton.setVisibility(View.VISIBLE);

                    mPrevButton.setEnabled(true);
                    mPrevButton.setVisibility(View.VISIBLE);
                }
            }
        });

        return mRootView;
    }

    // Click handler
    public void buttonClick(View view) {
        // Ids other than the two buttons fall through without action.
        int viewId = view.getId();

        switch (viewId) {
            case R.id.prev_button: {
                if (mListener != null) {
                    mListener.onWeighStationFragmentInteraction(this, WeighStationFragmentInteractionListener.ACTION_PREV);
                }

                break;
            }
            case R.id.next_button: {
                if (mListener != null) {
                    // Reads the field again, so a number typed without pressing Done is still
                    // saved before the host moves on.
                    String participantPhone = mParticipantPhoneText.getText().toString();

                    // SAVE PHONE TO DEVICE
                    SharedPreferences catchData = getActivity().getSharedPreferences("sessionCatchData", Context.MODE_PRIVATE);
                    SharedPreferences.Editor catchDataEditor = catchData.edit();
                    catchDataEditor.putString("sessionCatchDataParticipantPhone", participantPhone);
                    catchDataEditor.commit();

                    mListener.onWeighStationFragmentInteraction(this, WeighStationFragmentInteractionListener.ACTION_NEXT);
                }

                break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host cannot take navigation events.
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
        // Drops the host reference; the null checks in buttonClick rely on this.
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener was added to the window's observer, which outlives this view.
        mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
    }

    /**
     * Uses the root view's window token, so it does nothing before a view exists.
     */
    private void hideKeyboard() {
        if (mRootView != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mRootView.getWindowToken(), 0);
        }
    }
}
