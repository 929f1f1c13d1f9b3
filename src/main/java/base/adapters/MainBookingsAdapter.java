/*
 * Feeds an expandable list from two parallel lists: the group titles, and at the same index the
 * bookings under that title. A group header is the platform's one-line expandable item showing the
 * title and its child count. Child rows inflate booking_row and are filled by bindRow, which any
 * other list using that layout can also call. The fare label reads "One Way £ " when the journey
 * type is 1 and "Return £ " for any other value, followed by getFare. Ids are only positions, so
 * they are not stable across data changes.
 */
package base.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import base.miscutilities.BookingDetailsModel;

import com.eurosofttech.manorcar.R;

import java.util.ArrayList;

/**
 * The bookings list: one group per title, each with its bookings as rows of booking_row.
 */
public class MainBookingsAdapter extends BaseExpandableListAdapter {

    /** Asks the list's owner to read the bookings again. */
    public interface RefreshDelegate {
        void update();
    }

    private ArrayList<String> mGroups;
    private ArrayList<ArrayList<BookingDetailsModel>> mChildren;
    private Context mContext;

    /**
     * The two lists are used as given. children must have at least as many entries as groups,
     * because children.get(groupPosition) is read for every group index.
     */
    public MainBookingsAdapter(ArrayList<String> groups, ArrayList<ArrayList<BookingDetailsModel>> children, Context context, RefreshDelegate delegate) {
        mGroups = groups;
        mChildren = children;
        mContext = context;
    }

    /** Shows a booking in a row that holds booking_row's views. */
    public static void bindRow(View row, BookingDetailsModel model) {
        ((TextView) row.findViewById(R.id.txtReference)).setText("Ref # " + model.getRefrenceNo());
        ((TextView) row.findViewById(R.id.txtDate)).setText(model.getPickUpDate());
        ((TextView) row.findViewById(R.id.txtPickup)).setText("From: " + model.getPickUp());
        ((TextView) row.findViewById(R.id.txtDestination)).setText("To: " + model.getDestination());
        ((TextView) row.findViewById(R.id.txtCar)).setText(model.getCar());
        ((TextView) row.findViewById(R.id.txtStatus)).setText(model.getStatus());
        ((TextView) row.findViewById(R.id.txtFare)).setText((model.getJournyType() == 1 ? "One Way £ " : "Return £ ") + model.getFare());
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws IndexOutOfBoundsException when children has fewer entries than groups.
        return mChildren.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChildren.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child id is unique only within its group, because the group position is not part of
        // it.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled header keeps its view, and only its text is rewritten on the next line.
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        ((TextView) convertView).setText(mGroups.get(groupPosition) + " (" + getChildrenCount(groupPosition) + ")");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.booking_row, parent, false);
        // A recycled row still shows its previous booking until bindRow overwrites it. Every field
        // that bindRow sets is therefore rewritten for each booking.
        bindRow(convertView, mChildren.get(groupPosition).get(childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
