package com.pelmenix.followhashtag;

import android.app.Activity;
import android.widget.SimpleExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExpandableListAdapter extends SimpleExpandableListAdapter {
	public ExpandableListAdapter(Activity context, List<String> groups, Map<String, List<String>> children) {
		super(context, new ArrayList<Map<String, ?>>(), 0, null, null, new ArrayList<List<Map<String, ?>>>(), 0, null, null);
	}
}
