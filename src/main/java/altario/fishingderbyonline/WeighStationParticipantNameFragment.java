/*
 * Collects a participant's name as one step of the weigh-station flow, keeping it in the
 * "sessionCatchData" shared preferences under "sessionCatchDataFisherman" so other steps and later
 * visits read the same value. onCreateView wires the field, the two navigation buttons and a
 * layout listener, then fills the field from preferences; pressing Done or Next formats the typed
 * name and writes it back. Next and Prev are reported to the host activity, which must implement
 * WeighStationFragmentInteractionListener, and the host decides which step to show. When the
 * existing-participant argument is true the name field is read-only, so the stored name is only
 * shown.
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

public class WeighStationParticipantNameFragment extends Fragment {
    /**
     * Host activity, set in onAttach and cleared in onDetach; while it is null, button clicks do
     * nothing and Next saves nothing.
     */
    private WeighStationFragmentInteractionListener mListener;
    private View mRootView;
    /**
     * Kept so onDestroyView can remove the same listener instance that onCreateView added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    private Button mNextButton;
    private Button mPrevButton;
    private EditText mParticipantNameText;
    /**
     * True when the host passed the existing-participant flag, which locks the name field.
     */
    private boolean mLoadedParticipant;

    public WeighStationParticipantNameFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments Bundle is empty, so the existing-participant key is absent and onCreate reads
     * false; a caller wanting a locked field must put the boolean into getArguments() before
     * onCreate runs.
     */
    public static WeighStationParticipantNameFragment newInstance() {
        WeighStationParticipantNameFragment fragment = new WeighStationParticipantNameFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Bundle.getBoolean returns false when the key is missing.
            mLoadedParticipant = getArguments().getBoolean("altario.fishingderbyonline.existing_participant");
        } else {
            mLoadedParticipant = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_weigh_station_participant_name, container, false);

        mParticipantNameText = (EditText)mRootView.findViewById(R.id.participant_name);

        // Custom done
        mParticipantNameText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                boolean result = false;

                // Only the Done action is handled; returning false for any other action lets the
                // default editor handling run, while true marks Done as consumed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String participantName = mParticipantNameText.getText().toString();

                    // The same formatting call is used on Next, so both paths store identical text
                    // for the same input.
                    participantName = GeneralUtilities.formatParticipantName(participantName, false);
                    GeneralUtilities.debugLine("onEditorAction","Name = " + participantName);

                    // SAVE NAME TO DEVICE
                    SharedPreferences catchData = getActivity().getSharedPreferences("sessionCatchData", Context.MODE_PRIVATE);
                    SharedPreferences.Editor catchDataEditor = catchData.edit();
                    catchDataEditor.putString("sessionCatchDataFisherman", participantName);
                    // commit writes synchronously, so the name is stored before the keyboard hides
                    // and before a later step reads it.
                    catchDataEditor.commit();

                    hideKeyboard();

                    // Puts the formatted name back into the field so it matches what was just
                    // saved.
                    mParticipantNameText.setText(participantName);

                    result = true;
                }

                return result;
            }
        });

        // Decided before the saved name is loaded; a locked field still displays that name.
        if (mLoadedParticipant) {
            mParticipantNameText.setEnabled(false);
        } else {
            mParticipantNameText.setEnabled(true);
        }

        mNextButton = (Button) mRootView.findViewById(R.id.next_button);
        mNextButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons route to buttonClick, which tells them apart by view id.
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
        // Defaults to an empty string, so with nothing saved the field keeps its layout text.
        String sessionParticipantName = catchData.getString("sessionCatchDataFisherman", "");

        if ((sessionParticipantName != null) && (!sessionParticipantName.equals(""))) {
            mParticipantNameText.setText(sessionParticipantName, TextView.BufferType.NORMAL);
        }

        // Runs on every layout pass; the gap between the window root height and this fragment's
        // root height is taken as a sign that the soft keyboard is open, and the navigation
        // buttons are hidden meanwhile.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Worked example: at density 2.0 the threshold is 680 px, so a 900 px gap hides
                // and disables both buttons while a 150 px gap leaves them shown.
                int heightDiff = mRootView.getRootView().getHeight() - mRootView.getHeight();
                GeneralUtilities.debugLine("TicketFragment", "LAYOUT CHANGED: " + heightDiff);

                // The threshold is 340 dp, scaled by density. Differences of 340 dp or less, such
                // as status and navigation bars, count as no keyboard.
                if (heightDiff > 340 * mRootView.getResources().getDisplayMetrics().density) {
                    // KEYBOARD ACTIVATED

                    GeneralUtilities.debugLine("TicketFragment", "KEYBOARD ACTIVE");

                    mNextButton.setEnabled(false);
                    mNextButton.setVisibility(View.INVISIBLE);

                    mPrevButton.setEnabled(false);
                    mPrevButton.setVisibility(View.INVISIBLE);
                } else { // KEYBOARD DEACTIVATED
                    // Both buttons come back on any pass where the gap is at or below the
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
        // Only the prev and next ids are handled; any other id falls through the switch without
        // action.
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
                    // Next reads the field again instead of relying on Done, so a name typed
                    // without pressing Done is still formatted and saved before the host is told
                    // to advance.
                    String participantName = mParticipantNameText.getText().toString();

                    participantName = GeneralUtilities.formatParticipantName(participantName, false);

                    // SAVE NAME TO DEVICE
                    SharedPreferences catchData = getActivity().getSharedPreferences("sessionCatchData", Context.MODE_PRIVATE);
                    SharedPreferences.Editor catchDataEditor = catchData.edit();
                    catchDataEditor.putString("sessionCatchDataFisherman", participantName);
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
        // Fails at attach time, so a host that cannot receive navigation events is caught before
        // any button is pressed.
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
     * Skips the call when no view has been created, since the window token comes from the root
     * view.
     */
    private void hideKeyboard() {
        if (mRootView != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mRootView.getWindowToken(), 0);
        }
    }
}
