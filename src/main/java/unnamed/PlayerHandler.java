/*
 * Drives the startup and shutdown of the owning VideoPlayerView as a chain of Handler messages,
 * each case reading and writing the view's package-visible fields and state. Message 100 waits for
 * a ready surface, moves to LOADING, creates or resets the player and posts 102 with the URL to
 * open. 102 hands that URL to PlayerOpenTask; 101 attaches the surface and the view's callbacks,
 * then posts 103, which switches to PLAYING and starts or prepares the player. Cases 101, 102 and
 * 103 each release the view instead if the state has left LOADING. Message 104 completes a stop,
 * and 106 reports error 1102.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import galmevel.DPlayer.DPlayer;
import galmevel.mobile.Dmplayer;

final class PlayerHandler extends Handler {
    
    /**
     * The implicit super() is Handler's no-argument constructor, so messages run on the looper of
     * the thread that constructs the view.
     */
    PlayerHandler(VideoPlayerView view) {
        this.owner = view;
    }
    
    /**
     * The handler keeps no state of its own; every case works on this view's fields.
     */
    final VideoPlayerView owner;

    @Override
    public final void handleMessage(Message msg) {
         switch (msg.what) {
            case 100:
                // Each case first drops queued copies of its own message, so a burst of posts runs
                // once.
                owner.handler.removeMessages(100);
                // && binds tighter than ||, so this reads !surfaceReady || (neither UNPREPARED nor
                // 105): loading proceeds only with a surface and from UNPREPARED or the
                // post-release state 105.
                if (!owner.surfaceReady || !owner.isState(VideoPlayerView.UNPREPARED) && !owner.isState(105)) {
                    // While the surface is missing or a load is under way, poll again every 300
                    // ms; RELEASING (11) or 105 ends the polling.
                    if (!owner.isState(105) && !owner.isState(11)) {
                        sendEmptyMessageDelayed(100, 300L);
                    }
                    return;
                }
                // LOADING is set before the player exists so that 101, 102 and 103 can detect a
                // release that happened in between.
                owner.setState(VideoPlayerView.LOADING);
                owner.startPending = false;
                try {
                     owner.bufferPercent = 0;
                    // An existing player is reset and reused; a new one is built only when none
                    // exists, chosen by useDPlayer.
                    if (owner.player != null) {
                        owner.player.reset();
                    } else {
                        // A Dmplayer is made only for the default player with source types 2 and
                        // 5; releaseInternal later cancels and releases it.
                        if (!owner.useDPlayer && (owner.sourceType == 2 || owner.sourceType == 5)) {
                            owner.dmPlayer = Dmplayer.getInstance(owner.sourceUrl, owner.sourceType, owner.context);
                        }
                        VideoPlayerBase player = null;
                        if (owner.useDPlayer) {
                            Log.d("AbsMediaPlayer", "using DPlayer");
                            player = DPlayer.create();
                        } else {
                            Log.d("AbsMediaPlayer", "using DefMediaPlayer");
                            player = DefaultPlayerFactory.getInstance();
                        }
                        owner.player = player;
                    }
                } catch (Throwable ev) {
                     ;
                }
                Message tmsg = Message.obtain();
                tmsg.what = 102;
                // the default player reads the stream through a local RTSP relay
                if (owner.useDPlayer || owner.sourceType == 4) {
                    // DPlayer and source type 4 open the caller's URL directly.
                    tmsg.obj = owner.sourceUrl;
                } else {
                    tmsg.obj = "rtsp://127.0.0.1:8554/test.sdp";
                }
                owner.handler.sendMessage(tmsg);
                break;
            case 101:
                owner.handler.removeMessages(101);
                // A release during opening has moved the state off LOADING; releaseInternal then
                // clears queued messages and finishes teardown instead of attaching the surface.
                if (!owner.isState(VideoPlayerView.LOADING)) {
                    owner.releaseInternal();
                    return;
                }
                VideoPlayerBase player = owner.player;
                try {
                    if (player != null) {
                        int playerResult = owner.player.setDisplay(owner.surfaceHolder);
                        // A nonzero setDisplay result is reported as category 400 with that code,
                        // and 103 is never posted, so the chain stops here.
                        if (playerResult != 0 && owner.errorListener != null) {
                            owner.errorListener.isInRange(400, playerResult);
                        } else {                            
                            if (owner.useDPlayer) {
                                owner.videoWidth = owner.player.getVideoWidth();
                                owner.videoHeight = owner.player.getVideoHeight();
                                // round the width up to a multiple of 32
                                if (owner.videoWidth % 32 != 0) {
                                    // For example, a width of 1000 gives 1000 + 32 - 8 = 1024,
                                    // while 1920 is already a multiple and stays unchanged.
                                    owner.videoWidth = owner.videoWidth + 32 - owner.videoWidth % 32;
                                }
                                // Surface buffer and view get the same rounded size so they agree.
                                owner.surfaceHolder.setFixedSize(owner.videoWidth, owner.videoHeight);
                                owner.playView.setViewSize(owner.videoWidth, owner.videoHeight);
                                owner.playView.setSize(owner.videoWidth, owner.videoHeight);
                                
                            }
                            owner.player.suspend();
                            // The view implements all these interfaces, so every player callback
                            // is routed back to it.
                            owner.player.setCallback((unnamed.Callback)owner);
                            owner.player.setReleasable((Releasable)owner);
                            owner.player.setListUpdateListener((ListUpdateListener)owner);
                            owner.player.setPrepareHandler((PrepareHandler)owner);
                            owner.player.setRefreshable((Refreshable)owner);
                            owner.player.setPairFilter((PairFilter)owner);
                            owner.player.setDismissible((Dismissible)owner);
                            owner.player.setErrorHandler((ErrorHandler)owner);
                            owner.handler.sendEmptyMessage(103);
                        }
                    }
                } catch (Throwable ev) {
                    ;
                }
                break;
              case 102:
                  // Case 100 put the URL in obj.
                  String url = (String)msg.obj;
                  owner.handler.removeMessages(102);
                  if (!owner.isState(VideoPlayerView.LOADING)) {
                      owner.releaseInternal();
                  } else {
                      new PlayerOpenTask(owner).execute(new String[]{url});
                  }
                break;
              case 103:
                  owner.handler.removeMessages(103);
                  // A missing player also aborts, since starting would have nothing to act on.
                  if (!owner.isState(VideoPlayerView.LOADING) || owner.player == null) {
                      owner.releaseInternal();      
                  } else {
                      owner.setState(VideoPlayerView.PLAYING);
                      // DPlayer is started directly; the default player is only prepared, and
                      // onFinished starts it later.
                      if (owner.useDPlayer) {
                         owner.player.start();
                      } else {
                         owner.player.prepare2();
                      }
                  } 
                  break;
              case 104:
                  // Posted with a 4500 ms delay by releaseInternal; it marks the view stopped,
                  // sets state 105 and sends the engine broadcast, the same end state
                  // releaseInternal reaches when teardown completes.
                  owner.stopped = true;
                  owner.handler.removeMessages(104);
                  owner.setState(105);
                  owner.context.sendBroadcast(owner.engineIntent);
                  break;
              case 106:
                  owner.handler.removeMessages(106);
                  if (owner.errorListener != null) {
                      // Uses category 400, as case 101 does for setDisplay failures.
                      owner.errorListener.isInRange(400, 1102);
                  } 
                  break;
         }
    }
}
