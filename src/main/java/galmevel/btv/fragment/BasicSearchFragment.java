/*
 * Shows either a list of videos or a grid of categories, below a search bar and an optional
 * subtitle. Callers pass data to setItems, setItemsWithFooter, setItemPairs or setGridItems. Each
 * stores its lists, clears the other mode's list and calls refreshViews, which also runs on resume
 * and when the fragment is unhidden. refreshViews builds the needed adapter lazily, shows that
 * view, and empties and hides the other. The static helpers expose views and a saved scroll
 * position to code outside the class, and subclasses override dispatchItemClick and loadMore.
 */
package galmevel.btv.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import galmevel.btv.R;
import galmevel.btv.SearchResultActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import unnamed.BasicSearchItemClickListener;
import unnamed.CategoryAdapter;
import unnamed.ImageLoader;
import unnamed.SearchEditorActionListener;
import unnamed.VideoListAdapter;

public class BasicSearchFragment extends Fragment {
    private ListView listView;
    private GridView gridView;

    private AdapterView.OnItemClickListener itemClickListener;
    private VideoListAdapter listAdapter;
    private CategoryAdapter gridAdapter;
    private ArrayList dataList, secondaryList, gridDataList;
    private ImageLoader imageLoader;

    private EditText searchBar;
    private TextView subTitleView;
    private ProgressBar progressBar;

    /**
     * Saved scroll row and its pixel offset. Only a row above 0 is restored, and both become -1
     * once applied.
     */
    private int scrollPosition;
    private int scrollOffset;
    private String pendingSubTitle;
    /**
     * Set by every data setter; until then refreshViews leaves the progress bar and the search
     * bar's enabled state alone.
     */
    private boolean loaded = false;
    private boolean showFooter = false;
    private View footerView;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
    private TextView.OnEditorActionListener editorActionListener = new SearchEditorActionListener(
            this);
    AdapterView.OnItemClickListener itemClickHandler = new BasicSearchItemClickListener(
            this);

    Bitmap defaultBitmap;

    public static int setSavedPosition(BasicSearchFragment fragment, int position) {
        fragment.scrollPosition = position;
        return position;
    }

    public static ProgressBar progressViewOf(BasicSearchFragment fragment) {
        return fragment.progressBar;
    }

    public static int setSavedTop(BasicSearchFragment fragment, int offset) {
        fragment.scrollOffset = offset;
        return offset;
    }

    public static EditText searchInputOf(BasicSearchFragment fragment) {
        return fragment.searchBar;
    }

    public static ListView listViewOf(BasicSearchFragment fragment) {
        return fragment.listView;
    }

    public static View footerViewOf(BasicSearchFragment fragment) {
        return fragment.footerView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        searchBar = (EditText) view.findViewById(R.id.search_bar);
        searchBar.setOnEditorActionListener(editorActionListener);

        subTitleView = (TextView) view.findViewById(R.id.sub_title);

        listView = (ListView) view.findViewById(R.id.listview);
        gridView = (GridView) view.findViewById(R.id.gridview);
        // Both result views start hidden; refreshViews shows whichever one has data.
        listView.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        // A subtitle set before the view existed is applied here; without one the subtitle takes
        // no space.
        if (pendingSubTitle != null) {
            subTitleView.setText(pendingSubTitle);

        } else {
            subTitleView.setVisibility(View.GONE);
        }

        listView.setOnItemClickListener(itemClickHandler);
        gridView.setOnItemClickListener(itemClickHandler);
        return view;
    }

