/*
 * Forwards clicks on the title view to its notifyLoaded, reaching the view through the loader that
 * installed this listener.
 */
package unnamed;

import android.view.View;

final class TitleClickListener implements View.OnClickListener {
    final TitleAdLoader task;
    
    TitleClickListener(TitleAdLoader titleAdLoader) {
        this.task = titleAdLoader;
    }
    
    @Override
    public final void onClick(View v) {
        this.task.view.notifyLoaded();
    }
}
