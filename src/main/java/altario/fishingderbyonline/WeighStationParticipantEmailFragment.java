/*
 * Runs one weigh-station step for entering the participant's email, which is kept under
 * "sessionCatchDataParticipantEmail" in the "sessionCatchData" preferences. onCreateView restores
 * any stored email and enables the field for a new participant or an empty stored email. It also
 * installs a global-layout listener that hides Prev and Next while the soft keyboard seems to be
 * open. The email is saved both when the keyboard's Done action fires and when Next is pressed.
 * onDestroyView removes the layout listener again, and navigation goes through a host activity
 * that must implement WeighStationFragmentInteractionListener.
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

public class WeighStationParticipantEmailFragment extends Fragment {
    private WeighStationFragmentInteractionListener mListener;
    private EditText mParticipantEmailText;

    private View mRootView;
    /**
     * Kept so that onDestroyView can remove the same listener instance that onCreateView added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    private Button mPrevButton;
    private Button mNextButton;
    /**
     * True when the arguments mark an existing participant; a stored email then keeps the field in
     * its layout state.
     */
    private boolean mLoadedParticipant;

    public WeighStationParticipantEmailFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of this fragment.
     * @return A new instance of fragment WeighStationParticipantEmailFragment.
     */
    public static WeighStationParticipantEmailFragment newInstance() {
        WeighStationParticipantEmailFragment fragment = new WeighStationParticipantEmailFragment();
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
        mRootView = inflater.inflate(R.layout.fragment_weigh_station_participant_email, container, false);

        mParticipantEmailText = (EditText)mRootView.findViewById(R.id.participant_email);
        // Only the Done action is consumed: it saves the text as typed, closes the keyboard and
        // returns true. Other actions return false and get the default handling.
        mParticipantEmailText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    String email = mParticipantEmailText.getText().toString();
                    GeneralUtilities.debugLine("onEditorAction", "Email = " + email);
                    SharedPreferences session = getActivity().getSharedPreferences("sessionCatchData", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = session.edit();
                    edit.putString("sessionCatchDataParticipantEmail", email);
                    // commit writes synchronously, so the value is stored before the keyboard
                    // closes.
                    edit.commit();
                    hideKeyboard();
                    handled = true;
                }
                return handled;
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
        String sessionParticipantEmail;

        // Only a non-empty stored email is put into the field; otherwise the layout's initial text
        // stays.
        sessionParticipantEmail = session.getString("sessionCatchDataParticipantEmail", "");
        if (sessionParticipantEmail != null && !sessionParticipantEmail.equals("")) {
            mParticipantEmailText.setText(sessionParticipantEmail, TextView.BufferType.NORMAL);
        }

        // A loaded participant's existing email is left in its current state so it can still be changed.
        if (!mLoadedParticipant || sessionParticipantEmail.equals("")) {
            // This only ever enables the field; in the other case it keeps whatever enabled state
            // the layout gave it.
            mParticipantEmailText.setEnabled(true);
        }

        // Hide the next/prev buttons while the keyboard appears to be open.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Called after each layout pass of the view tree, so the buttons follow every change
            // of the view's height.
            @Override
            public void onGlobalLayout() {
                // The keyboard is judged by how much shorter this view is than the window root,
                // e.g. 1920 - 1400 = 520 pixels counts as open at density 1 (520 dp > 340 dp).
                int heightDiff = mRootView.getRootView().getHeight() - mRootView.getHeight();
                // Logs the height difference on every layout pass.
                GeneralUtilities.debugLine("TicketFragment", "LAYOUT CHANGED: " + heightDiff);
                // The threshold is 340 dp, so it scales with the screen's density.
                if (heightDiff > 340 * mRootView.getResources().getDisplayMetrics().density) { // if more than 340 dp, it's probably a keyboard...
                    GeneralUtilities.debugLine("TicketFragment", "KEYBOARD ACTIVE");
                    // Buttons are disabled as well as hidden while the keyboard is taken to be
                    // open.
                    mNextButton.setEnabled(false);
                    mNextButton.setVisibility(View.INVISIBLE);
                    mPrevButton.setEnabled(false);
                    mPrevButton.setVisibility(View.INVISIBLE);
                } else {
                    // Below the threshold both buttons are shown and enabled again, so the state
                    // follows each change in either direction.
                    mNextButton.setEnabled(true);
                    mNextButton.setVisibility(View.VISIBLE);
                    mPrevButton.setEnabled(true);
                    mPrevButton.setVisibility(View.VISIBLE);
                }
            }
        });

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
                if (mListener != null) {
                    // Next saves whatever is in the field, even an empty string, so clearing the
                    // field also clears the stored email; no format check is made here.
                    String email = mParticipantEmailText.getText().toString();

                    SharedPreferences session = getActivity().getSharedPreferences("sessionCatchData", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = session.edit();
                    edit.putString("sessionCatchDataParticipantEmail", email);
                    // commit writes synchronously, so the next step reads the updated email.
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener was added to the window's observer, which outlives this view.
        mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
    }

    /**
     * Called from the Done action; it needs the view's window token, so it does nothing before
     * onCreateView.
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
