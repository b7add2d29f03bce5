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
    public void onDestroyView()
    {
        super.onDestroyView();
        loaded = false;
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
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
    public final void onResume()
    {
        super.onResume();
        loadIfReady();
    }

    public final void loadIfReady()
    {
        // isResumed() is true once the fragment's lifecycle has reached resumed
        if (isVisible && isResumed() && !loaded)
        {
            loadData();
        }
    }

    public abstract void loadData();

    public void onUserInvisible()
    {
    }
}
