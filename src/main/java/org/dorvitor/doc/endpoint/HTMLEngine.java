/*
 * Passes the operand through unchanged when activeType ends in XHTML; for any other type it wraps
 * the operand in a CDATA section inside a note element.
 */
package org.dorvitor.doc.endpoint;

import org.dorvitor.layer0.nkf.INKFRequestContext;
import org.dorvitor.module.standard.endpoint.StandardAccessorImpl;

public class HTMLEngine extends StandardAccessorImpl
{
    public HTMLEngine()
    {
        declareThreadSafe();
    }

    public void onSource(INKFRequestContext aContext) throws Exception
    {
        String type = aContext.getThisRequest().getArgumentValue(
                "activeType");
        String operandValue = (String) aContext.source("arg:operand",
                        String.class);

        if (type.endsWith("XHTML"))
        {
            aContext.createResponseFrom(operandValue);
        }
        else
        {
        	aContext.createResponseFrom("<note><![CDATA[" + operandValue
                            + "]]></note>");
        }

    }

}
