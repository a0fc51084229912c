/*
 * Supplies a ListView with one row per participant from the list passed in, showing name, ticket
 * number and status, plus a select button for each row. Rows are recycled: a new row is inflated
 * and its subviews are cached in a ViewHolder stored as the row's tag, and a reused row gets its
 * holder back from that tag. Each select button carries its participant's ID as a string tag, and
 * clicking it hands that ID to the owning fragment's selectParticipant.
 */
package altario.fishingderbyonline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class ParticipantListAdapter extends BaseAdapter
{
    private ArrayList<Participant> mDataSource;
    private LayoutInflater mInflater;
    private String mBaseDir;
    private String mCurrentTag;
    private ListParticipantsFragment mFragment;

    public ParticipantListAdapter(ListParticipantsFragment fragment,
                                  ArrayList<Participant> items, 
                                  String baseDir)
    {
        super();
        mFragment = fragment;
        mDataSource = items;
        // The inflater comes from the fragment's context, so the fragment must already be attached
        // when the adapter is built, or getContext returns null.
        mInflater = (LayoutInflater)
            fragment
                .getContext()
                .getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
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
        // The position doubles as the item ID, so IDs follow the list order rather than the
        // participant.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Get view for row item
        View rowView = convertView;
        ViewHolder viewHolder;
        // A null convertView means there is no row to reuse, so views are looked up once here and
        // cached; a reused row skips the findViewById calls.
        if( convertView == null )
        {
            rowView = mInflater.inflate(R.layout.list_item_participant, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nameTextView = (TextView) rowView.findViewById(R.id.participant_list_name);
            viewHolder.ticketNumberTextView = (TextView) rowView.findViewById(R.id.participant_list_ticket_number);
            viewHolder.statusTextView = (TextView) rowView.findViewById(R.id.participant_list_status);
            viewHolder.selectParticipantButton = (Button) rowView.findViewById(R.id.select_participant_button);
            rowView.setTag(viewHolder);
        }
        else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TextView nameTextView = viewHolder.nameTextView;
        TextView ticketNumberTextView = viewHolder.ticketNumberTextView;
        TextView statusTextView = viewHolder.statusTextView;
        Button selectParticipantButton = viewHolder.selectParticipantButton;
        Participant p = (Participant)getItem(position);
        // Update the name, ticket number and status in sub-view
        nameTextView.setText(p.getName());
        ticketNumberTextView.setText(p.getTicketNumber());
        statusTextView.setText(p.getStatus());
        // This is to store what we need to identify
        // which participant is selected.
        selectParticipantButton.setTag("" + p.getID());
        // A fresh listener is set on every bind, so a recycled button drops the handler from its
        // earlier row, and the click reads the tag current at click time.
        selectParticipantButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                GeneralUtilities.debugLine("SelectParticipantButtonClick", "Tag = " + v.getTag());
                // The tag was stored as a String built from the ID, so this cast matches it.
                mFragment.selectParticipant((String)v.getTag());

                return;
            }
        });

        return rowView;
    }
    
    /**
     * Caches a row's subviews so that rebinding a recycled row avoids repeated lookups.
     */
    private static class ViewHolder {
        public TextView nameTextView;
        public TextView statusTextView;
        public TextView ticketNumberTextView;
        public Button selectParticipantButton;
    }
}
