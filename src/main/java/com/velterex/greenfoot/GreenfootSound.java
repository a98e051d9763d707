package com.velterex.greenfoot;

import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class GreenfootSound {
	/**
	 * This map is shared and keyed by path. A new instance with the same path replaces the entry
	 * and releases the earlier player.
	 */
	private static Map<String, MediaPlayer> suara = new HashMap<String, MediaPlayer>();
	private String PATH = "";

	/**
	 * Contoh : GreenfootSound player = new GreenfootSound("Backsound.mp3");
	 * Untuk Mensetting suara dari Action
	 * 
	 * @param PATH
	 *            Nama File Suara.
	 */
	public GreenfootSound(String PATH) {
		MediaPlayer resources = GreenfootSound.getResources(PATH);
		if (resources != null) {
			MediaPlayer earlier = suara.put(PATH, resources);
			if (earlier != null) earlier.release();
		}
		this.PATH = PATH;
	}

	public static MediaPlayer getResources(String resourceName) {

		MediaPlayer player = null;

		try {

			// Raw resources follow the same naming rule as drawables: the extension is dropped and
			// the name lowercased.
			int n = resourceName.indexOf(".");
			if (n > 0) {
				resourceName = resourceName.substring(0, n).toLowerCase();
			}

			resourceName = "android.resource://" + Greenfoot.getKertas().getContext().getPackageName()
					+ "/raw/" + resourceName;

			Uri myUri = Uri.parse(resourceName);

			player = new MediaPlayer();

			player.setDataSource(Greenfoot.getKertas().getContext(), myUri);
			// prepare() is synchronous, so play() can start right away.
			player.prepare();

		} catch (IOException e) {

			Log.e("GreenfootSound ", resourceName + " File tidak ditemukan!");

		}

		return player;
	}

	/**
	 * Players are released and leave the map; a released player cannot be played again.
	 */
	public static void stopAll() {
		for (Map.Entry<String, MediaPlayer> entry : suara.entrySet()) {
			if (entry.getValue().isPlaying()) {
				entry.getValue().stop();
			}
			entry.getValue().release();
		}
		suara.clear();
	}

	public void pause() {
		// The lookup is by path, so all instances with the same path control the most recently
		// loaded player.
		suara.get(PATH).pause();
	}

	public void play() {
		suara.get(PATH).start();
	}

	public void playLoop() {
		suara.get(PATH).setLooping(true);
		suara.get(PATH).start();
	}
}
