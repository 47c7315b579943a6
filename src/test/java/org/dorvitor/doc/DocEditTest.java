/*
 * Checks the docEdit endpoint. Without a text parameter it answers with a form holding the
 * document's source. With one, it writes that text to the document's file and redirects to the
 * book view, and the next view shows the text parsed. The save runs on a temporary copy of
 * examples/docs, so the example files stay unchanged.
 */
package org.dorvitor.doc;

import static org.dorvitor.doc.CatalogueTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.stream.Stream;

import org.dorvitor.layer0.boot.Kernel;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Editing a document: the form, and a save on a copy of examples/docs. */
public class DocEditTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void formHoldsTheSource() throws Exception
	{
		String out = run("active:docEdit+docid@doc:orphan+bookid@book:guide");
		// The source appears as stored, with its wiki link markup and trailing newline.
		assertTrue(out, out.contains("<textarea name=\"text\" rows=\"30\" cols=\"100\">Back to the [[doc:intro|introduction]].\n</textarea>"));
		assertTrue(out, out.endsWith("WrappedControlPanel: true\n"));
	}

	@Test
	public void saveWritesTheSourceAndRedirects() throws Exception
	{
		Path examples = Path.of("examples/docs");
		File space = folder.getRoot();
		// Files.walk gives each directory before its contents, so copying in order creates every
		// folder before its files. The walk's root maps onto the existing empty temporary folder,
		// which REPLACE_EXISTING lets that first copy overwrite.
		try (Stream<Path> files = Files.walk(examples))
		{
			for (Path file : (Iterable<Path>) files::iterator)
			{
				Files.copy(file, space.toPath().resolve(examples.relativize(file)), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		// The text goes in as an HTTP parameter. Its ampersand shows that the file below holds the
		// raw text, not an escaped form.
		String out = new Kernel(Map.of("text", "Saved & [[doc:intro|linked]]."), new File("target/classes"), space).run("active:docEdit+docid@doc:orphan+bookid@book:guide");
		assertTrue(out, out.endsWith("redirect: /book/view/book:guide/doc:orphan\n"));
		assertEquals("Saved & [[doc:intro|linked]].", Files.readString(new File(space, "doc/orphan.txt").toPath()));
		// A second Kernel reads the saved file afresh. Its view escapes the ampersand and turns
		// the link markup into an anchor.
		String page = new Kernel(Map.of(), new File("target/classes"), space).run("active:bookView+bookid@book:guide+docid@doc:orphan");
		assertTrue(page, page.contains("<p>Saved &amp; <a href=\"doc:intro\">linked</a>.</p>"));
	}
}
