import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Scrollbar;

/**
 * Panel that shows a text wrapped to its width by TextScanner, with a vertical scrollbar when the
 * lines are taller than the panel.
 */
public class WrappingTextPanel extends Panel {

	private static final int margin = 4;

	TextScanner         scanner;
	private Scrollbar   scrollbar;
	private int         top;       // index of the first line shown

	public WrappingTextPanel() {
		super();
		// We place the scrollbar by hand
		setLayout(null);
		setFont(new Font("Dialog", Font.PLAIN, 12));
		scanner = new TextScanner(null, 0, getFontMetrics(getFont()));
		scrollbar = new Scrollbar(Scrollbar.VERTICAL);
		add(scrollbar);
		scrollbar.hide();
	}

	// New text starts at the top; validate() lays it out again
	public void setText(String text) {
		scanner.setText(text);
		top = 0;
		invalidate();
		repaint();
	}

	// Container method; wraps the text to the width, less the scrollbar's when the lines are
	// taller than the panel
	public void layout() {
		int width = size().width - 2*margin;
		// This is how many whole lines fit between the top and bottom margins.
		int shown = (size().height - 2*margin) / getFontMetrics(getFont()).getHeight();
		scanner.setLineWidth(width);
		if (scanner.getNumberOfLines() > shown) {
			// The text is wrapped again, narrower, so it does not run under the scrollbar; the
			// line count given to placeScrollbar comes from this second wrap and may be higher.
			scanner.setLineWidth(width - TreeView.scrollbarWidth);
		}
		top = TreeView.placeScrollbar(scrollbar, top, shown, scanner.getNumberOfLines());
	}

	public void paint(Graphics g) {
		FontMetrics fm = getFontMetrics(getFont());
		int lines = scanner.getNumberOfLines();
		// y is the top of a line and the baseline is ascent below it.
		for (int i = top, y = margin; i < lines && y < size().height; i++, y += fm.getHeight()) {
			g.drawString(scanner.getLineAt(i), margin, y + fm.getAscent());
		}
	}

	public boolean handleEvent(Event event) {
		if (event.target == scrollbar) {
			top = scrollbar.getValue();
			repaint();
			return true;
		}
		return super.handleEvent(event);
	}
}
