/*
 * Runs PythonGameAnalyzer.main on gemcave with System.out captured and compares the printed lines,
 * one per level character with a category name and two bounds. A game name with no file must end
 * in an UncheckedIOException.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;

import org.junit.Test;

public class PythonGameAnalyzerTest {
    @Test
    public void printsTheCategoryAndBoundsOfEachCharacter(){
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush pushes each println into the buffer before it is read.
        System.setOut(new PrintStream(printed, true));
        try {
            PythonGameAnalyzer.main(new String[]{"gemcave"});
        }
        finally {
            // Restored in finally so later tests print normally even if main throws.
            System.setOut(out);
        }
        // 2147483647 is Integer.MAX_VALUE.
        assertEquals(".,background,2147483647,2147483647\n"
                + "w,border,2147483647,2147483647\n"
                + "A,avatar,1,1\n"
                + "g,harmfulNPC,0,2147483647\n"
                + "n,otherSpawner,0,2147483647\n"
                + "*,collectibleStatic,1,2147483647\n"
                + "c,collectibleStatic,1,2147483647\n", printed.toString());
    }

    @Test
    public void aGameWithNoFileFails(){
        assertThrows(UncheckedIOException.class, () -> PythonGameAnalyzer.main(new String[]{"nosuchgame"}));
    }
}
