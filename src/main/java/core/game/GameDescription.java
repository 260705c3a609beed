package core.game;

import core.vgdl.VGDLFactory;
import core.vgdl.VGDLRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What a parsed game holds: its leaf sprites by category, their interactions, the termination
 * conditions and the level mapping.
 */
public class GameDescription {
    private Game game;

    public GameDescription(Game game){
        this.game = game;
    }

    public ArrayList<SpriteData> getAllSpriteData(){
        // A copy, so callers may change the list without changing the game; the SpriteData in it
        // are shared.
        return new ArrayList<>(game.sprites);
    }

    public ArrayList<SpriteData> getAvatar(){
        return getSprites(VGDLFactory.AVATAR);
    }

    public ArrayList<SpriteData> getNPC(){
        return getSprites(VGDLFactory.NPC);
    }

    public ArrayList<SpriteData> getMoving(){
        return getSprites(VGDLFactory.MOVING);
    }

    public ArrayList<SpriteData> getStatic(){
        return getSprites(VGDLFactory.STATIC);
    }

    public ArrayList<SpriteData> getResource(){
        return getSprites(VGDLFactory.RESOURCE);
    }

    public ArrayList<SpriteData> getPortal(){
        return getSprites(VGDLFactory.PORTAL);
    }

    private ArrayList<SpriteData> getSprites(String category){
        ArrayList<SpriteData> result = new ArrayList<>();
        for(SpriteData sd : game.sprites){
            // Each call builds a new list in SpriteData order. Until VGDLFactory.init has run,
            // every class not ending in Avatar counts as moving.
            if(VGDLFactory.GetInstance().getCategory(sd.type).equals(category)) result.add(sd);
        }
        return result;
    }

    /**
     * The interactions declared for first, or a sprite it is nested under, with second, or a
     * sprite that second is nested under. A name that isn't registered has none.
     */
    public ArrayList<InteractionData> getInteraction(String first, String second){
        ArrayList<InteractionData> result = new ArrayList<>();
        VGDLRegistry registry = VGDLRegistry.GetInstance();
        // Walks first and each sprite it is nested under, crossing each with second and each
        // sprite over second. A -1, from an unregistered name or a top-level sprite, ends a walk.
        // Example: ghost against hero finds the pair (monsters, hero).
        for(int a = registry.getRegisteredSpriteValue(first); a != -1; a = game.parents.getOrDefault(a, -1)){
            for(int b = registry.getRegisteredSpriteValue(second); b != -1; b = game.parents.getOrDefault(b, -1)){
                // Pairs are ordered, so (ground, hero) doesn't find what "hero ground" declared.
                result.addAll(game.interactions.getOrDefault(List.of(a, b), new ArrayList<>()));
            }
        }
        return result;
    }

    public ArrayList<TerminationData> getTerminationConditions(){
        // Unlike the sprite getters, this hands out the game's own list.
        return game.terminations;
    }

    public HashMap<Character, ArrayList<String>> getLevelMapping(){
        return game.levelMapping;
    }

    public static class SpriteData {
        public String name;
        /** The sprite's VGDL class. */
        public String type;
        /** The leaf sprites that its stype parameters name. */
        public ArrayList<String> sprites;

        public SpriteData(String name, String type, ArrayList<String> sprites){
            this.name = name;
            this.type = type;
            this.sprites = sprites;
        }
    }

    public static class InteractionData {
        /** The effect's class name, such as StepBack or KillSprite. */
        public String type;
        /** The leaf sprites that its stype parameters name. */
        public ArrayList<String> sprites;
        public int scoreChange;

        public InteractionData(String type, ArrayList<String> sprites, int scoreChange){
            this.type = type;
            this.sprites = sprites;
            this.scoreChange = scoreChange;
        }
    }

    public static class TerminationData {
        public String type;
        /** The leaf sprites that its stype parameters name. */
        public ArrayList<String> sprites;
        public int limit;
        public boolean win;

        public TerminationData(String type, ArrayList<String> sprites, int limit, boolean win){
            this.type = type;
            this.sprites = sprites;
            this.limit = limit;
            this.win = win;
        }
    }
}
