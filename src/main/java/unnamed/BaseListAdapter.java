/*
 * Holds the groups in insertion order, with each group's children in a map keyed by the group
 * itself, and adapts them to BaseExpandableListAdapter. Positions from the list widget are turned
 * into items here, and the final getGroupView and getChildView hand those items to the abstract
 * overloads that subclasses implement. A running count covers groups and children together, while
 * the group-count methods read only the group list.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expandable-list adapter over groups and the children added under each group; subclasses draw
 * a group or a child from the item itself.
 */
public abstract class BaseListAdapter<G, C> extends BaseExpandableListAdapter {
    private final List<G> groups = new ArrayList<>();
    /**
     * Keyed by group equality, so two equal groups share one child list.
     */
    private final Map<G, List<C>> children = new HashMap<>();
    /**
     * Counts every addGroup and addChild call; only clear resets it, so it is not recomputed from
     * the list and map.
     */
    private int count;

    public void addGroup(G group) {
        groups.add(group);
        count++;
    }

    public void addChild(G group, C child) {
        List<C> list = children.get(group);
        if (list == null) {
            list = new ArrayList<>();
            // The list is created on the first child of a group, so a group with no children has
            // no entry and getChildrenCount reports 0 for it.
            children.put(group, list);
        }
        list.add(child);
        count++;
    }

    /** Adds each item as a group. */
    public void addAll(Collection<? extends G> items) {
        for (G item : items) {
            addGroup(item);
        }
    }

    public void clear() {
        groups.clear();
        children.clear();
        count = 0;
    }

    /** Every item added, groups and children. */
    public int getCount() {
        return count;
    }

    /** The groups only. */
    public final int getFilteredCount() {
        return groups.size();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<C> list = children.get(groups.get(groupPosition));
        return list == null ? 0 : list.size();
    }

    @Override
    public G getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public C getChild(int groupPosition, int childPosition) {
        // childPosition must be below getChildrenCount(groupPosition); a group with no children
        // has no list here.
        return children.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids repeat across groups, e.g. the first child of each group gets 0; hasStableIds
        // returns false accordingly.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return getGroupView(getGroup(groupPosition), groupPosition, isExpanded, convertView, parent);
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // isLastChild is not passed on to the subclass.
        return getChildView(getChild(groupPosition, childPosition), groupPosition, convertView, parent);
    }

    public abstract View getGroupView(G group, int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

    public abstract View getChildView(C child, int groupPosition, View convertView, ViewGroup parent);
}
