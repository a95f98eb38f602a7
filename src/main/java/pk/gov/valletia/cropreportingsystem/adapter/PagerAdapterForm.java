package pk.gov.valletia.cropreportingsystem.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of a survey form. getItem returns the fragments built by the activity, not new ones, so
 * the activity can call into them through getItem.
 */
public class PagerAdapterForm extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;

    /**
     * gridFormName, gridFormType and moduleName are not used here; each fragment gets them in its
     * arguments.
     */
    public PagerAdapterForm(FragmentManager fragmentManager, ArrayList<Fragment> fragments, String gridFormName,
                            String gridFormType, String moduleName) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
