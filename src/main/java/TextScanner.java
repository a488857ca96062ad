import java.awt.FontMetrics;
import java.util.Vector;

/**
 * Breaks text into lines that fit lineWidth pixels for a given FontMetrics. Paragraphs are split
 * at CR, LF or CR/LF, and runs of Hebrew characters are reversed before measuring.
 */
public class TextScanner {

	private int charCount;      // Number of characters in text
	private int lineWidth;      // Desired line width
	private char[] cText;        // Our text;
	private int nLines;         // Number of lines in lines;
	private Vector lines;           // Our broken up text;
	private FontMetrics fm;     // Our font metric;

    TextScanner(String text,         // Text
	    		int    lineWidth,   // Desired line width
				FontMetrics fm) {   // Font metric
		// Init our text
		this.lineWidth = lineWidth;
		this.fm        = fm;
		setText(text);
    }

    // Sets new text
    public void setText(String text) {
		// If we have text
		if (text != null) {
	    	charCount = text.length();
			if (charCount > 0) {
		    	cText = new char[charCount];
				int last = charCount - 1;
				text.getChars(0, charCount, cText, 0);
				// Remove trailing whitespace
				while (charCount > 0 && (cText[last] == ' ' || cText[last] == '\t')) {
		    		last--;
		    		charCount--;
				}
				
				if (charCount > 0) {
					// Break our text
					reBreak();
					return;
				}
	    	}
		}
		// No text has number of lines equals 0 and thus no lines
		clear();
    }

    // Returns an number of lines we have 
    public int getNumberOfLines() {
		return nLines;
    }

    // Returns the vector of our lines
    public Vector getLines() {
		return lines;
    }

    // Returns a line at a certain position; thus
    // we can get paragraphs on demand
    public String getLineAt(int position) {
		if (position >= 0 && position < nLines)
	    	return (String) lines.elementAt(position);

		return null;
    }

    // Clears text
    private void clear() {
		charCount = 0;
		nLines    = 0;
		lines   = null;
		cText	  = null;
    }

    // Sets a new line width
    public void setLineWidth(int width) {
		if (lineWidth != width) {
	    	lineWidth = width;
	    	reBreak();
		}
    }

    // Sets a new font metric
    public void setFontMetrics(FontMetrics fm) {
		this.fm = fm;
	    reBreak();
    }

    // Re breaks our text
    private void reBreak() {
		// If we have text, rebreak our lines
		if (charCount > 0) {
	    	// If even one character is wider than the line width, the result is no lines at all
	    	// rather than partial output.
	    	try {
				breakText();
	    	}
	    	catch (CantBreakLineException e) {
				// We couldn't make up a line haven't we?
				nLines = 0;
				lines  = null;
	    	}
		}
    }

