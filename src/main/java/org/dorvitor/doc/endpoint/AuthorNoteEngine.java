/*
 * Wraps the operand text as an author note: a yellow-highlighted span when the activeType ends in
 * XHTML, and otherwise a CDATA section inside a note element.
 */
package org.dorvitor.doc.endpoint;

import org.dorvitor.layer0.nkf.INKFRequestContext;
import org.dorvitor.module.standard.endpoint.StandardAccessorImpl;

public class AuthorNoteEngine extends StandardAccessorImpl {
	public AuthorNoteEngine() {
    	declareThreadSafe();
	}

	public void onSource(INKFRequestContext aContext) throws Exception {
		String type = aContext.getThisRequest().getArgumentValue("activeType");
		String operandValue = (String) aContext.source("arg:operand",String.class);
		
		if (type.endsWith("XHTML")) {
			aContext.createResponseFrom("<span style=\"background-color: #FDFE9F;\">"+operandValue + "</span>" );
		} else {
			aContext.createResponseFrom("<note><![CDATA["+operandValue + "]]></note>" );
		}
	}
			
	
}
