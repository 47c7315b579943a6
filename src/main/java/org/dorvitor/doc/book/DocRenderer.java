/*
 * Renders one documentation entry as an HTML fragment. It reads the document's source identifier,
 * space and version from the docentry node and sources the text with that space injected as
 * request scope, so res: identifiers resolve there. It passes the text through
 * active:wikiParser/XHTML, then wraps the escaped title and the parsed body in a doc div as the
 * response.
 */
package org.dorvitor.doc.book;

import org.dorvitor.layer0.nkf.INKFRequest;
import org.dorvitor.layer0.nkf.INKFRequestContext;
import org.dorvitor.layer0.representation.IHDSNode;
import org.dorvitor.layer0.urii.SimpleIdentifierImpl;
import org.dorvitor.layer0.util.XMLUtils;
import org.dorvitor.module.standard.endpoint.StandardAccessorImpl;
import org.dorvitor.urii.ISpace;
import org.dorvitor.urii.impl.Version;

public class DocRenderer extends StandardAccessorImpl {
	public DocRenderer() {
		declareThreadSafe();
	}

	public void onSource(INKFRequestContext context) throws Exception {
		// the entry that BookViewWrapper found, passed by value
		IHDSNode docentry = (IHDSNode) context.source("arg:docentry", IHDSNode.class);

		String src = (String) docentry.getFirstValue("doc/uri");
		String space = (String) docentry.getFirstValue("doc/space");
		String version = (String) docentry.getFirstValue("doc/version");

		// One Version serves as both the lower and the upper bound, so only the exact version
		// named in the entry is asked for.
		Version v = new Version(version);
		ISpace s = getKernel().getSpace(new SimpleIdentifierImpl(space), v, v);

		INKFRequest req = context.createRequest(src);
		req.injectRequestScope(s);
		req.setRepresentationClass(String.class);
		String content = (String) context.issueRequest(req);

		req = context.createRequest("active:wikiParser/XHTML");
		req.addArgumentByValue("operand", content);
		req.setRepresentationClass(String.class);
		String body = (String) context.issueRequest(req);

		// Only the title is escaped; the body is markup from the parser and is joined in as it
		// comes.
		String title = XMLUtils.escape((String) docentry.getFirstValue("doc/title"));
		context.createResponseFrom("<div class=\"doc\"><h1>" + title + "</h1>" + body + "</div>");
	}
}
