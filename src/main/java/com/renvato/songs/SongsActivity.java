/*
 * Lists the songs of one team, stored under Leagues/<league>/Teams/<team>/songs, and opens the
 * player for the song that is tapped, first showing an interstitial ad when one is ready. The
 * league key and team name arrive as the "KEY_NAME" and "KEY_TEAM" extras, and when offline only
 * an exit dialog is shown. A persistent listener rebuilds the list on each change and is removed
 * in onDestroy. Each tap does a one-time read of that song's node and forwards its URL and lyrics
 * to SongsPlayer, together with the same two keys.
 */
package com.renvato.songs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Map;

public class SongsActivity extends AppCompatActivity {
    /**
     * A single interstitial serves the whole activity. It is loaded once in onCreate, and its ad
     * listener is replaced on every tap.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * songsRef and songsListener are kept as fields so that onDestroy can detach the listener.
     * Both stay null on the offline path.
     */
    private DatabaseReference songsRef;
    private ValueEventListener songsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isConnected(this)) {
            setContentView(R.layout.activity_songs);
            MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000000");


            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            // Loading starts at once, and isLoaded in the tap handler reports true only after this
            // load has finished.
            mInterstitialAd.loadAd(new AdRequest.Builder().build());


            AdRequest adRequest = new AdRequest.Builder().build();

            AdView mAdView = findViewById(R.id.adView);
            mAdView.loadAd(adRequest);
            // Get intent data
            TextView toolbartext = findViewById(R.id.toolbar_league);

            ImageButton imageButton = findViewById(R.id.ic_back);
            Intent i = getIntent();

            // Both extras must be present, because they become path segments of the database
            // reference built below.
            final String Key_Country = i.getStringExtra("KEY_NAME");
            final String Team_Name = i.getStringExtra("KEY_TEAM");
            toolbartext.setText(Team_Name);
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });


            FirebaseDatabase database1 = FirebaseDatabase.getInstance();
            DatabaseReference myRef1 = database1.getReference("Leagues");

            // With KEY_NAME "A" and KEY_TEAM "B", this reference points at
            // Leagues/A/Teams/B/songs.
            songsRef = myRef1.child(Key_Country).child("Teams").child(Team_Name).child("songs");
            songsListener = songsRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // This method is called once with the initial value and again
                    // whenever data at this location is updated.

                    final ArrayList<String> icons = new ArrayList<>();
                    final ArrayList<String> SongNames = new ArrayList<>();

                    Log.e("Team ", "" + dataSnapshot.getKey());

                    // Only each child's key is read and used as the song name. The song data below
                    // each key is fetched later, when the song is tapped.
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        String songs_Name = ds.getKey();


                        Log.e("songs_names", "" + ds.getKey());


                        // Every row gets the same fixed icon URL. Adding one per song keeps icons
                        // index-aligned with SongNames, as MyAdapter needs.
                        String ball_icon = "https://firebasestorage.googleapis.com/v0/b/your-project.appspot.com/o/Music-icon.png?alt=media&token=YOUR_TOKEN";
                        icons.add(ball_icon);
                        SongNames.add(songs_Name);
                    }
                    // Each data change creates a new adapter from the fresh lists and replaces the
                    // old one.
                    MyAdapter myAdapter = new MyAdapter(getApplicationContext(), SongNames, icons);

                    final ListView songsListView = findViewById(R.id.listView_Songs);

                    songsListView.setAdapter(myAdapter);
                    songsListView.setClickable(true);

                    // The click listener captures this snapshot's SongNames, so a position maps to
                    // the name shown in the list it was set on.
                    songsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                            final String songName = SongNames.get(position);

                            // The intent is created before the read so that the asynchronous
                            // callback can fill in its extras and start it.
                            final Intent i = new Intent(getApplicationContext(), SongsPlayer.class);

                            // The song is read once, so each tap opens the player once.
                            FirebaseDatabase database = FirebaseDatabase.getInstance();
                            //this is the link of our database (songs and lyrics),we make a reference containing
                            //chosen song only in order to fetch the data under it

                            DatabaseReference myRef = database.getReference("Leagues");


                            //here we take a child by child until fetching songUrl(fingerprint in database), and songName to be passed to PLayer Activity
                            myRef.child(Key_Country).child("Teams").child(Team_Name).child("songs").child(songName).addListenerForSingleValueEvent(new ValueEventListener() {
                                // The single-value listener fires once and then detaches, so it
                                // needs no removal in onDestroy.
                                @Override
                                public void onDataChange(final DataSnapshot dataSnapshot) {
                                    Log.e("Team ", "" + dataSnapshot.getKey());

                                    // A song removed since the list was shown opens nothing. An
                                    // absent songUrl or songLyrics is passed on as a null extra.
                                    Map<String, Object> Songs = (Map<String, Object>) dataSnapshot.getValue();
                                    if (Songs == null) {
                                        return;
                                    }

                                    String songUrl = (String) Songs.get("songUrl");
                                    String songLyrics = (String) Songs.get("songLyrics");

                                    Log.e("songLyrics", "" + songLyrics);
                                    Log.e("songUrl", "" + songUrl);

                                    // KEY_NAME and KEY_TEAM are forwarded unchanged next to the
                                    // song data, so the player receives the same league and team
                                    // path.
                                    i.putExtra("songName", songName);
                                    i.putExtra("KEY_NAME", Key_Country);
                                    i.putExtra("KEY_TEAM", Team_Name);
                                    i.putExtra("songLyrics", songLyrics);
                                    i.putExtra("songUrl", songUrl);
                                    // Setting the ad listener on each tap replaces the previous
                                    // one, so closing the ad starts the intent of the latest tap.
                                    mInterstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            startActivity(i);
                                        }

                                    });




                                    // When the ad is ready, the player starts only after the ad is
                                    // closed. Otherwise it starts immediately.
                                    if (mInterstitialAd.isLoaded()) {
                                        mInterstitialAd.show();
                                    } else {
                                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                                        startActivity(i);

                                    }



                                }

                                // A failed read only logs the error, and no player is opened for
                                // that tap.
                                @Override
                                public void onCancelled(DatabaseError error) {
                                    // Failed to read value
                                    Log.e("error message", "Failed to read value.", error.toException());

                                }
                            });

                        }
                    });

                }

                // A failure reading the song list is only logged, so the list keeps its previous
                // adapter or stays empty.
                @Override
                public void onCancelled(DatabaseError error) {
                    // Failed to read value
                    Log.e("error message", "Failed to read value.", error.toException());
                }
            });

        } else {
            buildDialog(SongsActivity.this).show();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal is skipped on the offline path, where onCreate registered no listener.
        if (songsListener != null) {
            songsRef.removeEventListener(songsListener);
        }
    }

    /**
     * Returns true only if an active network is connected or connecting and the Wi-Fi or mobile
     * network is too. An active network of any other kind, with both of those down, gives false.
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
     * Returns an unshown builder that the caller must show. Ok finishes the activity.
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
