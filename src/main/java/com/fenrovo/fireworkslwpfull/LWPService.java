package com.fenrovo.fireworkslwpfull;

import com.fenrovo.fireworkslwp.FireWorksEngine;
import com.fenrovo.glwallpaper.GLLWPService;

/**
 * The main service class which sets the engine class
 */
public class LWPService extends GLLWPService {
	// Initialize the engine class for this live wallpaper
	@Override
	public void init() { engineClass = FireWorksEngine.class; }	
}
