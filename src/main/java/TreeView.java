import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.net.URL;
import java.util.Vector;

/**
 * Panel that shows the contents tree, one row for each top-level node and for each child of an
 * expanded node. A click on the +/- box expands or collapses a node, a click on a row selects it
 * and posts LIST_SELECT, a double click posts ACTION_EVENT.
 */
public class TreeView extends Panel {

	/**
	 * Each level of depth moves a row right by this much; the +/- box sits in the first 16 pixels.
	 */
	private static final int indent         = 16;  // pixels for each level of depth
	private static final int boxSize        = 9;   // the +/- box
	static final int         scrollbarWidth = 16;

	private Applet    applet;
	private TreeNode  rootNode;      // the first top-level node; the others are its siblings
	private TreeNode  selectedNode;
	private Scrollbar scrollbar;
	private int       top;           // index of the first row shown

	public TreeView(Applet applet) {
		super();
		this.applet = applet;
		// We place the scrollbar by hand
		setLayout(null);
		setFont(new Font("Dialog", Font.PLAIN, 12));
		scrollbar = new Scrollbar(Scrollbar.VERTICAL);
		add(scrollbar);
		scrollbar.hide();
	}

	public Applet getApplet() {
		return applet;
	}

	public Image getImage(URL url) {
		if (url == null) {
			return null;
		}
		return applet.getImage(url);
	}

	public TreeNode getSelectedNode() {
		return selectedNode;
	}

	public void addRoot(TreeNode node) {
		rootNode = node;
		node.setDepth(0);
	}

	// how 1: the node becomes the next sibling of relative;
	// how 0: the node becomes the last child of relative
	public void insert(TreeNode node, TreeNode relative, int how) {
		if (how == 1) {
			node.parent = relative.parent;
			node.sibling = relative.sibling;
			relative.sibling = node;
			node.setDepth(relative.getDepth());
		} else {
			node.parent = relative;
			node.setDepth(relative.getDepth() + 1);
			relative.numberOfChildren++;
			if (relative.child == null) {
				relative.child = node;
			} else {
				TreeNode last = relative.child;
				while (last.sibling != null) {
					last = last.sibling;
				}
				last.sibling = node;
			}
		}
	}

	// The rows: each node, followed by its children when it is expanded
	private void addRows(Vector rows, TreeNode node) {
		for (; node != null; node = node.sibling) {
			rows.addElement(node);
			if (node.isExpanded()) {
				addRows(rows, node.child);
			}
		}
	}
	private Vector rows() {
		Vector rows = new Vector();
		addRows(rows, rootNode);
		return rows;
	}
	int rowHeight() {
		// A row is at least the box plus 2 pixels high, e.g. font height 15 gives 17 and font
		// height 7 gives 11.
		return Math.max(getFontMetrics(getFont()).getHeight(), boxSize) + 2;
	}

	// Container method; shows the scrollbar when the rows are taller than the panel
	public void layout() {
		// The number of rows shown is rounded down, so a partly visible last row does not count.
		top = placeScrollbar(scrollbar, top, size().height / rowHeight(), rows().size());
	}

	// Shows the scrollbar at the right edge of its panel when there are more rows than are shown,
	// else hides it; returns the first row to show
	static int placeScrollbar(Scrollbar scrollbar, int top, int shown, int rows) {
		// When all rows fit, scrolling resets to the first row.
		if (rows <= shown) {
			scrollbar.hide();
			return 0;
		}
		Dimension size = scrollbar.getParent().size();
		// Keeps the last page full, e.g. 30 rows with 20 shown turns top 25 into 10.
		top = Math.min(top, rows - shown);
		scrollbar.reshape(size.width - scrollbarWidth, 0, scrollbarWidth, size.height);
		// The arguments are value, visible amount, minimum and maximum.
		scrollbar.setValues(top, shown, 0, rows);
		scrollbar.show();
		return top;
	}

	public void paint(Graphics g) {
		FontMetrics fm = getFontMetrics(getFont());
		int h = rowHeight();
		Vector rows = rows();
		for (int i = top, y = 0; i < rows.size() && y < size().height; i++, y += h) {
			TreeNode node = (TreeNode)rows.elementAt(i);
			int x = node.getDepth() * indent;
			if (node == selectedNode) {
				g.setColor(Color.lightGray);
				// The highlight starts after the box column, so it never covers the +/- box.
				g.fillRect(x + indent, y, size().width, h);
			}
			g.setColor(Color.black);
			if (node.isExpandable()) {
				int by = y + (h - boxSize) / 2;
				g.drawRect(x + 3, by, boxSize - 1, boxSize - 1);
				// The horizontal stroke is always drawn; the vertical stroke, centred in the box
				// at x + 7, turns it into a plus while the node is collapsed.
				g.drawLine(x + 5, by + 4, x + 9, by + 4);
				if (!node.isExpanded()) {
					g.drawLine(x + 7, by + 2, x + 7, by + 6);
				}
			}
			x += indent + 2;
			if (node.getImage() != null) {
				g.drawImage(node.getImage(), x, y + 1, h - 2, h - 2, this);
				// The image is a square of h - 2 pixels, and the text starts 2 pixels after it.
				x += h;
			}
			g.drawString(node.getText(), x, y + (h - fm.getHeight()) / 2 + fm.getAscent());
		}
	}

	public boolean handleEvent(Event event) {
		if (event.target == scrollbar) {
			top = scrollbar.getValue();
			repaint();
			return true;
		}
		if (event.id == Event.MOUSE_DOWN && event.target == this) {
			Vector rows = rows();
			// Clicks below the last row fall through to super.handleEvent.
			int i = top + event.y / rowHeight();
			if (i < rows.size()) {
				TreeNode node = (TreeNode)rows.elementAt(i);
				int x = node.getDepth() * indent;
				// The box column is the 16 pixels at the node's depth; a click there on a node
				// that cannot expand selects it instead.
				if (event.x >= x && event.x < x + indent && node.isExpandable()) {
					// On first expand the node reads its contents file
					node.toggle(this);
					// Expanding or collapsing changes the row count, so the scrollbar is placed
					// again.
					layout();
				} else {
					selectedNode = node;
					postEvent(new Event(this, Event.LIST_SELECT, node));
					if (event.clickCount == 2) {
						postEvent(new Event(this, Event.ACTION_EVENT, node));
					}
				}
				repaint();
				return true;
			}
		}
		return super.handleEvent(event);
	}
}
