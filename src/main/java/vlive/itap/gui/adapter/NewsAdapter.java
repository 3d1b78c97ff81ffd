/*
 * Shows a list of PostInfo posts in a RecyclerView and picks one of three row layouts for each
 * position. getItemViewType classifies each position, and onCreateViewHolder inflates the matching
 * layout and holder. onBindViewHolder fills only news rows, with title, date, category and
 * thumbnail, and sets a click handler that reports the row's view and position to the listener.
 * The posts list is held by reference and is public, so a caller that changes it must notify the
 * adapter itself.
 */
package vlive.itap.gui.adapter;

import app.resid.LayoutIds;
import app.resid.ResourceIds;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import app.callbacks.ViewClickListener;
import app.tracking.AppHelper;

import vlive.itap.domain.response.PostInfo;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; the two
     * methods must agree on these values.
     */
    private final int viewTypeItem = 0;
    private final int viewTypePlaceholder = 1;
    private final int viewTypeEmpty = 2;


    /**
     * Null elements are allowed and render as placeholder rows, while non-null posts with a null
     * title render as empty rows.
     */
    public List<PostInfo> posts;
    Context context;
    private final ViewClickListener listener;

    public NewsAdapter(List<PostInfo> posts, Context context, ViewClickListener listener) {
        this.posts = posts;
        this.context = context;
        this.listener = listener;
    }


    @SuppressLint("SetTextI18n")
    private void bindNewsViewHolder(@NonNull NewsViewHolder holder, int position) {
        // The post here is non-null, because only item-type positions, which hold a post with a
        // title, receive a NewsViewHolder.
        final String title = posts.get(position).getTitle();
        final String categoryName = posts.get(position).getCategoryName();


        holder.titleView.setText(title);
        // The date shows a two-digit day, a two-digit month and a four-digit year, separated by
        // slashes.
        holder.dateView.setText(AppHelper.formatDate("dd/MM/yyyy", posts.get(position).getCreatedAt()));
        // The category is wrapped in square brackets, so "Sport" shows as "[Sport]". A null name
        // shows as "[null]" through string concatenation.
        holder.categoryView.setText("[" + categoryName + "]");
        // Glide loads the thumbnail asynchronously. Loading into the same ImageView replaces any
        // request still pending from the holder's previous row.
        Glide.with(context).load(posts.get(position).getThumbUrl()).into(holder.thumbView);
    }

    /**
     * Placeholder rows carry no data, so binding leaves the inflated layout as it is.
     */
    private void bindPlaceholderViewHolder(PlaceholderViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The null check must come first, because calling getTitle on a placeholder entry would
        // throw.
        if (posts.get(position) == null) {
            return viewTypePlaceholder;
        } else if (posts.get(position).getTitle() == null) {
            return viewTypeEmpty;
        } else {
            return viewTypeItem;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatches on the holder's runtime class. EmptyViewHolder matches neither branch, so
        // empty rows keep their inflated layout unchanged.
        if (viewHolder instanceof NewsViewHolder) {
            bindNewsViewHolder((NewsViewHolder) viewHolder, position);
            // A new listener is set on each bind and replaces the one from the holder's previous
            // position.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("NEWS ITEM CLICK", "true");
                    if (listener != null) {
                        // getAdapterPosition is read at click time instead of capturing position,
                        // so the reported index stays current after items shift without a rebind.
                        listener.onItemClick(viewHolder.itemView, viewHolder.getAdapterPosition());
                    }
                }

            });

        } else if (viewHolder instanceof PlaceholderViewHolder) {
            bindPlaceholderViewHolder((PlaceholderViewHolder) viewHolder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == viewTypeItem) {
            View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.view_post_card, parent, false);
            return new NewsViewHolder(v);
        } else if (viewType == viewTypePlaceholder) {
            // Create a view holder for the placeholder
            View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.rectangle, parent, false);
            return new PlaceholderViewHolder(v);
        } else {

            // getItemViewType returns only three codes, so this branch receives viewTypeEmpty.
            View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.view_ads_empty, parent, false);

            return new EmptyViewHolder(v);
        }
    }

    /**
     * Looks up the four child views once per inflated card, so each bind reuses them.
     */
    private static class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, dateView, categoryView;
        ImageView thumbView;

        public NewsViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ResourceIds.tv_title);
            dateView = itemView.findViewById(ResourceIds.tv_datetime);
            categoryView = itemView.findViewById(ResourceIds.tv_category);
            thumbView = itemView.findViewById(ResourceIds.iv_thumb);

        }
    }

    private static class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        public PlaceholderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
