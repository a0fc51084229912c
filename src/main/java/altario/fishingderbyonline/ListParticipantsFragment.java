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
import java.util.Collections;

/*****************************************************************************
 *
 *  This class represents a screen displayed during the WEIGH IN process.
 *
 *  It lists the derby participants sorted by name. Selecting a participant
 *  passes the participant's ID on to the main activity.
 */
public class ListParticipantsFragment extends Fragment
{
    /**
     * Set in onCreateView; selectParticipant fails if called before the view is created.
     */
    private MainActivity mainActivity = null;
    private View mRootView = null;

    private WeighStationFragmentInteractionListener mListener = null;

    private Button mBackButton = null;

    private ListView mListView = null;
    private ParticipantListAdapter pla;

    public static ListParticipantsFragment newInstance() {

        ListParticipantsFragment fragment = new ListParticipantsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ListParticipantsFragment()
    {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflate the layout for this fragment
     * This is called when the view in the fragment manager is created.
     *   @param inflater           The LayoutInflater object that can be used to inflate
     *                             any views in the fragment,
     *   @param container          If non-null, this is the parent view that the fragment's
     *                             UI should be attached to.  The fragment should not add the view itself,
     *                             but this can be used to generate the LayoutParams of the view.
     *   @param savedInstanceState If non-null, this fragment is being re-constructed
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mRootView = inflater.inflate(R.layout.fragment_list_participants, container, false);
        mBackButton = (Button) mRootView.findViewById(R.id.back_to_ticket_number_button);
        mBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                buttonClick(v);
            }
        });

        mListView = (ListView) mRootView.findViewById(R.id.participants_list);
        mainActivity = (MainActivity) getActivity();
        // The list from the activity is sorted in place, so its order changes for every holder of
        // it.
        ArrayList<Participant> participants = mainActivity.getDerbyParticipants();
        // Sort by first name, then last name, ascending.
        Collections.sort(participants, new ParticipantNameComparator(true));//asc
        // The adapter keeps the same list object, so later changes to it appear after
        // notifyDataSetChanged.
        pla = new ParticipantListAdapter(
            ListParticipantsFragment.this,
                participants,
                mainActivity.getFilesDir().getAbsolutePath());
        mListView.setAdapter(pla);
        return mRootView;
    }

    public void buttonClick(View v)
    {
        GeneralUtilities.debugLine("buttonClick", "Button Click in ListParticipants");
        // Without a break this case would fall through to any case added below it.
        switch (v.getId()) {
            case R.id.back_to_ticket_number_button: {
                // mListener is null after onDetach, so a late click does nothing.
                if (mListener != null)
                {
                    mListener.onWeighStationFragmentInteraction(this, WeighStationFragmentInteractionListener.ACTION_BACK);
                }
            }
        }
    }

    /**
     * Called by the row buttons with the ID from the button tag.
     */
    public void selectParticipant(String participantID)
    {
        mainActivity.selectParticipant(participantID);
    }

    /**
     * Called when the fragment attaches itself to an activity
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // The host activity must implement the listener, or attaching fails at once with an
        // exception.
        if ( context instanceof WeighStationFragmentInteractionListener)
        {
            mListener = (WeighStationFragmentInteractionListener) context;
        }
        else
        {
            throw new RuntimeException(context.toString() + " must implement OnWeighStationFragmentInteractionListener");
        }
    }

    /**
     * Called when the fragment detaches itself from an activity
     */
    @Override
    public void onDetach()
    {
        super.onDetach();
        mListener = null;
    }


    /**
     *  Hide the on-screen keyboard.
     */
    private void hideKeyboard()
    {
        // Does nothing before the view is inflated.
        if (mRootView != null)
        {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mRootView.getWindowToken(), 0);
        }
    }
}
