/* Stand-in for the host kernel and its launcher: deploys module directories, routes requests to
 * the endpoints that module.xml registers, and serves the schemes and host services that the
 * module uses (res:, file:, arg:, pbv:, httpRequest:/params, httpResponse:/redirect,
 * active:spaceAggregateHDS, active:moduleList, active:xslt, active:wikiParser/XHTML). */
package org.dorvitor.layer0.boot;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.dorvitor.ext.system.representation.IRepDeployedModules;
import org.dorvitor.layer0.meta.IEndpointMeta;
import org.dorvitor.layer0.nkf.INKFRequest;
import org.dorvitor.layer0.nkf.NKFException;
import org.dorvitor.layer0.representation.IHDSNode;
import org.dorvitor.layer0.representation.impl.HDSBuilder;
import org.dorvitor.layer0.representation.impl.HDSNode;
import org.dorvitor.layer0.urii.SimpleIdentifierImpl;
import org.dorvitor.layer0.util.XMLUtils;
import org.dorvitor.module.standard.StandardSpace;
import org.dorvitor.module.standard.endpoint.StandardAccessorImpl;
import org.dorvitor.urii.IMetaRepresentation;
import org.dorvitor.urii.ISpace;
import org.dorvitor.urii.impl.Version;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class Kernel
{
	private static final Pattern BLOCK = Pattern.compile("\\{(\\w+)\\}(.*?)\\{/\\1\\}", Pattern.DOTALL);
	private final List<StandardSpace> spaces = new ArrayList<>();
	/** Endpoint class names by active type. */
	private final Map<String, String> endpoints = new HashMap<>();
	private final Map<String, StandardAccessorImpl> instances = new HashMap<>();
	private final Map<String, String> parameters;
	private String redirect;

	/** Deploys each directory that holds a module.xml; parameters are the HTTP request's. */
	public Kernel(Map<String, String> parameters, File... directories) throws Exception
	{
		this.parameters = parameters;
		for (File directory : directories)
		{
			IHDSNode module = (IHDSNode) convert(Files.readString(new File(directory, "module.xml").toPath()), IHDSNode.class);
			StandardSpace space = new StandardSpace(directory, new SimpleIdentifierImpl((String) module.getFirstValue("module/id")),
					new Version((String) module.getFirstValue("module/version")));
			for (IHDSNode endpoint : module.getNodes("module/endpoint"))
			{
				String name = (String) endpoint.getFirstValue("@class");
				space.endpoints.add(name);
				for (String type : ((String) endpoint.getFirstValue("@active")).trim().split("\\s+"))
				{
					endpoints.put(type, name);
				}
			}
			spaces.add(space);
		}
	}

	/** java org.dorvitor.layer0.boot.Kernel DIR… REQUEST [name=value…] */
	public static void main(String[] args)
	{
		int i = 0;
		List<File> directories = new ArrayList<>();
		while (i < args.length - 1 && new File(args[i]).isDirectory())
		{
			directories.add(new File(args[i++]));
		}
		String request = args[i++];
		Map<String, String> parameters = new LinkedHashMap<>();
		for (; i < args.length; i++)
		{
			int eq = args[i].indexOf('=');
			parameters.put(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
		try
		{
			System.out.print(new Kernel(parameters, directories.toArray(new File[0])).run(request));
		}
		catch (Exception e)
		{
			System.err.println(e.getMessage() != null ? e.getMessage() : e.toString());
			System.exit(1);
		}
	}

	/** Issues the request; gives its representation, then a line for each header and the redirect. */
	public String run(String identifier) throws Exception
	{
		Response response = resolve(new Request(identifier, null));
		StringBuilder out = new StringBuilder().append(response.representation).append('\n');
		response.headers.forEach((name, value) -> out.append(name).append(": ").append(value).append('\n'));
		if (redirect != null)
		{
			out.append("redirect: ").append(redirect).append('\n');
		}
		return out.toString();
	}

	/** The deployed space with this identifier and version. */
	public ISpace getSpace(SimpleIdentifierImpl identifier, Version min, Version max)
	{
		for (StandardSpace space : spaces)
		{
			if (space.getIdentifier().toString().equals(identifier.toString()) && space.getVersion().toString().equals(min.toString()))
			{
				return space;
			}
		}
		return null;
	}

	Response resolve(Request request) throws Exception
	{
		Response response;
		if (request.identifier.startsWith("active:"))
		{
			Context context = new Context(this, request);
			String type = request.getArgumentValue("activeType");
			if (endpoints.containsKey(type))
			{
				endpoint(endpoints.get(type)).onSource(context);
			}
			else
			{
				context.createResponseFrom(service(type, context));
			}
			response = context.response;
		}
		else
		{
			response = new Response(source(request));
		}
		Response converted = new Response(convert(response.representation, request.representationClass));
		converted.headers.putAll(response.headers);
		return converted;
	}

	private StandardAccessorImpl endpoint(String name) throws Exception
	{
		StandardAccessorImpl endpoint = instances.get(name);
		if (endpoint == null)
		{
			endpoint = (StandardAccessorImpl) Class.forName(name).getDeclaredConstructor().newInstance();
			endpoint.setKernel(this);
			instances.put(name, endpoint);
		}
		return endpoint;
	}

	private Object source(Request request) throws Exception
	{
		String identifier = request.identifier;
		if (identifier.startsWith("arg:"))
		{
			String value = request.parent.getArgumentValue(identifier.substring("arg:".length()));
			if (value == null)
			{
				throw new NKFException("Argument not found", identifier);
			}
			return resolve(new Request(value, request.parent)).representation;
		}
		if (identifier.startsWith("pbv:"))
		{
			// the by-value arguments of this request and of the requests that led to it
			String name = identifier.substring("pbv:".length());
			for (Request r = request.parent; r != null; r = r.parent)
			{
				if (r.byValue.containsKey(name))
				{
					return r.byValue.get(name);
				}
			}
		}
		if (identifier.startsWith("res:/"))
		{
			for (StandardSpace space : request.scope != null ? List.of(request.scope) : spaces)
			{
				File file = resource(space, identifier);
				if (file.isFile())
				{
					return Files.readString(file.toPath());
				}
			}
		}
		if (identifier.startsWith("file:"))
		{
			return Files.readString(Path.of(URI.create(identifier)));
		}
		if (identifier.equals("httpRequest:/params"))
		{
			HDSBuilder b = new HDSBuilder();
			parameters.forEach(b::addNode);
			return b.getRoot();
		}
		throw new NKFException("Request Resolution Failure", identifier + " not found");
	}

	private static File resource(StandardSpace space, String identifier)
	{
		return new File(space.dir, identifier.substring("res:/".length()));
	}

	void sink(String identifier, Object representation) throws Exception
	{
		if (identifier.equals("httpResponse:/redirect"))
		{
			redirect = (String) representation;
		}
		else if (identifier.startsWith("file:"))
		{
			Files.writeString(Path.of(URI.create(identifier)), representation.toString());
		}
		else
		{
			throw new NKFException("Sink failed", identifier);
		}
	}

	/** Converts between String, HDS and DOM Document through XML text; metadata gives a document naming its type. */
	static Object convert(Object representation, Class<?> representationClass) throws Exception
	{
		if (representation == null || representationClass == null || representationClass.isInstance(representation))
		{
			return representation;
		}
		if (representation instanceof IMetaRepresentation)
		{
			representation = "<meta><class>" + representation.getClass().getInterfaces()[0].getName() + "</class></meta>";
		}
		String xml = representation instanceof Node ? new HDSNode((Node) representation).toString() : representation.toString();
		if (representationClass == String.class)
		{
			return xml;
		}
		if (representationClass != Document.class && representationClass != IHDSNode.class)
		{
			throw new NKFException("Transrepresentation failed", representation.getClass().getName() + " to " + representationClass.getName());
		}
		Document document = HDSNode.parse(xml);
		if (representationClass == Document.class)
		{
			return document;
		}
		HDSBuilder b = new HDSBuilder();
		b.importChildren(new HDSNode(document));
		return b.getRoot();
	}

	private Object service(String type, Context context) throws Exception
	{
		switch (type)
		{
		case "spaceAggregateHDS":
			return spaceAggregate(context.request.getArgumentValue("uri"));
		case "moduleList":
			return moduleList();
		case "xslt":
			return xslt(context);
		case "wikiParser/XHTML":
			return wikiParser(context);
		default:
			throw new NKFException("Request Resolution Failure", "no endpoint for active:" + type);
		}
	}

	/** spaces/space{id, version, the resource's root element} for each space that holds the res:/ resource. */
	private IHDSNode spaceAggregate(String uri) throws Exception
	{
		HDSBuilder b = new HDSBuilder();
		b.pushNode("spaces");
		for (StandardSpace space : spaces)
		{
			File file = resource(space, uri);
			if (file.isFile())
			{
				b.pushNode("space");
				b.addNode("id", space.getIdentifier());
				b.addNode("version", space.getVersion());
				b.importChildren((IHDSNode) convert(Files.readString(file.toPath()), IHDSNode.class));
				b.popNode();
			}
		}
		b.popNode();
		return b.getRoot();
	}

	/** Hashes: the module's index, its one space 0, the element id (an endpoint's class name). */
	private IRepDeployedModules moduleList()
	{
		return new IRepDeployedModules()
		{
			public String hashForSpaceElement(String elementId)
			{
				for (int i = 0; i < spaces.size(); i++)
				{
					if (spaces.get(i).endpoints.contains(elementId))
					{
						return i + "/0/" + elementId;
					}
				}
				return null;
			}

			public IMetaRepresentation metadataForHash(String hash)
			{
				String[] split = hash.split("/");
				boolean found = split[1].equals("0") && spaces.get(Integer.parseInt(split[0])).endpoints.contains(split[2]);
				return found ? (IEndpointMeta) () -> 1 : null; // an endpoint that supports the source verb
			}

			public Object componentForHash(String hash)
			{
				return spaces.get(Integer.parseInt(hash)).getOwningModule();
			}

			public String hashForComponent(Object component)
			{
				return spaces.indexOf(component) + "/0";
			}
		};
	}

	/** The operator stylesheet applied to the operand; the other arguments are its parameters. The JDK's
	 * XSLT takes no tree as a parameter, so a tree is passed as the identifier that document() sources. */
	private String xslt(Context context) throws Exception
	{
		String stylesheet = (String) context.source("arg:operator", String.class);
		Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(new StringReader(stylesheet)));
		transformer.setURIResolver((href, base) -> {
			try
			{
				return new StreamSource(new StringReader((String) context.source(href, String.class)));
			}
			catch (Exception e)
			{
				throw new TransformerException(e);
			}
		});
		for (String name : context.request.arguments.keySet())
		{
			if (!List.of("activeType", "operator", "operand").contains(name))
			{
				Object value = context.source("arg:" + name);
				transformer.setParameter(name, value instanceof String ? value : "arg:" + name);
			}
		}
		StringWriter out = new StringWriter();
		transformer.transform(new StreamSource(new StringReader((String) context.source("arg:operand", String.class))), new StreamResult(out));
		return out.toString();
	}

	/** Blank-line paragraphs with [[target|name]] links; a block {name}text{/name} is active:name/XHTML of the text. */
	private String wikiParser(Context context) throws Exception
	{
		String text = (String) context.source("arg:operand", String.class);
		StringBuilder out = new StringBuilder();
		Matcher block = BLOCK.matcher(text);
		int from = 0;
		while (block.find())
		{
			out.append(paragraphs(text.substring(from, block.start())));
			INKFRequest request = context.createRequest("active:" + block.group(1) + "/XHTML");
			request.addArgumentByValue("operand", block.group(2));
			request.setRepresentationClass(String.class);
			out.append(context.issueRequest(request));
			from = block.end();
		}
		return out.append(paragraphs(text.substring(from))).toString();
	}

	private static String paragraphs(String text)
	{
		StringBuilder out = new StringBuilder();
		for (String paragraph : text.split("\\n\\s*\\n"))
		{
			if (!paragraph.isBlank())
			{
				String links = XMLUtils.escape(paragraph.trim()).replaceAll("\\[\\[([^|\\]]*)\\|([^\\]]*)\\]\\]", "<a href=\"$1\">$2</a>");
				out.append("<p>").append(links).append("</p>");
			}
		}
		return out.toString();
	}
}
