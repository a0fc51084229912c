/*
 * Shows the weigh station page for a license number and stores it in the shared "sessionCatchData"
 * preferences under sessionCatchDataLicenseNumber. onCreate reads an existing_participant flag
 * from the arguments. onCreateView applies an optional title argument, restores the stored number,
 * and locks the field when the flag is set and a number is already stored. The keyboard's Done
 * action and the Next button each commit the typed text; Next then tells the host activity to
 * advance through WeighStationFragmentInteractionListener. A global layout listener hides Prev and
 * Next while the keyboard is up, and onDestroyView removes it.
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

public class WeighStationLicenseNumberFragment extends Fragment {
    /**
     * The host activity. It is non-null only between onAttach and onDetach, so the button handlers
     * check for null before calling it.
     */
    private WeighStationFragmentInteractionListener mListener;

    private View mRootView;
    /**
     * Held so that onDestroyView can remove the same listener instance that was added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    private EditText mLicenseNumberText;
    private Button mNextButton;
    private Button mPrevButton;

    /**
     * True when the page edits an existing participant. It decides whether a stored license number
     * may still be changed.
     */
    private boolean mLoadedParticipant;

    /**
     * The bundle is empty, so getBoolean for the flag returns false and getString for the title
     * returns null. Callers that need either must add it to the arguments.
     */
    public static WeighStationLicenseNumberFragment newInstance() {
        WeighStationLicenseNumberFragment fragment = new WeighStationLicenseNumberFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public WeighStationLicenseNumberFragment() {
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
        mRootView = inflater.inflate(R.layout.fragment_weigh_station_license_number, container, false);

        TextView title = (TextView) mRootView.findViewById(R.id.field_title_license_number);

        // Get the title from the arguments if we have one
        String titleArg = getArguments().getString("sessionCatchDataLicenseNumber-TITLE");
        // The title is replaced only by a non-empty argument that differs from the layout's own
        // text.
        if (titleArg != null && !titleArg.equals("") && !titleArg.equals(title.getText())) {
            title.setText(titleArg);
        }

        mLicenseNumberText = (EditText) mRootView.findViewById(R.id.license_number);
        mLicenseNumberText.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only Done is handled. The text is stored exactly as typed, with no zero padding.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    String licenseNumber = mLicenseNumberText.getText().toString();
                    GeneralUtilities.debugLine("onEditorAction", "License Number = " + licenseNumber);

                    SharedPreferences session = getActivity().getSharedPreferences("sessionCatchData", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = session.edit();
                    edit.putString("sessionCatchDataLicenseNumber", licenseNumber);
                    // commit writes synchronously, so later reads of the session file see the
                    // value at once.
                    edit.commit();

                    hideKeyboard();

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

        // Load license number from session
        String sessionLicenseNumber = getActivity().getSharedPreferences("sessionCatchData", Context.MODE_PRIVATE).getString("sessionCatchDataLicenseNumber", "");
        // An empty stored value leaves the field blank.
        if (sessionLicenseNumber != null && !sessionLicenseNumber.equals("")) {
            mLicenseNumberText.setText(sessionLicenseNumber, TextView.BufferType.NORMAL);
        }

        // if this is a new entry, allow the license number to be edited
        // if this is an old entry and the license number is populated,  don't allow it to be changed
        if (mLoadedParticipant && !sessionLicenseNumber.equals("")) {
            // Example: for an existing participant with a stored "A123", the field is disabled.
            // For a new participant, or when nothing is stored, the field stays editable so a
            // number can be entered.
            mLicenseNumberText.setEnabled(false);
        } else {
            mLicenseNumberText.setEnabled(true);
        }


        // setup a global layout listener to handle showing and hiding the next and prev button when the keyboard is active
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The window root's height minus this view's height. It grows when the
                        // soft keyboard takes screen space.
                        int heightDiff = mRootView.getRootView().getHeight() - mRootView.getHeight();

                        GeneralUtilities.debugLine("TicketFragment", "LAYOUT CHANGED: " + heightDiff);

                        // The threshold is 340 dp, so it scales with the screen's density.
                        if (heightDiff > 340 * mRootView.getResources().getDisplayMetrics().density) { // if more than 340 dp, its probably a keyboard...
                            // Example: at density 3.0 the threshold is 1020 px. A difference of
                            // 1100 hides both buttons, and one of 300 restores them.
                            GeneralUtilities.debugLine("TicketFragment", "KEYBOARD ACTIVE");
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
                    // Get the license number
                    String licenseNumber = mLicenseNumberText.getText().toString();

                    // Store it in the session
                    SharedPreferences session = getActivity().getSharedPreferences("sessionCatchData", Context.MODE_PRIVATE);
                    // Next stores the field's current text whether or not Done was pressed, so a
                    // number typed without Done is still saved before the page changes.
                    SharedPreferences.Editor edit = session.edit();
                    edit.putString("sessionCatchDataLicenseNumber", licenseNumber);
                    edit.commit();

                    // Propagate the event
                    mListener.onWeighStationFragmentInteraction(this, WeighStationFragmentInteractionListener.ACTION_NEXT);
                }

                // Prev stores nothing, so text typed without Done is not saved when going back.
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