 	/**
 	 * Only the Hebrew block, U+0590 to U+05FF, counts as right-to-left.
 	 */
 	private boolean	isBiDi(char c) {

		//	Hebrew block
		if (c < 0x0590 || c > 0x05ff) {
			return false;
		}
		return true;
	}
	private boolean	isSpace(char c) {

		if (c != ' ' && c != '\t') {
			return false;
		}
		return true;
	}
    // Main algorithm; breaks text into lines of <lineWidth pixels;
    // If it fails it throws CantBreakLineException
    private void breakText() throws CantBreakLineException {
		nLines = 0;		// Number of lines encountered so far;
		lines = new Vector();  // Initialize lines

		// Index when last character appeared
		int lastCharIndex = charCount - 1;

		// Indicates last paragraph marker;
		// Initially it is -1 because there are none
		int lastBreak = -1;
		boolean hasBiDiCharacters = false;
		
		// Iterate over all characters in the text;
		for (int i = 0; i <= lastCharIndex; i++) {
	    	// Check for paragraph separators:
	    	// \r, \n, EOString			
			if (cText[i] == '\r' || cText[i] == '\n' || i == lastCharIndex) {
				// We have found a paragraph separator;
				// break it using width
				// At the end of the text step past the last character
				// so that the paragraph includes it, unless it is a separator
				if (i == lastCharIndex && cText[i] != '\r' && cText[i] != '\n')
					i++;
				// Initial index and last index of a paragraph
				// We calculate a size of [iIndex, fIndex]
				int iIndex = lastBreak + 1,
				fIndex = i - 1;
				if (fm.charsWidth(cText, iIndex, fIndex - iIndex + 1) <= lineWidth) {
				// This paragraph is shorter than the desired width of the panel;
				// we do not need to break it
					//	For hebrew we need to alignText prior to adding the line to the list
					//	so that the words are correct.
					if ( hasBiDiCharacters == true ) {
						addLine(alignText( new String(cText, iIndex, fIndex - iIndex + 1) ));
					} else {
						addLine(iIndex, fIndex);
					}
				} else {
				// This paragraph is larger than anticipated;
			   	// we will need to break it;
				// All the job is done by the breakLine method
					//	For hebrew we need to alignText prior to adding the 
					//	break line.
					if ( hasBiDiCharacters == true ) {
						int numberChars = fIndex - iIndex + 1;
						String alignedText = alignText( new String(cText, iIndex, fIndex - iIndex + 1) );
						char[] alignedArray = new char[numberChars];
						alignedText.getChars(0, numberChars, alignedArray, 0);
					   	breakLine(alignedArray, 0, alignedArray.length - 1);
						alignedArray = null;
					} else {
				    	breakLine(cText, iIndex, fIndex);
					}
				}
				// Hebrew detection is per paragraph and starts over after each separator.
				hasBiDiCharacters = false;
				// Adjust the position of i;  we know that we might
				// have been shifting it on the previous paragraph separator;
				if (i < lastCharIndex) {
		    		// Skips the LF of a CR/LF pair so that it does not produce an extra empty
		    		// paragraph.
		    		if (cText[i] == '\r' && cText[i + 1] == '\n')
						i++;
				}

				// Mark our last encountered paragraph divider
				lastBreak = i;
	    	} else {
				//	If it's not a break, lets make sure it isn't Hebrew
				if ( hasBiDiCharacters == false && isBiDi(cText[i]) == true ) {
					hasBiDiCharacters = true;
				}
			}
		}
    }

	/**
	 * Reverses each maximal run of Hebrew characters in place, including single spaces between
	 * Hebrew characters. For "ab אבג dd", only the three Hebrew characters are reversed.
	 */
	private String	alignText(String s) {
		int start, end;
		StringBuffer ret = new StringBuffer(s);
		int sLength = ret.length();
		for (int i = 0; i < sLength; i++) {
			if (isBiDi(ret.charAt(i)) == true) {
				start = i++;
				for (; i < sLength; i++) {
					char c = ret.charAt(i);
					if ( isSpace(c) == true ) {
						if (i + 1 < sLength && 
							isBiDi(ret.charAt(i + 1)) == true) {
							i++;
							continue;
						} else {
							break;
						}
					} else if ( isBiDi(c) == false ) {
						break;
					}
				}
				// i stops at the first character that ends the run, or at a space not followed by
				// Hebrew, so end is the last character of the run.
				end = i - 1;
				for (; start < end; start++, end--) {
					char c = ret.charAt(start);
					ret.setCharAt(start, ret.charAt(end));
					ret.setCharAt(end, c);
				}
			}
		}
		return new String(ret);
    }
    // Adds one line into lines;
    // increments nLines
    void addLine(String line) {
		nLines++;
		lines.addElement(line);
    }

    // Adds one line into lines;
    // starting from iIndex [iIndex, fIndex] and ending at fIndex;
    // increments nLines
    void addLine(int iIndex, int fIndex) {
		nLines++;
		// Create directly from cText;
		lines.addElement(new String(cText, iIndex, fIndex - iIndex + 1));
    }

