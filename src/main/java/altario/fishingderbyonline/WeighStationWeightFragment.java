/*
 * Collects the catch weight as free text and stores it in the shared "sessionCatchData"
 * preferences for later steps. The value is saved on the keyboard's Done action, which also closes
 * the keyboard. It is saved again on Next, which reads the field directly before sending
 * ACTION_NEXT to the host. Previous sends ACTION_PREV without saving. A weight saved earlier in
 * the session is restored into the field, and a layout listener hides and disables both buttons
 * while the soft keyboard appears open.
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

public class WeighStationWeightFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; the buttons act only while it is set.
     */
    private WeighStationFragmentInteractionListener mListener = null;
    private EditText mWeightText;
    private Button mNextButton;
    private Button mPrevButton;
    private View mRootView;
    /**
     * Held so onDestroyView can remove the instance it registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

    public static WeighStationWeightFragment newInstance() {
        WeighStationWeightFragment fragment = new WeighStationWeightFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public WeighStationWeightFragment() {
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
        mRootView = inflater.inflate(R.layout.fragment_weigh_station_weight, container, false);

        mWeightText = (EditText)mRootView.findViewById(R.id.weight);
        mWeightText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // Other editor actions return false and are left to the framework's default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    // Stored exactly as typed, with no parsing or range check, so any text is
                    // accepted, including "".
                    String weightString = mWeightText.getText().toString();

                    GeneralUtilities.debugLine("onEditorAction", "Weight = " + weightString);

                    SharedPreferences session = getActivity().getSharedPreferences("sessionCatchData", Context.MODE_PRIVATE);

                    SharedPreferences.Editor edit = session.edit();
                    edit.putString("sessionCatchDataWeight", weightString);
                    // commit writes synchronously, so the value is stored before the keyboard is
                    // dismissed.
                    edit.commit();

                    hideKeyboard();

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

        mPrevButton = (Button)mRootView.findViewById(R.id.prev_button);
        mPrevButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                buttonClick(v);
            }
        });

        SharedPreferences prefs = getActivity().getSharedPreferences("sessionCatchData", Context.MODE_PRIVATE);
        // An empty stored value leaves the field as the layout defines it.
        String weightString = prefs.getString("sessionCatchDataWeight", "");

        // If there is a weight recorded for this entry, restore it.
        if (weightString != null && !weightString.equals("")) {
            mWeightText.setText(weightString, TextView.BufferType.NORMAL);
        }

        // ListenerSetup for determining height change (keyboard open/close)
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout(){
                // Example: at density 3.0 the threshold is 1020 px, so a 1200 px difference hides
                // both buttons and a 150 px difference shows them again.
                int heightDiff = mRootView.getRootView().getHeight() - mRootView.getHeight();

                GeneralUtilities.debugLine("TicketFragment","LAYOUT CHANGED: " + heightDiff);

                // Above 340 dp the keyboard is taken as open, and both buttons are hidden and
                // disabled until it closes.
                if (heightDiff > 340 * mRootView.getResources().getDisplayMetrics().density) {
                    GeneralUtilities.debugLine("TicketFragment","KEYBOARD ACTIVE");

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

    public void buttonClick(View v){

        int id = v.getId();

        switch (id) {
            case R.id.prev_button:
                if (mListener != null) {
                    // The session is left untouched, so a weight edited but not confirmed with
                    // Done is not stored when going back.
                    mListener.onWeighStationFragmentInteraction(this, WeighStationFragmentInteractionListener.ACTION_PREV);
                }
                break;

            case R.id.next_button:
                if (mListener != null) {
                    // Read straight from the field instead of relying on the Done handler, so a
                    // weight typed without pressing Done is still saved.
                    String weightString = mWeightText.getText().toString();

                    SharedPreferences session = getActivity().getSharedPreferences("sessionCatchData", Context.MODE_PRIVATE);

                    SharedPreferences.Editor edit = session.edit();
                    edit.putString("sessionCatchDataWeight", weightString);
                    edit.commit();

                    // Sent only after the commit, so the next step reads the weight just stored.
                    mListener.onWeighStationFragmentInteraction(this, WeighStationFragmentInteractionListener.ACTION_NEXT);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host cannot take the navigation callbacks.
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

    /**
     * Does nothing before the view exists; otherwise it asks the input method service to close the
     * keyboard for this view's window.
     */
    private void hideKeyboard() {

        if (mRootView != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mRootView.getWindowToken(), 0);
        }
    }

}
