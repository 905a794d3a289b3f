/*
 * Subclasses supply bindItem; the adapter inflates each row and calls bindItem with the item at
 * each bound position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/** A RecyclerView adapter over the list it is given, one row layout for every item. */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final Context context;
    /**
     * Held by reference, so changes the owner makes to the list show up after a notify call.
     */
    protected final ArrayList<T> listObjects;
    private final int layoutId;

    public BaseListAdapter(Context context, ArrayList<T> listObjects, int layoutId) {
        this.context = context;
        this.listObjects = listObjects;
        this.layoutId = layoutId;
    }

    /** Shows the item in its row. */
    public abstract void bindItem(View itemView, T item);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, because RecyclerView
        // attaches rows itself.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Called on each rebind of a recycled row, so bindItem must reset every view and listener
        // it sets.
        bindItem(holder.itemView, listObjects.get(position));
    }

    @Override
    public int getItemCount() {
        return listObjects.size();
    }
}
