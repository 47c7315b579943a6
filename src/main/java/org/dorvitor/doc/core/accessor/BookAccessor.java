/*
 * Serves book metadata gathered from res:/etc/system/Books.xml across spaces, with the activeType
 * argument choosing the view. getTree fetches the aggregated tree. The bookTree view returns that
 * tree as is, while bookMap and documentBookMap walk its spaces/space/books/book nodes to build
 * maps. The bookEntry view looks one book up in the map obtained from active:bookMap. Each branch
 * only sets result, and the single createResponseFrom call at the end returns it, so an
 * unrecognised type responds with null.
 */
package org.dorvitor.doc.core.accessor;

import java.util.HashMap;
import java.util.Map;

import org.dorvitor.layer0.nkf.INKFRequest;
import org.dorvitor.layer0.nkf.INKFRequestContext;
import org.dorvitor.layer0.representation.IHDSNode;
import org.dorvitor.layer0.representation.impl.HDSBuilder;
import org.dorvitor.module.standard.endpoint.StandardAccessorImpl;

public class BookAccessor extends StandardAccessorImpl
    {

    public BookAccessor()
        {
        declareThreadSafe();
        }
    
    public void onSource(INKFRequestContext context) throws Exception
        {
        // The value selects one branch below, and comparisons are exact and case sensitive.
        String type = context.getThisRequest().getArgumentValue("activeType");
        Object result = null;

        if(type.equals("bookTree"))
            {
            result = this.getTree(context);
            }
        else if(type.equals("bookMap"))
            {
            //Construct a book entry for every book showing its space and version
            IHDSNode list = getTree(context);
            Map<String,IHDSNode> map = new HashMap<String, IHDSNode>(10);
            for (IHDSNode space : list.getNodes("spaces/space"))
                {
                for (IHDSNode book : space.getNodes("books/book"))
                    {
                    // A fresh builder per book gives each entry its own root: a book node holding
                    // the space id and version copied from the enclosing space, followed by the
                    // book's own children.
                    HDSBuilder b = new HDSBuilder();
                    b.pushNode("book");
                    b.addNode("space",space.getFirstValue("id"));
                    b.addNode("version",space.getFirstValue("version"));
                    b.importChildren(book);
                    b.popNode();
                    // Keyed by book id; if two spaces hold a book with the same id, the one
                    // visited later replaces the earlier.
                    map.put((String)book.getFirstValue("id"),b.getRoot());
                    }
                }
            result = map;
            }
        else if(type.equals("bookEntry"))
            {
            Map map = (Map)context.source("active:bookMap");
            // An id absent from the map yields a null result rather than an error.
            result = map.get(context.getThisRequest().getArgumentValue("id"));
            }
        else if(type.equals("documentBookMap"))
            {
            IHDSNode list = getTree(context);
            Map<String,String> map = new HashMap<String, String>(10);
            for (IHDSNode space : list.getNodes("spaces/space"))
                {
                for (IHDSNode book : space.getNodes("books/book"))
                    {
                    String bookid = (String) book.getFirstValue("id");
                    // Only the presence of a lastResort child matters; its value is not read.
                    boolean lastResort = book.getFirstNode("lastResort") != null;
                    // The // step takes item nodes at any depth under toc, so nested items are
                    // mapped too.
                    for (IHDSNode item : book.getNodes("toc//item"))
                        {
                        String docid = (String)item.getFirstValue("@id");
                        //A last resort book only adds an entry when no other book has one for the document
                        if(lastResort && map.containsKey(docid))
                            continue;

                        // Visiting order matters: an ordinary book overwrites any entry, so if
                        // document X appears first in last-resort book A and then in book B, X
                        // maps to B; if B comes first, A is skipped and X stays with B.
                        map.put(docid, bookid);
                        }
                    }
                }
            result = map;
            }
        context.createResponseFrom(result);
        }
    
    private IHDSNode getTree(INKFRequestContext context) throws Exception
        {
        INKFRequest req = context.createRequest("active:spaceAggregateHDS");
        req.addArgument("uri","res:/etc/system/Books.xml");
        // The aggregated result is cast to IHDSNode, which every tree-based branch relies on.
        return (IHDSNode)context.issueRequest(req);
        }
    }
