package android.support.v4.app;

/**
 * Stand-in for the support library's Fragment, which no registry here serves with the members the
 * app calls. It hands all the work to the framework fragment, so the app's fragments are shown
 * through the activity's getFragmentManager().
 */
public class Fragment extends android.app.Fragment {
}
