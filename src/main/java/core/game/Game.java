package core.game;

import core.game.GameDescription.InteractionData;
import core.game.GameDescription.SpriteData;
import core.game.GameDescription.TerminationData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A VGDL game as the parser read it. Sprites are numbered by the VGDLRegistry.
 */
public class Game {
    /** The leaf sprites, in the order the SpriteSet declares them. */
    public ArrayList<SpriteData> sprites = new ArrayList<>();
    /** The number of the sprite each sprite is nested under, or -1 for a top-level sprite. */
    public HashMap<Integer, Integer> parents = new HashMap<>();
    /** The interactions declared for each pair of sprite numbers, first sprite first. */
    public HashMap<List<Integer>, ArrayList<InteractionData>> interactions = new HashMap<>();
    /**
     * The termination conditions in the order the TerminationSet declares them.
     */
    public ArrayList<TerminationData> terminations = new ArrayList<>();
    /**
     * Each level character's sprite names, in the order its line lists them.
     */
    public HashMap<Character, ArrayList<String>> levelMapping = new HashMap<>();
}
