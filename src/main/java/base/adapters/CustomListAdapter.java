/*
 * Fills each row of an icon-and-label list from a fixed array of models, inflating the custom row
 * layout only when the list has no recycled view to reuse.
 */
package base.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eurosofttech.manorcar.R;

public class CustomListAdapter extends ArrayAdapter<CustomListAdapter.CustomListAdapterModel> {
    /**
     * Holds the data for one row. imgid must be a drawable resource id because it goes straight to
     * setImageResource, and itemname becomes the label text.
     */
    public static class CustomListAdapterModel {
        public Integer imgid;
        public String itemname;
    }

    public CustomListAdapter(Context context, CustomListAdapterModel[] data) {
        super(context, R.layout.mycustom_list, data);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        if (rowView == null) {
            rowView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mycustom_list, parent, false);
        }
        TextView txtTitle = rowView.findViewById(R.id.item);
        ImageView imageView = rowView.findViewById(android.support.design.R.id.icon);
        // The bold font is loaded from assets for every row bound, including recycled rows. If the
        // font file is missing, the first row fails when it is drawn.
        Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "font/PT_Sans-Web-Bold.ttf");
        txtTitle.setTypeface(typeFace);
        txtTitle.setText(getItem(position).itemname);
        // imgid is unboxed here, so a model with a null imgid throws when its row is bound.
        imageView.setImageResource(getItem(position).imgid);
        return rowView;
    }
}
