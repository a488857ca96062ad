import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
  *		This class wraps an InputStream in an InputStreamReader and
  *		returns a line at a time, where a line is considered
  *		as a set of characters delimited by CR, LF, a CR/LF combination
  *		or the end of the stream.
 **/

final class LineInputStream { 
	/**
	 * Reads one character ahead, so eof() can report the end before readLine is called.
	 */
	InputStreamReader reader;
	InputStream in;
	int nextChar;
	private static final int   CR	= 0x0D;
	private static final int   LF	= 0x0A;
	private static final int   EOF	= -1;
    /**
      *		Create a new input stream using the specified source.
    **/
    public LineInputStream( InputStream in ) throws IOException {
		reader = new InputStreamReader(in);
		// The return value is not used; the reader keeps the platform default encoding.
		reader.getEncoding();
		this.in = in;
		nextChar = reader.read();
    }
    /**
      *		Read from the stream up to a line delimiter then return
      *		a string containing the line contents.
    **/
    public String readLine() throws IOException {
		String	s = new String();
		boolean doneLooking = false;
		int b;
		while (true) {
			// get a character.  if we've run out of data, we're done.  
			// presumably the only one that matters here is CR or LF.
			b = get();
			// A line ends at CR, LF or end of stream. An empty line comes back as "", and at end
			// of stream readLine also returns "".
			if (b == CR || b == LF || b == EOF) {
				doneLooking = true;
			} else {
				s = s + (char)b;
			}
			if (doneLooking) {
				break;
			}
		}
		
		// Swallow the LF of a CR/LF pair
		if (b == CR) {
			if (peek() == LF) {
				get();
			}
		}
		return s;
    }
    /**
      *		Look at the next character without consuming it
    **/
    private int peek() {

    	return nextChar;
    }
    /**
      *		Read the next character from the input stream.  returns either -1
      *		for EOF or the character;
    **/
    private int get() throws IOException {
    	int oldChar = nextChar;
    	nextChar = reader.read();
	return oldChar;
    }
    /**
      *		Returns true if we are at the end of the input stream.
    **/
    public boolean	eof() throws IOException {
    	if (nextChar == EOF) {
    		return true;
    	}
    	return false;
    }

}
