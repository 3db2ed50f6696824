/*
 * Drives the app's screens under Robolectric, with database contents supplied per test as JSON.
 * Each test writes its JSON to a temporary file through database(), which also points the system
 * property firebase.database at that file, and then builds an activity. It advances the main
 * looper with idleFor so that posted reads, timers and player callbacks run. Assertions check
 * views, toasts, dialogs, log entries, started intents and MediaPlayer state across the league
 * grid, team list, song list, player and no-connection dialog.
 */
package com.renvato.songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * Files created here are deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // Picasso needs its content provider created before it can load the league logos.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * Reads happen when the activity's listener runs, not at this call, so calling database again
     * mid-test changes what later reads see.
     */
    private void database(String json) throws Exception {
        File file = folder.newFile();
        // Single quotes let the JSON be written inline: "{'Leagues':{}}" is stored as
        // {"Leagues":{}}.
        Files.write(file.toPath(), json.replace('\'', '"').getBytes("UTF-8"));
        System.setProperty("firebase.database", file.getPath());
    }

    /**
     * Moves the main looper's clock forward, running every task due within that span; idleFor(0)
     * runs only the tasks that are already due.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void leaguesFillTheGridAndATapOpensTheirTeams() throws Exception {
        File logo = folder.newFile("logo.png");
        // A real 4×4 PNG gives Picasso a file it can decode from the URI placed in the JSON.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", logo);
        database("{'Leagues':{'Serie A':{'logo':'" + logo.toURI() + "'},'Bundesliga':{'logo':'" + logo.toURI() + "'}}}");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Dialog spinner = ShadowDialog.getLatestDialog();
        // Together with the next check, this pins the spinner's dismissal to between 1900 and 2000
        // ms after the activity starts.
        idleFor(1900);
        assertTrue(spinner.isShowing());
        idleFor(100);
        assertFalse(spinner.isShowing());

        GridView grid = activity.findViewById(R.id.league_grid);
        assertEquals(2, grid.getChildCount());
        // Leagues come out sorted by key, so Bundesliga is first even though Serie A comes first
        // in the JSON.
        assertEquals("Bundesliga", ((TextView) grid.getChildAt(0).findViewById(R.id.txtLeagueName)).getText());
        assertEquals("Serie A", ((TextView) grid.getChildAt(1).findViewById(R.id.txtLeagueName)).getText());
        ImageView icon = grid.getChildAt(1).findViewById(R.id.league_icon);
        // Picasso decodes the image off the main thread, so each try sleeps in real time and then
        // idles the looper to deliver the result. It gives up after 100 tries.
        for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
            Thread.sleep(20);
            idleFor(100);
        }
        assertNotNull(icon.getDrawable());

        // Position 1 is Serie A, whose name must travel as KEY_NAME to the team screen.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Teams_Names.class.getName(), intent.getComponent().getClassName());
        assertEquals("Serie A", intent.getStringExtra("KEY_NAME"));
    }

    @Test
    public void noLeaguesToastsEmptyData() throws Exception {
        // An empty Leagues object counts as no data, which must produce the "Empty Data" toast,
        // close the spinner and leave the grid without an adapter.
        database("{'Leagues':{}}");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idleFor(0);
        assertEquals("Empty Data", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(((GridView) activity.findViewById(R.id.league_grid)).getAdapter());
    }

    @Test
    public void aFailedReadClosesTheSpinnerAndIsLogged() throws Exception {
        // Text that does not parse as JSON makes the read fail, so the error path runs: the
        // spinner closes, no toast appears and an error is logged.
        database("not json");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idleFor(0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getLatestToast());
        assertFalse(ShadowLog.getLogsForTag("error message").isEmpty());
        assertNull(((GridView) activity.findViewById(R.id.league_grid)).getAdapter());
    }

    @Test
    public void noConnectionAsksToExit() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // An active network that is neither Wi-Fi nor mobile counts as none.
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // isConnected is checked directly first, with an Ethernet network active and no mobile
        // network info.
        assertFalse(new MainActivity().isConnected(context));
        // With no active network, each screen in the loop must show the "No Internet Connection"
        // alert, and its positive button must finish the screen.
        network.setActiveNetworkInfo(null);
        for (Class<? extends Activity> screen : java.util.List.of(MainActivity.class, SongsActivity.class)) {
            Activity activity = Robolectric.setupActivity(screen);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("No Internet Connection", shadowOf(dialog).getTitle());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idleFor(0);
            assertTrue(activity.isFinishing());
        }
    }

    /**
     * League Liga has Betis with no songs and Cadiz with two songs; Chant has a URL but no lyrics.
     */
    private static final String TEAM = "{'Leagues':{'Liga':{'Teams':{'Betis':{'logo':'l'},'Cadiz':{'logo':'l','songs':"
            + "{'Anthem':{'songUrl':'http://songs/anthem.mp3','songLyrics':'Oh oh'},'Chant':{'songUrl':'u'}}}}}}}";

    @Test
    public void teamsOfALeagueListAndATapOpensTheirSongs() throws Exception {
        database(TEAM);
        Teams_Names activity = Robolectric.buildActivity(Teams_Names.class,
                new Intent().putExtra("KEY_NAME", "Liga")).setup().get();
        idleFor(0);
        assertEquals("Liga", ((TextView) activity.findViewById(R.id.toolbar_league)).getText());
        ListView list = activity.findViewById(R.id.listView_Teams);
        // Betis and Cadiz appear in key order.
        assertEquals(2, list.getCount());
        assertEquals("Betis", list.getItemAtPosition(0));
        // Position 1 is Cadiz, and it must be forwarded together with the league key.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SongsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Liga", intent.getStringExtra("KEY_NAME"));
        assertEquals("Cadiz", intent.getStringExtra("KEY_TEAM"));
    }

    /**
     * Opens the song screen for Cadiz in Liga and idles so that the song list is filled before the
     * test uses it.
     */
    private SongsActivity songsOfCadiz() throws Exception {
        database(TEAM);
        SongsActivity activity = Robolectric.buildActivity(SongsActivity.class,
                new Intent().putExtra("KEY_NAME", "Liga").putExtra("KEY_TEAM", "Cadiz")).setup().get();
        idleFor(0);
        return activity;
    }

    @Test
    public void songsOfATeamListAndBackCloses() throws Exception {
        SongsActivity activity = songsOfCadiz();
        assertEquals("Cadiz", ((TextView) activity.findViewById(R.id.toolbar_league)).getText());
        ListView list = activity.findViewById(R.id.listView_Songs);
        assertEquals(2, list.getCount());
        assertEquals("Anthem", list.getItemAtPosition(0));
        activity.findViewById(R.id.ic_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTappedSongOpensThePlayerWithItsUrlAndLyrics() throws Exception {
        SongsActivity activity = songsOfCadiz();
        ListView list = activity.findViewById(R.id.listView_Songs);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The started intent is looked for only after idling, so the song details are gathered
        // after the tap and may arrive through a posted read.
        idleFor(0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SongsPlayer.class.getName(), intent.getComponent().getClassName());
        assertEquals("Anthem", intent.getStringExtra("songName"));
        assertEquals("Liga", intent.getStringExtra("KEY_NAME"));
        assertEquals("Cadiz", intent.getStringExtra("KEY_TEAM"));
        assertEquals("Oh oh", intent.getStringExtra("songLyrics"));
        assertEquals("http://songs/anthem.mp3", intent.getStringExtra("songUrl"));
        // A song removed after the list was shown opens nothing.
        database("{'Leagues':{}}");
        list.performItemClick(list.getChildAt(1), 1, 1);
        idleFor(0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void thePlayerPlaysPausesAndIsReleased() {
        // The player shadow needs media info for this URL: 60000 ms long, ready with zero delay,
        // so the preparation completes on the next idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://songs/anthem.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<SongsPlayer> controller = Robolectric.buildActivity(SongsPlayer.class, new Intent()
                .putExtra("songName", "Anthem").putExtra("songLyrics", "Oh oh").putExtra("songUrl", "http://songs/anthem.mp3")).setup();
        // Idling delivers onPrepared, which starts playback.
        idleFor(0);
        SongsPlayer activity = controller.get();
        assertEquals("Anthem", ((TextView) activity.findViewById(R.id.toolbar_league)).getText());
        assertEquals("Oh oh", ((TextView) activity.findViewById(R.id.txtLyrics)).getText().toString());
        assertTrue(activity.mediaPlayer.isPlaying());
        Button button = activity.findViewById(R.id.btnPlay);
        button.performClick();
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals("Play", button.getText());
        button.performClick();
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals("Pause", button.getText());
        // Destroying the activity runs onDestroy, which releases the player into the END state.
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mediaPlayer).getState());
    }

    @Test
    public void aSongThatCannotBeOpenedIsLogged() {
        // setDataSource throws an IOException for this URL, which drives the player down its
        // logging branch.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://songs/gone.mp3"), new IOException("gone"));
        SongsPlayer activity = Robolectric.buildActivity(SongsPlayer.class,
                new Intent().putExtra("songUrl", "http://songs/gone.mp3")).setup().get();
        idleFor(0);
        assertFalse(activity.mediaPlayer.isPlaying());
        assertFalse(ShadowLog.getLogsForTag("error message").isEmpty());
    }
}
