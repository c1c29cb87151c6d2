/*
 * Handles checkpoint choices in a spinner. It looks up the chosen checkpoint in the country named
 * by FullscreenActivity.selectedCountry, within Tasks.allCountriesList, and caches that
 * checkpoint's URL, id and geo data in fields. It then stops any running player. The first
 * selection calls showMedia directly, while later ones go through mainActivity.showAd(). showMedia
 * swaps which of two ad views is visible, measures connection speed, then shows a still picture or
 * plays video using the cached fields.
 */
package com.talmetro.ukraineborderscameras;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.Map;

public class CheckpointSelectionListener implements AdapterView.OnItemSelectedListener {
    String url;
    String checkPointId;
    String checkPointGeoLocation;
    String checkPointGeoName;
    private FullscreenActivity mainActivity;
    private Country currentCountry;
    private String selectedCheckpoint;
    private Map<String, Checkpoint> checkpointsOfCurrentCountry;
    /**
     * True only until the first onItemSelected, so the first selection shows media without going
     * through showAd.
     */
    boolean isFirstStart = true;
    /**
     * Static, so every instance shares the last measured speed, and it keeps its old value when
     * the measurement throws.
     */
    private static boolean isConnectionFast = true;
    /**
     * Static, so the banner alternation continues across instances rather than restarting with
     * each listener.
     */
    static boolean isMyAdVisible = true;

    public CheckpointSelectionListener(Context context) {
        mainActivity = (FullscreenActivity) context;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // The item text works as the map key because CountrySelectionListener fills this spinner
        // from the same map's key set.
        selectedCheckpoint = parent.getItemAtPosition(pos).toString();
        currentCountry = Tasks.allCountriesList.get(FullscreenActivity.selectedCountry);
        checkpointsOfCurrentCountry = currentCountry.getCheckpoints();
        url = checkpointsOfCurrentCountry.get(selectedCheckpoint).getUrl();
        checkPointId = checkpointsOfCurrentCountry.get(selectedCheckpoint).getId();
        checkPointGeoLocation = checkpointsOfCurrentCountry.get(selectedCheckpoint).getGeoLocation();
        checkPointGeoName = checkpointsOfCurrentCountry.get(selectedCheckpoint).getGeoName();
        // The previous player is stopped and released before the new checkpoint is shown, and its
        // view is hidden until new media is set up.
        if(mainActivity.player != null) {
            mainActivity.player.stop();
            mainActivity.player.release();
            mainActivity.simpleExoPlayerView.setVisibility(View.INVISIBLE);
        }
        if(isFirstStart) {
            showMedia();
            isFirstStart = false;
        }else{
            mainActivity.showAd();
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


    void showMedia() {
        // Alternate between the own ad and the AdMob banner on each call
        if(isMyAdVisible) {
            mainActivity.mAdView.setVisibility(View.INVISIBLE);
            mainActivity.myAd.setVisibility(View.VISIBLE);
        }else{
            mainActivity.myAd.setVisibility(View.INVISIBLE);
            mainActivity.mAdView.setVisibility(View.VISIBLE);
        }
        // Flipping after each call makes the next call show the other banner.
        isMyAdVisible = !isMyAdVisible;

        try {
            // Any exception from the network lookup only shows a long toast and prints the stack
            // trace, and media display still goes ahead below.
            isConnectionFast = Connectivity.isConnectionFast(Connectivity.getNetworkInfo(mainActivity).getType(),
                    Connectivity.getNetworkInfo(mainActivity).getSubtype());
        } catch (Exception e) {
            Toast.makeText(mainActivity, "Відсутній зв'язок з інтернетом. \n Перевірте інтернет з'єднання.", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        // Media is shown only when all four cached checkpoint fields are set.
        if(url != null && checkPointId != null && checkPointGeoLocation != null && checkPointGeoName != null) {
            mainActivity.setLocationDataToButton(checkPointGeoLocation, checkPointGeoName);
            // These sources provide still images instead of a video stream
            if(url.contains(".jpg") || url.contains("traxelektronik.pl")){
                try {
                    // Any exception from showPicture is caught and ignored, so nothing else is
                    // attempted for this checkpoint.
                    mainActivity.showPicture(url, checkPointId);
                }catch (Exception ex){}
            } else if (isConnectionFast) {
                mainActivity.playVideo(url, checkPointId);
            } else {
                // connType stays empty if the subtype lookup throws, which selects the generic
                // slow-connection toast below.
                String connType = "";
                try {
                    connType = Connectivity.getNetworkInfo(mainActivity).getSubtypeName();
                } catch (Exception ex){

                }
                if(!connType.isEmpty()) {
                    String inet = String.format("У вас повільне інтернет з'єднання [%s],\nЗавантаження відео може тривати довше.", connType);
                    Toast.makeText(mainActivity, inet, Toast.LENGTH_LONG).show();
                } else {
                    String inet = "У вас повільне інтернет з'єднання, завантаження відео може тривати довше.";
                    Toast.makeText(mainActivity, inet, Toast.LENGTH_LONG).show();
                }
                // On a slow connection the user is only warned, and the video is played either
                // way.
                mainActivity.playVideo(url, checkPointId);
            }
        }
    }
}
