/*
 * Shows one document inside a book. It loads the book entry, picks the document, loads that
 * document's entry, and passes book id, doc id and entry to the renderer, marking the response
 * with a narrow control-panel header. If the document entry fails to load, the placeholder entry
 * doc:missing is used, retitled with the title the book gives that id.
 */
package org.dorvitor.doc.endpoint;

import org.dorvitor.layer0.nkf.INKFRequest;
import org.dorvitor.layer0.nkf.INKFRequestContext;
import org.dorvitor.layer0.nkf.INKFResponse;
import org.dorvitor.layer0.representation.IHDSNode;
import org.dorvitor.layer0.representation.impl.HDSBuilder;
import org.dorvitor.layer0.util.HDSUtils;
import org.dorvitor.module.standard.endpoint.StandardAccessorImpl;

public class BookViewWrapper extends StandardAccessorImpl {
	public BookViewWrapper() {
		declareThreadSafe();
	}

	public void onSource(INKFRequestContext context) throws Exception {
		context.setCWU(null);
	
	
		String bookid = context.getThisRequest().getArgumentValue("bookid");
		
		INKFRequest req = context.createRequest("active:bookEntry");
		req.addArgument("id", bookid);
		req.setRepresentationClass(IHDSNode.class);
		IHDSNode book = (IHDSNode) context.issueRequest(req);

		
		String docid = context.getThisRequest().getArgumentValue("docid");
		// An empty docid falls back to the id of the book's first table-of-contents item, but only
		// when a book entry was returned.
		if (docid.equals("") && book != null) {
			docid = (String) book.getFirstValue("/book/toc/item[1]/@id");
		}
		
		IHDSNode rep = null;
		
		try {
			req = context.createRequest("active:documentationEntry");
			req.addArgument("id", docid);
			rep = (IHDSNode) context.issueRequest(req);
			
		} catch (Exception e) {
			req = context.createRequest("active:documentationEntry");
			req.addArgument("id", "doc:missing");
			rep = (IHDSNode) context.issueRequest(req);			
			
			String title = null;
			// Walks the book tree in order, looking for an @id node equal to docid; that node's
			// parent holds the @title the book shows for it.
			IHDSNode b = book == null ? null : book.getChildren()[0];
			while (b!=null) {
				if (b.getName().equals("@id") && docid.equals(b.getValue())) {
					// we have found it
					title = (String) b.getParent().getFirstValue("@title");
					break;
				}
				b = HDSUtils.inOrderTraversalNext(b,book);
			}
			if (title!=null)
			{
				// need to set the title of this document
				HDSBuilder b2 = new HDSBuilder();
				b2.importChildren(rep);
				b2.setCursor(b2.getRoot().getFirstNode("/doc/title"));
				b2.setValue(title);
				rep = b2.getRoot();
			}
		}
		

		
		req = context.createRequest("active:docRenderer");
		req.addArgument("bookid", bookid);
		req.addArgument("docid", docid);
		req.addArgumentByValue("docentry", rep);
		
		INKFResponse resp = context.createResponseFrom(context.issueRequestForResponse(req));
		resp.setHeader("WrappedControlPanelNarrow", true);
	}
	
	
}
