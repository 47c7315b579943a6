/*
 * Edits the source text of a documentation page. The doc entry gives the source URI, space id and
 * version, and the space is looked up at exactly that version. A request with a text parameter
 * writes the text into the owning module's source and redirects to the book view. A request
 * without it loads the current text, escapes it into a text element and runs it through the edit
 * stylesheet.
 */
package org.dorvitor.doc.endpoint;

import java.net.URI;

import org.dorvitor.layer0.nkf.INKFRequest;
import org.dorvitor.layer0.nkf.INKFRequestContext;
import org.dorvitor.layer0.nkf.INKFResponse;
import org.dorvitor.layer0.nkf.INKFResponseReadOnly;
import org.dorvitor.layer0.representation.IHDSNode;
import org.dorvitor.layer0.urii.SimpleIdentifierImpl;
import org.dorvitor.layer0.util.XMLUtils;
import org.dorvitor.module.standard.StandardSpace;
import org.dorvitor.module.standard.endpoint.StandardAccessorImpl;
import org.dorvitor.urii.ISpace;
import org.dorvitor.urii.impl.Version;

public class DocEditAccessor extends StandardAccessorImpl {
	public void onSource(INKFRequestContext aContext) throws Exception
	{
		String docId = aContext.getThisRequest().getArgumentValue("docid");
		String bookId = aContext.getThisRequest().getArgumentValue("bookid");
		
		INKFRequest req = aContext.createRequest("active:documentationEntry");
		req.addArgument("id", docId);
		req.setRepresentationClass(IHDSNode.class);
		IHDSNode docentry = (IHDSNode)aContext.issueRequest(req);
		
		String src = (String)docentry.getFirstValue("doc/uri");
		String space = (String)docentry.getFirstValue("doc/space");
		String version = (String)docentry.getFirstValue("doc/version");
		
		Version v = new Version(version);
		ISpace s = getKernel().getSpace(new SimpleIdentifierImpl(space),v,v);
		
		IHDSNode params = (IHDSNode) aContext.source("httpRequest:/params", IHDSNode.class);
		String text = (String) params.getFirstValue("text");
		if (text != null)
		{
			URI modSrc = ((StandardSpace)s).getOwningModule().getSource();

			// The write target is the module source URI plus the source URI with its scheme, the
			// colon and one more character removed: "res:/doc/a.txt" gives index 3 and path
			// "doc/a.txt".
			int i = src.indexOf(":");
			String path = src.substring(i+2);
			String srcURI = modSrc.toString() + path;

			aContext.sink(srcURI, text);
			Thread.sleep(1000);
			String redirect = "/book/view/"+bookId+"/"+docId;
			aContext.sink("httpResponse:/redirect",redirect);
		}
		else
		{
			req = aContext.createRequest(src);
			// The document's space is injected into the request scope so that its source URI
			// resolves there.
			req.injectRequestScope(s);
			req.setRepresentationClass(String.class);
			String content = (String)aContext.issueRequest(req);
		
			content = "<text>" + XMLUtils.escape(content) + "</text>";
			req = aContext.createRequest("active:xslt");
			req.addArgument("operator", "res:/org/dorvitor/doc/endpoint/styleDocEdit.xsl");
			req.addArgumentByValue("operand", content);
			
		    INKFResponseReadOnly respIn = aContext.issueRequestForResponse(req);
		    INKFResponse resp = aContext.createResponseFrom(respIn);
			resp.setHeader("WrappedControlPanel", true);
		}
	}
}
