package tracks;

import core.game.GameDescription;
import core.game.GameDescription.InteractionData;
import core.game.GameDescription.SpriteData;
import core.game.GameDescription.TerminationData;
import core.player.AbstractPlayer;
import core.vgdl.VGDLFactory;
import core.vgdl.VGDLParser;
import core.vgdl.VGDLRegistry;
import tools.IO;

import java.util.ArrayList;
import java.util.Random;

/**
 * Stand-in for the engine that plays a VGDL game with an agent, on the project's own parser and
 * game description. Nothing but the avatar moves: NPCs, missiles and spawners stay put.
 */
public class ArcadeMachine {
    // The steps of NIL, UP, DOWN, LEFT and RIGHT
    private static final int[] DX = {0, 0, 0, -1, 1};
    private static final int[] DY = {0, -1, 1, 0, 0};

    /**
     * Plays the level with the agent of the class agentName and returns {1 if won else 0, score,
     * ticks}. visuals, actionFile and playerID are not used.
     */
    @SuppressWarnings("unchecked")
    public static double[] runOneGame(String gameFile, String levelFile, boolean visuals, String agentName, String actionFile, int randomSeed, int playerID) throws Exception {
        VGDLFactory.GetInstance().init();
        VGDLRegistry.GetInstance().init();
        GameDescription description = new GameDescription(new VGDLParser().parseGame(gameFile));
        String[] rows = new IO().readFile(levelFile);
        // Uses a no-argument constructor; the engine constructs agents with the game state and a
        // timer.
        AbstractPlayer agent = (AbstractPlayer) Class.forName(agentName).getDeclaredConstructor().newInstance();
        Random random = new Random(randomSeed);

        ArrayList<String> avatars = new ArrayList<>();
        for(SpriteData sd : description.getAvatar()) avatars.add(sd.name);
        String avatar = null;
        int x = 0, y = 0;
        ArrayList<String>[][] cells = new ArrayList[rows.length][];
        for(int r = 0; r < rows.length; r++){
            cells[r] = new ArrayList[rows[r].length()];
            for(int c = 0; c < rows[r].length(); c++){
                cells[r][c] = new ArrayList<>(description.getLevelMapping().get(rows[r].charAt(c)));
                for(String s : cells[r][c]){
                    if(avatars.contains(s)){
                        avatar = s;
                        x = c;
                        y = r;
                    }
                }
            }
        }

        double score = 0;
        boolean alive = true;
        for(int tick = 1; ; tick++){
            int move = agent.act(random);
            int nx = x + DX[move], ny = y + DY[move];
            if(move != AbstractPlayer.NIL && ny >= 0 && ny < cells.length && nx >= 0 && nx < cells[ny].length && !blocks(description, avatar, cells[ny][nx])){
                cells[y][x].remove(avatar);
                x = nx;
                y = ny;
                for(String s : new ArrayList<>(cells[y][x])){
                    InteractionData kill = find(description, s, avatar, "KillSprite");
                    if(kill != null){
                        cells[y][x].remove(s);
                        score += kill.scoreChange;
                    }
                    kill = find(description, avatar, s, "KillSprite");
                    if(kill != null && alive){
                        alive = false;
                        score += kill.scoreChange;
                    }
                }
                if(!alive) return new double[]{0, score, tick};
                cells[y][x].add(avatar);
            }

            boolean timeout = false;
            for(TerminationData td : description.getTerminationConditions()){
                if(td.type.equals("Timeout")){
                    timeout = true;
                    if(tick >= td.limit) return new double[]{td.win ? 1 : 0, score, tick};
                }
                else if(td.type.equals("SpriteCounter") || td.type.equals("MultiSpriteCounter")){
                    int count = 0;
                    for(ArrayList<String>[] row : cells){
                        for(ArrayList<String> cell : row){
                            for(String s : cell) if(td.sprites.contains(s)) count++;
                        }
                    }
                    if(count <= td.limit) return new double[]{td.win ? 1 : 0, score, tick};
                }
            }
            if(!timeout && tick >= 1000) return new double[]{0, score, tick};
        }
    }

    /**
     * True if the avatar has a StepBack or UndoAll interaction with a sprite of the cell.
     */
    private static boolean blocks(GameDescription description, String avatar, ArrayList<String> cell){
        for(String s : cell){
            if(find(description, avatar, s, "StepBack") != null || find(description, avatar, s, "UndoAll") != null) return true;
        }
        return false;
    }

    /**
     * The first interaction of first with second of the given type, or null.
     */
    private static InteractionData find(GameDescription description, String first, String second, String type){
        for(InteractionData i : description.getInteraction(first, second)){
            if(i.type.equals(type)) return i;
        }
        return null;
    }
}
