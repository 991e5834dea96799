/*
 * While enabled, records float values per string key into accumulators. Values under the
 * "__container" key also go to every registered listener. Tracking starts disabled and only
 * package code can turn it on.
 */
package com.oplus.sdp.values;

import com.oplus.sdp.metrics.Accumulator;
import com.oplus.sdp.util.Pair2;
import com.oplus.sdp.collection.ListenerSet;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ValueTracker
{
	public interface ValueListener
	{
		public void onValueChanged(float z);
	}

	private boolean enabled;
	private final Set<ValueTracker.ValueListener> listeners;
	/**
	 * One accumulator per key, created on that key's first accepted value.
	 */
	private final Map<String, Accumulator> trackers;
	// Orders pairs by their value, highest first
	private final Comparator<Pair2<String, Float>> valueComparator = new Comparator<Pair2<String, Float>>()
	{
		@Override
		public int compare(final Pair2<String, Float> c1, final Pair2<String, Float> c2)
		{
			final float v1 = c1.second.floatValue();
			final float v2 = c2.second.floatValue();
			// With v1 = 2 and v2 = 5 this returns 1, so c2 sorts first.
			if(v2 > v1) return 1;
			else if(v1 > v2) return -1;
			else return 0;
		}
	};

	public ValueTracker()
	{
		this.enabled = false;
		this.listeners = new ListenerSet<>();
		this.trackers = new HashMap<String, Accumulator>();
	}

	public void addValue(final String key, final float value)
	{
		// When disabled, the value is dropped: no accumulator is created and no listener is told.
		if(!this.enabled) return;
		Accumulator acc = this.trackers.get(key);
		if(acc == null)
		{
			acc = new Accumulator();
			this.trackers.put(key, acc);
		}
		acc.add(value);
		// Listeners get the single value just added, not the accumulated total.
		if(key.equals("__container"))
			for(final ValueTracker.ValueListener listener : this.listeners)
				listener.onValueChanged(value);
	}

	void setEnabled(final boolean enabled)
	{
		this.enabled = enabled;
	}
}
