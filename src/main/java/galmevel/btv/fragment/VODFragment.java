/*
 * Category grid for on-demand video: tapping a category opens VODListActivity for it and records a
 * vodlist analytics event.
 */
package galmevel.btv.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import galmevel.btv.VODListActivity;

import java.util.Map;

import unnamed.Analytics;
import unnamed.CategoryItem;

public class VODFragment extends BasicSearchFragment {

    @Override
    public final void dispatchItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
        super.dispatchItemClick(parent, view, position, id);

        // The cast runs before the attachment check, so grid items must be CategoryItem; the id
        // and name go in the cat_id and cat_name extras.
        CategoryItem category = (CategoryItem) parent.getAdapter().getItem(
                position);
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), VODListActivity.class);
            intent.putExtra("cat_id", category.id);
            intent.putExtra("cat_name", category.name);
            getActivity().startActivity(intent);

            Analytics.track((Context) getActivity(),
                    "vodlist", (Map) null);
        }
    }
}
