package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.MenuResource;
import app.data.ResourceStatus;
import app.network.ApiRequest;
import app.repository.MenuRepository;
import app.repository.ResultObserver;
import app.viewmodel.MenuViewModel;

import b.o.p;
import b.o.y;
import b.u.t;

import com.lanvato.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the menu fetched with a getMenu request. The request result is kept in MenuViewModel and
 * survives this view.
 */
public class TabFragment extends BaseLazyFragment
{
    public Context context;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public MenuViewModel viewModel;

    @Override
    public void G(Context context)
    {
        super.G(context);
        this.context = context;
    }

    @Override
    public View M(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_tab, container, false);
        progressBar = view.findViewById(R.id.progress_bar);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.g()));

        // If g() is null, viewModel stays null and loadData does nothing.
        if (this.g() != null)
        {
            viewModel = new y(this.g()).a(MenuViewModel.class);
        }

        return view;
    }

    @Override
    public void loadData()
    {
        if (viewModel != null)
        {
            // the menu is requested only once per view model
            if (viewModel.menuData == null)
            {
                MenuRepository repository = new MenuRepository();
                p<MenuResource> data = new p<>();
                // The holder starts as LOADING, so the first state delivered to updateMenu shows
                // the progress bar.
                data.h(new MenuResource(ResourceStatus.LOADING));
                HashMap<String, String> params = new HashMap<>();
                params.put("turul", "getMenu");
                t.z().b(ApiRequest.class).request(params).B(new ResultObserver(repository, data));
                // Later loadData calls only observe this same holder and never send a second
                // request.
                viewModel.menuData = data;
            }
            viewModel.menuData.d(this, this::updateMenu);
        }
    }

    public final void updateMenu(MenuResource res)
    {
        // This is reset first, so any state other than SUCCESSFUL lets the next visible, resumed
        // pass call loadData again.
        loaded = false;

        if (this.context == null)
        {
            return;
        }

        // A null result is reported as a failure, and the progress bar is left as it was.
        if (res == null)
        {
            Toast.makeText(this.context, w(R.string.failed), Toast.LENGTH_SHORT).show();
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

                // no menu list is available here, so this always fails
                new ArrayList<>();
                throw new NullPointerException();
            case FAILED:
                progressBar.setVisibility(View.GONE);
                if (t.N(context))
                {
                    Toast.makeText(this.context, w(R.string.failed), Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(this.context, w(R.string.check_internet_conn), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
