/*
 * Runs AgentsPlay in its own JVM with the argument 9713, polls the results file that run is
 * expected to write, and checks the header and eight rows: random then idle, each on gemcave
 * levels 0 and 1, in two sweeps. The process must still be alive once the rows are read. The
 * finally block stops it and deletes the file whatever the assertions did.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class AgentsPlayTest {
    @Test
    public void appendsARowForEachAgentOnEachLevel() throws Exception {
        File results = new File("results/result_9713.txt");
        // A file left from an earlier run would be read as this run's rows.
        results.delete();
        // Merging stderr into the discarded stdout keeps a full pipe from stalling the child.
        Process sweep = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes", "AgentsPlay", "9713")
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectErrorStream(true).start();
        try {
            List<String> rows = List.of();
            // Header, two full sweeps, and a line that may still be partly written
            for(int tries = 0; tries < 600 && rows.size() < 10; tries++){
                Thread.sleep(100);
                // The file may not exist yet in the first polls.
                if(results.exists()) rows = Files.readAllLines(results.toPath());
            }
            assertEquals("gameName, agentName, lvlNumber, win, score, time", rows.get(0));
            for(int i = 0; i < 8; i++){
                // For example, i = 6 gives "gemcave, idle, 0, ".
                String agentAndLevel = "gemcave, " + (i % 4 < 2 ? "random" : "idle") + ", " + i % 2 + ", ";
                assertTrue(rows.get(i + 1), rows.get(i + 1).startsWith(agentAndLevel));
                // The idle agent never moves, so its games run to the 300-tick Timeout, lost
                if(i % 4 >= 2) assertEquals(agentAndLevel + "0.0, 0.0, 300.0", rows.get(i + 1));
                else assertTrue(rows.get(i + 1), rows.get(i + 1).matches(agentAndLevel + "[01]\\.0, -?\\d+\\.0, \\d+\\.0"));
            }
            assertTrue(sweep.isAlive());
        }
        finally {
            sweep.destroy();
            // Waiting for the child to end keeps it from writing again after the delete below.
            sweep.waitFor();
            results.delete();
        }
    }
}
