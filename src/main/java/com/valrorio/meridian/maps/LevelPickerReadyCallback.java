/*
 * Takes the level picker the factory creates and installs it on the controls, replacing any
 * earlier view in the container. The current map's key is selected only when a map exists, and the
 * option flag sets its visibility.
 */
package com.valrorio.meridian.maps;

import android.view.View;

import com.valrorio.meridian.maps.levelpicker.LevelPickerControl;

class LevelPickerReadyCallback implements LevelPickerControl.Factory.Callback {
	final MapControls controls;
	
	LevelPickerReadyCallback(MapControls controls) {
		this.controls = controls;
	}
	
	@Override
	public void onLevelPickerCreated(LevelPickerControl control) {
		controls.levelPicker = control;
    	controls.levelPickerContainer.removeAllViews();
    	controls.levelPickerContainer.addView(controls.levelPicker);
    	if (controls.currentMap != null) {
    		controls.levelPicker.setSelectedLevel(controls.currentMap.getKey());
    	}
    	controls.levelPicker.setVisibility(controls.options.HIDE_LEVELS_CONTROL ? View.GONE : View.VISIBLE);
	}
}
