/*
 * Shows the league list read from the Firebase "Leagues" node as a grid and opens the team screen
 * for the league that is tapped. onCreate checks connectivity first. When offline, it shows only
 * an exit dialog and sets no layout and no listener. When online, it loads a banner ad, shows a
 * spinner and attaches a persistent value listener that rebuilds the grid on every change.
 * onDestroy detaches that listener, and tapping a cell passes the league key to Teams_Names as
 * "KEY_NAME".
 */
package com.renvato.songs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Map;

public class MainActivity extends AppCompatActivity {

    /**
     * Both fields are set when the activity object is constructed, before onCreate runs, and myRef
     * points at the root child "Leagues".
     */
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference myRef = database.getReference("Leagues");

    private ProgressDialog pDialog;
    /**
     * Holds the listener that was registered so that onDestroy can remove it. It stays null on the
     * offline path, where nothing is registered.
     */
    ValueEventListener eventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isConnected(this)) {
            setContentView(R.layout.activity_main);
            AdRequest adRequest = new AdRequest.Builder().build();

            AdView mAdView = findViewById(R.id.adView);
            mAdView.loadAd(adRequest);
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("loading..");
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();


            // The listener is persistent, so every later change under "Leagues" builds fresh lists
            // and sets a new adapter on the same grid.
            eventListener = myRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(final DataSnapshot dataSnapshot) {
                    // This method is called once with the initial value and again
                    // whenever data at this location is updated.

                    final ArrayList<String> icons = new ArrayList<String>();
                    // The two lists are index-aligned: entry n of LeagueNames is the key of the
                    // child whose logo is icons entry n.
                    final ArrayList<String> LeagueNames = new ArrayList<>();

                    if (dataSnapshot.exists()) {
                        Log.e("Count ", "" + dataSnapshot.getChildrenCount());
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {

                            Log.e("Country", "" + ds.getKey());
                            Log.e("details_country", "" + ds.getValue());
                            // Each child is expected to be a map that holds a string under "logo".
                            // The child's key serves as the league name shown in the grid and
                            // passed on when the cell is tapped.
                            Map<String, Object> data = (Map<String, Object>) ds.getValue();
                            String Country = ds.getKey();
                            String logo = (String) data.get("logo");


                            Log.e("Logo_Url", logo.toString());

                            LeagueNames.add(Country);
                            icons.add(logo);
                        }

                        GridView gridView;

                        gridView = findViewById(R.id.league_grid);
                        // The application context is used here because the adapter needs it only
                        // to get a layout inflater.
                        gridView.setAdapter(new GridAdapter(icons, LeagueNames, getApplicationContext()));

                        // The click listener captures the LeagueNames of this snapshot, so a
                        // position always maps to the name shown in the grid it was set on.
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            public void onItemClick(AdapterView<?> parent, android.view.View v, int position, long id) {
                                Intent intent = new Intent(getApplicationContext(),
                                        Teams_Names.class);
                                String Key = LeagueNames.get(position);
                                Log.e("Key", Key.toString());

                                intent.putExtra("KEY_NAME", Key);
                                startActivity(intent);
                            }
                        });
                        // The spinner is dismissed 2000 ms after the grid is filled. The Handler
                        // posts to the main thread's looper, where this callback already runs.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pDialog.dismiss();
                            }
                        }, 2000);

                    }

                    else

                    {
                        // When the "Leagues" node is missing, the spinner closes at once, a short
                        // toast appears, and no adapter is set.
                        pDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Empty Data", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onCancelled(DatabaseError error) {
                    // Failed to read value
                    Log.e("error message", "Failed to read value.", error.toException());
                    // A failed or cancelled read closes the spinner and only logs the error, so
                    // the grid stays empty.
                    pDialog.dismiss();
                }
            });


        } else {
            buildDialog(MainActivity.this).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check skips removal on the offline path, where onCreate never registered a listener.
        if (eventListener != null) {
            endListener();
        }
    }

    private void endListener() {
        myRef.removeEventListener(eventListener);
    }

    /**
     * Returns true only when an active network is connected or connecting and, in addition, the
     * Wi-Fi or mobile network is. For example, if some other active network is up while both Wi-Fi
     * and mobile are down, the result is false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if ((mobileNetwork != null && mobileNetwork.isConnectedOrConnecting()) || (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting())) {
                return true;
            } else
                return false;
        } else
            return false;
    }

    /**
     * Returns the builder rather than a shown dialog, so the caller must call show(). Pressing Ok
     * finishes this activity.
     */
    public AlertDialog.Builder buildDialog(Context c) {

        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle("No Internet Connection");
        builder.setMessage("The requested data cannot be downloaded. Verify your internet connection. Press OK to Exit");

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        return builder;
    }
}
