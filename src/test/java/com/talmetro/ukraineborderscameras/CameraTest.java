package com.talmetro.ukraineborderscameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class CameraTest extends AppTestBase {

    @Test
    public void unavailableHlsCameraShowsToast() {
        startApp();
        pick(2, "Гоптівка [UA] - Нехотєєвка(RU)");

        assertTrue(idleUntil(() -> ShadowToast.showedToast("Ця камера зараз не доступна, спробуйте пізніше.")));
    }

    @Test
    public void slowConnectionShowsToastAndStillPlays() {
        NetworkInfo edge = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED);
        edge.setSubtype(TelephonyManager.NETWORK_TYPE_EDGE, "EDGE");
        useNetwork(edge);
        FullscreenActivity activity = startApp();

        assertTrue(ShadowToast.showedToast("У вас повільне інтернет з'єднання [EDGE],\nЗавантаження відео може тривати довше."));
        assertTrue(idleUntil(() -> activity.simpleExoPlayerView.getVisibility() == View.VISIBLE));
    }

    @Test
    public void lostNetworkShowsNoInternetToast() {
        startApp();
        useNetwork(null);
        pick(1, "Виступовичі [UA] - Нова Рудня [BY]");

        assertTrue(ShadowToast.showedToast("Відсутній зв'язок з інтернетом. \n Перевірте інтернет з'єднання."));
    }

    @Test
    public void jpegCameraShowsDownloadedPicture() {
        FullscreenActivity activity = startApp();
        pick(4, "Могилів-Подільський [UA] - Атаки [MD]");

        Bitmap picture = ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap();
        assertEquals(160, picture.getWidth());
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
        assertTrue(picTime.getText().toString(),
                picTime.getText().toString().matches("Фото зроблене: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d \\(час Польщі\\)"));
        assertEquals(View.VISIBLE, picTime.getVisibility());
    }

    @Test
    public void partizancloudCameraPlaysThePlayerPageAddress() {
        FullscreenActivity activity = startApp();
        pick(0, "Устилуг [UA] - Зосін(сервісна зона) [PL]");

        assertEquals("https://login.partizancloud.com/live/6710/index.m3u8", activity.finalVideoUri.toString());
        assertTrue(idleUntil(() -> activity.simpleExoPlayerView.getVisibility() == View.VISIBLE));
    }

    @Test
    public void kamera24CamerasFallBackToRtmpOnlyWhenThePlaylistFails() {
        FullscreenActivity activity = startApp();
        activity.playVideo("http://s1.kamera24.pl:8888/granica/medykain/playlist.m3u8", "");
        assertEquals("http://s1.kamera24.pl:8888/granica/medykain/playlist.m3u8", activity.finalVideoUri.toString());

        // rtmp-client's native library is built for Android only: the player can't read the stream on this JVM,
        // so the main looper is not run after the switch.
        activity.playVideo("http://s1.kamera24.pl:8888/granica/medykaout/playlist.m3u8", "");
        assertEquals("rtmp://s1.kamera24.pl/live/medykaout", activity.finalVideoUri.toString());
    }
}
