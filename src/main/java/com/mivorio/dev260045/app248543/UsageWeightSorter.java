package com.mivorio.dev260045.app248543;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ranks resolved activities by usage, scoring each package from the usage list.
 */
final class UsageWeightSorter implements DualListCallback {
	private static final float WEIGHT_DECAY_COEFFICIENT = 0.95F;

	final AudioList owner;

	private final Map scores;

	private UsageWeightSorter(AudioList a0) {
		super();
		this.owner = a0;
		this.scores = new HashMap();
	}

	/* synthetic */ UsageWeightSorter(AudioList a0, byte b) {
		this(a0);
	}

	/**
	* Accepts two resolved lists, the first one containing the application scores while the second the list of recent usage.
	* The first list is sorted using the calculated weights.
	*/
	@Override
	public final void onLists(List list1, List list2) {
		Map map = this.scores;
		// Weights restart at zero on each call; a duplicate package name maps only to its last
		// entry.
		map.clear();
		int count = list1.size();
		int i = 0;
		while (i < count) {
			WeightedResolveInfo ri = (WeightedResolveInfo)list1.get(i);
			ri.weight = 0.0F;
			map.put(ri.resolveInfo.activityInfo.packageName, ri);
			i += 1;
		}
		float factor = 1.0F;
		// Walks usage from the end; each match decays the factor 1, 0.95, 0.9025, so later entries
		// weigh more.
		int i2 = list2.size() - 1;
		while (i2 >= 0) {
			ActivityTimeWeight ti = (ActivityTimeWeight)list2.get(i2);
			String key = ti.activity.getPackageName();
			WeightedResolveInfo info = (WeightedResolveInfo)map.get(key);
			if (info != null) {
				info.weight += ti.weight * factor;
				factor = 0.95F * factor;
			}
			i2 -= 1;
		}
		// Order comes from WeightedResolveInfo's own comparison.
		Collections.sort(list1);
	}
}
