/*
 * Lets a file handle be walked in a for-each loop, each iterator opening a fresh reader at the
 * start of the file.
 */
package app.activity;

import com.badlogic.gdx.files.FileHandle;

import java.util.Iterator;

public class LineReaderIterable implements Iterable<String> {
    public FileHandle check;

    public LineReaderIterable (FileHandle check){
        this.check = check;
    }

    @Override
    public Iterator iterator() {
        return new LineIterator(check);
    }

}
