package core.vgdl;

import java.util.HashMap;

/**
 * Knows the category of each VGDL sprite class.
 */
public class VGDLFactory {
    public static final String AVATAR = "avatar";
    public static final String RESOURCE = "resource";
    public static final String PORTAL = "portal";
    public static final String NPC = "npc";
    public static final String STATIC = "static";
    public static final String MOVING = "moving";

    /**
     * There is one shared table. Categories other than avatar and moving exist only after init has
     * run.
     */
    private static VGDLFactory instance = new VGDLFactory();
    private HashMap<String, String> categories = new HashMap<>();

    public static VGDLFactory GetInstance(){
        return instance;
    }

    /**
     * Fills the table of sprite classes that are neither avatars nor moving sprites.
     */
    public void init(){
        // Clearing first lets init be called before each parse.
        categories.clear();
        categories.put("Resource", RESOURCE);
        for(String c : new String[]{"Portal", "Door"}) categories.put(c, PORTAL);
        for(String c : new String[]{"RandomNPC", "Chaser", "AlternateChaser", "RandomAltChaser", "Fleeing", "Bomber", "RandomBomber"}) categories.put(c, NPC);
        for(String c : new String[]{"Immovable", "SpawnPoint"}) categories.put(c, STATIC);
    }

    /**
     * Every class whose name ends in Avatar is an avatar; a class the table doesn't hold is moving.
     */
    public String getCategory(String spriteClass){
        // This is checked before the table, so a name ending in Avatar wins over any entry. A null
        // class throws NullPointerException.
        if(spriteClass.endsWith("Avatar")) return AVATAR;
        return categories.getOrDefault(spriteClass, MOVING);
    }
}
