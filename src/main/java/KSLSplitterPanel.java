import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Panel that stacks two panels with a draggable gap between them and lays them out by hand,
 * without a layout manager.
 */
public class KSLSplitterPanel extends Panel {


    
    // Let's distinguish two states: one when panel size changed; another - dimension was set;
    private boolean dimChanged = true;
    private Dimension  curDim;
    private Point      curLoc;
    
    private Panel      topPanel;
    /**
     * lastTopHeight and lastBottomHeight keep the split as a ratio. They start at 1:1 and take the
     * pixel heights after each drag, so a later resize keeps the same proportion.
     */
    private int        lastTopHeight;          // depending on drag-panels sizes will vary
    private int        lastBottomHeight;       // depending on drag-panels sizes will vary
    private Panel      bottomPanel;
    
    private boolean    displayBottomPanel;  // flag to force the panel to hide
    
    // Indicates if we're in moving mode; the meaning of moveFromY is obvious
    private boolean    doMoveSplit;
    private int        moveFromY;
    
    private static final int   borderSize   = 0;         // border
    private static final int   gapSize      = 6;         // a gap between top and bottom panels
    private static final Color gapColor     = Color.lightGray; // background of the gap
    
    public  KSLSplitterPanel(Panel top, Panel bottom, boolean displayBottomPanel) {
		super();

		// We will handle layout,
		setLayout(null);
		// Save top and bottom panels;
		topPanel    = top;
		bottomPanel = bottom;

		// Add the top and bottom panels into the container
		add(top);
		add(bottom);

		this.displayBottomPanel = displayBottomPanel;

		// Initial split ratio between top and bottom panels
		lastTopHeight = 1;
		lastBottomHeight = 1;

		// A sentinel of -1 makes the first reshape always count as a change.
		curDim = new Dimension(-1, -1);
		curLoc = new Point(-1, -1);
    }
    // Container method;
    // no layout manager is used; we'll take care of it by hand (since we ought to)
    public synchronized void layout() {
		placeComponents();
    }

    // Move components to their current positions;
    // update their height and move bottom component down
    public void placeComponents() {
		// Do not bother next time
		dimChanged = false;

		// Take border size into account
		int  x = 0,
		     y = 0;

		int  width  = size().width - 0*borderSize;
	
    	// Top panel takes all screen minus gap;
		int  height = size().height - 2*borderSize - gapSize;
		// Will the bottom panel be displayed?
		if (displayBottomPanel) {
	    	// Top panel takes height defined by last sliding
		    height = height*lastTopHeight/(lastTopHeight + lastBottomHeight);
		}
		topPanel.reshape(x, y,  // location
						 width, height);
		topPanel.layout();
		topPanel.invalidate();
    	topPanel.validate();
    	topPanel.repaint();
		
		if (displayBottomPanel) {
		    // Bottom panel takes all it can get
		    bottomPanel.reshape(x, y + height + gapSize,  // location
							    width, size().height - 2*borderSize - height - gapSize);
	    	bottomPanel.invalidate();
		    bottomPanel.validate();
		    bottomPanel.repaint();
		}
    }

    // User may move the position and resize;
    // we need to re-align components
    public synchronized void reshape(int x, int y, int width, int height) {
		super.reshape(x, y, width, height);

		// Did dimensions change?
		if (curDim.width  != width  ||
	    	curDim.height != height ||
	    	curLoc.x      != x      ||
		    curLoc.y      != y)   {
	    	// mark that we did design change and need to repaint
	    	dimChanged = true;
	    	// Update cached width and height
	    	curDim.width  = width;
    		curDim.height = height;
    		curLoc.x      = x;
	    	curLoc.y      = y;
    	}
    }
	// used for hints on when to toggle to make sure that things
	// are always synchronized
	public void	showBottomPanel() {
		if (!displayBottomPanel) {
			displayBottomPanel = true;
			dimChanged = true;
			bottomPanel.show();
			repaint();
		}
	}
	public void	hideBottomPanel() {
		if (displayBottomPanel) {
			displayBottomPanel = false;
			dimChanged = true;
			bottomPanel.hide();
			repaint();
		}
	}
    // Component method;
    // our component declares it needs no update because there's no flicking;
    // the other reason is  to ensure synchronous layout updates more fast...
    public void update(Graphics g) {
    	paint(g);
    }

