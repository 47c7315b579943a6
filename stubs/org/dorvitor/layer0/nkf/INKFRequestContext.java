/* Stand-in for the host kernel's API: what an endpoint is handed for the request it serves. */
package org.dorvitor.layer0.nkf;

public interface INKFRequestContext
{
	INKFRequest getThisRequest();

	INKFRequest createRequest(String identifier);

	Object issueRequest(INKFRequest request) throws Exception;

	INKFResponseReadOnly issueRequestForResponse(INKFRequest request) throws Exception;

	Object source(String identifier) throws Exception;

	Object source(String identifier, Class<?> representationClass) throws Exception;

	Object transrept(Object representation, Class<?> representationClass) throws Exception;

	/** Takes a representation, or the response of another request, whose representation it keeps. */
	INKFResponse createResponseFrom(Object representation);

	void setCWU(Object cwu);

	void sink(String identifier, Object representation) throws Exception;
}
