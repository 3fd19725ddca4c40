/*
 * Background thread that records mono 16-bit PCM at 44100 Hz and computes a scaled
 * root-mean-square level for each 1024-sample block. It starts itself on construction and loops
 * until close() sets the volatile stop flag, which is checked between blocks.
 */
package com.landalin.utilities;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class Audio extends Thread{

	int blockSize = 1024;
	int sampleRate = 44100;
	int channelConfiguration = AudioFormat.CHANNEL_IN_MONO;
	int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
	 
	private volatile boolean stopped = false;
	

	public Audio() {		
		// Runs on the thread that constructs the object, so it raises that thread's priority and
		// not the new one's.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		start();
	}
	
	public void run() {	
		Log.i("Audio", "Running Audio Thread");
		
		// Each read asks for blockSize samples whatever minimum buffer size the recorder reports.
		short[] buffer = new short[blockSize];
		
		int bufferSize  = AudioRecord.getMinBufferSize(sampleRate, channelConfiguration, audioEncoding);
		AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, sampleRate, channelConfiguration, audioEncoding, bufferSize);
	
		try { 
			audioRecord.startRecording();
		} catch(IllegalStateException e) {
			Log.e("Recording failed", e.toString());
			audioRecord.release();
			return;
		}
	 
		while (stopped == false) {
			audioRecord.read(buffer, 0, blockSize);
			
			double sum = 0;
			 
			for (int i=0; i<buffer.length; i++) {
				sum += buffer[i] * buffer[i];
			}
			 
			// If every sample is 1000, the mean square is 1,000,000 and its root is 1000, which is
			// weighted by 0.1 and then by 0.0044, giving 0.44.
			double amplitude = sum / buffer.length;
			double db = 0.9F * 0. + (1F - 0.9F) * Math.sqrt(amplitude);
			db = 0.0044F * db;
			Math.log10(db);
		}

		// A recorder that failed to start is released at once above; a started one is stopped and
		// released only after the loop ends through close().
		audioRecord.stop();
		audioRecord.release();
	}

	
	public void close() {
		stopped = true;
	}

	
}
