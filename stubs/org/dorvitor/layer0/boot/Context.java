/* Stand-in for the host kernel: the context an endpoint is handed; what it issues is led to by its request. */
package org.dorvitor.layer0.boot;

import org.dorvitor.layer0.nkf.INKFRequest;
import org.dorvitor.layer0.nkf.INKFRequestContext;
import org.dorvitor.layer0.nkf.INKFResponse;
import org.dorvitor.layer0.nkf.INKFResponseReadOnly;

public class Context implements INKFRequestContext
{
	private final Kernel kernel;
	final Request request;
	Response response = new Response(null);

	Context(Kernel kernel, Request request)
	{
		this.kernel = kernel;
		this.request = request;
	}

	public INKFRequest getThisRequest()
	{
		return request;
	}

	public INKFRequest createRequest(String identifier)
	{
		return new Request(identifier, request);
	}

	public Object issueRequest(INKFRequest request) throws Exception
	{
		return kernel.resolve((Request) request).representation;
	}

	public INKFResponseReadOnly issueRequestForResponse(INKFRequest request) throws Exception
	{
		return kernel.resolve((Request) request);
	}

	public Object source(String identifier) throws Exception
	{
		return source(identifier, null);
	}

	public Object source(String identifier, Class<?> representationClass) throws Exception
	{
		INKFRequest request = createRequest(identifier);
		request.setRepresentationClass(representationClass);
		return issueRequest(request);
	}

	public Object transrept(Object representation, Class<?> representationClass) throws Exception
	{
		return Kernel.convert(representation, representationClass);
	}

	public INKFResponse createResponseFrom(Object representation)
	{
		response = new Response(representation instanceof Response ? ((Response) representation).representation : representation);
		return response;
	}

	public void setCWU(Object cwu)
	{
	}

	public void sink(String identifier, Object representation) throws Exception
	{
		kernel.sink(identifier, representation);
	}
}
