/*
 * Forwards every click to notifyLoaded on the logo view it holds, ignoring which view was clicked.
 */
package unnamed;

import android.view.View;

import galmevel.ad.LogoView;

public final class LogoViewClickListener implements View.OnClickListener {
    final LogoView view;
    
    public LogoViewClickListener(LogoView view) {
        this.view = view;
    }
    
    @Override
    public final void onClick(View v) {
        this.view.notifyLoaded();
    }
}
