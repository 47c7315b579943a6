/*
 * Serves documentation metadata gathered from res:/etc/system/Docs.xml, with the activeType
 * argument choosing the view. getTree fetches the aggregated tree, and documentationTree returns
 * it unchanged. The documentationMap view flattens every space's docs into a map keyed by doc id.
 * The documentationEntry view looks one id up in the map sourced from active:documentationMap.
 * Each branch only fills result, which createResponseFrom answers once at the end.
 */
package org.dorvitor.doc.core.accessor;

import java.util.HashMap;
import java.util.Map;

import org.dorvitor.layer0.nkf.INKFRequest;
import org.dorvitor.layer0.nkf.INKFRequestContext;
import org.dorvitor.layer0.nkf.NKFException;
import org.dorvitor.layer0.representation.IHDSNode;
import org.dorvitor.layer0.representation.impl.HDSBuilder;
import org.dorvitor.module.standard.endpoint.StandardAccessorImpl;

public class DocumentationAccessor extends StandardAccessorImpl
    {

    public DocumentationAccessor()
        {
        declareThreadSafe();
        }
    
    public void onSource(INKFRequestContext context) throws Exception
        {
        String type = context.getThisRequest().getArgumentValue("activeType");
        Object result = null;

        if(type.equals("documentationTree"))
            {
            result = this.getTree(context);
            }
        else if(type.equals("documentationMap"))
            {
            //Get all documentation in all versions
            IHDSNode list = getTree(context);
            Map<String,IHDSNode> map = new HashMap<String, IHDSNode>(10);
            for (IHDSNode space : list.getNodes("spaces/space"))
                {
                for (IHDSNode doc : space.getNodes("docs/doc"))
                    {
                    // Each doc becomes its own doc node carrying the space id and version of its
                    // space ahead of the doc's children, so a caller can tell where the entry came
                    // from.
                    HDSBuilder b = new HDSBuilder();
                    b.pushNode("doc");
                    b.addNode("space",space.getFirstValue("id"));
                    b.addNode("version",space.getFirstValue("version"));
                    b.importChildren(doc);
                    b.popNode();
                    // A doc id repeated across spaces keeps only the entry from the space visited
                    // last.
                    map.put((String)doc.getFirstValue("id"),b.getRoot());
                    }
                }
            result = map;
            }
        else if(type.equals("documentationEntry"))
            {
            Map map = (Map)context.source("active:documentationMap");
            String id = context.getThisRequest().getArgumentValue("id");
            result = map.get(id);
            if(result == null)
                {
                // Unlike a missing book id, an unknown document id is an error, and the id is
                // included in the message.
                throw new NKFException("Documentation not Found","Document with id ["+id+"] not found - is module installed?");
                }
            }
        // An unrecognised activeType reaches here with result still null.
        context.createResponseFrom(result);
        }
    
    private IHDSNode getTree(INKFRequestContext context) throws Exception
        {
        INKFRequest req = context.createRequest("active:spaceAggregateHDS");
        req.addArgument("uri","res:/etc/system/Docs.xml");
        // Requests the result as IHDSNode, the type the cast on return expects.
        req.setRepresentationClass(IHDSNode.class);
        return (IHDSNode)context.issueRequest(req);
        }
    }
