/*
 * On the UI thread, sets the fetched logo as the background, attaches the view's click listener
 * and shows the view, the same steps LogoAdLoader takes for a cached image.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import galmevel.ad.LogoView;

final class LogoIconRunnable implements Runnable {
    final LogoIconListener listener;
    final Drawable drawable;
    
    LogoIconRunnable(LogoIconListener listener, Drawable drawable) {
        this.listener = listener;
        this.drawable = drawable;
    }
    
    @Override
    public final void run() {
        listener.owner.view.setBackgroundDrawable(drawable);
        listener.owner.view.setOnClickListener(LogoView.getClickListener(listener.owner.view));
        listener.owner.view.show();
    }
}
