/*
 * Builds a list of MainActivity's derby catch data and turns each row action into a call on
 * MainActivity. onAttach requires the host to implement WeighStationFragmentInteractionListener,
 * which receives the back action. onCreateView requires the host to be MainActivity.
 */
package altario.fishingderbyonline;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the catch entries recorded for the derby and lets each one be re-uploaded, re-printed
 * or flagged through MainActivity.
 * Use the {@link EntryHistoryFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class EntryHistoryFragment extends Fragment {

	/**
	 * Set in onCreateView; until then hideKeyboard does nothing.
	 */
	private View mRootView;
    private MainActivity mainActivity;
    private CatchDataListAdapter cdla;
    private ListView mListView;
    private Button mBackButton;
    
    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is detached.
     */
    private WeighStationFragmentInteractionListener mListener;
    
    public EntryHistoryFragment() {
        // Required empty public constructor
    }

    /**
     * The bundle is empty; this fragment reads no arguments.
     */
    public static EntryHistoryFragment newInstance() {
    	EntryHistoryFragment fragment = new EntryHistoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
    	mRootView = inflater.inflate(R.layout.fragment_entry_history, container, false); 

        mBackButton = (Button)mRootView.findViewById(R.id.back_to_weigh_in_button);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick(v);
            }
        });
        
        mListView = (ListView) mRootView.findViewById(R.id.entry_summary);

        // The cast throws ClassCastException if any other activity hosts this fragment.
        this.mainActivity = (MainActivity)getActivity();

        // Turns off the host's entry history button each time this view is created; nothing in
        // this fragment turns it back on.
        Button history = (Button)mainActivity.findViewById(R.id.entry_history_button);
        history.setEnabled(false);

        ArrayList<CatchData> cds = mainActivity.getDerbyCatchData();

        // The adapter gets this fragment, the catch list and the absolute path of the app's
        // private files directory.
        cdla = new CatchDataListAdapter(this, cds, mainActivity.getFilesDir().getAbsolutePath());
        mListView.setAdapter(cdla);

        return mRootView;
    }

    public void buttonClick(View v) {
    	
        GeneralUtilities.debugLine("buttonClick", "Button Click in EntryHistoryFragment");

        int id = v.getId();
    	switch (id) {

			case R.id.back_to_weigh_in_button:
				// A click arriving after onDetach finds no listener and is ignored.
				if (mListener != null) {
					// Notify the active callbacks interface (the activity, if the fragment is attached to one) that the button press has occurred.
					mListener.onWeighStationFragmentInteraction(this, WeighStationFragmentInteractionListener.ACTION_BACK);
				}
				break;
    	}
    }

    /**
     * Asks MainActivity to upload the entry again, then redraws the rows from the list the adapter
     * holds so a changed entry state shows.
     */
    public void reUpload(String catchDataID) {

        mainActivity.reUpload(catchDataID);
        cdla.notifyDataSetChanged();
    }

    public void rePrint(String catchDataID) {

        mainActivity.rePrint(catchDataID);
        cdla.notifyDataSetChanged();
    }

    /**
     * Unlike reUpload and rePrint, this does not refresh the list afterwards.
     */
    public void flagEntry(String catchDataID, String note, String user) {

        mainActivity.flagEntry(catchDataID, note, user);
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host lacks the listener, attaching fails with a RuntimeException.
        if (context instanceof WeighStationFragmentInteractionListener) {
            mListener = (WeighStationFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnWeighStationFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
    
    /**
     * Hides the soft keyboard for this fragment's window; skipped until onCreateView has set
     * mRootView.
     */
    private void hideKeyboard() {
    	if (mRootView != null) {
    		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    		imm.hideSoftInputFromWindow(mRootView.getWindowToken(), 0);
    	}
    }
}
