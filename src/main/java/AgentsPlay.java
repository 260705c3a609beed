/*
 * Runs every agent listed in examples/agents.txt on every level of every game in
 * examples/games.txt and appends one CSV line per run to results/result_<args[0]>.txt. Each
 * games.txt line is "name,levelCount". Games load from examples/gridphysics/ with visuals off and
 * a new random seed for each run. The sweep repeats forever until the process is stopped.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Random;

import tools.IO;

import tracks.ArcadeMachine;

public class AgentsPlay {
    /**
     * Opens the file in append mode and closes it after each line, so results from earlier runs
     * and earlier launches stay in the file.
     */
    public static void writeFile(String filename, String message) throws Exception{
        BufferedWriter bw = new BufferedWriter(new FileWriter(filename, true));
        bw.write(message + "\n");
        bw.close();
    }

    public static void main(String[] args) throws Exception {
        String[] lines = new IO().readFile("examples/agents.txt");
        ArrayList<String> agents = new ArrayList<>();
        for(String l : lines) if(l.trim().length()>0) agents.add(l.trim());

        ArrayList<String> games = new ArrayList<>();
        ArrayList<Integer> lvls = new ArrayList<>();
        lines = new IO().readFile("examples/games.txt");
        for(String l : lines) if(l.trim().length()>0) {
            String[] parts = l.split(",");
            games.add(parts[0].trim());
            // A line without a comma or with a non-integer count throws here, before any game
            // runs, because this parsing is outside the try block.
            lvls.add(Integer.parseInt(parts[1].trim()));
        }

        int index = Integer.parseInt(args[0]);

        // Written on every launch, so restarting with the same index adds a second header line to
        // the existing file.
        writeFile("results/result_" + index + ".txt", "gameName, agentName, lvlNumber, win, score, time");
        while(true){
            for(int i = 0; i < agents.size(); i++){
                for(int j = 0; j < games.size(); j++){
                    // Level files are numbered from zero, so a count of 3 runs game_lvl0,
                    // game_lvl1 and game_lvl2.
                    for(int k = 0; k < lvls.get(j); k++){
                        String agent = agents.get(i);
                        String game = games.get(j);

                        try {
                            double[] results = ArcadeMachine.runOneGame("examples/gridphysics/" + game + ".txt", "examples/gridphysics/" + game + "_lvl" + k + ".txt",
                                    false, "agents." + agent + ".Agent", null, new Random().nextInt(),0);
                            writeFile("results/result_" + index + ".txt", game + ", " + agent + ", " + k + ", " + results[0] + ", " + results[1] + ", " + results[2]);
                        }
                        catch (Exception e){
                            // A run that throws is not recorded, and the sweep moves on to the
                            // next level.
                            continue;
                        }
                    }
                }
            }
        }
    }
}
