/*
 * Maps a click on one of five menu layouts to a tab index from 0 to 4 (recommend, live, vod, vip,
 * search) and passes it to the fragment's selectTab.
 */
package unnamed;

import android.view.View;

import galmevel.btv.R;
import galmevel.btv.fragment.TabFragment;

public final class TabClickListener implements View.OnClickListener {
    final TabFragment fragment;
    public TabClickListener(final TabFragment fragment) {
        this.fragment = fragment;
        // -1 means no tab has been chosen yet.
        selectedIndex = -1;
    }
    int selectedIndex;
    @Override
    public final void onClick(final View v) {
        // A view id outside the five cases leaves selectedIndex unchanged, so the last chosen tab
        // is selected again, or -1 before any click.
        switch (v.getId()) {
            case R.id.layout_menu_recommend: {
                selectedIndex = 0;
                break;
            }
            case R.id.layout_menu_live: {
                selectedIndex = 1;
                break;
            }
            case R.id.layout_menu_vod: {
                selectedIndex = 2;
                break;
            }
            case R.id.layout_menu_vip: {
                selectedIndex = 3;
                break;
            }
            case R.id.layout_menu_search: {
                selectedIndex = 4;
                break;
            }
        }
        fragment.selectTab(selectedIndex);
    }
}
