/*
 * Loads the service menu from the API once per activity-scoped MenuViewModel and shows it as
 * header rows, each followed by its services. Tapping a service opens PdfViewActivity with its
 * name, URL and fields. loadData sends the request and stores its LiveData holder in the view
 * model. updateMenu observes that holder and drives the progress bar, the adapter and the loaded
 * flag. Because loaded becomes true only for a successful menu, BaseLazyFragment calls loadData
 * again on later resumes or visibility changes until a menu arrives.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.AppUtils;
import app.data.MenuResource;
import app.data.ServiceItem;
import app.data.ResourceStatus;
import app.list.ServiceAdapter;
import app.list.model.GenreItem;
import app.network.ApiRequest;
import app.repository.MenuRepository;
import app.repository.ResultObserver;
import app.viewmodel.MenuViewModel;

import com.lanvato.R;
import com.lanvato.activities.PdfViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabFragment extends BaseLazyFragment
{
    public Context context;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    /**
     * Shared with other fragments of the same activity, so menuData outlives this fragment's view.
     */
    public MenuViewModel viewModel;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_tab, container, false);
        progressBar = view.findViewById(R.id.progress_bar);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));

        // If getActivity() is null, viewModel stays null and loadData does nothing.
        if (this.getActivity() != null)
        {
            viewModel = new ViewModelProvider(this.getActivity()).get(MenuViewModel.class);
        }

        return view;
    }

    @Override
    public void loadData()
    {
        if (viewModel != null)
        {
            // the menu is requested once per view model, and again after a failed request
            if (viewModel.menuData == null || viewModel.menuData.getValue().getStatus() == ResourceStatus.FAILED)
            {
                MenuRepository repository = new MenuRepository();
                MutableLiveData<MenuResource> data = new MutableLiveData<>();
                // LOADING is set before the request, so the holder always has a value and the
                // status check above never sees an empty holder. The first observer also shows the
                // progress bar at once.
                data.setValue(new MenuResource(ResourceStatus.LOADING));
                HashMap<String, String> params = new HashMap<>();
                params.put("turul", "getMenu");
                // The response goes to ResultObserver together with the repository and this
                // holder, and updateMenu sees only what ends up in the holder.
                AppUtils.retrofit().create(ApiRequest.class).request(params).subscribe(new ResultObserver(repository, data));
                // Later loadData calls observe this same holder, and send no second request
                // unless this one failed.
                viewModel.menuData = data;
            }
            // A LiveData observer gets the current value as soon as it is active, so a menu that
            // is already loaded is rendered at once without a request.
            viewModel.menuData.observe(this, this::updateMenu);
        }
    }

    public final void updateMenu(MenuResource res)
    {
        // Reset first, so only the SUCCESSFUL branch leaves it true. For LOADING or FAILED it
        // stays false, and the next loadIfReady retries.
        loaded = false;

        if (this.context == null)
        {
            return;
        }

        if (res == null)
        {
            Toast.makeText(this.context, getString(R.string.failed), Toast.LENGTH_SHORT).show();
            return;
        }

        switch (res.getStatus())
        {
            case LOADING:
                progressBar.setVisibility(View.VISIBLE);
                break;
            case SUCCESSFUL:
                progressBar.setVisibility(View.GONE);
                loaded = true;

                // Each menu group shows as a header followed by its services, which it toggles.
                List<List<ServiceItem>> groups = new ArrayList<>(res.getMenu().values());
                List itemList = new ArrayList<>();
                int number = 0;
                for (Map.Entry<String, List<ServiceItem>> group : res.getMenu().entrySet())
                {
                    itemList.add(new GenreItem(number++, group.getKey(), true));
                    itemList.addAll(group.getValue());
                }
                // A new adapter replaces the old one each time a successful menu is delivered.
                ServiceAdapter adapter = new ServiceAdapter(context, itemList);
                adapter.listener = new ServiceAdapter.ItemClickListener()
                {
                    @Override
                    public void onServiceClick(ServiceItem data)
                    {
                        Intent i = new Intent(context, PdfViewActivity.class);
                        i.putExtra("service_name", data.name);
                        i.putExtra("service_url", data.url);
                        // The fields go into the intent as a parcelable list, so
                        // ServiceItem.fields must hold Parcelable items.
                        i.putParcelableArrayListExtra("service_fields", data.fields);
                        startActivity(i);
                    }

                    @Override
                    public void onGenreToggle(GenreItem data)
                    {
                        adapter.updateItems(data.expanded, groups.get(data.number));
                    }
                };
                recyclerView.setAdapter(adapter);
                break;
            case FAILED:
                progressBar.setVisibility(View.GONE);
                // Failure text depends on connectivity: online gets the generic message, offline
                // the check-connection one.
                if (AppUtils.isNetworkConnected(context))
                {
                    Toast.makeText(this.context, getString(R.string.failed), Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(this.context, getString(R.string.check_internet_conn), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
