/*
 * Keeps a stack of weak references to the app's activities, newest on top, fed by Android
 * lifecycle callbacks: each created activity is pushed and each destroyed one is removed. The weak
 * references mean the tracker does not keep destroyed activities alive. Pushing and removing are
 * synchronized on the tracker instance.
 */
package com.oplus.sdp.routing;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Stack;

public class ActivityTracker
{
	/**
	 * Entries whose activity has been garbage collected are skipped by the removal scan but stay
	 * in the stack.
	 */
	private final Stack<WeakReference<Activity>> activities;
	/**
	 * Only the create and destroy callbacks change the stack; the other callbacks do nothing.
	 */
	private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks()
	{
		@Override
		public void onActivityCreated(final Activity activity, final Bundle savedInstanceState)
		{
			ActivityTracker.this.pushActivity(activity);
		}

		@Override
		public void onActivityDestroyed(final Activity activity)
		{
			ActivityTracker.this.removeActivity(activity);
		}

		@Override
		public void onActivityPaused(final Activity activity)
		{
		}

		@Override
		public void onActivityResumed(final Activity activity)
		{
		}

		@Override
		public void onActivitySaveInstanceState(final Activity activity, final Bundle outState)
		{
		}

		@Override
		public void onActivityStarted(final Activity activity)
		{
		}

		@Override
		public void onActivityStopped(final Activity activity)
		{
		}
	};

	public ActivityTracker()
	{
		this.activities = new Stack<WeakReference<Activity>>();
	}

	private synchronized void pushActivity(final Activity activity)
	{
		if(activity == null) return;
		this.activities.push(new WeakReference<Activity>(activity));
	}

	// Removes the most recent entry that refers to this same activity instance
	private synchronized void removeActivity(final Activity activity)
	{
		if(activity == null) return;
		// The scan runs from the top, so the newest match goes. Matching is by instance,
		// so other instances of the same class stay tracked.
		for(int i = this.activities.size() - 1; i >= 0; --i)
		{
			try
			{
				final WeakReference<Activity> weak = this.activities.get(i);
				if(weak != null)
				{
					final Activity act = weak.get();
					if(act != null)
					{
						if(act == activity)
						{
							// Stack.remove(int) removes by position, so exactly the matched slot
							// goes.
							this.activities.remove(i);
							return;
						}
						continue;
					}
				}
			}
			catch(Exception ex)
			{
			}
		}
	}

	public void register(final Application app)
	{
		// Nothing is tracked until this runs, so activities created before registration are never
		// pushed.
		if(app != null) app.registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
	}
}
