package app.activity;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class FileHashingTest {

    /** The theme check compares these digests with md5.txt: 32 lowercase digits, leading zeros kept. */
    @Test
    public void md5HexKeepsLeadingZeros() throws Exception {
        File file = File.createTempFile("theme", ".png");
        file.deleteOnExit();
        Files.write(file.toPath(), "363".getBytes("UTF-8"));
        assertEquals("00411460f7c92d2124a67ea0f4cb5f85", FileHashing.md5Hex(file));
    }
}
