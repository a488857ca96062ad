/*
 * Checks TextScanner's line breaking with the metrics of a 12-point monospaced font taken from an
 * offscreen image, and the lines that LineInputStream reads.
 */
import static org.junit.Assert.*;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import org.junit.Test;

/**
 * TextScanner's line breaking and LineInputStream's lines.
 */
public class TextTest {

	private final FontMetrics fm = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics()
			.getFontMetrics(new Font("Monospaced", Font.PLAIN, 12));

	private String lines(String text, int width) {
		TextScanner scanner = new TextScanner(text, width, fm);
		String lines = "";
		for (int i = 0; i < scanner.getNumberOfLines(); i++) {
			lines += "[" + scanner.getLineAt(i) + "]";
		}
		return lines;
	}

	@Test
	public void scannerBreaksWrapsAndReversesHebrew() {
		assertEquals("[a][b][c][d]", lines("a\rb\nc\r\nd", 1000));
		// A final newline adds no empty line.
		assertEquals("[a][b]", lines("a\nb\n", 1000));
		assertEquals("[one two][three]", lines("one two three", fm.stringWidth("one two") + 1));
		// A word wider than the line is broken by characters: with a width of "abc" plus 1,
		// "abcdefgh" gives abc, def, gh.
		assertEquals("[abc][def][gh]", lines("abcdefgh", fm.stringWidth("abc") + 1));
		// Only the Hebrew run is reversed; the Latin words around it keep their order.
		assertEquals("[ab \u05d2\u05d1\u05d0 dd]", lines("ab \u05d0\u05d1\u05d2 dd", 1000));
		// At 1 pixel no character fits, and the scanner gives no lines.
		assertEquals("", lines("abc", 1));
	}

	@Test
	public void lineInputStreamEndsLinesAtCrLfAndCrLf() throws Exception {
		LineInputStream in = new LineInputStream(new ByteArrayInputStream("a\rb\nc\r\nd".getBytes()));
		assertEquals("a", in.readLine());
		assertEquals("b", in.readLine());
		assertEquals("c", in.readLine());
		// eof stays false until the last line has been read.
		assertFalse(in.eof());
		assertEquals("d", in.readLine());
		assertTrue(in.eof());
	}
}
