/*
 * Reads a libGDX file handle line by line through an 8192-character buffered reader, closing the
 * reader once the end is reached.
 */
package app.activity;

import com.badlogic.gdx.files.FileHandle;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Iterator;

public class LineIterator implements Iterator<String> {
    /** the reader */
    public final BufferedReader reader;

    /** the current line */
    public String currentLine;

    public LineIterator(FileHandle check) {
        reader = check.reader(8192);
    }

    /**
     * Returns the line fetched by the last hasNext call without reading; each hasNext call
     * consumes a line, so call it exactly once before every next.
     */
    @Override
    public String next() {
        return this.currentLine;
    }

    @Override
    public boolean hasNext() {
        try {
            this.currentLine = this.reader.readLine();
            final boolean foundNextLine = this.currentLine != null;
            if (!foundNextLine) {
                reader.close();
            }
            return foundNextLine;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
