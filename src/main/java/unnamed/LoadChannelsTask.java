/*
 * Loads home-screen content in the background: category programs and live channels first, then
 * program-guide data for those channels. Back on the UI thread, unless cancelled, it shows the
 * root layout, selects the current tab and passes each list to its fragment.
 */
package unnamed;

import android.os.AsyncTask;

import galmevel.btv.MainActivity;

import java.util.ArrayList;

public final class LoadChannelsTask extends AsyncTask {
    final MainActivity activity;
    private ArrayList channels;
    private ArrayList programs;
    private ArrayList channelPrograms;

    private LoadChannelsTask(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public LoadChannelsTask(MainActivity mainActivity, byte b) {
        this(mainActivity);
    }

    @Override
	protected final Object doInBackground(Object[] voidArr) {
        // New lists are made on every run. They are filled here and read in onPostExecute, which
        // AsyncTask calls on the UI thread after this method returns.
        channels = new ArrayList();
        programs = new ArrayList();
        channelPrograms = new ArrayList();
        UserUtils.loadLiveList(programs, channels, PlayerEnvironment.getNetCache());
        // Guide data is requested for the channel ids in the same order as the channel list passed
        // to the live fragment.
        int[] iArr = new int[channels.size()];
        for (int i = 0; i < channels.size(); i++) {
            iArr[i] = ((ChannelInfo) channels.get(i)).id;
        }
        channelPrograms = UserUtils.getEpgList(iArr, PlayerEnvironment.getNetCache());
        return null;
    }

    @Override
	protected final void onPostExecute(Object obj) {
        super.onPostExecute((Void) obj);
        if (!isCancelled()) {
            MainActivity.getRootLayout(activity).setVisibility(0);
            MainActivity.getTabFragment(activity).selectTab(MainActivity.getCurrentTab(activity));
            // Categories are taken by position: the first feeds the recommend banner, the second
            // the VOD grid and the third the VIP fragment. A missing category leaves its fragment
            // unchanged.
            if (programs.size() > 0) {
                MainActivity.getRecommendFragment(activity).setBannerItems(((CategoryItem) programs.get(0)).children);
            }
            if (programs.size() > 1) {
                MainActivity.getVodFragment(activity).setGridItems(((CategoryItem) programs.get(1)).children);
            }
            if (programs.size() > 2) {
                MainActivity.getVipFragment(activity).setCategory((CategoryItem) programs.get(2));
            }
            MainActivity.getLiveFragment(activity).setItemPairs(channels, channelPrograms);
        }
    }
}
