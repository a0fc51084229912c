package android.support.v4.app;

/**
 * Stand-in for the support library's FragmentActivity. Nothing extends it: javac needs the type
 * only to resolve Glide 3's with(...) overloads.
 */
public class FragmentActivity extends android.app.Activity {
}