    /**
     * Needs the views from onCreateView. The list branch runs when dataList is set, and the grid
     * branch only when dataList is null. With both null, only the final progress and search-bar
     * step runs.
     */
    private void refreshViews() {
        if (dataList != null) {
            // The adapter is created only while attached to an activity, since it needs a context,
            // and is reused on later calls.
            if (listAdapter == null && getActivity() != null) {
                listAdapter = new VideoListAdapter(getActivity());
                listView.setAdapter(listAdapter);
            }

            if (listAdapter != null) {
                if (defaultBitmap != null)
                    listAdapter.setDefaultBitmap(defaultBitmap);

                listAdapter.setImageLoader(imageLoader);

                // setAdapter is called again after addFooterView so the list picks up the footer;
                // checking the footer count keeps a second one from being added.
                if (showFooter && listView.getFooterViewsCount() == 0) {
                    footerView = LayoutInflater.from(getActivity()).inflate(
                            R.layout.video_list_footer, listView, false);
                    listView.addFooterView(footerView);
                    listView.setAdapter(listAdapter);

                } else if (!showFooter && listView.getFooterViewsCount() > 0) {
                    listView.removeFooterView(footerView);
                    footerView = null;
                }

                // The footer's spinner is hidden and its text shows the footer_view_update_at
                // string plus the current time as HH:mm; a refresh at 14:05 appends 14:05.
                if (showFooter) {
                    footerView.findViewById(R.id.progress_bar).setVisibility(
                            View.INVISIBLE);
                    Date date = new Date();
                    ((TextView) footerView.findViewById(R.id.text_update))
                            .setText(getActivity().getResources().getString(
                                            R.string.footer_view_update_at)
                                    + dateFormat.format(date));
                }

                // Example: position 5, offset 20 and 10 items restore row 5 at 20 px from the top.
                // Both values then become -1, so later refreshes keep the user's scroll. With 5 or
                // fewer items the restore is skipped and the values are kept.
                if (scrollPosition > 0 && dataList.size() > scrollPosition) {
                    listView.setSelectionFromTop(scrollPosition, scrollOffset);
                    scrollPosition = scrollOffset = -1;
                }

                listAdapter.setItems(dataList, secondaryList);
                listView.setVisibility(View.VISIBLE);
            }

            // While the list is shown, the grid adapter is given null items and the grid is
            // hidden.
            if (gridAdapter != null) {
                gridAdapter.setItems((ArrayList) null);
                gridView.setVisibility(View.GONE);
            }

        } else if (gridDataList != null) {
            if (gridAdapter == null && getActivity() != null) {
                gridAdapter = new CategoryAdapter(getActivity());
                gridView.setAdapter(gridAdapter);
            }

            if (gridAdapter != null) {
                gridAdapter.setItems(gridDataList);
                gridAdapter.setImageLoader(imageLoader);
                gridView.setVisibility(View.VISIBLE);
            }

            if (listAdapter != null) {
                listAdapter.setItems(null, null);
                listView.setVisibility(View.GONE);
            }
        }

        // The spinner is hidden and typing re-enabled only after data has arrived and while the
        // fragment is visible.
        if (isVisible() && loaded) {
            progressBar.setVisibility(View.INVISIBLE);
            searchBar.setEnabled(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Adapters are dropped along with their views so refreshViews builds new ones for the next
        // views.
        listAdapter = null;
        gridAdapter = null;
        itemClickListener = null;

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden)
            refreshViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshViews();
    }

    /**
     * Does nothing while detached; the keyword goes in the search_key extra.
     */
    public final void openSearchResult(String keyWord) {
        FragmentActivity host = getActivity();

        if (host != null) {
            Intent intent = new Intent(host, SearchResultActivity.class);
            intent.putExtra("search_key", keyWord);
            startActivity(intent);
        }
    }

    /**
     * Forwards to itemClickListener when one is set; subclasses call this first and then act on
     * the clicked item.
     */
    public void dispatchItemClick(AdapterView<?> parent, View view,
                                  int position, long id) {
        if (itemClickListener != null)
            itemClickListener.onItemClick(parent, view, position, id);
    }

    public final void setItems(ArrayList items) {
        setItemsWithFooter(items, false);
    }

    /**
     * showFooter is stored for refreshViews; setItemPairs and setGridItems leave the last value in
     * place.
     */
    public final void setItemsWithFooter(ArrayList items, boolean showFooter) {
        loaded = true;
        this.showFooter = showFooter;
        dataList = items;
        gridDataList = null;
        secondaryList = null;
        refreshViews();
    }

    public final void setItemPairs(ArrayList dataList, ArrayList headerList) {
        // Each data row needs a matching entry in headerList; unequal sizes throw before any state
        // changes.
        if (dataList.size() != headerList.size()) {
            throw new IllegalArgumentException("data size is not match.");
        }

        loaded = true;
        this.dataList = dataList;
        this.gridDataList = null;
        this.secondaryList = headerList;
        refreshViews();
    }

    public final void setGridItems(ArrayList items) {
        loaded = true;

        gridDataList = items;
        dataList = null;
        secondaryList = null;
        refreshViews();
    }

    public final void setSubTitle(String title) {
        // Before onCreateView, or while detached, the title is kept and applied when the view is
        // made. A null title hides the subtitle.
        if (subTitleView == null || getActivity() == null) {
            pendingSubTitle = title;
        } else {
            subTitleView.setText(title);
            if (title == null) {
                subTitleView.setVisibility(View.GONE);
            } else {
                subTitleView.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void setImageLoader(ImageLoader l) {
        imageLoader = l;
    }

    /**
     * Empty by default; paging subclasses override it to start their next load.
     */
    public void loadMore() {
    }
}
