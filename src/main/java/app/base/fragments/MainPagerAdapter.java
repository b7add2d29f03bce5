/*
 * Serves the main screen's pages from a list the caller fills in: pager position n maps straight
 * to fragments.get(n), and the page count is the list's size.
 */
package app.base.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter
{
    public List<Fragment> fragments;

    public MainPagerAdapter(FragmentManager fm)
    {
        super(fm);
    }

    /**
     * fragments must be assigned before getCount() is called, since the constructor leaves it null.
     */
    @Override
    public int getCount()
    {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position)
    {
        return fragments.get(position);
    }
}
