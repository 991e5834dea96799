/*
 * Runs a request through a list of interceptors. Each chain node holds a position in the list;
 * proceed hands the interceptor at that position a new node one step further on. With two
 * interceptors, node 0 calls interceptor 0 with node 1, node 1 calls interceptor 1 with node 2,
 * and proceeding from node 2 sends an error response to the callback.
 */
package com.oplus.sdp.routing;

import com.oplus.epona.Request;
import com.oplus.epona.Response;
import com.oplus.sdp.transfer2.Interceptor2;
import com.oplus.sdp.transfer2.ResponseCallback;

import java.util.List;

class InterceptorChain implements Interceptor2.Chain
{
	private final boolean async;
	private final ResponseCallback callback;
	private final int index;
	private final List<Interceptor2> interceptors;
	private final Request originalRequest;

	InterceptorChain(final List<Interceptor2> interceptors, final int index, final Request originalRequest, final ResponseCallback callback, final boolean async)
	{
		this.interceptors = interceptors;
		this.index = index;
		this.originalRequest = originalRequest;
		this.callback = callback;
		this.async = async;
	}

	/**
	 * The new node shares the same list, request and callback, so only the position differs
	 * between links.
	 */
	private InterceptorChain withIndex(final int index)
	{
		return new InterceptorChain(this.interceptors, index, this.originalRequest, this.callback, this.async);
	}

	@Override
	public ResponseCallback getCallback()
	{
		return this.callback;
	}

	@Override
	public void proceed()
	{
		if(this.index < this.interceptors.size())
		{
			final InterceptorChain next = this.withIndex(this.index + 1);
			final Interceptor2 interceptor2 = interceptors.get(this.index);
			interceptor2.intercept(next);
		}
		else
		{
			// For example, component "A" and action "b" give "A#b cannot be proceeded".
			final String msg = originalRequest.getComponentName() + "#" + this.originalRequest.getActionName() + " cannot be proceeded";
			this.callback.onResponse(Response.errorResponse(msg));
		}
	}

	@Override
	public boolean isFinished()
	{
		// Reports the async flag passed at construction.
		return this.async;
	}

	@Override
	public Request request()
	{
		return this.originalRequest;
	}
}
