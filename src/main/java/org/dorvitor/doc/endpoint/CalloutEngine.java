/*
 * Renders a callout. For an activeType ending in XHTML, the operand is parsed as wiki text and
 * wrapped in a bookcallout div; for any other type, the raw text is returned in a CDATA section
 * inside a note element.
 */
package org.dorvitor.doc.endpoint;

import org.dorvitor.layer0.nkf.INKFRequest;
import org.dorvitor.layer0.nkf.INKFRequestContext;
import org.dorvitor.module.standard.endpoint.StandardAccessorImpl;

public class CalloutEngine extends StandardAccessorImpl {
	public CalloutEngine() {
    	declareThreadSafe();
	}

	public void onSource(INKFRequestContext aContext) throws Exception {
		String type = aContext.getThisRequest().getArgumentValue("activeType");
		String operandValue = (String) aContext.source("arg:operand",String.class);
		
		if (type.endsWith("XHTML")) {
			// render the callout's wiki text directly to XHTML with the parser
			INKFRequest request = aContext.createRequest("active:wikiParser/XHTML");
			request.addArgumentByValue("operand", operandValue);
			request.addArgument("base", ".");
			// The parser result is requested as a String so it can be joined into the wrapper div.
			request.setRepresentationClass(String.class);
			String content = (String)aContext.issueRequest(request);
			
			aContext.createResponseFrom("<div class=\"bookcallout\">"+content + "</div>" );
		} else {
			aContext.createResponseFrom("<note><![CDATA["+operandValue + "]]></note>" );
		}
		
	}
			
}
