/*
 * Shows a selected border checkpoint as either a live video stream or a still snapshot, with queue
 * statistics scraped from web pages, plus banner and interstitial ads. onCreate binds views,
 * creates the two selection listeners and calls start, which loads the checkpoint list and then
 * the ads. playVideo and showPicture first resolve the URL to use, then build an ExoPlayer source
 * or decode a bitmap, while showCheckPointInfo fills the statistics table in the background. Most
 * network steps run on a new Thread that the caller joins, so the caller blocks until the result
 * is in a shared one-element array or field. Orientation changes hide or restore the controls and
 * resize the player.
 */
package com.talmetro.ukraineborderscameras;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class FullscreenActivity extends AppCompatActivity implements Player.EventListener {

    /**
     * Stays null until initAds runs, and initAds runs only when start finds a connection; showAd
     * and the ad listener use it.
     */
    private InterstitialAd mInterstitialAd;

    PlayerView simpleExoPlayerView;
    DefaultTrackSelector trackSelector;
    ExoTrackSelection.Factory videoTrackSelectionFactory;
    /**
     * Rebuilt by each playVideo call, which releases any previous instance first. onPause releases
     * it but leaves the reference set, and onResume uses that to tell whether media has been shown
     * before.
     */
    SimpleExoPlayer player;
    RtmpDataSource.RtmpDataSourceFactory rtmpDataSourceFactory;
    ExtractorsFactory extractorsFactory;
    /**
     * The URI actually handed to the player after any rewriting in playVideo. openInPlayer reuses
     * it to open the same stream in an external app.
     */
    Uri finalVideoUri;
    ImageView myAd;
    Button buttonExit;
    Button buttonOpenInPlayer;
    Button buttonOpenMap;
    AdView mAdView;
    ImageView imageView;
    /**
     * Static, so the spinners are shared by every instance of the activity; the triangle images
     * forward their clicks to them.
     */
    static Spinner spinner1;
    static Spinner spinner2;
    ImageView triangle;
    ImageView triangle2;
    RelativeLayout reLayout;
    LinearLayout buttonsLayout;
    private RelativeLayout allSpinnersLayout;

    private RelativeLayout imageLayout;
    DataSource.Factory dataSourceFactory;
    MediaSource videoSource;
    /**
     * Prefix and suffix placed around the snapshot time in showPicture's caption.
     */
    String pictureCamTextstatic = "Фото зроблене: ";
    String pictureCamTextstaticEnd = " (час Польщі)";
    /**
     * Saved when switching to landscape so that portrait restores each ad view to its earlier
     * visibility instead of forcing it visible.
     */
    int myAdPrevVisibility;
    int mAdViewPrevVisibility;

    static String selectedCountry;

    /**
     * POST target for the statistics of checkpoints whose id contains "-"; checkPointAjaxParams is
     * the form body, with the id appended after "id=".
     */
    static String urlUaInfo = "http://dpsu.gov.ua/ua/map";
    static String checkPointAjaxParams = "is_ajax=true&plugin=helper&action=getPointData&id=";
    /**
     * Page whose table is read by column index for checkpoints whose id contains "=".
     */
    final String urlPolandInfo = "http://granica.gov.pl/index_wait.php?p=u&c=t&v=ru&k=w";
    private TableLayout tableCheckPointInfo;
    private TextView textViewTime;
    private TextView textViewCar;
    private TextView textViewBigCar;
    private TextView textViewSpeed;
    private TextView textViewStatSpeed;
    private TextView textViewStatBigCar;
    private TextView textViewStatCar;
    private TextView textViewPicTime;

    private View separator2;

    /**
     * Set by showPicture and cleared by hideElements; the portrait branch of
     * onConfigurationChanged uses it to bring back the image and its caption.
     */
    private boolean isPictureMode = false;
    private boolean isRtmpUrl = false;
    /**
     * Set by playVideo from whether a checkpoint id was given, and read when returning to portrait
     * to decide whether to show the statistics table.
     */
    private boolean isInfoAccessible = false;
    /**
     * Written by the probe thread in checkIsM3u8FileIsAccessible and read only after that thread
     * has been joined.
     */
    private boolean isM3u8FileAccessible = true;

    /**
     * Built by setLocationDataToButton and opened by openCheckpointLocation; it stays null until
     * the first call.
     */
    Uri finalGeoLocationUri;
    public CheckpointSelectionListener checkpointSelectionListener;
    public CountrySelectionListener countrySelectionListener;

    /**
     * Outer-instance reference for the anonymous Thread in start, where this would refer to the
     * thread.
     */
    FullscreenActivity fullscreenActivity = FullscreenActivity.this;
    Thread closethread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);

        initItemsAndStart();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hiding the view keeps the last frame from staying on screen. Stop and release free the
        // decoder and network, and onResume asks showMedia to build a new player.
        if (player != null) {
            simpleExoPlayerView.setVisibility(View.INVISIBLE);
            player.stop();
            player.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only rebuilds when a player was created before the pause, so nothing starts if no media
        // has been chosen yet.
        if (player != null) {
            checkpointSelectionListener.showMedia();
        }
    }

    private void initItemsAndStart() {

        simpleExoPlayerView = findViewById(R.id.simpleExoPlayerView);
        myAd = findViewById(R.id.myAd);
        buttonExit = findViewById(R.id.button01);
        buttonOpenInPlayer = findViewById(R.id.openPlayerButton);
        buttonOpenMap = findViewById(R.id.openMapButton);
        imageView = findViewById(R.id.imageView);
        triangle = findViewById(R.id.triangle);
        triangle2 = findViewById(R.id.triangle2);
        reLayout = findViewById(R.id.reLayout);
        buttonsLayout = findViewById(R.id.buttonsLayout);
        spinner1 = findViewById(R.id.spinner1);
        spinner2 = findViewById(R.id.spinner2);
        allSpinnersLayout = findViewById(R.id.allSpinnersLayout);
        imageLayout = findViewById(R.id.imageLayout);
        separator2 = findViewById(R.id.separator2);

        tableCheckPointInfo = findViewById(R.id.tableInfo);
        textViewTime = findViewById(R.id.textViewTime);
        textViewCar = findViewById(R.id.textViewCar);
        textViewBigCar = findViewById(R.id.textViewBigCar);
        textViewSpeed = findViewById(R.id.textViewSpeed);
        textViewStatSpeed = findViewById(R.id.textViewStaticSpeed);
        textViewStatBigCar = findViewById(R.id.textViewStaticBigCar);
        textViewStatCar = findViewById(R.id.textViewStaticCar);
        textViewPicTime = findViewById(R.id.textViewPicTime);

        // SRC_ATOP with white recolours the spinner background drawables white.
        spinner1.getBackground().setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        spinner2.getBackground().setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);

        // The triangle images act as extra handles that open the matching spinner's dropdown.
        triangle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinner1.performClick();
            }
        });

        triangle2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinner2.performClick();
            }
        });

        buttonOpenInPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInPlayer();
            }
        });

        buttonOpenMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCheckpointLocation();
            }
        });

        buttonExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Ends the whole process, not just this activity.
                    System.exit(0);
            }
        });

        // The listeners receive this activity and call back into it, for example through
        // playVideo, showPicture and showAd.
        countrySelectionListener = new CountrySelectionListener(this);
        checkpointSelectionListener = new CheckpointSelectionListener(this);

        start();
    }

    public void start() {
        // Online path: the checkpoint list is filled on a worker thread, and join keeps the UI
        // thread waiting, so the ads and the map button appear only after the list is loaded.
        if(isOnline()){
            Thread startThread = new Thread() {
                @Override
                public void run() {
                    new Tasks(fullscreenActivity).fillCheckpoints();
                }
            };
            startThread.start();
            try {
                startThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            initAds();
            buttonOpenMap.setVisibility(View.VISIBLE);
        } else {
            // Offline path: two toasts are posted to the UI thread, and the 3 second sleep keeps
            // them on screen before the process exits.
            closethread = new Thread() {
                public void run() {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Перевірте інтенет з'єднання!", Toast.LENGTH_SHORT).show();
                                Toast.makeText(getApplicationContext(), "Програма закривається", Toast.LENGTH_SHORT).show();
                            }
                        });
                        Thread.sleep(3000);
                        System.exit(0);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            closethread.start();
        }
    }

    private void initAds() {
        //Ad initialization
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Show the media and load the next interstitial.
                CheckpointSelectionListener.isMyAdVisible = !CheckpointSelectionListener.isMyAdVisible;
                // Shown after the interstitial is dismissed, and a new one is loaded right away so
                // the next showAd call can find one ready.
                checkpointSelectionListener.showMedia();
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    /**
     * Either way the media is shown: at once when no interstitial is loaded yet, or from
     * onAdClosed after the loaded one is dismissed.
     */
    void showAd() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            checkpointSelectionListener.showMedia();
        }
    }

    public void openads(View view) {
        // Sends an ACTION_VIEW intent for the store listing, so whichever app handles that URL
        // opens it.
        startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.example.companionapp")
        ));
    }

    /**
     * Puts the screen into video layout before a new stream. The player stays invisible until
     * onPlayerStateChanged reports STATE_READY, and the info table stays hidden until new data
     * arrives.
     */
    void hideElements() {
        isPictureMode = false;
        imageLayout.setVisibility(View.GONE);
        simpleExoPlayerView.setVisibility(View.INVISIBLE);
        tableCheckPointInfo.setVisibility(View.INVISIBLE);
        separator2.setVisibility(View.INVISIBLE);
        textViewPicTime.setVisibility(View.INVISIBLE);
        buttonOpenInPlayer.setVisibility(View.VISIBLE);
    }
    void playVideo(String url, String checkPointId) {

        // hideElements runs first so nothing from the previous checkpoint, whether picture, table
        // or old frame, remains while the new one loads.
        hideElements();

        isRtmpUrl = false;
        // A one-element array lets the anonymous thread below replace the URL that is later passed
        // to the player.
        final String[] finalUrlString = {url};

        // An empty id means the checkpoint has no statistics source, so no load starts and the
        // portrait layout keeps the table hidden.
        if (!checkPointId.isEmpty()) {
            isInfoAccessible = true;
            showCheckPointInfo(checkPointId);
        } else {
            isInfoAccessible = false;
        }


        // The real stream address is the src of the page's "player_live" element. If the page
        // can't be fetched or has no such element, the original URL is played as is.
        if (url.contains("partizancloud.com")) { //stream address is read from the player page
            Thread loadThread = new Thread() {
                @Override
                public void run() {
                    Document document = getDataFromInternet(url);
                    if (document != null && document.getElementById("player_live") != null) {
                        finalUrlString[0] = document.getElementById("player_live").attr("src");
                    }
                }
            };
            loadThread.start();
            try {
                loadThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // The host checks test the original url, not the address resolved above. The switch needs
        // an exact match, so a matching host with any other path stays on HLS even when the probe
        // fails.
        if (url.contains("medykaout") || url.contains("medykain") || url.contains("korczowaout") || url.contains("korczowain")) { //fall back to RTMP when the HLS playlist is not reachable
            // Blocks the UI thread for up to the probe's connect and read timeouts, about 5
            // seconds at most.
            checkIsM3u8FileIsAccessible(url);
            if (!isM3u8FileAccessible) {
                switch (url) {
                    case "http://s1.kamera24.pl:8888/granica/medykaout/playlist.m3u8":
                        finalUrlString[0] = "rtmp://s1.kamera24.pl/live/medykaout";
                        break;
                    case "http://s1.kamera24.pl:8888/granica/medykain/playlist.m3u8":
                        finalUrlString[0] = "rtmp://s1.kamera24.pl/live/medykain";
                        break;
                    case "http://s1.kamera24.pl:8888/granica/korczowaout/playlist.m3u8":
                        finalUrlString[0] = "rtmp://s1.kamera24.pl/live/korczowaout";
                        break;
                    case "http://s1.kamera24.pl:8888/granica/korczowain/playlist.m3u8":
                        finalUrlString[0] = "rtmp://s1.kamera24.pl/live/korczowain";
                        break;
                }
            }
        }

        finalVideoUri = Uri.parse(finalUrlString[0]);
        videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();

        trackSelector = new DefaultTrackSelector(this, videoTrackSelectionFactory);

        // The previous instance is released before a new one is built, so two players never hold
        // the decoder and the network at once.
        if (player != null) {
            player.release();
        }
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
        simpleExoPlayerView.setPlayer(player);

        // Registering the activity lets onPlayerStateChanged reveal the view and onPlayerError
        // react to HTTP failures.
        player.addListener(this);
        // The scheme decides the pipeline: "rtmp..." URLs go through a progressive source over the
        // RTMP data source with the default extractors, and every other URL is treated as an HLS
        // playlist.
        if (finalUrlString[0].startsWith("rtmp")) {

            extractorsFactory = new DefaultExtractorsFactory();

            rtmpDataSourceFactory = new RtmpDataSource.RtmpDataSourceFactory();
            videoSource = new ProgressiveMediaSource.Factory(rtmpDataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(finalVideoUri));

        } else {
            dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "BorderCamerasUA"), null);
            videoSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(finalVideoUri));
        }

        player.setMediaSource(videoSource);
        // Playback starts by itself once prepared, because playWhenReady is set right after
        // prepare.
        player.prepare();
        player.setPlayWhenReady(true);

    }

    /**
     * Builds a geo: URI for map apps. For example, location "50.1,23.9" and name "A" give
     * "geo:50.1,23.9?q=A".
     */
    void setLocationDataToButton (String checkPointGeoLocation, String checkPointGeoName) {
        String fullGeoLocation = "geo:" + checkPointGeoLocation + "?q=" + checkPointGeoName;
        finalGeoLocationUri = Uri.parse(fullGeoLocation);
    }

    /**
     * Reports through isM3u8FileAccessible whether a GET on the playlist returns 200. Any other
     * code, a timeout or an exception sets it to false.
     */
    private void checkIsM3u8FileIsAccessible(final String url) {

        Thread checkFileThread = new Thread() {
            @Override
            public void run() {
                try {
                    // This setting is static, so it turns off redirect following for every
                    // HttpURLConnection in the process. A redirecting playlist URL returns 3xx
                    // here and counts as not accessible.
                    HttpURLConnection.setFollowRedirects(false);
                    HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                    con.setRequestMethod("GET");
                    con.setConnectTimeout(2500); //set timeout
                    con.setReadTimeout(2500); //set timeout
                    if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        isM3u8FileAccessible = true;
                    } else {
                        isM3u8FileAccessible = false;
                    }
                    con.disconnect();
                } catch (Exception e) {
                    isM3u8FileAccessible = false;
                }
            }
        };
        checkFileThread.start();
        try {
            checkFileThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The view stays invisible until the first frame can be shown, so the user doesn't see an
        // empty player.
        if (playbackState == Player.STATE_READY) {
            simpleExoPlayerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    /**
     * Only the text of the cause is checked. A 404 only shows a toast, and a 503 asks showMedia to
     * rebuild the player; other errors leave the screen as it is.
     */
    @Override
    public void onPlayerError(ExoPlaybackException e) {
        if (e != null && e.getCause().toString().contains("Response code: 404")) {
            String text = "Ця камера зараз не доступна, спробуйте пізніше.";
            Toast.makeText(FullscreenActivity.this, text, Toast.LENGTH_LONG).show();
        }
        if (e != null && e.getCause().toString().contains("Response code: 503")) {
            checkpointSelectionListener.showMedia();
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    /**
     * Does nothing until playVideo has set finalVideoUri. URIs containing "youtube.com" are opened
     * directly, while any other URI goes through a chooser with the generic "video" type.
     */
    void openInPlayer() {

        if (finalVideoUri != null) {
            if (finalVideoUri.toString().contains("youtube.com")) {
                startActivity(new Intent(Intent.ACTION_VIEW, finalVideoUri));
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(finalVideoUri, "video");
                startActivity(Intent.createChooser(intent, "Виберіть MX Player або BS Player"));
            }
        }
    }

    private void openCheckpointLocation() {
        // If setLocationDataToButton has not run yet, the intent carries a null URI.
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, finalGeoLocationUri), "Виберіть Google Maps або MAPS.ME"));
    }

    /**
     * Starts the load without joining it, so the caller goes on at once. Any exception ends the
     * thread quietly and leaves the table hidden.
     */
    void showCheckPointInfo(final String checkPointId) {

        Thread loadThread = new Thread() {
            @Override
            public void run() {
                try {
                    loadCheckPointInfo(checkPointId);
                } catch (Exception e) {
                    return;
                }
            }
        };
        loadThread.start();
    }

    /**
     * The id format picks the source. Text before the first "-" is the id sent to urlUaInfo, and
     * the number after the first "=" is the table column read from urlPolandInfo. For example
     * "12-a" posts "...&id=12", and "x=3" reads column 3. An id with both characters runs both
     * blocks, and the second one writes the table last.
     */
    void loadCheckPointInfo(String checkPointIdInput) {

        if (checkPointIdInput.contains("-")) {
            String checkPointIdUA = checkPointIdInput.split("-")[0];
            final String paramsCurrentCheckPoint = checkPointAjaxParams + checkPointIdUA;
            final String[] response = new String[1];
            // Already on a worker thread from showCheckPointInfo, yet the POST runs on another
            // thread that is joined, so the steps stay in order.
            Thread loadCheckPointInfoThread = new Thread() {
                @Override
                public void run() {
                    response[0] = executePost(urlUaInfo, paramsCurrentCheckPoint);
                }
            };
            loadCheckPointInfoThread.start();
            try {
                loadCheckPointInfoThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (response[0] != null && !response[0].isEmpty()) {
                try {
                    // getJsonData returns raw JSON text, so string values keep their quotes; that
                    // is why the quotes are stripped below.
                    String oneElementAllData = getJsonData(response[0], "data");
                    if (oneElementAllData != null && !oneElementAllData.isEmpty()) {
                        final String editTime = getJsonData(oneElementAllData, "editTime").replace("\"", "");
                        String mainJsonData = getJsonData(oneElementAllData, "location2");
                        final String preNormalCarsNumber = mainJsonData.replace("\"", "").split("<br>")[0].split(": ")[1];
                        final String preBigCarsNumber = mainJsonData.replace("\"", "").split("<br>")[2].split(": ")[1];
                        final String processingSpeedNumber = mainJsonData.replace("\"", "").split("<br>")[1].split(": ")[1];
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A load that ends after another checkpoint was picked shows nothing.
                                if (!checkPointIdInput.equals(checkpointSelectionListener.checkPointId)) {
                                    return;
                                }
                                textViewTime.setText(editTime);
                                textViewStatCar.setText("К-ть легкових авто перед ППр:");
                                textViewCar.setText(preNormalCarsNumber);
                                textViewStatBigCar.setText("К-ть вантажних авто перед ППр:");
                                textViewBigCar.setText(preBigCarsNumber);
                                textViewStatSpeed.setText("Швидкість оформлення авто/год.:");
                                textViewSpeed.setText(processingSpeedNumber);
                                separator2.setVisibility(View.VISIBLE);
                                tableCheckPointInfo.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } catch (Exception e) {
                    return;
                }
            }
        }

        if (checkPointIdInput.contains("=")) {
            final Document[] document = new Document[1];
            document[0] = null;
            Thread loadThread = new Thread() {
                @Override
                public void run() {
                    document[0] = getDataFromInternet(urlPolandInfo);
                }
            };
            loadThread.start();
            try {
                loadThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // A non-numeric value after "=" throws NumberFormatException here, which ends the load
            // in showCheckPointInfo's catch.
            int checkPointIdPoland = Integer.valueOf(checkPointIdInput.split("=")[1]);
            if (document[0] != null) {
                Elements mainTable = document[0].select("table[cellspacing]");
                // Rows 3, 4 and 5 of the table give the big-vehicle, bus and car waits at the
                // checkpoint's column. The update time in row 7 is read one column to the left, so
                // id "x=2" reads column 2 of rows 3 to 5 and column 1 of row 7. An index past the
                // row's cells throws.
                final String bigCarsTime = mainTable.select("tr").get(3).children().select("td").get(checkPointIdPoland).text();
                final String busesTime = mainTable.select("tr").get(4).children().select("td").get(checkPointIdPoland).text();
                final String carsTime = mainTable.select("tr").get(5).children().select("td").get(checkPointIdPoland).text();
                final String updateTime = mainTable.select("tr").get(7).children().select("td").get(checkPointIdPoland - 1).text();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Same check as in the first block, so a late response for an earlier
                        // checkpoint doesn't overwrite the current one.
                        if (!checkPointIdInput.equals(checkpointSelectionListener.checkPointId)) {
                            return;
                        }
                        textViewTime.setText(updateTime);
                        textViewStatCar.setText("Очікувати легковим авто (годин)");
                        textViewCar.setText(carsTime);
                        textViewStatBigCar.setText("Очікувати вантажним авто (годин)");
                        textViewBigCar.setText(bigCarsTime);
                        textViewStatSpeed.setText("Очікувати автобусам (годин)");
                        textViewSpeed.setText(busesTime);
                        separator2.setVisibility(View.VISIBLE);
                        tableCheckPointInfo.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    /**
     * A blocking Jsoup GET sent with a browser user-agent string. It returns null on IOException,
     * so callers run it off the main thread and check for null.
     */
    Document getDataFromInternet(String url) {
        Document document = null;
        try {
            document = Jsoup.connect(url).userAgent("Mozilla/5.0").get();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return document;
    }

    /**
     * Returns the member's JSON text, not its string value. If the member is missing, get returns
     * null and toString throws a NullPointerException, which loadCheckPointInfo's try block
     * catches.
     */
    String getJsonData(String inputString, String objectName) {
        JsonParser jsonParser = new JsonParser();
        JsonElement rootJsonElement = jsonParser.parse(inputString);
        JsonObject rootObj = rootJsonElement.getAsJsonObject();
        JsonElement jsonElement = rootObj.get(objectName);
        return jsonElement.toString();
    }

    /**
     * Sends urlParameters as a form-encoded POST and returns the body with each line followed by
     * '\r', or null on any exception. It blocks, so it is only called from worker threads.
     */
    public static String executePost(String targetURL, String urlParameters) {
        HttpURLConnection connection = null;
        try {
            //Create connection
            URL url = new URL(targetURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The length is counted in the default charset's bytes, while writeBytes below writes
            // one byte per char; the two agree for ASCII parameters such as the ones built in
            // loadCheckPointInfo.
            connection.setRequestProperty("Content-Length", Integer.toString(urlParameters.getBytes().length));
            connection.setUseCaches(false);
            connection.setDoOutput(true);

            //Send request
            DataOutputStream wr = new DataOutputStream(
                    connection.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.close();

            //Get Response
            InputStream is = connection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuilder response = new StringBuilder();
            while ((line = rd.readLine()) != null) {
                response.append(line);
                response.append('\r');
            }
            rd.close();
            return response.toString();

        } catch (Exception e) {

            e.printStackTrace();
            return null;

        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Switches the screen to picture mode and clears the old caption before any loading. With a
     * null URL or id it returns there, leaving the image area empty.
     */
    void showPicture(String urlLink, String checkPointId) {
        isPictureMode = true;
        simpleExoPlayerView.setVisibility(View.GONE);
        tableCheckPointInfo.setVisibility(View.INVISIBLE);
        separator2.setVisibility(View.INVISIBLE);
        buttonOpenInPlayer.setVisibility(View.GONE);
        textViewPicTime.setText("");

        if (urlLink == null || checkPointId == null) {
            return;
        }

        // The statistics load runs in the background while the picture is fetched and decoded
        // below.
        showCheckPointInfo(checkPointId);

        URL finalUrl = null;
        String snapshotTime = "";

        // Pages on this host are scraped for the real image address and a snapshot time; every
        // other URL is treated as a direct image link.
        if (urlLink.contains("traxelektronik.pl")) {

            String[] responseFromTraxelektronik = getDataFromTraxelektronik(urlLink, checkPointId);
            try {
                finalUrl = new URL(responseFromTraxelektronik[0]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            snapshotTime = responseFromTraxelektronik[1];
        } else {
            try {
                finalUrl = new URL(urlLink);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        final Bitmap[] bmp = new Bitmap[1];
        final URL finalUrl1 = finalUrl;
        // A null URL here, from a malformed link or an empty scraped address, leads to the toast
        // instead of a download.
        if (finalUrl1 != null) {
            Thread loadPictureThread = new Thread() {
                @Override
                public void run() {
                    try {
                        try (InputStream in = finalUrl1.openConnection().getInputStream()) {
                            // decodeStream returns null for data it cannot decode, and in that
                            // case the image layout stays hidden.
                            bmp[0] = BitmapFactory.decodeStream(in);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };
            loadPictureThread.start();
            try {
                loadPictureThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Проблеми з'єднання з сервером.", Toast.LENGTH_LONG).show();
        }
        if (bmp[0] != null) {
            final String finalSnapshotTime = snapshotTime;
            // The image layout becomes visible only after a bitmap exists. The caption appears
            // only when a snapshot time was scraped.
            runOnUiThread (new Runnable() {
                @Override
                public void run() {
                    imageView.setImageBitmap(bmp[0]);
                    imageLayout.setVisibility(View.VISIBLE);
                    if (!finalSnapshotTime.isEmpty()) {
                        String cameraText = pictureCamTextstatic + finalSnapshotTime + pictureCamTextstaticEnd;
                        textViewPicTime.setText(cameraText);
                        textViewPicTime.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Returns the image src and snapshot time, both empty when the page cannot be fetched. An
     * empty src then makes new URL throw in showPicture, which shows the connection toast.
     */
    private String[] getDataFromTraxelektronik(String urlWebPage, String checkPointId) {

        String currentUrl = "";
        String snapshotTime = "";
        String camNumber = "1";
        final Document[] document = new Document[]{null};

        Thread loadThread = new Thread() {
            @Override
            public void run() {
                document[0] = getDataFromInternet(urlWebPage);
            }
        };
        loadThread.start();
        try {
            loadThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (document[0] != null) {

            // Only URLs containing "pkamnum" choose a camera by id: an id with "(2)" selects image
            // "kam1", any other selects "kam0". All other pages use "kam1".
            if (urlWebPage.contains("pkamnum")) {
                if (checkPointId.contains("(2)")) {
                    camNumber = "1";
                } else {
                    camNumber = "0";
                }
            }

            currentUrl = document[0].select("img[ID=\"kam" + camNumber + "\"]").attr("src");
            // The snapshot time is the title text after the "Pokaż obraz z " prefix; without that title it stays empty.
            Elements titles = document[0].getElementsByAttributeValueContaining("title", "Pokaż obraz z ");
            if (!titles.isEmpty()) {
                snapshotTime = titles.first().attr("title").replace("Pokaż obraz z ", "");
            }
        }

        return new String[]{currentUrl, snapshotTime};
    }

    /**
     * True when the active network is connected or still connecting; false when there is no active
     * network at all.
     */
    public boolean isOnline() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape hides every control and ad, saving the two ad views' visibilities first, then
        // makes the window fullscreen and sizes the player to the display. If mAdView is still
        // null because start found no connection, the exception skips the remaining hides and the
        // empty catch swallows it.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            try {
                spinner1.setVisibility(View.GONE);
                spinner2.setVisibility(View.GONE);
                mAdViewPrevVisibility = mAdView.getVisibility();
                mAdView.setVisibility(View.GONE);
                myAdPrevVisibility = myAd.getVisibility();
                myAd.setVisibility(View.GONE);
                buttonExit.setVisibility(View.GONE);
                buttonsLayout.setVisibility(View.GONE);
                buttonOpenInPlayer.setVisibility(View.GONE);
                tableCheckPointInfo.setVisibility(View.GONE);
                separator2.setVisibility(View.GONE);
                textViewPicTime.setVisibility(View.GONE);
                allSpinnersLayout.setVisibility(View.GONE);

            } catch (Exception e) {
            }

            //Let the player go fullscreen:
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) simpleExoPlayerView.getLayoutParams();
            params.width = metrics.widthPixels;
            params.height = metrics.heightPixels;
            params.setMargins(0, 0, 0, 0);
            simpleExoPlayerView.setLayoutParams(params);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            // Portrait restores the controls and the saved ad visibilities. Picture mode then
            // hides the open-in-player button again and brings back the image and caption. The
            // table returns only if playVideo marked the info as accessible.
            try {
                spinner1.setVisibility(View.VISIBLE);
                spinner2.setVisibility(View.VISIBLE);
                mAdView.setVisibility(mAdViewPrevVisibility);
                myAd.setVisibility(myAdPrevVisibility);
                buttonExit.setVisibility(View.VISIBLE);
                allSpinnersLayout.setVisibility(View.VISIBLE);
                buttonsLayout.setVisibility(View.VISIBLE);
                buttonOpenMap.setVisibility(View.VISIBLE);
                buttonOpenInPlayer.setVisibility(View.VISIBLE);
                if (isPictureMode) {
                    imageLayout.setVisibility(View.VISIBLE);
                    buttonOpenInPlayer.setVisibility(View.GONE);
                    textViewPicTime.setVisibility(View.VISIBLE);
                }
                if (isInfoAccessible) {
                    tableCheckPointInfo.setVisibility(View.VISIBLE);
                    separator2.setVisibility(View.VISIBLE);
                } else {
                    tableCheckPointInfo.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
            }

            //Cancel the player's fullscreen:
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // The player is again sized to the full display metrics, which now report the portrait
            // width and height.
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) simpleExoPlayerView.getLayoutParams();
            params.width = metrics.widthPixels;
            params.height = metrics.heightPixels;
            params.setMargins(0, 0, 0, 0);
            simpleExoPlayerView.setLayoutParams(params);
        }
    }
}
