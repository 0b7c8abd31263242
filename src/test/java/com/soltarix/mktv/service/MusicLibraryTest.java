package com.soltarix.mktv.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.SharedRun;
import com.soltarix.mktv.home2.HomeLogin;
import com.soltarix.mktv.shortvideo.model.MusicProgressBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** The short video's music library: a track is downloaded, played by PlayMusicService and used. */
@RunWith(RobolectricTestRunner.class)
public class MusicLibraryTest extends SharedRun.FreshStart {

    /** After login, the record screen's music button opens the library; its first row is tapped. */
    private Activity libraryWithFirstTrackTapped() throws Exception {
        Activity record = recordScreen("13800000001");
        record.findViewById(R.id.selected_music_btn).performClick();
        Activity library = AppRun.open(shadowOf(record).getNextStartedActivityForResult().intent);
        AppRun.idle(1500);
        HomeLogin.layout(library);
        row(library, "晴天小调").performClick();
        AppRun.idle(1500);
        return library;
    }

    /** The latest start of PlayMusicService that the app asked for, or null. */
    private static Intent musicStarted() {
        Intent found = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (PlayMusicService.class.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        return found;
    }

    /** Runs the service as the system runs it (the JVM decodes no audio: the host gives the track's length). */
    private static Service run(Intent started) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(started.getStringExtra("music_url")), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return Robolectric.buildService(PlayMusicService.class, started).create().startCommand(0, 1).get();
    }

    /** The library's row (MusicItemView) that shows a track's name. */
    private static View row(Activity library, String name) {
        View view = HomeLogin.find(library.getWindow().getDecorView(), 0, name);
        while (view.getId() != R.id.root_view) {
            view = (View) view.getParent();
        }
        return view;
    }

    // Job: background music and file download; a tapped track is downloaded, played, and "use" hands it to the record screen.
    @Test
    public void trackIsDownloadedPlayedAndUsed() throws Exception {
        Activity library = libraryWithFirstTrackTapped();
        Intent started = musicStarted();
        File track = new File(started.getStringExtra("music_url"));
        assertEquals(server.getState().uploads.get("music1").length, track.length());
        run(started);
        AppRun.idle(300);
        View row = row(library, "晴天小调");
        ImageView icon = (ImageView) row.findViewById(R.id.music_status_icon);
        assertEquals(R.drawable.music_stop, shadowOf(icon.getDrawable()).getCreatedFromResId());
        row.findViewById(R.id.btn_use).performClick();
        AppRun.idle(200);
        MusicProgressBean used = (MusicProgressBean) shadowOf(library).getResultIntent().getSerializableExtra("MusicProgressBean");
        assertEquals("晴天小调", used.musicName);
        assertTrue(library.isFinishing());
    }

    // Rule: the playing track, scrolled out of sight and back on a phone's screen, is still used by its "use".
    @Test
    @Config(qualifiers = "xxhdpi")
    public void playingTrackScrolledAwayAndBackIsUsed() throws Exception {
        for (int i = 0; i < 18; i++) {
            JsonObject track = server.getState().music.get(0).getAsJsonObject().deepCopy();
            track.addProperty("music_id", 100 + i);
            track.addProperty("music_name", "小曲" + i);
            server.getState().music.add(track);
        }
        Activity library = libraryWithFirstTrackTapped();
        run(musicStarted());
        AppRun.idle(300);
        RecyclerView list = (RecyclerView) row(library, "晴天小调").getParent();
        list.scrollBy(0, 20000);
        list.scrollBy(0, -20000);
        HomeLogin.layout(library);
        row(library, "晴天小调").findViewById(R.id.btn_use).performClick();
        AppRun.idle(200);
        assertTrue(library.isFinishing());
    }

    // Rule: tapping the playing track again pauses it, and its row shows the play icon again.
    @Test
    public void tappingThePlayingTrackPausesIt() throws Exception {
        Activity library = libraryWithFirstTrackTapped();
        Service service = run(musicStarted());
        row(library, "晴天小调").performClick();
        AppRun.idle(300);
        service.onStartCommand(musicStarted(), 0, 2);
        AppRun.idle(300);
        ImageView icon = (ImageView) row(library, "晴天小调").findViewById(R.id.music_status_icon);
        assertEquals(R.drawable.music_play_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    // Rule: "use" closes the library and its preview stops playing.
    @Test
    public void usingATrackStopsItsPreview() throws Exception {
        Activity library = libraryWithFirstTrackTapped();
        Service service = run(musicStarted());
        row(library, "晴天小调").findViewById(R.id.btn_use).performClick();
        AppRun.idle(200);
        Intent stop = musicStarted();
        assertTrue("no stop was sent to the music service", stop != null);
        service.onStartCommand(stop, 0, 2);
        assertFalse(((android.media.MediaPlayer) org.robolectric.util.ReflectionHelpers.getField(service, "mediaPlayer")).isPlaying());
    }
}
