package unnamed;

import android.view.View;

import galmevel.MediaPlay.GalmevelVideoView;

/**
 * Back (key or button) while GalmevelVideoView's popup is open: the popup closes and the floating
 * ad it covered shows again.
 */
public final class BackClickHandler implements View.OnClickListener {
    final GalmevelVideoView view;

    public BackClickHandler(GalmevelVideoView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // The popup closes first; after that the floating ad, if any, is shown again.
        GalmevelVideoView.dismissController(view);
        if (GalmevelVideoView.getFloatingHtml(view) != null) {
            GalmevelVideoView.getFloatingHtml(view).setVisibility(View.VISIBLE);
        }
    }
}
