/*
 * Lists the teams of the league named by the KEY_NAME extra by subscribing to that league's Teams
 * node. On each snapshot it builds two parallel lists, child keys as names and each child's "logo"
 * field as logos, then hands them to MyAdapter. It registers a row-tap handler that forwards the
 * league and the tapped team. The reference and listener are kept in fields so that onDestroy can
 * detach the subscription.
 */
package com.renvato.songs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * Lists the teams stored at Leagues/<KEY_NAME>/Teams with their logos. A tap opens SongsActivity
 * with the league key and the team key.
 */
public class Teams_Names extends AppCompatActivity {
    /**
     * Kept together with teamsListener so that onDestroy can unsubscribe the exact listener that
     * was registered.
     */
    private DatabaseReference teamsRef;
    private ValueEventListener teamsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teams_names);

        TextView toolbartext = findViewById(R.id.toolbar_league);
        ImageButton imageButton = findViewById(R.id.ic_back);

        final String Key_Country = getIntent().getStringExtra("KEY_NAME");
        toolbartext.setText(Key_Country);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        teamsRef = database.getReference("Leagues").child(Key_Country).child("Teams");
        // The return value is the same listener that was passed in, and it is stored for removal.
        // The callback can run again on later changes, and each run rebuilds the rows from
        // scratch.
        teamsListener = teamsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Fresh lists on each snapshot keep row positions aligned with the adapter that is
                // shown. Names and logos are appended in the same order, so index i refers to the
                // same team in both lists. For example, children Betis and Cadiz give positions 0
                // and 1, and tapping position 1 sends KEY_TEAM "Cadiz".
                final ArrayList<String> TeamNames = new ArrayList<>();
                final ArrayList<String> TeamLogos = new ArrayList<>();

                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    // Each team node is taken to be an object; a team without a "logo" field adds
                    // null, which keeps both lists the same length.
                    Map<String, Object> data = (Map<String, Object>) ds.getValue();
                    TeamNames.add(ds.getKey());
                    TeamLogos.add((String) data.get("logo"));
                }

                ListView teamsListView = findViewById(R.id.listView_Teams);
                // Replacing the adapter on every snapshot discards the rows built from the
                // previous snapshot.
                teamsListView.setAdapter(new MyAdapter(getApplicationContext(), TeamNames, TeamLogos));
                teamsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                        Intent intent = new Intent(getApplicationContext(), SongsActivity.class);
                        intent.putExtra("KEY_NAME", Key_Country);
                        // Reads from the TeamNames list captured by this snapshot's callback,
                        // which is the same list that backs the adapter now shown.
                        intent.putExtra("KEY_TEAM", TeamNames.get(position));
                        startActivity(intent);
                    }
                });
            }

            // On a failed read the error is logged and any rows already shown stay as they were.
            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                Log.e("error message", "Failed to read value.", error.toException());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After removal the listener receives no further callbacks, so no update can touch this
        // destroyed screen's views.
        teamsRef.removeEventListener(teamsListener);
    }
}
