/*
 * Opens one VOD category. It builds a CategoryItem from the intent extras, uses its name as the
 * screen title, and passes the category and the shared image loader to a VideoListFragment.
 */
package galmevel.btv;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import galmevel.btv.fragment.VideoListFragment;

import unnamed.CategoryItem;

/**
 * The videos of one VOD category (extras "cat_id", "cat_name"), listed page by page by a
 * VideoListFragment.
 */
public class VODListActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_list);

        CategoryItem category = new CategoryItem();
        // A missing id extra gives 0, and a missing name leaves the title empty.
        category.id = getIntent().getIntExtra("cat_id", 0);
        category.name = getIntent().getStringExtra("cat_name");
        ((TextView) findViewById(R.id.title)).setText(category.name);

        // Runs only on a fresh start. After recreation the fragment manager restores the earlier
        // fragment, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            VideoListFragment fragment = new VideoListFragment();
            fragment.setCategory(category);
            fragment.setImageLoader(((GalmevelApplication) getApplication()).getVideoCache());
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        }
    }
}
