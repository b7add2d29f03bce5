package app.fragments;

import androidx.fragment.app.Fragment;

/**
 * Fragment that loads its data only once it is visible to the user and resumed.
 */
public abstract class BaseLazyFragment extends Fragment
{
    /**
     * loadIfReady needs both flags, and subclasses must set loaded themselves because this class
     * only ever clears it.
     */
    public boolean isVisible = false;
    public boolean loaded = false;

    @Override
    public void O()
    {
        super.O();
        loaded = false;
    }

    @Override
    public final void v0(boolean isVisibleToUser)
    {
        super.v0(isVisibleToUser);
        isVisible = isVisibleToUser;

        // When the fragment is hidden, isVisible is already false here, so hiding never triggers a
        // load.
        loadIfReady();

        if (!isVisibleToUser)
        {
            onUserInvisible();
        }
    }

    @Override
    public final void Z()
    {
        super.Z();
        loadIfReady();
    }

    public final void loadIfReady()
    {
        // b_4 is the fragment's lifecycle state, 4 means resumed
        if (isVisible && b_4 >= 4 && !loaded)
        {
            loadData();
        }
    }

    public abstract void loadData();

    public void onUserInvisible()
    {
    }
}
