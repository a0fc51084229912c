/*
 * Backs a list of recorded catches for EntryHistoryFragment, turning each CatchData into a row
 * with weight and species, catch time, angler with derby ticket number, a thumbnail and three
 * buttons. The Uploaded and Printed buttons turn green when their flag equals 1 and red otherwise,
 * and pressing one hands the entry's ID string to the fragment's reUpload or rePrint. The flag
 * button stores that ID in mCurrentTag and opens a dialog whose SEND action reads it to call
 * flagEntry. Rows are recycled through a ViewHolder kept in each row's tag.
 */
package altario.fishingderbyonline;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class CatchDataListAdapter extends BaseAdapter {
	/**
	 * The list passed to the constructor, held by reference rather than copied.
	 */
	private ArrayList<CatchData> mDataSource; 
	private EntryHistoryFragment mFragment;
	private LayoutInflater mInflater;
	private String mBaseDir;
	private AlertDialog flagEntryDialog;
	/**
	 * ID string of the entry whose flag button was pressed last; the SEND handler reads it, and a
	 * successful send or Cancel resets it to an empty string.
	 */
	private String mCurrentTag;

	public CatchDataListAdapter(EntryHistoryFragment fragment,
			ArrayList<CatchData> items, String baseDir) {
		mFragment = fragment;
		mDataSource = items;					// passed param
		mInflater = (LayoutInflater) fragment.getContext().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mBaseDir = baseDir;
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
		// The row position serves as the item ID; the entry's own ID travels in the button tags
		// instead.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;


		// Get view for row item
		if (convertView == null) {
			// Passing the parent with attachToRoot false gives the row the list's layout params
			// while leaving the attaching to the ListView.
			convertView = mInflater.inflate(R.layout.list_item_catchdata,
					parent, false);

			// Configure view holder
			holder = new ViewHolder();
			holder.thumbnailImageView = (ImageView) convertView
					.findViewById(R.id.catchdata_list_thumbnail);
			holder.titleTextView = (TextView) convertView
					.findViewById(R.id.catchdata_list_title);
			holder.dateTimeTextView = (TextView) convertView
					.findViewById(R.id.catchdata_list_datetime);
			holder.anglerTextView = (TextView) convertView
					.findViewById(R.id.catchdata_list_angler);
			holder.uploadedButton = (Button) convertView
					.findViewById(R.id.catchdata_list_uploaded_button);
			holder.printedButton = (Button) convertView
					.findViewById(R.id.catchdata_list_printed_button);
			holder.flagButton = (Button) convertView
					.findViewById(R.id.catchdata_flag_button);
			// Storing the holder in the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Fill in the text view
		TextView titleTextView = holder.titleTextView;
		TextView dateTimeTextView = holder.dateTimeTextView;
		TextView anglerTextView = holder.anglerTextView;
		ImageView thumbnailImageView = holder.thumbnailImageView;
		Button uploadedButton = holder.uploadedButton;
		Button printedButton = holder.printedButton;
		Button flagButton = holder.flagButton;

		final CatchData cd = (CatchData) getItem(position);

		// Weight and species are joined directly, so a weight of 4.5 and species Trout read
		// "4.5lbs Trout".
		titleTextView.setText(cd.getWeight() + "lbs " + cd.getSpecies());
		dateTimeTextView.setText(DateTimeUtilities.getCatchDateTimeFormat(cd.getCatchDate()));
		// Shows the angler name followed by the derby ticket number in parentheses.
		anglerTextView.setText(cd.getFisherman()
				+ " (" + cd.getDerbyTicketNumber() +")");
		// Tags hold the entry ID as a String because each click handler casts getTag() back to
		// String; the button label never changes, and only the colour shows the state.
		uploadedButton.setTag("" + cd.getID());
		if(cd.getUploaded() == 1) {
			uploadedButton.setText("Uploaded");
			uploadedButton.setTextColor(Color.rgb(0, 150, 0));	// Green
		}
		else {
			uploadedButton.setText("Uploaded");
			uploadedButton.setTextColor(Color.rgb(200, 0, 0));	// Red
		}
		printedButton.setTag("" + cd.getID());
		if(cd.getPrinted() == 1) {
			printedButton.setText("Printed");
			printedButton.setTextColor(Color.rgb(0, 150, 0));	// Green
		}
		else {
			printedButton.setText("Printed");
			printedButton.setTextColor(Color.rgb(200, 0, 0));	// Red
		}
		flagButton.setTag("" + cd.getID());
		// Listeners are set again on every bind and read the ID from the clicked view's tag, so a
		// recycled row acts on the entry it now shows.
		uploadedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GeneralUtilities.debugLine("UploadedButtonClick", "Tag = " + v.getTag());
				mFragment.reUpload((String) v.getTag());
			}
		});
		printedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GeneralUtilities.debugLine("PrintedButtonClick", "Tag = " + v.getTag());
				mFragment.rePrint((String) v.getTag());
			}
		});
		flagButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GeneralUtilities.debugLine("FlagButtonClick", "Tag = " + v.getTag());
				// Kept in a field because the dialog's button handlers run later and have no
				// access to the clicked view.
				mCurrentTag = (String) v.getTag();
				buildFlagEntryDialog();
			}
		});
		// Load thumbnail image
		if(cd.getImageFile1() != null && !cd.getImageFile1().equals(""))
			try {
				// Runs only when imageFile1 is non-empty; the path is baseDir, then dataDirectory,
				// then imageFile1. Glide loads it asynchronously, shows the placeholder meanwhile
				// and crops to fill the view, and errors thrown while setting up the request are
				// only logged.
				Glide.with(mFragment.getContext())
						.load(new File(mBaseDir + File.separator + cd.getDataDirectory()
								+ File.separator + cd.getImageFile1()))
						.centerCrop()
						.placeholder(R.drawable.ic_notifications_black_24dp)
						.crossFade()
						.into(thumbnailImageView);
			}
			catch (Exception e) {
				GeneralUtilities.debugLine("CDListAdapter", "Load thumbnail: " + e.getMessage());
			}
		else {
			// A recycled row still holds the earlier entry's photo, or its load.
			Glide.clear(thumbnailImageView);
			thumbnailImageView.setImageResource(R.drawable.ic_notifications_black_24dp);
		}

		return convertView;
	}

	/**
	 * Builds and shows a new dialog on each call; SEND forwards mCurrentTag with the typed note
	 * and submitter to the fragment, while an empty note sends nothing and only shows a toast. The
	 * dialog is not cancelable, so only its two buttons close it.
	 */
	protected void buildFlagEntryDialog() {
		View promptView = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.flag_entry_dialog, null);
		// Create an alert builder
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				mFragment.getActivity());
		// set the custom layout
		alertDialogBuilder.setView(promptView);

		// Both fields are final so the button handlers below can read and clear them.
		final EditText noteText = (EditText) promptView.findViewById(R.id.flag_entry_note_text);
		final EditText submittedByText = (EditText) promptView.findViewById(R.id.flag_entry_submitted_by_text);

		// Set dialog message
		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton("SEND",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int id) {
								String note = noteText.getText().toString();
								// Only the note is required; submittedBy may be an empty string.
								String submittedBy = submittedByText.getText().toString();
								if(note.equals("")) {
									Toast.makeText(mFragment.getContext(),
											"Please enter a note for the admin before sending...",
											Toast.LENGTH_LONG).show();
								}
								else {
									// mCurrentTag and the fields are cleared only after a
									// successful send, so an empty-note attempt keeps the selected
									// entry.
									mFragment.flagEntry(mCurrentTag, note, submittedBy);
									mCurrentTag = "";
									noteText.setText("", TextView.BufferType.NORMAL);
									submittedByText.setText("", TextView.BufferType.NORMAL);
								}
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int id) {
								mCurrentTag = "";
								noteText.setText("", TextView.BufferType.NORMAL);
								submittedByText.setText("", TextView.BufferType.NORMAL);
								dialog.cancel();
							}
						});
		// Create alert dialog
		AlertDialog alert = alertDialogBuilder.create();
		// show the dialog
		alert.show();

		// getButton returns the buttons only once the dialog is shown, so the styling must follow
		// show(); any failure is logged and the default look stays.
		try {
			Button btn1 = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
			Button btn2 = alert.getButton(DialogInterface.BUTTON_POSITIVE);

			// Set text size in Cancel and SEND buttons
			btn1.setTextSize(40.0f);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// A 60-pixel right margin on Cancel spaces it from SEND.
			params.setMargins(0,0,60,0);
			btn1.setLayoutParams(params);
			btn2.setTextSize(40.0f);
		}
		catch(Exception e) {
			GeneralUtilities.debugLine("buildFEDialog", e.getMessage());
		}
	}

	/**
	 * Caches one row's child views so each inflated row looks them up only once.
	 */
	private static class ViewHolder {
		public TextView titleTextView;
		public TextView dateTimeTextView;
		public TextView anglerTextView;
		public ImageView thumbnailImageView;
		public Button uploadedButton;
		public Button printedButton;
		public Button flagButton;
	}

}
