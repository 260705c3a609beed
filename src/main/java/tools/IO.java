package tools;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class IO {
    /**
     * Returns the lines of the file. A file that can't be read throws an UncheckedIOException.
     */
    public String[] readFile(String filename){
        try {
            // Decodes the file as UTF-8, so bytes that aren't valid UTF-8 also throw.
            return Files.readAllLines(Paths.get(filename)).toArray(new String[0]);
        }
        catch (IOException e){
            throw new UncheckedIOException(e);
        }
    }
}