    // Breaks paragraphs at firstIndex and lastIndex indeces;
    // and adds them to lines by widths
    private void breakLine(char[] cText, int firstIndex, int lastIndex) throws CantBreakLineException {
		boolean startingIndex = true;   // Indicates that no word has been seen yet;

		int    tmpLast     = lastIndex;
		// Remove trailing whitespace off
		while (true) {
	    	// Check if we have whitespace String'ish character at the tmp iterator position;
			if (cText[tmpLast] == ' ' || 
							cText[tmpLast] == '\t') {
		    	// If we do, and we are not at the beginning,
		    	// move one position back and remove the whitespace
				if (tmpLast > firstIndex) {
		    	    tmpLast--;
			    } else {
					break;
			    }
			} else {
				break;
			}
		}
			
		// lastBreak is the index before the current line starts; lastGood is the last whitespace
		// where the line still fit, and firstIndex - 1 means there is none.
		int lastBreak = firstIndex - 1,  // Last line breaking point
		    lastGood  = firstIndex - 1,  // Last good line breaking point
		    i;

		// Split at word boundaries;
		// We need to iterate over all spaces and so on...
		for (i = firstIndex; i <= tmpLast; i++) {
			if (cText[i] != ' ' && cText[i] != '\t' && i != tmpLast) {
				// We are in the middle of a word
				startingIndex = false;
			} else {
				// We have reached a word boundary
				// (I.e. at whitespace or at the end of the text)
	    	    if (i == tmpLast) {
				    // Step past the end so that [lastBreak + 1, i - 1]
					// includes the last character
					i++;
					startingIndex = false;
				}

				if (!startingIndex) {
					// We calculate a size of [lastBreak + 1, i - 1]
					int  iIndex = lastBreak + 1,
		   				 fIndex = i - 1;
					// Measures the candidate line from the line start up to just before the
					// current boundary.
					int size = fm.charsWidth(cText,lastBreak+1,  fIndex - iIndex + 1);
					if (size < lineWidth && i <= tmpLast) {
				    	// Still fits: remember the index of this good point
						lastGood  = i;
		    		} else if (size >= lineWidth) {
						// We ran out of room
						if (lastGood < firstIndex) {
							// There is no good breaking point; break the word up
							// and fill the line one character at a time
							iIndex = lastBreak + 1;
							fIndex = lastBreak;
					    	int   size1 = 0;
							// Now add one character at a time until no more space
					    	// is left
							while (size1 < lineWidth) {
								fIndex++;
		    	            	size1 += fm.charWidth(cText[fIndex]);
							}
							// we're going to be inclusive so back up by one
							fIndex--;
						 	
							// Not even one character fits into the width
							if (fIndex < iIndex) {
								throw new CantBreakLineException();
							}
						
							addLine(new String(cText, iIndex, fIndex - iIndex + 1));

							lastGood = firstIndex - 1;
							lastBreak = fIndex;
							// decrement i so we reevaluate the current position
							i = i - 1;
							// if we're at end, decrement i so that we
							// will make another pass on the word.
							if (i == tmpLast) {
								i = i - 1;
							}
							
					    } else {
					    	// We ran out of room;
					    	// we have remembered last good breaking point;
					    	// break the line there
							addLine(new String(cText, lastBreak + 1, lastGood - lastBreak - 1));
							lastBreak = lastGood;
							lastGood = firstIndex - 1;
							// decrement i so we reevaluate the current position
							i = i - 1;
							// if we're at end, decrement i so that we
							// will make another pass on the word.
							if (i == tmpLast) {
								i = i - 1;
							}
						}
					} else {
				    	// We have reached the end and
				    	// there is enough room for the rest;
		    			addLine(new String(cText, iIndex, fIndex - iIndex + 1));
						lastBreak = i;
						lastGood  = firstIndex - 1;
					} // end of if/else
		    	}
			}
		}
    }
}
