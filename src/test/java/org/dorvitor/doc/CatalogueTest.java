/*
 * Checks the catalogue endpoints that list books and documents, the link check, the search index
 * and the search resolver. Each check issues one request and matches text in its output. The
 * static run helper, which the other test classes also use, builds a fresh Kernel with no HTTP
 * parameters over target/classes and examples/docs for every call.
 */
package org.dorvitor.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Map;

import org.dorvitor.layer0.boot.Kernel;
import org.junit.Test;

/** The catalogue jobs, through the stand-in kernel with the module and examples/docs deployed. */
public class CatalogueTest
{
	/**
	 * A new Kernel per call means that endpoint instances and any recorded redirect never carry
	 * over from one request to the next.
	 */
	static String run(String request) throws Exception
	{
		return new Kernel(Map.of(), new File("target/classes"), new File("examples/docs")).run(request);
	}

	@Test
	public void bookCatalogue() throws Exception
	{
		assertTrue(run("active:bookTree").contains("<id>book:reference</id>"));
		// The map output joins each book id to its entry XML with an equals sign.
		assertTrue(run("active:bookMap").contains("book:guide=<book><space>urn:org:dorvitor:doc:examples</space>"));
		String entry = run("active:bookEntry+id@book:guide");
		// A book entry starts with the space and version that hold the book, so a changed example
		// module version breaks this check.
		assertTrue(entry, entry.startsWith("<book><space>urn:org:dorvitor:doc:examples</space><version>1.0.0</version>"));
	}

	@Test
	public void documentBookMapPrefersOrdinaryBooksAndCountsNestedItems() throws Exception
	{
		String map = run("active:documentBookMap");
		// doc:intro is in both books; the last resort book, read later, does not take it
		assertTrue(map, map.contains("doc:intro=book:guide"));
		assertTrue(map, map.contains("doc:blocks=book:guide"));
		assertTrue(map, map.contains("doc:endpoints=book:reference"));
	}

	@Test
	public void documentationCatalogue() throws Exception
	{
		assertTrue(run("active:documentationTree").contains("<id>doc:missing</id>"));
		assertTrue(run("active:documentationMap").contains("doc:orphan=<doc>"));
		assertTrue(run("active:documentationEntry+id@doc:intro").startsWith("<doc><space>urn:org:dorvitor:doc:examples</space>"));
		// An unknown id must make the request fail; only the part of the message naming the id is
		// checked.
		try
		{
			run("active:documentationEntry+id@doc:nope");
			fail();
		}
		catch (Exception e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("[doc:nope] not found"));
		}
	}

	@Test
	public void linkCheck() throws Exception
	{
		String out = run("active:docSanity");
		// A report line gives the linked document as an anchor to its view in book:guide, then the
		// id and name of the document that holds the link.
		assertTrue(out, out.contains("<span>BADLINK: </span><a href=\"/book/view/book:guide/doc:intro\">doc:intro</a><span> doc:orphan named: orphan page</span>"));
		assertTrue(out, out.contains("<div>GONE: doc:gone</div>"));
		// No bad link may be reported from doc:blocks.
		assertFalse(out, out.contains("doc:blocks named"));
		// run writes header lines after the body and the redirect line last, so this also shows
		// that no redirect was set.
		assertTrue(out, out.endsWith("WrappedControlPanel: true\n"));
	}

	@Test
	public void searchIndexSkipsNoindexAndDefaultsCategory() throws Exception
	{
		String out = run("active:docSearchIndex");
		// A display title joins the book title and the document title with a slash.
		assertTrue(out, out.contains("<value>Guide / Introduction</value>"));
		assertTrue(out, out.contains("<name>category</name><value>guide</value>"));
		// The fields of one document come in this exact order and with these index and store
		// flags: dtitle is stored but not indexed, and category is analyzed.
		assertTrue(out, out.contains("<value>Blocks</value></field><field index=\"NO\" store=\"YES\"><name>dtitle</name><value>Guide / Blocks</value></field><field index=\"ANALYZED\" store=\"YES\"><name>category</name><value>doc</value>"));
		// Neither doc:orphan nor doc:missing may appear anywhere in the index.
		assertFalse(out, out.contains("doc:orphan"));
		assertFalse(out, out.contains("doc:missing"));
	}

	@Test
	public void searchResolver() throws Exception
	{
		// A document id resolves to its plain view path, outside any book.
		assertEquals("/doc/view/doc:blocks\n", run("active:searchDocResolver+documentID@doc:blocks"));
	}
}
