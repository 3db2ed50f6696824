package com.renvato.songs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: launches MainActivity, Robolectric standing in for the phone, and prints the grid. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        // The phone creates the providers that the manifest declares; Robolectric does not.
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        GridView grid = activity.findViewById(R.id.league_grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.txtLeagueName);
            System.out.println("League: " + name.getText());
        }
    }
}
