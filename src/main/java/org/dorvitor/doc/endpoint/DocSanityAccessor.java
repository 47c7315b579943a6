/*
 * Checks the documentation for broken internal links and missing pages. onSource loads every doc
 * in the documentation tree and scans its wiki text for piped links. Each "doc" link that the
 * document-to-book map does not know is reported as BADLINK, linked back to the page that holds
 * it, and a doc whose entry or text fails to load is reported as GONE. The report is a div
 * returned with the control-panel header. onSource2 either saves posted text to the document's
 * module source and redirects, or shows the edit form.
 */
package org.dorvitor.doc.endpoint;

import java.net.URI;
import java.util.Map;

import org.dorvitor.layer0.nkf.INKFRequest;
import org.dorvitor.layer0.nkf.INKFRequestContext;
import org.dorvitor.layer0.nkf.INKFResponse;
import org.dorvitor.layer0.nkf.INKFResponseReadOnly;
import org.dorvitor.layer0.representation.IHDSNode;
import org.dorvitor.layer0.representation.IHDSNodeList;
import org.dorvitor.layer0.representation.impl.HDSBuilder;
import org.dorvitor.layer0.urii.SimpleIdentifierImpl;
import org.dorvitor.layer0.util.XMLUtils;
import org.dorvitor.module.standard.StandardSpace;
import org.dorvitor.module.standard.endpoint.StandardAccessorImpl;
import org.dorvitor.urii.ISpace;
import org.dorvitor.urii.impl.Version;

public class DocSanityAccessor extends StandardAccessorImpl {
	public void onSource(INKFRequestContext aContext) throws Exception
	{
		@SuppressWarnings("unchecked")
		Map<String, String> documentBookMap = (Map<String, String>)aContext.source("active:documentBookMap", Map.class);

		IHDSNode tree = (IHDSNode)aContext.source("active:documentationTree", IHDSNode.class);
		IHDSNodeList nl = tree.getNodes("//doc");
		
		HDSBuilder b = new HDSBuilder();
		b.pushNode("div");
		for (int i = 0; i < nl.size(); i++)
		{ 
	
			IHDSNode doc = nl.get(i);
			String docId = (String)doc.getFirstValue("id");
		
			
			// Exceptions are caught per document, so one failure adds a GONE line and the loop
			// goes on to the next doc.
			try {
				INKFRequest req = aContext.createRequest("active:documentationEntry");
				req.addArgument("id", docId);
				req.setRepresentationClass(IHDSNode.class);
				IHDSNode docentry = (IHDSNode)aContext.issueRequest(req);
				
				String src = (String)docentry.getFirstValue("doc/uri");
				String space = (String)docentry.getFirstValue("doc/space");
				String version = (String)docentry.getFirstValue("doc/version");
				
				Version v = new Version(version);
				ISpace s = getKernel().getSpace(new SimpleIdentifierImpl(space),v,v);
				
				req = aContext.createRequest(src);
				req.injectRequestScope(s);
				req.setRepresentationClass(String.class);
				String content = (String)aContext.issueRequest(req);
			
					
				
				// Each pass finds the next "[[" from j, and j++ moves past it so the same link is
				// not found again; the loop ends when no "[[" remains.
				for (int j = 0; (j=content.indexOf("[[", j )) >= 0; j++)
				{
					int k = content.indexOf("|",j);
					int m = content.indexOf("]]", j);
					// Only links with a "|" before the nearest "]]" are checked: "[[doc:a#s|A]]"
					// gives link "doc:a" once the anchor is dropped, and name "A", while
					// "[[doc:a]]" is skipped.
					if (k > 0 && k < m)
					{
						String link = content.substring(j+2, k);
						String name = content.substring(k+1, m);
						if (link.indexOf('#')>=0)
						{
							link = link.substring(0,link.indexOf('#'));
						}
						// external links are not checked
						if (link.length() > 0 && !link.startsWith("http"))
						{
							// Of the internal targets, only those beginning with "doc" are looked
							// up in the map.
							if (link.startsWith("doc"))
							{
								String linkBookId = documentBookMap.get(link);
								if (linkBookId == null)
								{ 
									// The report links to the page that contains the bad link,
									// using that page's own book id.
									String bookId = documentBookMap.get(docId);
									
									b.pushNode("div");
									b.addNode("span", "BADLINK: ");
									b.pushNode("a", docId);
									b.addNode("@href", "/book/view/"+bookId+"/"+docId);
									b.popNode();
									
									
									b.addNode("span", " "+ link + " named: "+ name);
									b.popNode();
								}
							}
						}
					}	
					
				}

			}
			catch (Exception e) {
				b.addNode("div", "GONE: " + docId);
			}
		}
		
		INKFResponse resp = aContext.createResponseFrom(b.getRoot());
		resp.setHeader("WrappedControlPanel", true);
	}
	
	public void onSource2(INKFRequestContext aContext) throws Exception
	{
		String docId = (String)aContext.getThisRequest().getArgumentValue("docid");
		String bookId = (String)aContext.getThisRequest().getArgumentValue("bookid");
		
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

			// The posted text goes to the module source URI plus the document's source path, with
			// the scheme, the colon and the next character stripped.
			int i = src.indexOf(":");
			String path = src.substring(i+2);
			String srcURI = modSrc.toString() + path;

			aContext.sink(srcURI, text);
			Thread.sleep(1000);
			String redirect = "http://localhost:1061/book/view/"+bookId+"/"+docId;
			aContext.sink("httpResponse:/redirect",redirect);
		}
		else
		{
			req = aContext.createRequest(src);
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
