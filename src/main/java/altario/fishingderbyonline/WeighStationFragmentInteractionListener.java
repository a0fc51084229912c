package altario.fishingderbyonline;

import android.support.v4.app.Fragment;

/**
 * This interface must be implemented by activities that contain the
 * weigh station fragments to allow an interaction in a fragment to be
 * communicated to the activity.
 */
public interface WeighStationFragmentInteractionListener {
    /**
     * Action strings passed to the host activity; the activity compares against these values, so
     * changing a string changes navigation.
     */
    String ACTION_PREV = "PREV";
    String ACTION_NEXT = "NEXT";

    String ACTION_SAVE_MORE = "SAVE_MORE";
    String ACTION_SAVE = "SAVE";
    String ACTION_BACK = "BACK_TO_WEIGH_IN";

    String ACTION_LIST_PARTICIPANTS = "LIST_PARTICIPANTS";


    /**
     * Called with the sending fragment so the host can tell which page asked to move.
     */
    void onWeighStationFragmentInteraction(Fragment fragment, String action);
}
