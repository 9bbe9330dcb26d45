package com.valrorio.meridian.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrorio.meridian.editor.EditorKey;

/**
 * Hosts a MapView in an activity, showing the map whose key it is made with.
 */
public class MapFragment extends Fragment {

    private static final String MAP_KEY = "Meridian.MapKey";

    private MapView mapView;

    public static MapFragment newInstance(EditorKey mapKey) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(MAP_KEY, mapKey);
        MapFragment fragment = new MapFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(getActivity());
        mapView.setMapKey((EditorKey) getArguments().getSerializable(MAP_KEY));
        return mapView;
    }

    public MapView getMapView() {
        return mapView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }
}
