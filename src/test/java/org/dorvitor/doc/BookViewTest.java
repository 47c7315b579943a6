/*
 * Drives the bookView, block-engine, ignore-engine and endpoint-metadata views through
 * CatalogueTest.run against the deployed module and examples/docs. It checks the rendered HTML by
 * prefix, exact match or substring. One test deploys a temporary module that binds IgnoreEngine
 * only to ignore/TEXT, to check that the engine refuses that type.
 */
package org.dorvitor.doc;

import static org.dorvitor.doc.CatalogueTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.dorvitor.layer0.boot.Kernel;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A document viewed in its book, and the wiki-block engines in its page. */
public class BookViewTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void bookViewShowsFirstItemOrMissingDocumentUnderItsTocTitle() throws Exception
	{
		// An empty docid gives the book's first item, here Introduction. startsWith leaves out the
		// rest of the output, such as the closing div and the header lines that run appends.
		assertTrue(run("active:bookView+bookid@book:guide+docid@").startsWith("<div class=\"doc\"><h1>Introduction</h1><p>Welcome to the guide. Read <a href=\"doc:blocks\">Blocks</a> next.</p>"));
		// doc:planned has a title but no written text, so the page shows that title over a
		// placeholder paragraph. run then adds one line per response header, here
		// WrappedControlPanelNarrow.
		assertEquals("<div class=\"doc\"><h1>Planned chapter</h1><p>This document has not been written yet.</p></div>\nWrappedControlPanelNarrow: true\n",
				run("active:bookView+bookid@book:guide+docid@doc:planned"));
	}

	@Test
	public void blockEnginesInAPage() throws Exception
	{
		String page = run("active:bookView+bookid@book:guide+docid@doc:blocks");
		// The callout block becomes a bookcallout div whose text is parsed as wiki, so its link is
		// rendered as an anchor.
		assertTrue(page, page.contains("<div class=\"bookcallout\"><p>Remember the <a href=\"doc:intro\">introduction</a>.</p></div>"));
		assertTrue(page, page.contains("<span style=\"background-color: #FDFE9F;\">check this</span>"));
		// The trailing empty div is what the ignore engine answers, as the DOCBOOK case below also
		// shows.
		assertTrue(page, page.contains("<b class=\"raw\">raw markup</b><div/></div>"));
		// Text inside the ignored block must not reach the page.
		assertFalse(page, page.contains("not shown"));
	}

	@Test
	public void docbookNotesAndIgnoreEngineFailsOnOtherTypes() throws Exception
	{
		String note = "<note><![CDATA[Back to the [[doc:intro|introduction]].\n]]></note>\n";
		// Each of the three engines, asked for DOCBOOK, returns the operand text unparsed in a
		// CDATA section inside a note element.
		for (String engine : new String[] { "callout", "authornote", "html" })
		{
			assertEquals(note, run("active:" + engine + "/DOCBOOK+operand@res:/doc/orphan.txt"));
		}
		// Even without an operand, ignore/DOCBOOK answers with an empty div.
		assertEquals("<div/>\n", run("active:ignore/DOCBOOK"));
		// This module binds IgnoreEngine only to ignore/TEXT, so the request reaches the engine
		// with a type that it does not handle.
		File module = folder.newFolder();
		Files.writeString(new File(module, "module.xml").toPath(),
				"<module><id>urn:test</id><version>1</version><endpoint class=\"org.dorvitor.doc.endpoint.IgnoreEngine\" active=\"ignore/TEXT\"/></module>");
		try
		{
			new Kernel(Map.of(), module).run("active:ignore/TEXT");
			fail();
		}
		catch (Exception e)
		{
			// The message comes from the engine itself. A request the kernel could not route would
			// fail with a Request Resolution Failure message instead.
			assertEquals("Undefined returned type", e.getMessage());
		}
	}

	@Test
	public void endpointMetadataViewOfKnownAndUnknownElements() throws Exception
	{
		String page = run("active:bookView+bookid@book:reference+docid@doc:endpoints");
		assertTrue(page, page.contains("<h3>org.dorvitor.doc.core.accessor.BookAccessor</h3><p>type: accessor</p><p>space: urn:org:dorvitor:doc version 1.0.0</p><p>book: Reference</p>"));
		// An unknown class gives a red box with its name escaped. The doubled space after "for" is
		// part of the expected text.
		assertTrue(page, page.contains("<div style='background: red;'>No metadata for  org.example.Unknown&lt;T&gt;</div>"));
	}
}
