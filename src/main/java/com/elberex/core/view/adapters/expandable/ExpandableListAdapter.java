/*
 * Keeps a group-to-children map and a flat list of the rows shown: each group followed by its
 * children unless the group is in collapsed. set rebuilds both with only the first group expanded;
 * expandGroup and collapseGroup splice the children into or out of the flat list and report the
 * exact range to RecyclerView, so positions stay in step. Rows bind from visibleItems, and each
 * created view holder gets the presenter given to the constructor.
 */
package com.elberex.core.view.adapters.expandable;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Groups with their children in one list; a group's children show while it is expanded. At first
 * only the first group is expanded.
 */
public abstract class ExpandableListAdapter<P, G, C> extends RecyclerView.Adapter<ExpandableViewHolder<P>> {

    private final P presenter;
    /**
     * The rows follow the map's iteration order, so which group starts expanded depends on the map
     * passed to set.
     */
    private Map<G, List<C>> groups = new LinkedHashMap<>();
    private final Set<G> collapsed = new HashSet<>();

    /** The shown groups and children, in order. */
    protected final List<Object> visibleItems = new ArrayList<>();

    public ExpandableListAdapter(P presenter) {
        this.presenter = presenter;
    }

    public Map<G, List<C>> getGroups() {
        return groups;
    }

    public Object getItem(int position) {
        return visibleItems.get(position);
    }

    public void set(Map<G, List<C>> data) {
        groups = data;
        collapsed.clear();
        // All groups start collapsed and the first is then opened; e.g. A with 2 children and B
        // with 3 give the rows A, a1, a2, B.
        collapsed.addAll(data.keySet());
        if (!data.isEmpty()) collapsed.remove(data.keySet().iterator().next());
        visibleItems.clear();
        for (Map.Entry<G, List<C>> group : data.entrySet()) {
            visibleItems.add(group.getKey());
            if (!collapsed.contains(group.getKey())) visibleItems.addAll(group.getValue());
        }
        notifyDataSetChanged();
    }

    /** True while the group at [position] is collapsed. */
    public boolean canExpand(int position) {
        return collapsed.contains(visibleItems.get(position));
    }

    @SuppressWarnings("unchecked")
    public void expandGroup(int position) {
        G group = (G) visibleItems.get(position);
        // Already expanded means no change, so children are never inserted twice; the position
        // must hold a group.
        if (!collapsed.remove(group)) return;
        List<C> children = groups.get(group);
        // The children go right after the group; with rows A, a1, a2, B, expanding B at 3 puts its
        // 3 children at 4 to 6.
        visibleItems.addAll(position + 1, children);
        // Rebinds the group row so it can show its new state, which canExpand reads from
        // collapsed.
        notifyItemChanged(position);
        notifyItemRangeInserted(position + 1, children.size());
    }

    @SuppressWarnings("unchecked")
    public void collapseGroup(int position) {
        G group = (G) visibleItems.get(position);
        // Already collapsed means no change, so rows are never removed twice.
        if (!collapsed.add(group)) return;
        int count = groups.get(group).size();
        // The children sit right after the group; with A at 0 and 2 children, rows 1 and 2 are
        // removed.
        visibleItems.subList(position + 1, position + 1 + count).clear();
        notifyItemChanged(position);
        notifyItemRangeRemoved(position + 1, count);
    }

    public abstract ExpandableViewHolder<P> onCreateViewHolder(ViewGroup parent, int type, P presenter);

    @NonNull
    @Override
    public ExpandableViewHolder<P> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent, viewType, presenter);
    }

    @Override
    public void onBindViewHolder(@NonNull ExpandableViewHolder<P> holder, int position) {
        // The item is set first so refreshState reads the current row and not one left from the
        // holder's earlier use.
        holder.setActualData(visibleItems.get(position));
        holder.refreshState(holder.getActualData());
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }
}
