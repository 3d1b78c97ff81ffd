/*
 * Feeds a ViewPager2 from a list of fragments given after construction through setFragments.
 * createFragment and getItemCount both read that list, so it must be set before the pager first
 * queries the adapter.
 */
package vlive.itap.gui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class ViewPage2Adapter extends FragmentStateAdapter {

    private List<Fragment> fragments;

    public ViewPage2Adapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
