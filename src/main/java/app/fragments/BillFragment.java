/*
 * Lists four open-data services under one header and opens a tapped service in WebActivity,
 * passing its name and URL as extras. Everything is built in loadData, which BaseLazyFragment runs
 * only when the fragment is both visible and resumed, so onCreateView has already set recyclerView
 * by then. loadData never sets loaded, so each resume or visibility change while shown builds the
 * list and a new adapter again.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.ServiceItem;
import app.list.ServiceAdapter;
import app.list.model.GenreItem;

import com.lanvato.R;
import com.lanvato.activities.WebActivity;

import java.util.ArrayList;
import java.util.List;

public class BillFragment extends BaseLazyFragment
{
    /**
     * Set in onAttach and never cleared; the adapter is built with it.
     */
    public Context context;
    public RecyclerView recyclerView;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_bill, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        // Tells RecyclerView that changes to the items do not change its own size, so it can skip
        // measuring itself again when rows are added or removed.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        return view;
    }

    @Override
    public void loadData()
    {
        // Kept as a separate list so that the header toggle can hand the same rows back to the
        // adapter.
        List<ServiceItem> serviceList = new ArrayList<>();
        // All four links belong to header 0, so onGenreToggle hides or shows the whole list.
        serviceList.add(new ServiceItem("Нэрийн сан", "http://opendata.burtgel.gov.mn/civil", "", "https://cdn.discordapp.com/attachments/619118815543951360/646646682179862528/namesan.png", null));
        serviceList.add(new ServiceItem("Улсын бүртгэлд бүртгэгдсэн хаягийн жагсаалт", "http://opendata.burtgel.gov.mn/address", "", "https://cdn.discordapp.com/attachments/619118815543951360/646646680707661824/edburtgelsan.png", null));
        serviceList.add(new ServiceItem("Хуулийн этгээдийн улсын бүртгэлийн мэдээлэл", "http://opendata.burtgel.gov.mn/les", "", "https://cdn.discordapp.com/attachments/619118815543951360/646646677737963520/huuliinetgedsan.png", null));
        serviceList.add(new ServiceItem("Эд хөрөнгийн эрхийн улсын бүртгэлийн мэдээлэл", "http://opendata.burtgel.gov.mn/eprs", "", "https://cdn.discordapp.com/attachments/619118815543951360/646646679092592650/edhurungusan.png", null));

        // Raw List because it holds GenreItem headers and ServiceItem rows together in display
        // order: the header first, then its four services.
        List itemList = new ArrayList<>();
        itemList.add(new GenreItem(0, "Нээлттэй мэдээлэл", true));
        itemList.add(serviceList.get(0));
        itemList.add(serviceList.get(1));
        itemList.add(serviceList.get(2));
        itemList.add(serviceList.get(3));

        ServiceAdapter adapter = new ServiceAdapter(context, itemList);

        adapter.listener = new ServiceAdapter.ItemClickListener()
        {
            @Override
            public void onServiceClick(ServiceItem data)
            {
                // getContext() is the host at the time of the tap, while the context field is the
                // one saved in onAttach.
                Intent i = new Intent(getContext(), WebActivity.class);
                i.putExtra("service_name", data.name);
                i.putExtra("service_url", data.url);
                startActivity(i);
            }

            @Override
            public void onGenreToggle(GenreItem data)
            {
                // A fresh copy on every toggle, so whatever the adapter does with the list leaves
                // serviceList unchanged for the next toggle.
                List<ServiceItem> items = new ArrayList<>();
                items.addAll(serviceList);

                adapter.updateItems(data.expanded, items);
            }
        };

        // Guards the case where the view is gone or was never created.
        if (recyclerView != null)
        {
            recyclerView.setAdapter(adapter);
        }
    }
}
