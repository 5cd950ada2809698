package unnamed;

import android.view.View;

import galmevel.MediaPlay.GalmevelVideoView;

/**
 * The close button of GalmevelVideoView's popup: the popup hides and the floating ad shows again.
 */
public final class PopupCloseHandler implements CloseCallback {
    final GalmevelVideoView view;

    public PopupCloseHandler(GalmevelVideoView view) {
        this.view = view;
    }

    @Override
    public final void onClose() {
        // The popup is dismissed even when there is no floating ad.
        GalmevelVideoView.dismissController(view);
        // With no floating ad view, closing only hides the popup.
        if (GalmevelVideoView.getFloatingHtml(view) != null) {
            GalmevelVideoView.getFloatingHtml(view).setVisibility(View.VISIBLE);
        }
    }
}
