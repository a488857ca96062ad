import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * One entry of the contents tree, linked through sibling, child and parent. Children named in a
 * contents file are loaded on first expand, and documentation is loaded on first request.
 */
public final class TreeNode {

	TreeNode sibling, child, parent;

	URL	urlHTML = null, urlDocumentation = null, urlContents = null;
	String baseDirectory;

	String       text;
	String       documentation;

	Image        image;

	int	depth = -1;
	boolean      isExpanded          = false;
	boolean      contentsLoaded = false;
	boolean		 documentationLoaded = false;

	int	numberOfChildren;
	boolean empty = false;
	private Utilities   utils;
	
	// resource bundle info.
	static ResourceBundle rb = ResourceBundle.getBundle("browserBundle");
	private String getString(String key) {
		// A missing key or bundle gives "", so messages degrade to empty text instead of failing.
		String retVal = "";
		try {
			retVal = rb.getString(key);
		} catch (Exception e) {
			// missing key: use an empty string
		}
		return retVal;
	}

    public TreeNode(String text, Image image, URL urlHTML, URL urlDocumentation, URL urlContents, String baseDirectory) {
		this.text = text;
		sibling = null;
		child   = null;

		this.image  = image;
		
		this.urlHTML = urlHTML;
		this.urlDocumentation = urlDocumentation;
		this.urlContents = urlContents;

		numberOfChildren = 0;

		this.baseDirectory = baseDirectory;

		// Check to see if the contents file is empty.
		// If it is empty, set the empty flag to true
		// and don't show the tree item as being
		// expandable.
		try {
			if (urlContents != null) {
				InputStream in = urlContents.openStream();
				if (in.read() == -1) {
					empty = true;
				}
				if (in != null) {
					in.close();
				}
			}
		} catch (IOException e) {
			empty = true;
			System.out.println( "Error opening connection to " + urlContents.toString());
		}
    }
	// Depth of the node
	void setDepth(int depth) {
		this.depth = depth;
	}
	public int getDepth() {
		return depth;
	}
	// Does it show contents?
    public boolean isExpanded() {
		return isExpanded;
    }

	// Does it have children?    
    public boolean isExpandable() {
		return (child != null || urlContents != null) && empty == false;
    }

	// Expand - mark as expanded;
	// parse contents file once;
	// add children
    public void expand(TreeView treeView) {
		if (isExpandable()) {
			// Do we need to load contents?
			if (urlContents != null && !contentsLoaded) {
	    		// Load our URL
				InputStream in;
				try {
					in = urlContents.openStream();
				} catch ( IOException e ) {
					System.out.println( "Error opening connection to " + urlContents.toString());
					return;
				}
	
				// Parse our URL
				try {
					parseContents( treeView, this, new LineInputStream( in ));
				} catch ( IOException e ) {
					System.out.println( "Error parsing contents file " + urlContents.toString());
					try {
						in.close( );
					} catch ( IOException ce ) {
					}
					return;
				}
				contentsLoaded = true;
				try {
					in.close( );
				} catch ( IOException e ) {
					System.out.println( "Error closing contents file " + urlContents.toString());
				}
				
	    	}
	    	// Mark as expanded - all children are inserted
	    	isExpanded = true;
		}
    }

	// Collapse - mark as such
    public void collapse() {
		isExpanded = false;
    }

	// Toggle - call to expand() or collapse() depending on what's the
	// state of the item
    public void toggle(TreeView treeView) {
		if (isExpanded)
	    	collapse();
		else if (isExpandable())
	    	expand(treeView);
    }

	// Gets image
    public Image getImage() {
    	return image;
    }

	// Gets text
    public String getText() {
    	return text;
    }
	public String getDocumentation() {

		// On success the text is cached. On an open or read error the formatted message is
		// returned but not cached, so the next call retries.
		if(!documentationLoaded) {
			documentation = "";
			if(urlDocumentation != null) {
				InputStream in;
				try {
		    		in = urlDocumentation.openStream();
				} catch ( IOException  ie ) {
					MessageFormat messageForm = new MessageFormat(getString("ERROR_OPEN_CONNECTION"));
					Object [] elements = new Object [1];
					elements[0] = urlDocumentation.toString();
					return messageForm.format(elements);
				}
				
				try {
		    		documentation = Utilities.readInputStreamAsString(in);
					// Documentation that is empty falls back to the bundle's "NO_DOC_AVAILABLE"
					// text.
					if(documentation.length() == 0) {
			    		documentation = getString("NO_DOC_AVAILABLE");
					}
		    	} catch ( IOException  ie ) {
					MessageFormat messageForm = new MessageFormat(getString("ERROR_READ_FILE"));
					Object [] elements = new Object [1];
					elements[0] = urlDocumentation.toString();
					try {
						in.close( );
					} catch ( IOException  ce ) {
					}
					return messageForm.format(elements);
		    	}
		    	documentationLoaded = true;
				try {
		    		in.close( );
				} catch ( IOException  ie ) {
		    	}
			} else {
				documentationLoaded = true;
				documentation = getString("NO_DOC_AVAILABLE");
			}
		}
		return documentation;
	}
    public URL getUrlHTML() {
    	return urlHTML;
    }

    public URL getUrlDocumentation() {
    	return urlDocumentation;
    }
    public URL getUrlContents() {
    	return urlContents;
    }
    public String getBaseDirectory() {
    	return baseDirectory;
    }
	// parseContents - parses descendants from contents file
	// from given parent

	private void	parseContents( TreeView treeView, TreeNode parent, LineInputStream in ) throws IOException {
		
		TreeNode  node = parent;
		while ( !in.eof() ) {
			String      s = in.readLine().trim();
			String		title;
			Image		img;
			URL         url_html = null;
			URL         url_doc = null;
			URL			url_contents = null;
			URL         url_image = null;
			if ( s.equals( "(" )) {
				
				//  Parse the children of the item
				parseContents( treeView, node, in );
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

				URL codeBase = treeView.getApplet().getCodeBase();
				title = s;
				s = in.readLine().trim();
				url_image = Utilities.makeURL( codeBase, 
							 Utilities.addBase(baseDirectory, s));
				
				s = in.readLine().trim();
				if ( s.length() > 0 ) {
					String test = s.toLowerCase();
					if (test.startsWith("http:") || test.startsWith("ftp:") ||
					test.startsWith("news:") || test.startsWith("mailto:") || test.startsWith("file:")) {
						url_html = new URL( Utilities.encode( s ));
					} else {
						url_html = Utilities.makeURL( codeBase,
										Utilities.addBase(baseDirectory, s));
					}
					
				} 
				
				
				s = in.readLine().trim();
				if ( s.length() > 0 ) {
					url_doc = Utilities.makeURL( codeBase, 
							Utilities.addBase(baseDirectory, s));
				}
				s = in.readLine().trim();
				if (s.length() > 0) {
					url_contents = Utilities.makeURL(codeBase,
							Utilities.addBase(baseDirectory, s));
				}
				
				// An empty base directory is passed on as "", without the parent's base added.
				s = in.readLine().trim();
				if (s.length() > 0) {
					s = Utilities.addBase(baseDirectory, s);
				}
				img = treeView.getImage( url_image );
				node = new TreeNode( title,  img, url_html, url_doc,
					url_contents, s);
				// Insert as a child of the parent
				treeView.insert(node, parent, 0);
				
			}
		}
		
	} // end ParseContents

}
