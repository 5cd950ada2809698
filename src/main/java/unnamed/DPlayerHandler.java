/*
 * Dispatches player event messages to whichever listener is set on the player, chosen by msg.what.
 * Each callback runs on the looper given to the constructor. Every case checks its listener for
 * null first, so an event with no listener is dropped. Codes not listed are ignored. Two codes act
 * on the owner instead of a player listener: 16 calls owner.restart() and 8 passes owner to the
 * range callback.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import galmevel.DPlayer.DPlayer;

public final class DPlayerHandler extends Handler {
    final DPlayer player;
    private DPlayer owner;
    public DPlayerHandler(final DPlayer player, final DPlayer owner, final Looper looper) {
        // Binding to the given looper decides which thread runs every callback below.
        super(looper);
        this.player = player;
        this.owner = owner;
    }
    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            // Codes -3 and -1 forward their own code with arg2 and then call refresh. Code -2
            // forwards arg1 unchanged, so arg1 = 5 and arg2 = 7 arrive as accept(5, 7).
            case -3: {
                if (player.completionListener != null) player.completionListener.accept(-3, msg.arg2);
                if (player.bufferUpdateListener != null) player.bufferUpdateListener.refresh();
                break;
            }
            case -2: {
                if (player.completionListener != null) player.completionListener.accept(msg.arg1, msg.arg2);
                break;
            }
            case -1: {
                if (player.completionListener != null) player.completionListener.accept(-1, msg.arg2);
                if (player.bufferUpdateListener != null) player.bufferUpdateListener.refresh();
                break;
            }
            case 1: {
                if (player.videoSizeListener != null) player.videoSizeListener.onFinished();
                break;
            }
            case 2: {
                // arg1 values 100 and 200 set two separate flags. Release is called whenever both
                // report true after this message, so a 100 followed by a 200 fires it on the 200.
                if (msg.arg1 == 100) {
                    DPlayer.setPrepared(player);
                }
                if (msg.arg1 == 200) {
                    DPlayer.setStopped(player);
                }
                if (DPlayer.isPrepared(player) && DPlayer.isStopped(player) && player.errorListener != null)
                    player.errorListener.release();
                break;
            }
            case 4: {
                if (player.eventListener != null) player.eventListener.onBufferUpdate(msg.arg1);
                break;
            }
            case 8: {
                if (player.prepareListener != null) player.prepareListener.onRangeChanged(owner, msg.arg1, msg.arg2);
                break;
            }
            case 16: {
                owner.restart();
                break;
            }
            case 32: {
                if (player.bufferUpdateListener != null) player.bufferUpdateListener.refresh();
                break;
            }
            case 1101: {
                if (player.infoListener != null) player.infoListener.release3();
                break;
            }
            case 1102: {
                if (player.completionListener != null) player.completionListener.accept(400, 1102);
                break;
            }
            case 1103: {
                if (player.snapshotListener != null) player.snapshotListener.dismiss();
                break;
            }
        }
    }
}
