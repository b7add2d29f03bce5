package app.fragments;

import androidx.fragment.app.Fragment;

import b.m.d.r;
import b.m.d.y;

import java.util.List;

public class PagerAdapter extends y
{
    public List<Fragment> fragments;

    public PagerAdapter(r fm)
    {
        super(fm);
    }

    /**
     * fragments must be assigned before c() is called, since the constructor leaves it null.
     */
    @Override
    public int c()
    {
        return fragments.size();
    }
}
