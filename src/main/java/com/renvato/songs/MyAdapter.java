/*
 * Fills each list row with an image loaded by Picasso and a text label, taking both from two
 * parallel lists at the same position. The superclass receives the name list, so the row count and
 * getItem come from TeamName, and TeamLogo must be at least as long.
 */
package com.renvato.songs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MyAdapter extends ArrayAdapter<String> {
    ArrayList<String> TeamName = new ArrayList<>();
    ArrayList<String> TeamLogo = new ArrayList<>();
    private Context context;

    public MyAdapter(Context context, ArrayList<String> TeamName, ArrayList<String> TeamLogo) {
        // ArrayAdapter binds text through the given layout and field id only in its own getView.
        // Because getView is overridden below without calling super, rows are bound by the
        // explicit findViewById lookups instead.
        super(context,R.layout.single_row, R.id.TeamLogo,TeamName);

        this.context = context;
        this.TeamLogo= TeamLogo;
        this.TeamName=TeamName;
    }


    @NonNull
    @Override
    public View getView(int i, @Nullable View convertView, @NonNull ViewGroup parent) {

        if (convertView == null){
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating against the parent with attachToRoot false applies the list's layout
            // params without adding the row to the list. The row is returned as convertView and
            // reused on later calls.
            convertView = layoutInflater.inflate(R.layout.single_row, parent, false);

        }

        ImageView icon = convertView.findViewById(R.id.TeamLogo);
        TextView text = convertView.findViewById(R.id.txtTeamName);

        // Logos are scaled to 150×150 and center-cropped, so rows keep the same image size.
        Picasso.get().load(TeamLogo.get(i)).resize(150, 150)
                .centerCrop().into(icon);
        text.setText(TeamName.get(i));

        return convertView;
    }


}
