/*
 * Collects the derby ticket number that starts a weigh-station entry and stores it in the shared
 * "sessionCatchData" preferences. On the keyboard's Done action, the typed number can be padded
 * using the ticket-length setting. It is then saved, written back into the field, and the keyboard
 * is closed. Next runs that same path before telling the host to advance. A layout listener
 * watches the window height and hides both buttons while the soft keyboard appears open. The host
 * must implement WeighStationFragmentInteractionListener, which also receives
 * ACTION_LIST_PARTICIPANTS.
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

public class WeighStationTicketNumberFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; button clicks only act while it is set.
     */
    private WeighStationFragmentInteractionListener mListener = null;
    private EditText mTicketNumberText;
    private Button mNextButton;
    private Button mListParticipantsButton;
    private View mRootView;
    /**
     * Held so onDestroyView can remove the exact instance it registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

    public static WeighStationTicketNumberFragment newInstance() {
        WeighStationTicketNumberFragment fragment = new WeighStationTicketNumberFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public WeighStationTicketNumberFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_weigh_station_ticket_number, container, false);

        mTicketNumberText = (EditText) mRootView.findViewById(R.id.ticket_number);
        mTicketNumberText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // Other editor actions return false, so the framework keeps its default handling
                // for them.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    String ticketNumber = mTicketNumberText.getText().toString();

                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                    // Padding is on unless the setting is switched off, since a missing setting
                    // defaults to true.
                    if (settings.getBoolean(SettingsFragment.PREF_KEY_PAD_TICKET_NUMBER_WITH_ZEROS, true)) {
                        GeneralUtilities.debugLine("TicketFrag", "Pad Zeros is  turned on...");
                        String ticketNumberLengthString = settings.getString(SettingsFragment.PREF_KEY_TICKET_NUMBER_LENGTH, "");
                        GeneralUtilities.debugLine("TicketFrag", "Ticket length is " + ticketNumberLengthString);

                        try {
                            // The length setting is stored as text. An empty or non-numeric value
                            // makes parseInt throw, and the catch lets the number be saved
                            // unpadded.
                            int ticketNumberLength = Integer.parseInt(ticketNumberLengthString);

                            ticketNumber = GeneralUtilities.padStringWithLeadingZeros(ticketNumber, ticketNumberLength);
                        } catch (Exception e) {
                            GeneralUtilities.debugLine("TicketFrag","Error getting ticket number length from settings: " + e.getMessage());
                        }
                    }

                    GeneralUtilities.debugLine("onEditorAction", "Ticket# " + ticketNumber);

                    SharedPreferences session = getActivity().getSharedPreferences("sessionCatchData", Context.MODE_PRIVATE);

                    SharedPreferences.Editor edit = session.edit();
                    edit.putString("sessionCatchDataDerbyTicketNumber", ticketNumber);
                    // Next runs this action too, so a number typed without Done is stored.
                    edit.commit();

                    hideKeyboard();

                    // Puts the stored, possibly padded, form back in the field, so the user sees
                    // exactly what was saved.
                    mTicketNumberText.setText(ticketNumber);

                    // Returning true consumes the Done action.
                    handled = true;
                }
                return handled;
            }
        });

        mNextButton = (Button)mRootView.findViewById(R.id.next_button);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                buttonClick(v);
            }
        });

        mListParticipantsButton = (Button)mRootView.findViewById(R.id.list_participants_button);
        mListParticipantsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                buttonClick(v);
            }
        });

        SharedPreferences prefs = getActivity().getSharedPreferences("sessionCatchData", Context.MODE_PRIVATE);
        // An empty stored value leaves the field as the layout defines it.
        String sessionTicketNumber = prefs.getString("sessionCatchDataDerbyTicketNumber", "");

        // Get Ticket Number from any previously saved catches
        if (sessionTicketNumber != null && !sessionTicketNumber.equals("")) {
            mTicketNumberText.setText(sessionTicketNumber, TextView.BufferType.NORMAL);
        }

        // ListenerSetup for determining height change (keyboard open/close)
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout(){
                // The difference grows when the fragment's view is laid out shorter than the whole
                // window. Example: at density 2.0 the threshold is 680 px, so a difference of 900
                // px hides the buttons and 100 px shows them again.
                int heightDiff = mRootView.getRootView().getHeight() - mRootView.getHeight();

                GeneralUtilities.debugLine("TicketFragment","LAYOUT CHANGED: " + heightDiff);

                // A difference above 340 dp is taken as an open keyboard; the buttons are
                // hidden and disabled so they can't be tapped while typing.
                if (heightDiff > 340 * mRootView.getResources().getDisplayMetrics().density) {
                    GeneralUtilities.debugLine("TicketFragment","KEYBOARD ACTIVE");

                    mNextButton.setEnabled(false);
                    mNextButton.setVisibility(View.INVISIBLE);

                    mListParticipantsButton.setEnabled(false);
                    mListParticipantsButton.setVisibility(View.INVISIBLE);
                } else {
                    mNextButton.setEnabled(true);
                    mNextButton.setVisibility(View.VISIBLE);

                    mListParticipantsButton.setEnabled(true);
                    mListParticipantsButton.setVisibility(View.VISIBLE);
                }
            }
        });

        return mRootView;
    }

    /**
     * Both buttons dispatch here by view id; clicks made while detached do nothing.
     */
    public void buttonClick(View v){

        int id = v.getId();

        switch (id) {
            case R.id.next_button:
                if (mListener != null) {
                    // A number typed without the Done action is padded and stored here as well.
                    mTicketNumberText.onEditorAction(EditorInfo.IME_ACTION_DONE);
                    // The field's content is not checked before the host is told to advance.
                    mListener.onWeighStationFragmentInteraction(this, WeighStationFragmentInteractionListener.ACTION_NEXT);

                }
                break;
            case R.id.list_participants_button:
                if (mListener != null) {
                    // The field is not saved on this path; only the host is notified.
                    mListener.onWeighStationFragmentInteraction(this, WeighStationFragmentInteractionListener.ACTION_LIST_PARTICIPANTS);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time rather than on the first click.
        if (!(context instanceof WeighStationFragmentInteractionListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        mListener = (WeighStationFragmentInteractionListener)context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener was added to the window's observer, which outlives this view.
        mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
    }

    private void hideKeyboard() {

        if (mRootView != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mRootView.getWindowToken(), 0);
        }
    }
}
