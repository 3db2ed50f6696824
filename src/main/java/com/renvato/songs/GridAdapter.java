/*
 * Shows a grid in which each cell has a remote image, loaded with Picasso, above a text label, and
 * pairs the two parallel lists by position. The item count follows the icon list, so the name list
 * must hold at least as many entries. getItem returns the image URL, and the item id is simply the
 * position.
 */
package com.renvato.songs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {
    ArrayList<String> icons = new ArrayList<>();
    ArrayList<String> LeagueName = new ArrayList<>();
    private Context context;

    public GridAdapter(ArrayList<String> icons,ArrayList<String> names , Context context) {
        this.icons = icons;
        this.LeagueName=names;
        this.context = context;
    }

    public int getCount() {
        return icons.size();
    }

    public Object getItem(int position) {
        return icons.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled cell is reused as it is, and a new one is inflated only when none is offered.
     * Both the image and the text are rebound on every call, so a reused cell never keeps the
     * previous row's content.
     */
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        View gridViewAndroid;
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            gridViewAndroid = inflater.inflate(R.layout.league_grid, null);

        } else {
            gridViewAndroid = convertView;
        }

        ImageView icon = gridViewAndroid.findViewById(R.id.league_icon);
        TextView text = gridViewAndroid.findViewById(R.id.txtLeagueName);

        // Each image is scaled to 200×200 and center-cropped, so logos of any size fill cells of
        // the same size.
        Picasso.get().load(icons.get(i)).resize(200, 200)
                .centerCrop().into(icon);
        text.setText(LeagueName.get(i));

        return gridViewAndroid;
    }

}
