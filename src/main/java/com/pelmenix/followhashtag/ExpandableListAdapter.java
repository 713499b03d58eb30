/*
 * Adapts a list of group names and a map from each name to its child strings for an expandable
 * list. The constructor turns both into the one-key row maps that SimpleExpandableListAdapter
 * binds to text1. It also keeps the original list and map, so getChild returns the plain string
 * rather than the row map.
 */
package com.pelmenix.followhashtag;

import android.app.Activity;
import android.widget.SimpleExpandableListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Lists the places as groups and their trends as children; getChild gives the trend's text.
 */
public class ExpandableListAdapter extends SimpleExpandableListAdapter {

	private List<String> groups;
	private Map<String, List<String>> children;

	public ExpandableListAdapter(Activity context, List<String> groups, Map<String, List<String>> children) {
		super(context, rows(groups), android.R.layout.simple_expandable_list_item_1, new String[] { "text" },
				new int[] { android.R.id.text1 }, childRows(groups, children), android.R.layout.simple_list_item_1,
				new String[] { "text" }, new int[] { android.R.id.text1 });
		this.groups = groups;
		this.children = children;
	}

	private static List<Map<String, String>> rows(List<String> texts) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String text : texts)
			rows.add(Collections.singletonMap("text", text));
		return rows;
	}

	private static List<List<Map<String, String>>> childRows(List<String> groups, Map<String, List<String>> children) {
		List<List<Map<String, String>>> rows = new ArrayList<List<Map<String, String>>>();
		for (String group : groups)
			rows.add(rows(children.get(group)));
		return rows;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groups.get(groupPosition)).get(childPosition);
	}
}
