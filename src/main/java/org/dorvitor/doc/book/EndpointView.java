/*
 * Renders the documentation page for one deployed component named by the operand. The operand is
 * turned into a hash through the deployed module list. The hash's metadata becomes a DOM, its
 * first segment picks the owning module, and its third segment picks which public space of that
 * module holds the component. A display type, optional book context and these values become
 * arguments to an XSLT transform, whose string output is the response. An operand with no hash
 * gets a red error block instead.
 */
package org.dorvitor.doc.book;

import java.util.Map;

import org.dorvitor.ext.system.representation.IRepDeployedModules;
import org.dorvitor.layer0.boot.IModule;
import org.dorvitor.layer0.meta.IEndpointMeta;
import org.dorvitor.layer0.meta.IPrototypeMeta;
import org.dorvitor.layer0.nkf.INKFRequest;
import org.dorvitor.layer0.nkf.INKFRequestContext;
import org.dorvitor.layer0.representation.IHDSNode;
import org.dorvitor.layer0.util.Utils;
import org.dorvitor.layer0.util.XMLUtils;
import org.dorvitor.module.standard.endpoint.IStandardOverlay;
import org.dorvitor.module.standard.endpoint.StandardAccessorImpl;
import org.dorvitor.module.standard.endpoint.StandardTransportImpl;
import org.dorvitor.module.standard.endpoint.TransparentConfiguredOverlayImpl;
import org.dorvitor.module.standard.endpoint.TransparentOverlayImpl;
import org.dorvitor.urii.IMetaRepresentation;
import org.dorvitor.urii.ISpaceWithIdentity;
import org.w3c.dom.Document;

public class EndpointView extends StandardAccessorImpl {
	public void onSource(INKFRequestContext context) throws Exception {
		IRepDeployedModules mods = (IRepDeployedModules) context.source(
				"active:moduleList", IRepDeployedModules.class);
		String opd = (String) context.source("arg:operand", String.class);
		// A null hash means no deployed module knows the operand, which leads to the error block
		// at the end.
		String hash = mods.hashForSpaceElement(opd);
		Object result = null;
		if (hash != null) {
			IMetaRepresentation meta = mods.metadataForHash(hash);
			Document dom = (Document) context.transrept(meta, Document.class);
			// Segments are read by position: for hash "A/B/C" the module hash is "A", and the
			// public-space probe below appends "/C" to each space's hash.
			String[] split = hash.split("/");
			String moduleHash = split[0];
			Object space = mods.componentForHash(moduleHash);
			String spaceid = "";
			String spaceversion = "";
			String spaceHash = "";
			// A component that is not a module leaves the space id, version and hash as empty
			// strings, and those are still passed to the stylesheet.
			if (space instanceof IModule) {
				ISpaceWithIdentity[] pub = ((IModule) space).getPublicSpaces();
				// With zero or several public spaces, each space is probed by its hash plus the
				// third segment, and the first one with metadata wins; if none matches, the fields
				// stay empty.
				if (pub.length != 1) {
					for (int i = 0; i < pub.length; i++) {
						String componentHash = mods.hashForComponent(pub[i]);
						componentHash = componentHash + "/" + split[2];
						if (mods.metadataForHash(componentHash) != null) {
							spaceid = pub[i].getIdentifier().toString();
							spaceversion = pub[i].getVersion().toString();
							spaceHash = mods.hashForComponent(pub[i]);
							break;
						}
					}
				} else {
					spaceid = pub[0].getIdentifier().toString();
					spaceversion = pub[0].getVersion().toString();
					spaceHash = mods.hashForComponent(pub[0]);
				}
			}

			// The type starts as the text of the metadata's class element and is replaced by a
			// readable label. The first matching test wins, so transparent overlays are checked
			// before other overlays and transports, and a class matching none of the three names
			// passes through unchanged.
			String type = XMLUtils.getText(XMLUtils.getChildElementNamed(dom
					.getDocumentElement(), "class"));
			if (type.contains("IPrototypeMeta")) {
				IPrototypeMeta pm = (IPrototypeMeta) meta;
				if (TransparentOverlayImpl.class.isAssignableFrom(pm
						.getImplementation())
						|| TransparentConfiguredOverlayImpl.class
								.isAssignableFrom(pm.getImplementation())) {
					type = "transparent overlay";
				} else if (IStandardOverlay.class.isAssignableFrom(pm
						.getImplementation())) {
					type = "overlay";
				} else if (StandardTransportImpl.class
						.isAssignableFrom(pm.getImplementation())) {
					type = "transport";
				} else {
					type = "accessor prototype"; // its an endpoint
				}
			} else if (type.contains("IEndpointMeta")) {
				IEndpointMeta em = (IEndpointMeta) meta;
				int verbs = em.getSupportedVerbs();
				// only the transrept verb is supported
				if (verbs == 32) {
					type = "transreptor";
				} else {
					type = "accessor";
				}
			} else if (type.contains("IRepresentationMeta")) {
				type = "representation";

			}
			INKFRequest req = context.createRequest("active:xslt");
			req.addArgument("operator",
					"res:/org/dorvitor/doc/book/style-meta.xsl");
			req.addArgumentByValue("operand", dom);

			// Book context is optional: a failure while reading the doc entry, the
			// document-to-book map or the book entry is printed, and the transform runs without a
			// bookEntry argument.
			try {
				IHDSNode docEntry = (IHDSNode) context.source("pbv:docentry",
						IHDSNode.class);
				String docId = docEntry.getFirstValue("doc/id").toString();
				@SuppressWarnings("unchecked")
				Map<String, String> documentBookMap = (Map<String, String>) context
						.source("active:documentBookMap", Map.class);
				String bookId = documentBookMap.get(docId);
				if (!bookId.equals("book:mod:reference")) {
					IHDSNode bookEntry = (IHDSNode) context.source(
							"active:bookEntry+id@" + bookId, IHDSNode.class);
					req.addArgumentByValue("bookEntry", bookEntry);
				}
			} catch (Exception e) {
				System.out.println(Utils.throwableToString(e));
			}

			req.addArgumentByValue("hash", hash);
			req.addArgumentByValue("shash", spaceHash);
			req.addArgumentByValue("space", spaceid);
			req.addArgumentByValue("version", spaceversion);
			req.addArgumentByValue("type", type);
			req.addArgumentByValue("id", opd);
			req.setRepresentationClass(String.class);
			result = context.issueRequest(req);

		} else {
			// The operand is escaped so that characters such as angle brackets show as text inside
			// the error block.
			result = "<div style='background: red;'>No metadata for  " + XMLUtils.escape(opd)
					+ "</div>";
		}
		context.createResponseFrom(result);

	}
}
