package android.support.v7.app;

/**
 * Stand-in for the support library's AppCompatActivity, which no registry here serves. It hands
 * all the work to the framework activity.
 */
public class AppCompatActivity extends android.app.Activity {
}
