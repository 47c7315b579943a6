package org.dorvitor.doc.endpoint;

import org.dorvitor.layer0.nkf.INKFRequestContext;
import org.dorvitor.module.standard.endpoint.StandardAccessorImpl;

public class DocSearchResolverEndpoint extends StandardAccessorImpl
{
    public DocSearchResolverEndpoint()
    {
        declareThreadSafe();
    }

    public void onSource(INKFRequestContext context) throws Exception
    {

		// Only the documentID argument is used; it identifies the document to view
		String documentID = context.getThisRequest().getArgumentValue("documentID"); 
		
		// Builds the view path from the identifier as given, e.g. documentID "doc:intro" resolves
		// to "/doc/view/doc:intro".
		String resolved = "/doc/view/"+documentID;
		context.createResponseFrom(resolved);
    }
}
