/*
 * Checks how FullscreenActivity shows each kind of camera: HLS streams that play or fail, a 503
 * that triggers a retry, slow or lost networks, downloaded JPEG pictures with or without a taken
 * time, a player page resolved to its playlist, and a playlist that falls back to an rtmp address.
 * Most tests start the app through AppTestBase and pick a direction index and a checkpoint title.
 * They then use idleUntil to poll the main looper until the expected toast or view state appears.
 */
package com.talmetro.ukraineborderscameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraTest extends AppTestBase {

    @Test
    public void unavailableHlsCameraShowsToast() {
        startApp();
        // Index 2 is the Russia direction in the spinner1 order that StartTest checks. The title
        // must equal a spinner2 item exactly, because pick finds it with indexOf.
        pick(2, "Гоптівка [UA] - Нехотєєвка(RU)");

        // The toast arrives later, not during the pick, so idleUntil polls for it instead of
        // asserting at once.
        assertTrue(idleUntil(() -> ShadowToast.showedToast("Ця камера зараз не доступна, спробуйте пізніше.")));
    }

    @Test
    public void unavailableServiceRetriesWithANewPlayerAndReleasesTheOldOne() {
        FullscreenActivity activity = startApp();
        // Waits until the first camera plays, so a player exists before the error is fed in.
        assertTrue(idleUntil(() -> activity.simpleExoPlayerView.getVisibility() == View.VISIBLE));
        SimpleExoPlayer first = activity.player;
        // Calls onPlayerError directly with a 503 for the current video address, in the form the
        // player reports a failed HTTP load.
        activity.onPlayerError(ExoPlaybackException.createForSource(new HttpDataSource.InvalidResponseCodeException(
                503, "Service Unavailable", Collections.emptyMap(), new DataSpec(activity.finalVideoUri))));

        // A different player object shows that the retry built a new one. The old one back in
        // STATE_IDLE is taken as proof that it was released.
        assertNotSame(first, activity.player);
        assertEquals(Player.STATE_IDLE, first.getPlaybackState());
    }

    @Test
    public void slowConnectionShowsToastAndStillPlays() {
        // Mobile with the EDGE subtype is one of the 2G kinds that Connectivity.isConnectionFast
        // rejects.
        NetworkInfo edge = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED);
        // setSubtype also sets the subtype name, and the toast shows it in brackets as [EDGE].
        edge.setSubtype(TelephonyManager.NETWORK_TYPE_EDGE, "EDGE");
        useNetwork(edge);
        FullscreenActivity activity = startApp();

        // The slow-connection toast comes during start, so it is checked without polling. Playback
        // must still begin after it.
        assertTrue(ShadowToast.showedToast("У вас повільне інтернет з'єднання [EDGE],\nЗавантаження відео може тривати довше."));
        assertTrue(idleUntil(() -> activity.simpleExoPlayerView.getVisibility() == View.VISIBLE));
    }

    @Test
    public void lostNetworkShowsNoInternetToast() {
        startApp();
        // The network is removed only after start, so the check happens at the pick rather than at
        // launch.
        useNetwork(null);
        pick(1, "Виступовичі [UA] - Нова Рудня [BY]");

        assertTrue(ShadowToast.showedToast("Відсутній зв'язок з інтернетом. \n Перевірте інтернет з'єднання."));
    }

    @Test
    public void jpegCameraShowsDownloadedPicture() {
        FullscreenActivity activity = startApp();
        pick(4, "Могилів-Подільський [UA] - Атаки [MD]");

        // A width of 160 ties the bitmap to the downloaded JPEG.
        Bitmap picture = ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap();
        assertEquals(160, picture.getWidth());
        // Picture mode shows the image's parent layout and hides both the video view and the
        // open-in-player button.
        assertEquals(View.VISIBLE, ((View) activity.imageView.getParent()).getVisibility());
        assertEquals(View.GONE, activity.simpleExoPlayerView.getVisibility());
        assertEquals(View.GONE, activity.buttonOpenInPlayer.getVisibility());
    }

    @Test
    public void traxelektronikCameraShowsPictureWithItsTime() {
        FullscreenActivity activity = startApp();
        pick(0, "Зосін [PL] - Устилуг [UA]");

        assertTrue(activity.imageView.getDrawable() instanceof BitmapDrawable);
        TextView picTime = activity.findViewById(R.id.textViewPicTime);
        // The message argument prints the actual text if the match fails. The pattern expects a
        // minute-precision time followed by the note that it is Polish time.
        assertTrue(picTime.getText().toString(),
                picTime.getText().toString().matches("Фото зроблене: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d \\(час Польщі\\)"));
        assertEquals(View.VISIBLE, picTime.getVisibility());
    }

    @Test
    public void traxelektronikPageWithoutTimeStillShowsThePicture() {
        FullscreenActivity activity = startApp();
        pick(0, "Дорогуськ [PL] - Ягодин [UA]");

        assertEquals(View.VISIBLE, ((View) activity.imageView.getParent()).getVisibility());
        // A page without a time leaves the time text empty, yet the picture still shows.
        assertEquals("", ((TextView) activity.findViewById(R.id.textViewPicTime)).getText().toString());
    }

    @Test
    public void partizancloudCameraPlaysThePlayerPageAddress() {
        FullscreenActivity activity = startApp();
        pick(0, "Устилуг [UA] - Зосін(сервісна зона) [PL]");

        // The player page is replaced by the live playlist address it names before playback
        // starts.
        assertEquals("https://login.partizancloud.com/live/6710/index.m3u8", activity.finalVideoUri.toString());
        assertTrue(idleUntil(() -> activity.simpleExoPlayerView.getVisibility() == View.VISIBLE));

        // A player page without #player_live keeps its own address; the loading thread must not die, which ends the app.
        String offline = "https://login.partizancloud.com/rest/getPublicStream/id=offline";
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler collects uncaught exceptions from any thread, so a crash on the
        // loading thread becomes a failed assertion. The finally block puts the previous handler
        // back for later tests.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            activity.playVideo(offline, "");
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertEquals(Collections.emptyList(), crashes);
        assertEquals(offline, activity.finalVideoUri.toString());
    }

    @Test
    public void kamera24CamerasFallBackToRtmpOnlyWhenThePlaylistFails() {
        FullscreenActivity activity = startApp();
        // A playlist that answers keeps its own address.
        activity.playVideo("http://s1.kamera24.pl:8888/granica/medykain/playlist.m3u8", "");
        assertEquals("http://s1.kamera24.pl:8888/granica/medykain/playlist.m3u8", activity.finalVideoUri.toString());

        // rtmp-client's native library is built for Android only: the player can't read the stream on this JVM,
        // so the main looper is not run after the switch.
        activity.playVideo("http://s1.kamera24.pl:8888/granica/medykaout/playlist.m3u8", "");
        // Only the failing playlist is switched. The rtmp address keeps the same host and the
        // camera name medykaout, placed under /live/.
        assertEquals("rtmp://s1.kamera24.pl/live/medykaout", activity.finalVideoUri.toString());
    }
}
