/*
 * Loads recommendation data off the UI thread into lists held by a RecommendFragment, then updates
 * the fragment's widgets in onPostExecute on the UI thread. The single Integer argument is a bit
 * set. Bit 1 fills the banner list from the first category. Bit 2 pages videos for the current
 * category until the grid's rows-by-columns capacity is met or paging ends. hasNewItems and
 * endReached, computed in the background, decide whether the grid refreshes and whether
 * pull-to-refresh stops.
 */
package unnamed;

import android.os.AsyncTask;

import galmevel.btv.fragment.RecommendFragment;

public final class RecommendLoadTask extends AsyncTask<Integer, Void, Void> {
    private int loadFlags;
    private boolean endReached;
    private boolean hasNewItems;
    final RecommendFragment fragment;

    public RecommendLoadTask(RecommendFragment fragment) {
        super();
        this.fragment = fragment;
    }

    // Flag 1 loads the items of the first category, flag 2 loads the grid of the current category
    @Override
    protected final Void doInBackground(Integer... item0) {
        // -4 masks out the low two bits, so any higher bit rejects the request. For example, 4 or
        // 5 returns at once, loadFlags stays 0, and onPostExecute then does nothing.
        if ((item0[0] & -4) != 0) {
            return null;
        } else {
            this.loadFlags = item0[0];
            if (RecommendFragment.categoriesOf(this.fragment) != null && RecommendFragment.categoriesOf(this.fragment).size() > 0) {
                CategoryItem item = null;
                int count;
                int old;
                int[] ids;
                if ((this.loadFlags & 1) != 0) {
                    if (RecommendFragment.categoriesOf(this.fragment).size() > 0) {
                        item = (CategoryItem) RecommendFragment.categoriesOf(this.fragment).get(0);
                    }

                    // The banner is fetched only while its list is empty, so later runs with bit 1
                    // leave it as it is.
                    if (item != null && RecommendFragment.bannerItemsOf(this.fragment).size() == 0) {
                        UserUtils.getIdRange(RecommendFragment.bannerItemsOf(this.fragment), item.id, 0, RecommendFragment.clientIdOf(this.fragment));
                    }
                }

                if ((this.loadFlags & 2) != 0) {
                    this.endReached = false;
                    this.hasNewItems = false;
                    // With no current category yet, index 1 becomes current, because index 0 is
                    // the one used for the banner above. A single category leaves nothing to page.
                    if (RecommendFragment.currentCategoryOf(this.fragment) == null && RecommendFragment.categoriesOf(this.fragment).size() > 1) {
                        RecommendFragment.setCurrentCategory(this.fragment, (CategoryItem) RecommendFragment.categoriesOf(this.fragment).get(1));
                    }

                    if (RecommendFragment.currentCategoryOf(this.fragment) != null) {
                        // The grid's count before loading is kept so that growth can be detected
                        // afterwards.
                        count = RecommendFragment.gridAdapterOf(this.fragment).getCount();
                        RecommendFragment.incrementRequestCount(this.fragment);
                        old = RecommendFragment.videosOf(this.fragment).size();

                        // Each pass requests from nextStart and stores the returned ids[0] as the
                        // next start. Example with 3 rows by 4 columns: starting empty, a page of
                        // 10 leaves 10 items, so a second page brings the list to 20 and ends the
                        // loop. A pass that adds only 7 sets nextStart to -1, which stops paging
                        // for good.
                        for(int i = old; i < RecommendFragment.rowCountOf(this.fragment) * RecommendFragment.columnCountOf(this.fragment) && RecommendFragment.nextStartOf(this.fragment) != -1; i = RecommendFragment.videosOf(this.fragment).size()) {
                            int oldid = RecommendFragment.videosOf(this.fragment).size();
                            ids = UserUtils.getIdRange(RecommendFragment.videosOf(this.fragment), RecommendFragment.currentCategoryOf(this.fragment).id, RecommendFragment.nextStartOf(this.fragment), RecommendFragment.clientIdOf(this.fragment));
                            RecommendFragment.setNextStart(this.fragment, ids[0]);
                            int offset = RecommendFragment.videosOf(this.fragment).size() - oldid;
                            // Less than a full page means there is nothing more to load
                            if (RecommendFragment.nextStartOf(this.fragment) == -1 || offset < 10) {
                                RecommendFragment.setNextStart(this.fragment, -1);
                                break;
                            }
                        }

                        if (count != RecommendFragment.gridAdapterOf(this.fragment).getCount()) {
                            this.hasNewItems = true;
                        }

                        // The end is reached when the grid shows every loaded video and no next
                        // start remains.
                        if (RecommendFragment.gridAdapterOf(this.fragment).getCount() == RecommendFragment.videosOf(this.fragment).size() && RecommendFragment.nextStartOf(this.fragment) == -1) {
                            this.endReached = true;
                        }

                        return null;
                    }
                }
            }

            return null;
        }
    }

    @Override
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Banner widgets are refreshed only when bit 1 was requested and produced items. The
        // indicator count is set to the banner size.
        if ((this.loadFlags & 1) != 0 && RecommendFragment.bannerItemsOf(this.fragment) != null && RecommendFragment.bannerItemsOf(this.fragment).size() > 0) {
            RecommendFragment.bannerAdapterOf(this.fragment).setItems(RecommendFragment.bannerItemsOf(this.fragment));
            RecommendFragment.indicatorOf(this.fragment).setCount(RecommendFragment.bannerItemsOf(this.fragment).size());
        }

        if ((this.loadFlags & 2) != 0) {
            // For bit 2, refreshing is always marked complete, even when nothing loaded.
            RecommendFragment.pullViewOf(this.fragment).onRefreshComplete();
            if (RecommendFragment.videosOf(this.fragment).size() > 0) {
                if (this.endReached) {
                    // Once the end is reached, further pulls are turned off.
                    RecommendFragment.pullViewOf(this.fragment).setPullToRefreshEnabled(false);
                }

                if (this.hasNewItems) {
                    RecommendFragment.gridAdapterOf(this.fragment).notifyDataSetChanged();
                    RecommendFragment.pullViewOf(this.fragment).requestLayout();
                }
            }
        }

    }
}
