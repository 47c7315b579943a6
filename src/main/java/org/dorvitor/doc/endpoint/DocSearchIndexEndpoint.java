/*
 * Builds the search-index input for all documentation: one item per doc in the documentation tree,
 * skipping docs that carry a noindex node. Each item holds fields with index and store flags.
 * These are the source URI, a resolver id and the document id stored but not indexed, and an
 * analyzed title, description and keywords when present. A category is always added, and a
 * book-qualified display title is added when the doc's book title is found.
 */
package org.dorvitor.doc.endpoint;

import java.util.Map;

import org.dorvitor.layer0.nkf.INKFRequestContext;
import org.dorvitor.layer0.representation.IHDSNode;
import org.dorvitor.layer0.representation.IHDSNodeList;
import org.dorvitor.layer0.representation.impl.HDSBuilder;
import org.dorvitor.module.standard.endpoint.StandardAccessorImpl;

public class DocSearchIndexEndpoint extends StandardAccessorImpl
{

    public DocSearchIndexEndpoint()
    {
        declareThreadSafe();
    }

    public void onSource(INKFRequestContext context) throws Exception
    {
		@SuppressWarnings("unchecked")
		Map<String, String> documentBookMap = (Map<String, String>)context.source("active:documentBookMap", Map.class);
		@SuppressWarnings("unchecked")
		Map<String, IHDSNode> bookMap = (Map<String, IHDSNode>)context.source("active:bookMap", Map.class);

		HDSBuilder b = new HDSBuilder();      
		IHDSNode tree = (IHDSNode)context.source("active:documentationTree", IHDSNode.class);
		IHDSNodeList nl = tree.getNodes("//doc");
		
		for (int i = 0; i < nl.size(); i++)
		{
			IHDSNode doc = nl.get(i);
			String id = (String)doc.getFirstValue("id");
			
			if (doc.getFirstNode("noindex")!=null)
			{ // skip documents marked as not to be indexed
				continue;
			}
			
			String bookTitle = null;
			// Any failure while finding the book leaves bookTitle null, so only the dtitle field
			// is left out of the item.
			try
			{
				String bookId = documentBookMap.get(id); 
				IHDSNode book = bookMap.get(bookId);
				bookTitle = (String)book.getFirstValue("book/title");
			}
			catch (Exception e)
			{
				
			}
		
			b.pushNode("item");
				// the "default" field holds the URI of the document's source
				b.pushNode("field");
					b.addNode("name", "default");
					b.addNode("uri", "res:/doc/source/"+id);
				b.popNode();
				
			
				// The resolverID and documentID fields are stored but not indexed, so they come
				// back with each hit without being searchable.
				b.pushNode("field");
					b.addNode("@index", "NO");
					b.addNode("@store", "YES");
					b.addNode("name", "resolverID");
					b.addNode("value", "searchDocResolver");
				b.popNode(); // field
		
			
				b.pushNode("field");			
					b.addNode("@index", "NO");
					b.addNode("@store", "YES");
					b.addNode("name", "documentID");
					b.addNode("value", id);
				b.popNode(); // field			
		
					
				String s = (String)doc.getFirstValue("title");
				if (s!=null && s.length()>0)
				{
					b.pushNode("field");
						b.addNode("@index", "ANALYZED");
						b.addNode("@store", "YES");
						b.addNode("name", "title");
						b.addNode("value", s);
					b.popNode();
					// dtitle joins the book and document titles, for example "Guide / Intro", and
					// is only written when the document has a non-empty title.
					if (bookTitle!=null)
					{
						b.pushNode("field");
						b.addNode("@index", "NO");
						b.addNode("@store", "YES");
						b.addNode("name", "dtitle");
						b.addNode("value", bookTitle + " / " + s);
						b.popNode();
					}
				}
				
				s = (String)doc.getFirstValue("desc");
				if (s!=null && s.length()>0)
				{
					b.pushNode("field");
						b.addNode("@index", "ANALYZED");
						b.addNode("@store", "YES");
						b.addNode("name", "desc");
						b.addNode("value", s);
					b.popNode();
				}
				s = (String)doc.getFirstValue("keywords");
				if (s!=null && s.length()>0)
				{
					// Keywords are analyzed for matching but not stored, so they never appear in
					// returned hits.
					b.pushNode("field");
						b.addNode("@index", "ANALYZED");
						b.addNode("@store", "NO");						
						b.addNode("name", "keywords");
						b.addNode("value", s);
					b.popNode();
				}
		
				// Every item gets a category field, because a missing or empty category is
				// replaced.
				s = (String)doc.getFirstValue("category");
				if (s==null || s.length() == 0)
				{ // default to doc if not supplied
					s = "doc";
				}
					
				b.pushNode("field");
					b.addNode("@index", "ANALYZED");
					b.addNode("@store", "YES");					
					b.addNode("name", "category");
					b.addNode("value", s);
				b.popNode();		
		
			b.popNode();  //item	
			}
		
		context.createResponseFrom(b.getRoot());
    }
}