    // Compoent method;
    // We re-layout if we need to;
    // Draw our eyecatching graphics;
    // Paint components
    public void paint(Graphics g) {
	// Did dimensions or layout change?
		if (dimChanged) {
	    	// re-align the components
	    	placeComponents();
		}

		// Determine the size we have
		Dimension  dim = size();

		// Initialize drawing tools
		g.setColor(gapColor);

		// paint whole panel with a uniform color
    	g.fillRect(0, 0, dim.width, dim.height);

	    // paint gap
    	drawGap(g);

    	// paint components;
		super.paint(g);
    }

    // Container method;
    // we do not use layout manager;
    // no layout is installed;
    // components's location should be explicitly set;
    // user can move the panel border and resize panels
    public void setLayout(LayoutManager manager) {
    }

    // Component method;
    // We need to handle events;
    // We only are looking for MouseDown, MouseMove, MouseDrag and MouseUp
    public boolean handleEvent(Event event) {
		switch(event.id) {
		    case Event.MOUSE_DOWN:
				// We treat event as moving if it is on gap
				if (event.target == this && inGap(event.x, event.y)) {
		    	    doMoveSplit = true;
				    moveFromY   = event.y;
				    return true;
				}
				break;

		    case Event.MOUSE_UP:
				// If we started to drag panel,
				// we stop it
				if (doMoveSplit) {
				    moveSplit(event.y - moveFromY);
				    doMoveSplit = false;
				    return true;
				}
				break;

		    case Event.MOUSE_MOVE:
				if (event.target == this && inGap(event.x, event.y)) {
				    setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
				}
				else
			    	setCursor(Cursor.getDefaultCursor());
					// Not in gap area and not in draging mode, it is someone else's mouse move
				return true;

		    case Event.MOUSE_DRAG:
				if (doMoveSplit)
				    return true;
				break;
		}
		
		return super.handleEvent(event);
    }

    // Moves the split at a specified number of pixels
    public void moveSplit(int pixels) {
		if (pixels == 0)
		    		    // ignore the event
		    return;

		int  x1, y1, w1, h1,  // location of the first
		     x2, y2, w2, h2;  // location of the second
		x1 = topPanel.location().x;
		y1 = topPanel.location().y;
		w1 = topPanel.size().width;
		h1 = topPanel.size().height + pixels;

		// Set location of the second as well
		x2 = bottomPanel.location().x;
		y2 = bottomPanel.location().y + pixels;
		w2 = bottomPanel.size().width;
		h2 = bottomPanel.size().height - pixels;
	
		// But before we reshape, validate that we don't have zero or negative sizes
		if (h1 > 20 && h2 > 20) {
			topPanel.reshape(x1, y1,  // location
							 w1, h1);
			bottomPanel.reshape(x2, y2,  // location
							    w2, h2);
			// The new heights become the ratio used by later resizes.
			lastTopHeight    = h1;
			lastBottomHeight = h2;
			
			topPanel.layout();
    		topPanel.invalidate();
			topPanel.validate();
			topPanel.repaint();
			
	    	bottomPanel.layout();
			bottomPanel.invalidate();
			bottomPanel.validate();
			bottomPanel.repaint();
			// The whole panel is a mess and needs repainting
			repaint();
		}
    }

    // Returns true if point is in the gap between panels
    public boolean inGap(int x, int y) {
    	// The gap is the gapSize rows just above the bottom panel's top edge, so hit-testing
    	// follows wherever the split is.
    	return new Rectangle(borderSize, bottomPanel.location().y - gapSize, size().width - 2*borderSize, gapSize).inside(x, y);
    }

    // Draws a gap; nearly everything is done here to make it look like Windows 95
    public void drawGap(Graphics g) {
		// Top won't have borderSize inwards
		int  y2 = bottomPanel.location().y - gapSize + 1;

		// First is 1: a white
	    g.setColor(Color.white);
	    g.fillRect(0, y2, size().width, 1);
		y2 += 3;

		// subsequent is 1: a dark gray
	    g.setColor(Color.darkGray);
	    g.fillRect(0, y2, size().width, 1);
		y2++;

		// subsequent is 1 pixel: a black
	    g.setColor(Color.black);
		g.fillRect(0, y2, size().width, 1);
    }

}
