package com.landalin.utilities;

import android.content.Context;
import android.media.MediaPlayer;

public class PlaySound {

	// plays a raw resource and frees the player when it has finished
	public static void play(Context context, int resId, boolean loop) {
		MediaPlayer player = MediaPlayer.create(context, resId);
		player.setLooping(loop);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}
}
