/*
 * Bottom menu with five tabs (recommend, live, VOD, VIP and search), each a layout holding an icon
 * and a label. onCreateView inflates the menu and attaches one shared click listener to all five
 * tab layouts. selectTab clears the old tab and highlights the new one. It then reports the new
 * index to the listener set by setOnTabChangedListener. currentTab and previousTab hold the last
 * two selections.
 */
package galmevel.btv.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import galmevel.btv.R;

import unnamed.TabClickListener;
import unnamed.TabSelectListener;

public class TabFragment extends Fragment {

    /**
     * Tab indexes accepted by selectTab; TAB_NONE means no tab and is the starting value of both
     * trackers.
     */
    public static final int TAB_NONE = -1;
    public static final int TAB_RECOMMEND = 0;
    public static final int TAB_LIVE = 1;
    public static final int TAB_VOD = 2;
    public static final int TAB_VIP = 3;
    public static final int TAB_SEARCH = 4;

    private LinearLayout recommendTab;
    private LinearLayout liveTab;
    private LinearLayout vodTab;
    private LinearLayout vipTab;
    private LinearLayout searchTab;

    private ImageView recommendIcon;
    private ImageView liveIcon;
    private ImageView vodIcon;
    private ImageView vipIcon;
    private ImageView searchIcon;

    private TextView recommendText;
    private TextView liveText;
    private TextView vodText;
    private TextView vipText;
    private TextView searchText;

    private LinearLayout menuLayout;
    private TabSelectListener tabChangedListener;

    int previousTab = TAB_NONE;
    int currentTab = TAB_NONE;

    private View.OnClickListener tabClickListener = new TabClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so layout attributes on the XML root are not applied from a
        // container here.
        menuLayout = (LinearLayout) inflater.inflate(R.layout.layout_menu,
                null, false);

        recommendIcon = (ImageView) menuLayout
                .findViewById(R.id.iv_menu_recommend);
        liveIcon = (ImageView) menuLayout.findViewById(R.id.iv_menu_live);
        vodIcon = (ImageView) menuLayout.findViewById(R.id.iv_menu_vod);
        vipIcon = (ImageView) menuLayout.findViewById(R.id.iv_menu_vip);
        searchIcon = (ImageView) menuLayout.findViewById(R.id.iv_menu_search);

        recommendText = (TextView) menuLayout
                .findViewById(R.id.tv_menu_recommend);
        liveText = (TextView) menuLayout.findViewById(R.id.tv_menu_live);
        vodText = (TextView) menuLayout.findViewById(R.id.tv_menu_vod);
        vipText = (TextView) menuLayout.findViewById(R.id.tv_menu_vip);
        searchText = (TextView) menuLayout.findViewById(R.id.tv_menu_search);

        recommendTab = (LinearLayout) menuLayout
                .findViewById(R.id.layout_menu_recommend);
        liveTab = (LinearLayout) menuLayout.findViewById(R.id.layout_menu_live);
        vodTab = (LinearLayout) menuLayout.findViewById(R.id.layout_menu_vod);
        vipTab = (LinearLayout) menuLayout.findViewById(R.id.layout_menu_vip);
        searchTab = (LinearLayout) menuLayout
                .findViewById(R.id.layout_menu_search);
        // One listener instance, built with this fragment, serves all five tabs.
        recommendTab.setOnClickListener(tabClickListener);
        liveTab.setOnClickListener(tabClickListener);
        vodTab.setOnClickListener(tabClickListener);
        vipTab.setOnClickListener(tabClickListener);
        searchTab.setOnClickListener(tabClickListener);

        return menuLayout;
    }

    /**
     * Needs the views from onCreateView whenever the old or new index is a real tab. Returns false
     * and changes nothing when the index is already current. Example: with tab 1 current,
     * selectTab(4) sets previousTab to 1, greys the live tab, highlights search, calls the
     * listener with 4 and returns true.
     */
    public final boolean selectTab(int index) {
        boolean changed = false;
        if (currentTab != index) {
            changed = true;

            previousTab = currentTab;

            currentTab = index;

            // Clearing means the icon is deselected, the label turns gray and the background is
            // removed. On the first call previousTab is TAB_NONE, which matches no case, so
            // nothing is cleared.
            switch (previousTab) {
                case TAB_RECOMMEND:
                    recommendIcon.setSelected(false);
                    recommendText.setTextColor(Color.GRAY);
                    recommendTab.setBackgroundDrawable(null);
                    break;
                case TAB_LIVE:
                    liveIcon.setSelected(false);
                    liveText.setTextColor(Color.GRAY);
                    liveTab.setBackgroundDrawable(null);
                    break;
                case TAB_VOD:
                    vodIcon.setSelected(false);
                    vodText.setTextColor(Color.GRAY);
                    vodTab.setBackgroundDrawable(null);
                    break;
                case TAB_VIP:
                    vipIcon.setSelected(false);
                    vipText.setTextColor(Color.GRAY);
                    vipTab.setBackgroundDrawable(null);
                    break;
                case TAB_SEARCH:
                    searchIcon.setSelected(false);
                    searchText.setTextColor(Color.GRAY);
                    searchTab.setBackgroundDrawable(null);
                    break;
            }

            // An index outside 0 to 4, such as TAB_NONE, highlights nothing but still counts as a
            // change and reaches the listener.
            switch (currentTab) {
                case TAB_RECOMMEND:
                    recommendIcon.setSelected(true);
                    recommendText.setTextColor(Color.WHITE);
                    recommendTab
                            .setBackgroundResource(R.drawable.bg_menuitem_selected);
                    break;
                case TAB_LIVE:
                    liveIcon.setSelected(true);
                    liveText.setTextColor(Color.WHITE);
                    liveTab.setBackgroundResource(R.drawable.bg_menuitem_selected);
                    break;
                case TAB_VOD:
                    vodIcon.setSelected(true);
                    vodText.setTextColor(Color.WHITE);
                    vodTab.setBackgroundResource(R.drawable.bg_menuitem_selected);
                    break;
                case TAB_VIP:
                    vipIcon.setSelected(true);
                    vipText.setTextColor(Color.WHITE);
                    vipTab.setBackgroundResource(R.drawable.bg_menuitem_selected);
                    break;
                case TAB_SEARCH:
                    searchIcon.setSelected(true);
                    searchText.setTextColor(Color.WHITE);
                    searchTab
                            .setBackgroundResource(R.drawable.bg_menuitem_selected);
                    break;
            }

            // The listener runs only after a change, once the views are updated.
            if (tabChangedListener != null)
                tabChangedListener.onTabSelected(currentTab);
        }
        return changed;
    }

    /**
     * Replaces any earlier listener; null stops notifications.
     */
    public final void setOnTabChangedListener(TabSelectListener listener) {
        tabChangedListener = listener;
    }

}
