/*
 * Turns a list of header strings and a map from header text to child strings into an expandable
 * list's groups and rows. Each child lookup goes from group position to header text to that
 * header's list. Both row kinds are built by one helper that reuses recycled views and fills the
 * platform layouts' single text view.
 */
package evdelin.dungeonsdragons5e;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Group g shows headers.get(g); its child c shows children.get(headers.get(g)).get(c). Ids are the
 * positions, so the combined ids that long-click handlers get are packed positions.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<String> listHeader;
    /**
     * Keyed by header text, so two equal headers share one child list.
     */
    private final HashMap<String, List<String>> listChild;

    public ExpandableListAdapter(Context context, List<String> listHeader, HashMap<String, List<String>> listChild) {
        this.context = context;
        this.listHeader = listHeader;
        this.listChild = listChild;
    }

    @Override
    public int getGroupCount() {
        return listHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<String> children = listChild.get(listHeader.get(groupPosition));
        // A header with no entry in the map gives an empty group instead of failing.
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listChild.get(listHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // False because ids are plain positions, which point at other items once either list
        // changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return row(android.R.layout.simple_expandable_list_item_1, String.valueOf(getGroup(groupPosition)), convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return row(android.R.layout.simple_list_item_1, String.valueOf(getChild(groupPosition, childPosition)), convertView, parent);
    }

    private View row(int layout, String text, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent for its layout parameters but not attached, since the
            // list adds the row itself; a recycled row is reused with only its text replaced.
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
