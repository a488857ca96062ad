import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

/**
 * Applet that shows a table of contents as a tree above a documentation panel; the checkbox at the
 * top shows or hides that panel.
 */
public final class IncrementalTOC extends Applet {

	private static Hashtable imageDictionary = new Hashtable();
	private TreeView      treeView;
	private WrappingTextPanel docPanel;
	private KSLSplitterPanel splitter;
	private Utilities     utils;
	Checkbox checkbox1;
	
	/**
	 * A checked box shows the documentation panel below the tree, an unchecked one hides it.
	 */
	void checkbox1_Action(Event event) {
		// Without a contents file there is no splitter to show or hide.
		if (splitter == null) {
			return;
		}
		if (checkbox1.getState() == true) {
			splitter.showBottomPanel();
		} else {
			splitter.hideBottomPanel();
		}
	} 
	
	public void init() {
		super.init();
		//{{INIT_CONTROLS
		setLayout(new BorderLayout(0, 0));
		// The checkbox starts checked, which matches the splitter being built with its bottom
		// panel shown.
		setSize(267,500);
		setBackground(Color.white);
		checkbox1 = new Checkbox("");
		checkbox1.reshape(0,0,267,23);
		checkbox1.setFont(new Font("Dialog", Font.PLAIN, 12));
		checkbox1.setBackground(Color.lightGray);
		add("North", checkbox1);
		checkbox1.setState(true);
		//}}
	
		// parse the parameter 'contents' to get the string for the
		// contents file
		URL       url;
		// The "contents" parameter is a path relative to the code base, encoded before the URL is
		// built.
		String    contentsFile = getParameter( "contents" );
		InputStream in;
		
		try {
			url = new URL( 
						this.getCodeBase(),
						Utilities.encode( contentsFile ));
		} catch ( MalformedURLException e ) {
			// Any failure while loading returns before the splitter is added, so the applet shows
			// only the checkbox.
			System.out.println( "Improper URL: " + contentsFile );
			return;
		}
		try {
			in = url.openStream();
		} catch ( IOException  e ) {
			System.out.println( "Error opening connection to " + contentsFile );
			return;
		}
		
		try {
			LineInputStream lin = new 
					LineInputStream( in );
			
			// The first line of the contents file is the applet title, which becomes the checkbox
			// label; the tree entries follow it.
			String appletTitle = lin.readLine().trim();
			checkbox1.setLabel (appletTitle);
			
			// The top-level call creates treeView, so the splitter has to be built after it.
			parseContents( null, lin, true );
		} catch ( IOException  e ) {
			System.out.println( "Error parsing contents file " + 
					contentsFile );
			return;
		} finally {
			try {
				in.close( );
			} catch ( IOException  e ) {
			}
		}	

		docPanel = new WrappingTextPanel();
		splitter = new KSLSplitterPanel(treeView, docPanel, true);
		add("Center", splitter);
	}
    public boolean handleEvent(Event event) {
        // Check for list-select events generated from the tree, to tell the doc panel to 
        // update
		if (event.target == checkbox1 && event.id == Event.ACTION_EVENT) {
			checkbox1_Action(event);
			return true;
		} else {
			// A select on the tree shows that node's documentation; an action on it opens the
			// node's HTML page in the "contents_frame" target.
			if (event.target == treeView) {
				if (event.id == Event.LIST_SELECT) {
					TreeNode item = (TreeNode)event.arg;
					docPanel.setText(item.getDocumentation());
    				docPanel.validate();
					return true;
				} else if (event.id == Event.ACTION_EVENT) {
					TreeNode userData = treeView.getSelectedNode();
					if (userData != null) {
						URL url_html = userData.getUrlHTML();
						if (url_html != null) {
							// Repair URLs that contain ":/\" where "://" was meant;
							// such a URL fails to bring up the link.

							String temp = url_html.toString();
							int index = temp.indexOf(":/\\");
							if (index >= 0) {
								String suffix = temp.substring(index + 3);
								String prefix = temp.substring(0, index + 2);
								String urlString = prefix + "/" + suffix;
								try {
									url_html = new URL(urlString);
								} catch ( MalformedURLException e ) {
									System.out.println( "Improper URL: " + urlString);
									return true;
								}
							}
							getAppletContext().showDocument(url_html, "contents_frame");
						}
					}
					return true;
				}
			}
		}
        return super.handleEvent(event);
    }
	/**
	 * Resizes the applet and then forces a full layout and repaint, so the split panel is laid out
	 * again at the new size.
	 */
	public void resizeApplet(int width,int height) {
		// Not the same as the standard Applet resize method
		resize(width, height);
        invalidate();
        validate();
        layout();
        repaint();
	}

	/**
	  *		Parse a contents file to create a TreeView.  Each item
	  *		and all of its children are created as TreeNodes.
	  *		calls itself recursively on nested items
	**/

	private void	parseContents( TreeNode parent, LineInputStream in, boolean root ) throws IOException {

		boolean   first = true;
		TreeNode  node = parent;
		TreeNode prevNode = parent;

		// Only the top-level call creates the tree; nested calls add their nodes to the same
		// treeView.
		if ( root ) {	// this is the top level, there may be several
			// entries where the last 5 lines of the item specify
			// ICON, HTML, documentation, Contents, and Basedirectory.
			treeView = new TreeView( this );
		}
		treeView.setBackground( Color.white );

		while ( !in.eof() ) {
			String      s = in.readLine().trim();

			URL         html_url = null;
			URL         doc_url = null;
			URL         contents_url = null;
			URL         url = null;

			if ( s.equals( "(" )) {
				//  Parse the children of the item
				parseContents( node, in, false );
			} else if ( s.equals( ")" )) {
				//  We've parsed all the children, return
				return;
			} else {
				//  The first string is the item name
				//  The second is the image name
				//  The third is the URL of the corresponding HTML file
				//  The fourth is the URL of the corresponding documentation file
				//  The fifth is the URL of the corresponding CONT file
				//  The sixth is the base directory for the files

				String      title = s;
				url = Utilities.makeURL( treeView.getApplet().getCodeBase(), 
						in.readLine().trim());
				Image img = treeView.getImage( url );
				s = in.readLine().trim();
				String test = s.toLowerCase();
				// Absolute links with a known scheme are only encoded; any other link is resolved
				// against the code base.
				if (test.startsWith("http:") || test.startsWith("ftp:") ||
					test.startsWith("news:") || test.startsWith("mailto:") || test.startsWith("file:")) {
					html_url = new URL( Utilities.encode( s ));
				} else {
					html_url = Utilities.makeURL( this.getCodeBase(),
										s);
				}

				doc_url = Utilities.makeURL( this.getCodeBase(), 
								in.readLine().trim());
				s = in.readLine().trim();
				contents_url = Utilities.makeURL( this.getCodeBase(), s );
				
				s = in.readLine().trim();
				// prevNode keeps the last top-level node so the next one can be inserted after it
				// as a sibling.
				prevNode = node;
				node = new TreeNode( title,  img, html_url, doc_url, contents_url, s);
				// The first top-level item becomes the root and later ones are its siblings;
				// nested items become children of the parent passed in.
				if ( root ) {
					if ( first ) {
						treeView.addRoot( node );
						first = false;
					} else {
						//  Insert as a sibling of the previous node
						treeView.insert( node, prevNode, 1);
					}
					
				} else {
					//  Insert as a child of the parent
					treeView.insert( node, parent,  0);
				}
				
			}
		}
	}
}
