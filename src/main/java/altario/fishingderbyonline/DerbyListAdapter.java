/*
 * Lists Derby events in SelectEventActivity, one row per event, with the Derby's toString() as the
 * row text. Tapping a row opens a dialog that asks for the event password and offers a
 * clear-test-data checkbox. Only when the typed password equals the derby's own password does the
 * dialog call the activity's selectDerby with that Derby and the checkbox state; an empty or wrong
 * password only shows a toast. Rows are recycled through a ViewHolder kept in each row's tag.
 */
package altario.fishingderbyonline;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class DerbyListAdapter extends BaseAdapter {
    /**
     * The caller's list, held by reference rather than copied.
     */
    private ArrayList<Derby> mDataSource;
    private SelectEventActivity mActivity;
    private LayoutInflater mInflater;
    private String mCurrentTag;

    public DerbyListAdapter(SelectEventActivity activity,
                            ArrayList<Derby> items) {
        mActivity = activity;
        mDataSource = items;
        mInflater = (LayoutInflater) activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mCurrentTag = "";
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the item ID.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;


        // Get view for row item
        if (convertView == null) {
            // Passing the parent with attachToRoot false gives the row the list's layout params
            // without attaching it here.
            convertView = mInflater.inflate(R.layout.list_item_derby,
                    parent, false);

            // Configure view holder
            holder = new ViewHolder();
            holder.titleTextView = (TextView) convertView
                    .findViewById(R.id.derby_list_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Fill in the text view
        TextView titleTextView = holder.titleTextView;

        final Derby derby = (Derby) getItem(position);

        // The row text depends entirely on Derby.toString().
        titleTextView.setText(derby.toString());

        // The listener is set again on every bind and captures this row's Derby, so a recycled row
        // opens the dialog for the event it now shows.
        titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeneralUtilities.debugLine("DerbyListClick", "Tag = " + v.getTag());
                mCurrentTag = (String) v.getTag();
                buildSelectEventDialog(derby);
            }
        });

        return convertView;
    }

    /**
     * Builds and shows a new dialog on each tap, so the password field and checkbox start fresh
     * every time. The dialog is not cancelable, so only Select or Cancel close it.
     */
    protected void buildSelectEventDialog(final Derby derby) {
        View promptView = LayoutInflater.from(mActivity).inflate(R.layout.select_event_dialog, null);
        // Create an alert builder
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                mActivity);
        // set the custom layout
        alertDialogBuilder.setView(promptView);

        // Both views are final so the button handlers can read them when a button is pressed.
        final EditText passwordText = (EditText) promptView.findViewById(R.id.select_event_password_text);

        // Its checked state at the moment Select is pressed is what goes to selectDerby.
        final CheckBox clearTestData = (CheckBox) promptView.findViewById(R.id.clear_test_data);

        // Set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Select",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                String password = passwordText.getText().toString();
                                boolean clear = clearTestData.isChecked();
                                // Empty input is checked first so it gets its own message rather
                                // than "Incorrect password".
                                if(password.equals("")) {
                                    Toast.makeText(mActivity.getApplicationContext(),
                                            "You must enter the password for this event...",
                                            Toast.LENGTH_LONG).show();
                                }
                                else if(!password.equals(derby.getDerbyPassword())) {
                                    Toast.makeText(mActivity.getApplicationContext(),
                                            "Incorrect password...",
                                            Toast.LENGTH_LONG).show();
                                }
                                else {
                                    GeneralUtilities.debugLine("buildSelectEventDialog", "password was a match!");
                                    // Only this branch hands the event to the activity.
                                    mActivity.selectDerby(derby, clear);
                                }
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                passwordText.setText("", TextView.BufferType.NORMAL);
                                dialog.cancel();
                            }
                        });
        // Create alert dialog
        AlertDialog alert = alertDialogBuilder.create();
        // show the dialog
        alert.show();

        // getButton returns the buttons only after show(), so this styling must follow it; a
        // failure is logged and the default look stays.
        try {
            Button btn1 = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
            Button btn2 = alert.getButton(DialogInterface.BUTTON_POSITIVE);

            // Set text size in Cancel and Select buttons
            btn1.setTextSize(40.0f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A 60-pixel right margin on Cancel spaces it from Select.
            params.setMargins(0,0,60,0);
            btn1.setLayoutParams(params);
            btn2.setTextSize(40.0f);
        }
        catch(Exception e) {
            GeneralUtilities.debugLine("buildSEDialog", e.getMessage());
        }
    }

    /**
     * Caches the row's single text view so an inflated row looks it up only once.
     */
    private static class ViewHolder {
        public TextView titleTextView;
    }
}
