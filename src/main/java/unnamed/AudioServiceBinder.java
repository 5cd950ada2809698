/*
 * Binder-side control surface for AudioService. Each call goes to the service's playback engine,
 * fetched anew through AudioService.getEngine, and every method is synchronized on this binder so
 * calls run one at a time. When no engine exists, commands do nothing and queries return 0 or
 * false. getVolume alone reads the system music stream volume and needs no engine.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;

import galmevel.MediaPlay.AudioService;

public final class AudioServiceBinder extends IAudioStub {
	final AudioService service;
	public AudioServiceBinder (AudioService service){
		this.service=service;
	}
	public final synchronized void start() {
		if (AudioService.getEngine(service)!=null){
			AudioService.getEngine(service).setReady(true);
			AudioService.getEngine(service).start();
		}
	}
	public final synchronized void pause() {
		if (AudioService.getEngine(service)!=null){
			AudioService.getEngine(service).pause();
		}
	}
	public final synchronized void seekTo(int pos) {
		if (AudioService.getEngine(service)!=null){
			AudioService.getEngine(service).seekTo(pos);
		}
	}
	public final synchronized void playUrl(String url, int pos) {
		if (AudioService.getEngine(service)!=null){
			AudioService.getEngine(service).playUrl(url,pos);
			// The URL is stored only when an engine exists and after its playUrl call returns;
			// ActionReceiver reads it back through getPlayUrl.
			AudioService.setPlayUrl(service,url);
		}
	}
	public final synchronized void stop() {
		if (AudioService.getEngine(service)!=null){
			AudioService.getEngine(service).stop();
		}
	}
	
	public final synchronized int getDuration() {
		return (AudioService.getEngine(service)!=null)?AudioService.getEngine(service).getDuration():0;
	}
	public final synchronized int getCurrentPosition() {
		return (AudioService.getEngine(service)!=null)?AudioService.getEngine(service).getCurrentPosition():0;
	}
	public final synchronized int prepare() {
		if (AudioService.getEngine(service)!=null){
			AudioService.getEngine(service).prepare();
		}
		// The result is -1 in every case, with or without an engine.
		return -1;
	}
	public final synchronized boolean isPlaying() {
		return (AudioService.getEngine(service)!=null)?AudioService.getEngine(service).isPlaying():false;
	}
	public final synchronized int getVolume() {
		return ((AudioManager) service.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
	}
}
