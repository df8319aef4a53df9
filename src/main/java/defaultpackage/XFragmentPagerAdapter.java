/*
 * Pager adapter that serves pages from a list of XFragment instances given at construction. A null
 * list gives zero pages.
 */
package defaultpackage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evvemex.camera.template.view.XFragment;

import java.util.ArrayList;
import java.util.List;

public class XFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<XFragment> fragments;
    private List<String> titles;
    public XFragmentPagerAdapter(FragmentManager fm, ArrayList<XFragment> fragments) {
        super(fm);
        // The list is stored as given; later changes to it show up only when the pager asks for
        // its count or items again.
        this.fragments=fragments;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment=null;
        if (fragments!=null){
            // The pager asks only for positions below getCount, so the get stays within the list.
            fragment=fragments.get(position);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return fragments!=null?fragments.size():0;
    }

    @Override
    public int getItemPosition(Object object) {
        // Defers to the superclass, which reports every page as unchanged, so notifyDataSetChanged
        // does not replace pages that already exist.
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles!=null?titles.get(position):super.getPageTitle(position);
    }

}
