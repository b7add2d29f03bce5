/*
 * Shows two services, each under its own header, and answers a tap with a short toast naming the
 * service instead of opening anything. Items are built in loadData when BaseLazyFragment finds the
 * fragment visible and resumed. The header toggle gives the adapter just the one service that
 * belongs to that header.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.ServiceItem;
import app.list.ServiceAdapter;
import app.list.model.GenreItem;

import com.lanvato.R;

import java.util.ArrayList;
import java.util.List;

public class ServiceFragment extends BaseLazyFragment
{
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
        View view = inflater.inflate(R.layout.fragment_service, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        return view;
    }

    @Override
    public void loadData()
    {
        List<ServiceItem> serviceList = new ArrayList<>();

        // URLs are empty because a tap only shows a toast; the images are the row icons.
        serviceList.add(new ServiceItem("Цахим үнэмлэх захиалах", "", "", "http://admin.vendor.example/trexapi/burtgelfiles/WS105_getInfoIDcard.png", null));
        serviceList.add(new ServiceItem("Гадаад паспорт дахин авсан тухай лавлагаа", "", "", "http://admin.vendor.example/trexapi/burtgelfiles/WS122_getPassportAgain.png", null));

        List itemList = new ArrayList<>();
        // Header numbers are indexes into serviceList: header 0 owns serviceList[0], and header 1
        // owns serviceList[1].
        itemList.add(new GenreItem(0, "Иргэний", true));
        itemList.add(serviceList.get(0));
        itemList.add(new GenreItem(1, "Гадаад паспортын", true));
        itemList.add(serviceList.get(1));

        ServiceAdapter adapter = new ServiceAdapter(context, itemList);

        adapter.listener = new ServiceAdapter.ItemClickListener()
        {
            @Override
            public void onServiceClick(ServiceItem data)
            {
                // A fixed prefix is joined to the service name; nothing is opened.
                Toast.makeText(context, "Тун удахгүй: " + data.name, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onGenreToggle(GenreItem data)
            {
                List<ServiceItem> items = new ArrayList<>();
                // The header number selects its single service, so toggling header 1 passes a list
                // holding only serviceList[1]. A header number outside 0 to 1 would throw
                // IndexOutOfBoundsException.
                items.add(serviceList.get(data.number));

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
