/*
 * Rebuilds the checkpoint spinner whenever a country is picked. It stores the chosen name in the
 * static FullscreenActivity.selectedCountry, then lists that country's checkpoint names from
 * Tasks.allCountriesList. Finally it installs the list in spinner2, attaching the activity's
 * checkpoint listener.
 */
package com.talmetro.ukraineborderscameras;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.LinkedList;

public class CountrySelectionListener implements AdapterView.OnItemSelectedListener {
    private FullscreenActivity mainActivity;

    public CountrySelectionListener(Context context) {

        mainActivity = (FullscreenActivity) context;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // This must be set before getCheckpoints runs, because getCheckpoints and the checkpoint
        // listener both read it.
        FullscreenActivity.selectedCountry = parent.getItemAtPosition(pos).toString();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(mainActivity, R.layout.spinner_item, getCheckpoints());
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        FullscreenActivity.spinner2.setAdapter(dataAdapter);
        FullscreenActivity.spinner2.setOnItemSelectedListener(mainActivity.checkpointSelectionListener);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }

    public LinkedList<String> getCheckpoints() {
        LinkedList<String> chechPoints = new LinkedList<>();
        Country country = Tasks.allCountriesList.get(FullscreenActivity.selectedCountry);
        // The list follows the map's key-set iteration order, which for a HashMap is not
        // alphabetical or insertion order.
        chechPoints.addAll(country.getCheckpoints().keySet());
        return chechPoints;
    }
}
