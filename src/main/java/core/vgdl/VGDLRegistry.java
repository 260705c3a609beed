package core.vgdl;

import java.util.HashMap;

/**
 * Gives every sprite name of the parsed game a number. A name that isn't registered has none.
 */
public class VGDLRegistry {
    private static VGDLRegistry instance = new VGDLRegistry();
    private HashMap<String, Integer> sprites = new HashMap<>();

    public static VGDLRegistry GetInstance(){
        return instance;
    }

    /**
     * Forgets every registered name.
     */
    public void init(){
        sprites.clear();
    }

    /**
     * Returns the number of the name, registering it first if it has none.
     */
    public int registerSprite(String name){
        // Numbers run from 0 in order of first registration after init; registering a name again
        // keeps its number.
        if(!sprites.containsKey(name)) sprites.put(name, sprites.size());
        return sprites.get(name);
    }

    /**
     * Returns the number of the name, or -1 if it isn't registered.
     */
    public int getRegisteredSpriteValue(String name){
        return sprites.getOrDefault(name, -1);
    }
}
