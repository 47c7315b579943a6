/*
 * Replaces its content with nothing: an activeType ending in XHTML or DOCBOOK yields an empty div,
 * and any other type raises an exception reporting an undefined returned type. The operand is
 * never read.
 */
package org.dorvitor.doc.endpoint;

import org.dorvitor.layer0.nkf.INKFRequestContext;
import org.dorvitor.module.standard.endpoint.StandardAccessorImpl;
import org.dorvitor.urii.impl.DorviTorException;

public class IgnoreEngine extends StandardAccessorImpl
{
    public IgnoreEngine()
    {
        declareThreadSafe();
    }

    public void onSource(INKFRequestContext aContext) throws Exception
    {
        String type = aContext.getThisRequest().getArgumentValue(
                "activeType");


        Object result;
        if (type.endsWith("XHTML"))
        {
        	result = "<div/>";
        }
        else if (type.endsWith("DOCBOOK"))
        {
        	result = "<div/>";
        }
        else
        {
        	throw new DorviTorException("Undefined returned type");
        }
        
        aContext.createResponseFrom(result);
        
    }
}
