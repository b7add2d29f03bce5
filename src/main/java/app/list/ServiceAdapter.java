/*
 * Shows a two-level list in a RecyclerView where genre rows head groups of service rows, and lets
 * the host expand or collapse a genre by inserting or removing its services directly below it. A
 * genre click records the row after it in insertPosition, flips the genre's expanded flag and
 * calls onGenreToggle; an updateItems call that follows uses that position. Service clicks go to
 * onServiceClick. The row layout is chosen by isGroup on each item.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.ServiceItem;
import app.list.model.GenreItem;
import app.list.model.ListItem;

import com.bumptech.glide.Glide;

import com.lanvato.R;

import java.util.ArrayList;
import java.util.List;

public class ServiceAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Index where updateItems inserts, or from which it reports removals; only a genre click
     * changes it, so it starts at the top of the list.
     */
    public int insertPosition = 0;
    /**
     * The caller's list itself is kept, not a copy, so updateItems changes it in place.
     */
    public List<ListItem> items;
    public ItemClickListener listener;

    /**
     * Implemented by the host; genre clicks and service clicks each arrive here only while
     * listener is set.
     */
    public interface ItemClickListener {
        void onGenreToggle(GenreItem genreItem);

        void onServiceClick(ServiceItem serviceItem);
    }

    @Override
    public int getItemViewType(int position) {
        // Group rows are type 1 and all others are type 2. The branch at
        // onCreateViewHolder(ViewGroup, int) relies on these values.
        return this.items.get(position).isGroup() ? 1 : 2;
    }

    public ServiceAdapter(Context context, List<ListItem> list) {
        this.context = context;
        this.items = list;
    }

    /**
     * With insert true the items go in at insertPosition: for example a click on the genre at row
     * 2 sets it to 3, and four services then fill rows 3 to 6. With insert false they are removed
     * by equality wherever they sit, but the removal is reported as list.size() rows starting at
     * insertPosition, so the notice matches only when they are the block inserted there.
     */
    public void updateItems(boolean insert, List<? extends ListItem> list) {
        // A null list becomes empty so an insert can still proceed. getItemCount() returns 0 while
        // the list is null.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        if (insert) {
            this.items.addAll(this.insertPosition, list);
            notifyItemRangeInserted(this.insertPosition, list.size());
            return;
        }
        this.items.removeAll(list);
        notifyItemRangeRemoved(this.insertPosition, list.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new GenreViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_holder_service_genre, parent, false));
        }
        return new ServiceViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_holder_service, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind(this.items.get(position));
    }

    @Override
    public int getItemCount() {
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public abstract <T extends ListItem> void bind(T item);

        public BaseViewHolder(View view) {
            super(view);
        }
    }

    public class ServiceViewHolder extends BaseViewHolder implements View.OnClickListener {
        public ImageView iconView;
        public TextView titleView;

        public ServiceViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.tv_title);
            this.iconView = view.findViewById(R.id.iv_icon);
            view.setOnClickListener(this);
        }

        @Override
        public void bind(ListItem listItem) {
            if (listItem instanceof ServiceItem) {
                ServiceItem serviceItem = (ServiceItem) listItem;
                this.titleView.setText(serviceItem.title);
                try {
                    // If Glide throws while starting the load, the default service icon is shown
                    // instead.
                    Glide.with(ServiceAdapter.this.context).load(serviceItem.iconUrl).into(this.iconView);
                } catch (Exception e) {
                    this.iconView.setImageResource(R.drawable.icon_default_service_48);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // The listener is called only when it is set and the item at getAdapterPosition() is a
            // ServiceItem.
            if (ServiceAdapter.this.listener != null && (ServiceAdapter.this.items.get(getAdapterPosition()) instanceof ServiceItem)) {
                ServiceAdapter.this.listener.onServiceClick((ServiceItem) ServiceAdapter.this.items.get(getAdapterPosition()));
            }
        }
    }

    public class GenreViewHolder extends BaseViewHolder implements View.OnClickListener {
        public ImageView expandIconView;
        public TextView titleView;

        public GenreViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.tv_title);
            this.expandIconView = view.findViewById(R.id.iv_expand_icon);
            view.setOnClickListener(this);
        }

        @Override
        public void bind(ListItem listItem) {
            if (listItem instanceof GenreItem) {
                this.titleView.setText(((GenreItem) listItem).title);
                // Title and arrow enabled state follow expanded, so an open genre binds as enabled
                // and a closed one as disabled.
                this.titleView.setEnabled(((GenreItem) ServiceAdapter.this.items.get(getAdapterPosition())).expanded);
                this.expandIconView.setEnabled(((GenreItem) ServiceAdapter.this.items.get(getAdapterPosition())).expanded);
            }
        }

        @Override
        public void onClick(View view) {
            if (ServiceAdapter.this.listener != null && (ServiceAdapter.this.items.get(getAdapterPosition()) instanceof GenreItem)) {
                // This is set before onGenreToggle, so an updateItems call made from the callback
                // targets the row at getAdapterPosition() + 1.
                ServiceAdapter.this.insertPosition = getAdapterPosition() + 1;
                GenreItem genreItem = (GenreItem) ServiceAdapter.this.items.get(getAdapterPosition());
                // The flag and both views are updated before onGenreToggle, so the listener reads
                // the already flipped value.
                genreItem.expanded = !genreItem.expanded;
                this.expandIconView.setEnabled(genreItem.expanded);
                this.titleView.setEnabled(genreItem.expanded);
                ServiceAdapter.this.listener.onGenreToggle(genreItem);
            }
        }
    }
}
