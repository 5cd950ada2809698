/*
 * Takes the logo fetch result and posts its first drawable to the view's UI thread; a null or
 * empty result leaves the default logo in place.
 */
package unnamed;

import android.graphics.drawable.Drawable;

final class LogoIconListener implements ImageLoadListener {
    final LogoAdLoader owner;
    
    LogoIconListener(LogoAdLoader loader) {
        this.owner = loader;
    }
    
    @Override
    public final void onLoaded(int adtype, Object obj, Drawable[] drawables) {
        if (drawables != null && drawables.length != 0) {
            Drawable drawable = drawables[0];
            owner.view.post(new LogoIconRunnable(this, drawable));
        }
    }
}
