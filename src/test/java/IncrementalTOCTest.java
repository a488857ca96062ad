/*
 * Drives the applet through a host built from dynamic proxies: the stub answers getCodeBase with
 * the temporary folder's URL, every getParameter with the contents file name, and getAppletContext
 * with a context that records each showDocument call as "url target" in shown. setUp writes the
 * contents files, starts the applet in a frame, sizes it to 1000 by 500 and takes the splitter,
 * tree and documentation panel by component index. The tests then post AWT events straight to
 * those components and check the tree selection, the wrapped documentation lines and the recorded
 * documents.
 */
import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The applet's jobs, through IncrementalTOC as it joins its parts. The test plays the host: an
 * AppletStub and an AppletContext that records showDocument.
 */
public class IncrementalTOCTest {

	@Rule public TemporaryFolder folder = new TemporaryFolder();

	private final List<String> shown = new ArrayList<>();
	private Frame frame = new Frame();
	private IncrementalTOC applet;
	private KSLSplitterPanel splitter;
	private TreeView tree;
	private WrappingTextPanel doc;

	/**
	 * Lines are joined with "\n" and no final newline, so writing no lines gives a zero-byte file;
	 * the parent directories are made first so that "sub/contents.txt" can be written.
	 */
	private void write(String name, String... lines) throws Exception {
		File file = new File(folder.getRoot(), name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), String.join("\n", lines).getBytes());
	}

	private IncrementalTOC start(String contents) throws Exception {
		URL base = folder.getRoot().toURI().toURL();
		// Every context method other than showDocument returns null.
		Object context = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {AppletContext.class},
				(proxy, method, args) -> {
					if (method.getName().equals("showDocument")) {
						shown.add(args[0] + " " + args[1]);
					}
					return null;
				});
		AppletStub stub = (AppletStub)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {AppletStub.class},
				(proxy, method, args) -> method.getName().equals("getCodeBase") ? base
						: method.getName().equals("getParameter") ? contents
						: method.getName().equals("getAppletContext") ? context : null);
		IncrementalTOC applet = new IncrementalTOC();
		applet.setStub(stub);
		frame.add(applet);
		// addNotify gives the frame and the applet their peers before init runs.
		frame.addNotify();
		applet.init();
		return applet;
	}

	@Before
	public void setUp() throws Exception {
		// Each entry takes six lines after the title line: its text, then a line left empty here,
		// then its page, its documentation text, a child contents file and the directory those
		// paths resolve under. "(" and ")" put the entries between them under the entry before.
		write("contents.txt", "Test Title",
				"Alpha", "", "alpha.html", "alpha doc.txt", "", "",
				"(", "Alpha One", "", "one.html", "", "", "", ")",
				"Beta", "", "beta.html", "missing.txt", "sub/contents.txt", "sub",
				"Gamma", "", "gamma.html", "", "empty.txt", "",
				"Delta", "", "http:/\\example.org/delta.html", "", "", "");
		write("sub/contents.txt", "Beta One", "", "one.html", "one.txt", "", "");
		write("alpha doc.txt", "Alpha doc.");
		write("empty.txt");
		applet = start("contents.txt");
		applet.resizeApplet(1000, 500);
		// The splitter is the applet's second component and holds the tree above the documentation
		// panel.
		splitter = (KSLSplitterPanel)applet.getComponent(1);
		tree = (TreeView)splitter.getComponent(0);
		doc = (WrappingTextPanel)splitter.getComponent(1);
	}

	@After
	public void tearDown() {
		frame.dispose();
	}

	// A mouse down on a row at x, as AWT posts it; returns the selected node
	private TreeNode click(int row, int x, int clickCount) {
		// The y is one pixel into the row, so TreeView's event.y / rowHeight() gives that row
		// while top is 0. An x below the 16-pixel indent hits the +/- box of a top-level node.
		Event event = new Event(tree, 0, Event.MOUSE_DOWN, x, row * tree.rowHeight() + 1, 0, 0);
		event.clickCount = clickCount;
		tree.postEvent(event);
		return tree.getSelectedNode();
	}

	private String row(int row) {
		// At x 100 the click lies past the box column, so it selects the row.
		return click(row, 100, 1).getText();
	}

	private String docText() {
		String text = doc.scanner.getLineAt(0);
		for (int i = 1; i < doc.scanner.getNumberOfLines(); i++) {
			text += "\n" + doc.scanner.getLineAt(i);
		}
		return text;
	}

	private void drag(int fromY, int toY) {
		// Only a mouse down and a mouse up are posted, with no drag events between them.
		splitter.postEvent(new Event(splitter, 0, Event.MOUSE_DOWN, 10, fromY, 0, 0));
		splitter.postEvent(new Event(splitter, 0, Event.MOUSE_UP, 10, toY, 0, 0));
	}

	@Test
	public void startShowsTitleAndEntriesInFileOrder() throws Exception {
		assertEquals("Test Title", applet.checkbox1.getLabel());
		assertEquals("Alpha", row(0));
		assertEquals("Alpha One", tree.getSelectedNode().child.getText());
		assertEquals("Beta", row(1));
		assertEquals("Gamma", row(2));

		assertEquals(1, start("missing.txt").getComponentCount());
	}

	@Test
	public void boxLoadsChildrenOnceAndCollapses() throws Exception {
		// The first expand of Beta reads sub/contents.txt, which puts Beta One at row 2 and pushes
		// Gamma to row 3. After a collapse and a second expand Beta still has 1 child, so the file
		// is read only once.
		click(1, 5, 1);
		assertEquals("Beta One", row(2));
		assertTrue(tree.getSelectedNode().getUrlHTML().toString().endsWith("/sub/one.html"));
		assertEquals("Gamma", row(3));
		click(1, 5, 1);
		assertEquals("Gamma", row(2));
		click(1, 5, 1);
		assertEquals(1, click(1, 100, 1).numberOfChildren);
		// Row 3 is Gamma, whose child file empty.txt has no bytes.
		assertFalse(click(3, 100, 1).isExpandable());

		// A network stream may have no bytes buffered yet when the node looks at it
		File sub = new File(folder.getRoot(), "sub/contents.txt");
		// This stream serves the same file, but available() always returns 0, so the node must
		// still find children when nothing reports as buffered.
		URL unbuffered = new URL(null, sub.toURI().toString(), new URLStreamHandler() {
			protected URLConnection openConnection(URL url) {
				return new URLConnection(url) {
					public void connect() {
					}

					public InputStream getInputStream() throws IOException {
						return new FilterInputStream(new FileInputStream(sub)) {
							public int available() {
								return 0;
							}
						};
					}
				};
			}
		});
		assertTrue(new TreeNode("Unbuffered", null, null, null, unbuffered, "").isExpandable());
	}

	@Test
	public void selectShowsDocumentation() {
		ResourceBundle bundle = ResourceBundle.getBundle("browserBundle");
		row(0);
		assertEquals("Alpha doc.", docText());
		TreeNode beta = click(1, 100, 1);
		// Beta's documentation file missing.txt does not exist.
		assertEquals(MessageFormat.format(bundle.getString("ERROR_OPEN_CONNECTION"), beta.getUrlDocumentation().toString()), docText());
		row(2);
		// Gamma has no documentation line.
		assertEquals(bundle.getString("NO_DOC_AVAILABLE"), docText());
		// At 100 pixels wide the same text wraps onto more than one line.
		applet.resizeApplet(100, 500);
		assertTrue(docText().contains("\n"));
	}

	@Test
	public void doubleClickOpensPage() throws Exception {
		click(1, 100, 2);
		click(3, 100, 2);
		assertEquals(List.of(new File(folder.getRoot(), "beta.html").toURI().toURL() + " contents_frame",
				"http://example.org/delta.html contents_frame"), shown);
	}

	@Test
	public void checkboxHidesAndShowsDocumentation() {
		int height = tree.size().height;
		applet.checkbox1.setState(false);
		// setState alone posts no event, so the test posts the ACTION_EVENT itself, then paints
		// the splitter on a throwaway image before it reads the sizes.
		applet.checkbox1.postEvent(new Event(applet.checkbox1, Event.ACTION_EVENT, Boolean.FALSE));
		splitter.paint(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics());
		assertFalse(doc.isVisible());
		assertEquals(height + doc.size().height, tree.size().height);

		applet.checkbox1.setState(true);
		applet.checkbox1.postEvent(new Event(applet.checkbox1, Event.ACTION_EVENT, Boolean.TRUE));
		splitter.paint(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics());
		assertTrue(doc.isVisible());
		assertEquals(height, tree.size().height);
	}

	@Test
	public void dragMovesGapAndKeepsRatio() {
		// The gap is taken as 3 pixels above the top of the documentation panel.
		int top = tree.size().height, bottom = doc.size().height, gap = doc.location().y - 3;
		drag(gap, gap + 40);
		assertEquals(top + 40, tree.size().height);
		assertEquals(bottom - 40, doc.size().height);

		applet.resizeApplet(1000, 900);
		assertEquals((double)(top + 40) / (bottom - 40), (double)tree.size().height / doc.size().height, 0.02);

		top = tree.size().height;
		gap = doc.location().y - 3;
		// This drag would leave the tree 20 pixels tall, and the tree's height must stay as it
		// was.
		drag(gap, gap - (top - 20));
		assertEquals(top, tree.size().height);
	}
}
