/*
 * Shows one weigh station page where a ticket number is typed a second time, and keeps it in the
 * shared "sessionCatchData" preferences under sessionCatchDataConfirmTicketNumber. When the view
 * is built it restores any stored value. The keyboard's Done action, or the Next button that fires
 * that same action, may pad the text with zeros, then commits it, hides the keyboard and writes
 * the result back into the field. A global layout listener hides Prev and Next while the keyboard
 * takes up the screen, and onDestroyView removes it. Navigation goes to the host activity through
 * WeighStationFragmentInteractionListener, which is set in onAttach and cleared in onDetach.
 */
package altario.fishingderbyonline;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

public class WeighStationConfirmTicketNumberFragment extends Fragment {
    /**
     * Log tag used by the layout listener's debug lines.
     */
    private static final String TAG = "ConfirmTicketFragment";

    private View mRootView;
    /**
     * Held so that onDestroyView can remove the exact listener instance that onCreateView added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    private EditText mConfirmTicketNumberText;
    private Button mNextButton;
    private Button mPrevButton;
    /**
     * The host activity. It is non-null only between onAttach and onDetach, so the button handlers
     * check for null before calling it.
     */
    private WeighStationFragmentInteractionListener mListener;

    /**
     * The arguments bundle is empty, so the fragment gets no settings from its creator.
     */
    public static WeighStationConfirmTicketNumberFragment newInstance() {
        WeighStationConfirmTicketNumberFragment fragment = new WeighStationConfirmTicketNumberFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public WeighStationConfirmTicketNumberFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mRootView is kept for the layout listener, hideKeyboard and onDestroyView.
        mRootView = inflater.inflate(R.layout.fragment_weigh_station_confirm_ticket_number, container, false);

        mConfirmTicketNumberText = (EditText) mRootView.findViewById(R.id.confirm_ticket_number);
        mConfirmTicketNumberText.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action is handled here. Other actions return false, so the system
                // applies its default behavior.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String confirmTicketNumber = mConfirmTicketNumberText.getText().toString();

                    // Pad the ticket number with leading zeros if enabled in the settings
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                    // Padding is on when this preference has never been set.
                    if (settings.getBoolean(SettingsFragment.PREF_KEY_PAD_TICKET_NUMBER_WITH_ZEROS, true)) {
                        GeneralUtilities.debugLine("ConfirmTicketFrag", "Pad Zeros is  turned on...");
                        String ticketNumberLengthString = settings.getString(SettingsFragment.PREF_KEY_TICKET_NUMBER_LENGTH, "");
                        GeneralUtilities.debugLine("ConfirmTicketFrag", "Ticket length is " + ticketNumberLengthString);

                        try {
                            // The length preference is stored as a string. An empty or non-numeric
                            // value makes parseInt throw; the catch below logs it and the number
                            // is stored unpadded. Example: a setting of "6" passes length 6 along
                            // with the typed text.
                            int ticketNumberLength = Integer.parseInt(ticketNumberLengthString);
                            confirmTicketNumber = GeneralUtilities.padStringWithLeadingZeros(confirmTicketNumber, ticketNumberLength);
                        } catch (Exception ex) {
                            GeneralUtilities.debugLine("ConfirmTicketFrag", "Error getting ticket number length from settings: " + ex.getMessage());
                        }
                    }

                    GeneralUtilities.debugLine("onEditorAction", "Confirm Ticket# " + confirmTicketNumber);
                    // Every weigh station page shares this file and key names, so renaming a key breaks the
                    // other pages that read it.
                    SharedPreferences session = getActivity().getSharedPreferences("sessionCatchData", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = session.edit();
                    edit.putString("sessionCatchDataConfirmTicketNumber", confirmTicketNumber);
                    // commit writes synchronously, so when the Next handler calls the listener
                    // right after this action, the next page sees the new value.
                    edit.commit();

                    hideKeyboard();

                    // Update the control
                    mConfirmTicketNumberText.setText(confirmTicketNumber);

                    // Returning true marks the Done action as consumed.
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

        // Load confirm ticket number from session
        String sessionConfirmTicketNumber = getActivity().getSharedPreferences("sessionCatchData", Context.MODE_PRIVATE).getString("sessionCatchDataConfirmTicketNumber", "");
        // An empty stored value leaves the field as the layout defines it.
        if (sessionConfirmTicketNumber != null && !sessionConfirmTicketNumber.equals("")) {
            mConfirmTicketNumberText.setText(sessionConfirmTicketNumber, TextView.BufferType.NORMAL);
        }

        // setup a global layout listener to handle showing and hiding the next and prev button when the keyboard is active
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The window root's height minus this fragment's view height. The
                        // difference grows when the soft keyboard shrinks the area given to the
                        // fragment.
                        int heightDiff = mRootView.getRootView().getHeight() - mRootView.getHeight();

                        GeneralUtilities.debugLine(TAG, "LAYOUT CHANGED: " + heightDiff);

                        // The threshold is 340 dp, so it scales with the screen's density.
                        if (heightDiff > 340 * mRootView.getResources().getDisplayMetrics().density) { // if more than 340 dp, its probably a keyboard...
                            // Example: at density 2.0 the threshold is 680 px. A 1920 px root over
                            // a 1000 px view gives a difference of 920, which hides both buttons;
                            // a difference of 200 shows them.
                            GeneralUtilities.debugLine(TAG, "KEYBOARD ACTIVE");
                            mNextButton.setEnabled(false);
                            mNextButton.setVisibility(View.INVISIBLE);

                            mPrevButton.setEnabled(false);
                            mPrevButton.setVisibility(View.INVISIBLE);
                        } else {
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
     * Both buttons' click listeners call this method, and it branches on the clicked view's id.
     */
    public void buttonClick(View v) {
        switch (v.getId()) {
            case R.id.prev_button:
                // Go back to the previous page
                if (mListener != null) {
                    mListener.onWeighStationFragmentInteraction(this, WeighStationFragmentInteractionListener.ACTION_PREV);
                }

                break;

            case R.id.next_button:
                // Go to the next page
                if (mListener != null) {
                    // A number typed without the Done action is padded and stored here as well.
                    mConfirmTicketNumberText.onEditorAction(EditorInfo.IME_ACTION_DONE);
                    // The listener is notified only after the Done handler has committed the
                    // value, so the next page reads the confirmed number.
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
        // Cleared so that button clicks after detach don't reach the old activity.
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener was added to the window's observer, which outlives this view.
        mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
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
