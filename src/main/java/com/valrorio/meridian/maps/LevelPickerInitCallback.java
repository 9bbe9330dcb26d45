/*
 * Installs a newly created level picker on the controls: it becomes the controls' picker and
 * replaces whatever the container held. It then selects the current map's level if a map is set,
 * and is hidden when options disable the levels control.
 */
package com.valrorio.meridian.maps;

import android.view.View;

import com.valrorio.meridian.maps.levelpicker.LevelPickerControl;

class LevelPickerInitCallback implements LevelPickerControl.Factory.Callback {
	final MapControls controls;
	
	LevelPickerInitCallback(MapControls controls) {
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
