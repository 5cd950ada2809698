/*
 * Home screen with a banner gallery, a page indicator and a grid of recommended videos, all inside
 * a pull-to-refresh container. onCreateView builds the views, fresh lists and adapters, and wires
 * the selection, refresh and click listeners. onActivityCreated runs after it, picks a page size
 * and starts a RecommendLoadTask. The static helpers expose private state (lists, adapters, paging
 * offset, selected index and load counter) to code outside the class, several of which is also
 * built with this fragment.
 */
package galmevel.btv.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import galmevel.btv.GalmevelApplication;
import galmevel.btv.R;
import galmevel.btv.customWidget.CustomGallery;
import galmevel.btv.customWidget.CustomGridView;
import galmevel.btv.customWidget.ImageControl;
import galmevel.btv.customWidget.PullView;

import java.util.ArrayList;

import unnamed.CategoryItem;
import unnamed.ImageLoader;
import unnamed.NetworkManager;
import unnamed.PlayerEnvironment;
import unnamed.RecommendAdapter;
import unnamed.RecommendAdapter2;
import unnamed.RecommendItemClickListener;
import unnamed.RecommendLoadTask;
import unnamed.RecommendRefreshCallback;
import unnamed.RecommendSelectionListener;

public class RecommendFragment extends Fragment {

    private CustomGallery gallery;
    private ImageControl pageIndicator;
    /**
     * bannerItemsOf returns recommendItems, while categoriesOf returns bannerItems, which is set
     * by setBannerItems.
     */
    private ArrayList recommendItems;
    private ArrayList bannerItems;
    private CustomGridView gridView;
    private ArrayList gridItems;
    private NetworkManager dataService;
    private RecommendAdapter2 galleryAdapter;
    private RecommendAdapter gridAdapter;
    private CategoryItem category;
    private TextView moreTitle;
    /**
     * Start offset for the next page, read and updated through nextStartOf and setNextStart.
     */
    private int pageOffset = 0;
    private int selectedIndex;
    private PullView pullView;
    private ImageLoader imageLoader;
    /**
     * Items per page, 12 or 9 depending on screen height; columnCountOf returns it.
     */
    private int pageSize;
    /**
     * Load counter, reset to 0 before the first load and returned by rowCountOf.
     */
    private int loadCount;

    private AdapterView.OnItemClickListener itemClickListener = new RecommendItemClickListener(
            this);

    public RecommendFragment() {
        selectedIndex = 0;
    }

    public static int setSelectedIndex(RecommendFragment fragment, int index) {
        fragment.selectedIndex = index;
        return index;
    }

    public static ImageControl indicatorOf(RecommendFragment fragment) {
        return fragment.pageIndicator;
    }

    public static CategoryItem setCurrentCategory(RecommendFragment fragment, CategoryItem category) {
        fragment.category = category;
        return category;
    }

    public static ArrayList categoriesOf(RecommendFragment fragment) {
        return fragment.bannerItems;
    }

    public static ArrayList bannerItemsOf(RecommendFragment fragment) {
        return fragment.recommendItems;
    }

    public static NetworkManager clientIdOf(RecommendFragment fragment) {
        return fragment.dataService;
    }

    public static CategoryItem currentCategoryOf(RecommendFragment fragment) {
        return fragment.category;
    }

    public static RecommendAdapter gridAdapterOf(RecommendFragment fragment) {
        return fragment.gridAdapter;
    }

    /**
     * Post-increment: with loadCount 0 this returns 0 and leaves the field at 1.
     */
    public static int incrementRequestCount(RecommendFragment fragment) {
        return fragment.loadCount++;
    }

    public static ArrayList videosOf(RecommendFragment fragment) {
        return fragment.gridItems;
    }

    public static int rowCountOf(RecommendFragment fragment) {
        return fragment.loadCount;
    }

    public static int columnCountOf(RecommendFragment fragment) {
        return fragment.pageSize;
    }

    public static int nextStartOf(RecommendFragment fragment) {
        return fragment.pageOffset;
    }

    public static int setNextStart(RecommendFragment fragment, int start) {
        fragment.pageOffset = start;
        return start;
    }

    public static int getSelectedIndex(RecommendFragment fragment) {
        return fragment.selectedIndex;
    }

    public static RecommendAdapter2 bannerAdapterOf(RecommendFragment fragment) {
        return fragment.galleryAdapter;
    }

    public static PullView pullViewOf(RecommendFragment fragment) {
        return fragment.pullView;
    }

    public static ImageLoader imageLoaderOf(RecommendFragment fragment) {
        return fragment.imageLoader;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The image loader comes from the application object, so the host's application must be a
        // GalmevelApplication.
        imageLoader = ((GalmevelApplication) getActivity().getApplication()).getVideoCache();

        // Example: a display 1280 pixels high gives 12 per page; one exactly 900 high gives 9.
        if (getResources().getDisplayMetrics().heightPixels > 900)
            pageSize = 12;
        else
            pageSize = 9;

        loadCount = 0;
        RecommendLoadTask load = new RecommendLoadTask(this);
        // Views and adapters already exist here because onCreateView runs before
        // onActivityCreated; the task is started with the argument 3.
        load.execute(3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Fresh lists on each view creation, so items from an earlier view are not carried over.
        recommendItems = new ArrayList();
        gridItems = new ArrayList();

        // The PullView is the whole fragment view; the gallery, indicator, title and grid below
        // are found inside it.
        PullView view = new PullView(getActivity());
        this.pullView = view;
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        dataService = PlayerEnvironment.getNetCache();

        gallery = (CustomGallery) view.findViewById(R.id.gallery);
        pageIndicator = (ImageControl) view.findViewById(R.id.viewGroup);

        moreTitle = (TextView) view.findViewById(R.id.title_more);

        moreTitle.setVisibility(View.GONE);

        gridView = (CustomGridView) view.findViewById(R.id.gridview);
        // Colour 0 is fully transparent, so the grid shows no selector highlight.
        gridView.setSelector(new ColorDrawable(0));

        galleryAdapter = new RecommendAdapter2(this, getActivity());
        gridAdapter = new RecommendAdapter(this, getActivity());
        gridAdapter.setItems(gridItems);
        gallery.setAdapter(galleryAdapter);
        gridView.setAdapter(gridAdapter);

        gallery.setOnItemSelectedListener(new RecommendSelectionListener(this));

        pullView.setOnRefreshListener(new RecommendRefreshCallback(this));

        // One listener, built with this fragment, handles clicks from both the gallery and the
        // grid.
        gallery.setOnItemClickListener(itemClickListener);
        gridView.setOnItemClickListener(itemClickListener);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stores the list that categoriesOf returns.
     */
    public final void setBannerItems(ArrayList bannerList) {
        this.bannerItems = bannerList;
    }
}
