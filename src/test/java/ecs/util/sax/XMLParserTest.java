/*
 * Tests the shared XML parser, which fills a caller's list of XMLTag requests with the matching
 * elements' text and requested attributes. When a requested tag occurs again, the list grows by
 * one entry per extra match. Malformed input raises XMLParserException. Each test sets header and
 * footer to null first because the parser instance is shared between tests.
 */
package ecs.util.sax;

import static org.junit.Assert.assertEquals;

import ecs.exceptions.XMLParserException;

import java.util.Vector;

import org.junit.Test;

public class XMLParserTest {

	@Test
	public void fillsTheAskedTagsWithValuesAndAttributes() throws Exception {
		Vector<XMLTag> tags = new Vector<XMLTag>();
		// XMLTag takes a tag name followed by the names of the attributes to collect.
		tags.add(new XMLTag("name"));
		tags.add(new XMLTag("link", "href", "resource"));
		XMLParser.getInstance().setXmlHeaderAndFooter(null, null);
		// other is not requested and is skipped. x:name matches name again and is appended as a
		// third entry.
		XMLParser.getInstance().parseXML("<r xmlns:x=\"urn:x\"><name>Ann</name><other>no</other>"
				+ "<link href=\"http://a/\" x:resource=\"http://b/\">L</link><x:name>Bob</x:name></r>", tags);
		assertEquals(3, tags.size());
		assertEquals("Ann", tags.get(0).getValue());
		assertEquals("L", tags.get(1).getValue());
		assertEquals("http://a/", tags.get(1).getAttribute("href"));
		// The prefixed x:resource is found under its local name, resource.
		assertEquals("http://b/", tags.get(1).getAttribute("resource"));
		// A prefixed element is matched by its local name.
		assertEquals("name", tags.get(2).getTag());
		assertEquals("Bob", tags.get(2).getValue());
	}

	@Test
	public void anAttributeMissingOnALaterMatchIsEmptyThere() throws Exception {
		Vector<XMLTag> tags = new Vector<XMLTag>();
		XMLTag link = new XMLTag("link", "href");
		tags.add(link);
		XMLParser.getInstance().setXmlHeaderAndFooter(null, null);
		// The second link has no href, so the entry added for it holds an empty string, not the
		// first match's value.
		XMLParser.getInstance().parseXML("<r><link href=\"http://a/\">A</link><link>B</link></r>", tags);
		assertEquals("http://a/", tags.get(0).getAttribute("href"));
		assertEquals("", tags.get(1).getAttribute("href"));
		// The object first put in the list reads empty for href, while tags.get(0) reads the first
		// match's value. The list therefore ends up holding objects other than the one passed in.
		assertEquals("", link.getAttribute("href"));
	}

	@Test(expected = XMLParserException.class)
	public void malformedXmlThrows() throws Exception {
		Vector<XMLTag> tags = new Vector<XMLTag>();
		tags.add(new XMLTag("name"));
		XMLParser.getInstance().setXmlHeaderAndFooter(null, null);
		// name is never closed before r closes.
		XMLParser.getInstance().parseXML("<r><name>Ann</r>", tags);
	}
}
