/*
 * Classifies the characters of a VGDL game's level mapping into roles and prints one
 * "char,type,min,max" line per character on standard output. main parses
 * examples/gridphysics/<args[0]>.txt into a GameDescription, copies its level mapping, and then
 * walks a fixed list of categories: background, border, avatar, then the NPC, spawner, moving,
 * static, resource and portal groups. Each category picks candidate sprites with helpers driven by
 * the four type and interaction lists, turns them into characters, and removes those characters
 * from the shared copy. As a result, a character is printed at most once, under the first category
 * that reaches it. The min and max columns are either fixed values or come from getMinTileNumber
 * and getMaxTileNumber, which read termination conditions and check whether a sprite can be
 * spawned or destroyed.
 */
import core.game.GameDescription;
import core.game.GameDescription.InteractionData;
import core.game.GameDescription.SpriteData;
import core.game.GameDescription.TerminationData;
import core.vgdl.VGDLFactory;
import core.vgdl.VGDLParser;
import core.vgdl.VGDLRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class PythonGameAnalyzer {
    /**
     * Sprite type names treated as spawners; getSpawnerSprites matches a sprite's type against
     * this list exactly.
     */
    private static ArrayList<String> spawnerTypes = new ArrayList<>(Arrays.asList("SpawnPoint", "Bomber", "RandomBomber", "Spreader", "ShootAvatar", "FlakAvatar"));
    /**
     * Interaction types whose sprites list names a sprite that canBeSpawned treats as creatable
     * during play.
     */
    private static ArrayList<String> spawnInteractions = new ArrayList<>(Arrays.asList("TransformTo", "SpawnIfHasMore", "SpawnIfHasLess"));
    /**
     * Interaction types that remove a sprite; they decide destroyable, collectible and harmful
     * sprites.
     */
    private static ArrayList<String> deathInteractions = new ArrayList<>(Arrays.asList("KillSprite", "KillIfHasMore", "KillIfHasLess", "KillIfFromAbove", "KillIfOtherHasMore"));
    /**
     * Interaction types that block movement; getSolidSprites uses them to find solid sprites, and
     * getBorderSprites uses them to ignore blocking when it scores each sprite.
     */
    private static ArrayList<String> solidInteractions = new ArrayList<>(Arrays.asList("StepBack", "UndoAll"));
    /**
     * Initializes the VGDL factory and registry singletons before parsing, because the parser
     * builds the game through them.
     */
    private static GameDescription getGameDescription(String gameFile){
        VGDLFactory.GetInstance().init();
        VGDLRegistry.GetInstance().init();
        return new GameDescription(new VGDLParser().parseGame(gameFile));
    }

    /**
     * Returns true as soon as any interaction's type is in the checked list, and false for an
     * empty interaction list.
     */
    private static boolean checkInteractions(ArrayList<InteractionData> allInteractions, ArrayList<String> checked){
        for(InteractionData data : allInteractions){
            if(checked.contains(data.type)) return true;
        }
        return false;
    }

    /**
     * Returns every key tied at the lowest value, in HashMap iteration order. For example, {a:2,
     * b:1, c:1} gives [b, c], and an empty map gives an empty list. Because the start value is
     * Integer.MAX_VALUE, a map whose values are all MAX_VALUE returns all of its keys.
     */
    private static ArrayList<String> getMin(HashMap<String, Integer> values){
        ArrayList<String> results = new ArrayList<>();
        int minValue = Integer.MAX_VALUE;

        for(Map.Entry<String, Integer> pair : values.entrySet()){
            if(pair.getValue() < minValue){
                minValue = pair.getValue();
                results.clear();
                results.add(pair.getKey());
            }
            else if(pair.getValue().equals(minValue)){
                results.add(pair.getKey());
            }
        }
        return results;
    }

    /**
     * Returns every key tied at the highest value. The start value is 0, so keys with value 0 are
     * collected until a larger value clears them. For example, {a:0, b:3} gives [b] and {a:0, b:0}
     * gives [a, b]. Keys with negative values are never returned.
     */
    private static ArrayList<String> getMax(HashMap<String, Integer> values){
        ArrayList<String> results = new ArrayList<>();
        int maxValue = 0;

        for(Map.Entry<String, Integer> pair : values.entrySet()){
            if(pair.getValue() > maxValue){
                maxValue = pair.getValue();
                results.clear();
                results.add(pair.getKey());
            }
            else if(pair.getValue().equals(maxValue)){
                results.add(pair.getKey());
            }
        }
        return results;
    }

    /**
     * Only interactions with this sprite as the first argument are checked, paired with every
     * sprite in the game as the second.
     */
    private static boolean canBeDestroyed(String sprite, GameDescription description){
        ArrayList<SpriteData> allSprites = description.getAllSpriteData();
        for(SpriteData sp : allSprites){
            ArrayList<InteractionData> interactions = description.getInteraction(sprite, sp.name);
            for(InteractionData i : interactions){
                if(deathInteractions.contains(i.type)) return true;
            }
        }
        return false;
    }

    /**
     * A sprite counts as spawnable if a spawner-type sprite lists it, or if any spawn interaction
     * between any two sprites names it. Both argument orders are gathered for each ordered pair.
     */
    private static boolean canBeSpawned(String sprite, GameDescription description){
        ArrayList<SpriteData> spawners = getSpawnerSprites(description);
        for(SpriteData sd : spawners){
            if(sd.sprites.contains(sprite)) return true;
        }
        ArrayList<SpriteData> allSprites = description.getAllSpriteData();
        for(SpriteData sp1 : allSprites){
            for(SpriteData sp2 : allSprites){
                ArrayList<InteractionData> interactions = description.getInteraction(sp1.name, sp2.name);
                interactions.addAll(description.getInteraction(sp2.name, sp1.name));
                for(InteractionData i : interactions){
                    if(spawnInteractions.contains(i.type) && i.sprites.contains(sprite)) return true;
                }
            }
        }
        return false;
    }

    /**
     * c must be a key in the level mapping with at least one sprite. Each sprite starts at 0. A
     * termination condition that lists the sprite sets it to limit+1, but only when the sprite
     * cannot be spawned or the limit is 0. For example, a non-spawnable sprite with limit 2 gets
     * 3, while a spawnable sprite with limit 2 stays 0. A later matching condition overwrites an
     * earlier one. The character's result is the largest value among its sprites.
     */
    private static int getMinTileNumber(Character c, GameDescription description){
        ArrayList<String> sprites = description.getLevelMapping().get(c);
        ArrayList<TerminationData> termData = description.getTerminationConditions();
        HashMap<String, Integer> count = new HashMap<>();

        for(String sp : sprites){
            count.put(sp, 0);
            boolean canBeSpawned = canBeSpawned(sp, description);
            boolean canBeDestroyed = canBeDestroyed(sp, description);
            for(TerminationData td : termData){
                if(td.sprites.contains(sp) && (!canBeSpawned || (canBeSpawned && td.limit == 0))){
                    count.put(sp, td.limit + 1);
                }
            }
            // A destroyable sprite with no count yet is raised to 1.
            if(canBeDestroyed && count.get(sp) == 0) count.put(sp, 1);
        }

        return count.get(getMax(count).get(0));
    }

    /**
     * Each sprite starts unbounded at Integer.MAX_VALUE. Only a spawnable sprite named by a
     * termination condition with a positive limit is capped at limit-1, so limit 4 gives 3. The
     * character's result is the smallest value among its sprites.
     */
    private static int getMaxTileNumber(Character c, GameDescription description){
        ArrayList<String> sprites = description.getLevelMapping().get(c);
        ArrayList<TerminationData> termData = description.getTerminationConditions();
        HashMap<String, Integer> count = new HashMap<>();
        for(String sp : sprites){
            count.put(sp, Integer.MAX_VALUE);
            boolean canBeSpawned = canBeSpawned(sp, description);
            for(TerminationData td : termData){
                if(td.sprites.contains(sp) && canBeSpawned && td.limit > 0) count.put(sp, td.limit - 1);
            }
        }

        return count.get(getMin(count).get(0));
    }

    private static ArrayList<SpriteData> getSpawnerSprites(GameDescription description){
        ArrayList<SpriteData> result = new ArrayList<>();
        ArrayList<SpriteData> allSprites = description.getAllSpriteData();

        for(SpriteData s : allSprites){
            if(spawnerTypes.contains(s.type)) result.add(s);
        }

        return result;
    }

    /**
     * A sprite is collectible when a death interaction has it as the first argument and an avatar
     * as the second. The set removes duplicates from multiple avatars, and the returned order is
     * not the input order.
     */
    private static ArrayList<String> getCollectibleSprites(ArrayList<SpriteData> sprites, GameDescription description){
        ArrayList<String> result = new ArrayList<>();
        ArrayList<SpriteData> avatar = description.getAvatar();

        for(SpriteData sp : sprites){
            for(SpriteData av : avatar){
                ArrayList<InteractionData> allInteractions = description.getInteraction(sp.name, av.name);
                if(checkInteractions(allInteractions, deathInteractions)) result.add(sp.name);
            }
        }
        return new ArrayList<>(new HashSet<>(result));
    }

    /**
     * Uses the reverse of getCollectibleSprites: the avatar is the first argument and the sprite
     * the second. Any death interaction marks the sprite as harmful.
     */
    private static ArrayList<String> getHarmfulSprites(ArrayList<SpriteData> sprites, GameDescription description){
        ArrayList<String> result = new ArrayList<>();
        ArrayList<SpriteData> avatar = description.getAvatar();

        for(SpriteData sp : sprites){
            for(SpriteData av : avatar){
                ArrayList<InteractionData> allInteractions = description.getInteraction(av.name, sp.name);
                if(checkInteractions(allInteractions, deathInteractions)) result.add(sp.name);
            }
        }
        return new ArrayList<>(new HashSet<>(result));
    }

    /**
     * Moving, avatar and NPC sprites are the movers. A sprite is solid if a StepBack or UndoAll
     * interaction links it to any mover in either order.
     */
    private static ArrayList<String> getSolidSprites(ArrayList<SpriteData> sprites, GameDescription description){
        ArrayList<String> result = new ArrayList<>();
        ArrayList<SpriteData> moveable = description.getMoving();
        moveable.addAll(description.getAvatar());
        moveable.addAll(description.getNPC());


        for(SpriteData sp1 : sprites){
            for(SpriteData sp2 : moveable){
                ArrayList<InteractionData> allInteractions = description.getInteraction(sp1.name, sp2.name);
                allInteractions.addAll(description.getInteraction(sp2.name, sp1.name));
                if(checkInteractions(allInteractions, solidInteractions)) result.add(sp1.name);
            }
        }
        return new ArrayList<>(new HashSet<>(result));
    }

    /**
     * Among solid static sprites, counts the interactions with movers that are not blocking ones,
     * then returns the sprites with the lowest count. For example, a wall with only StepBack
     * scores 0 and beats a door that also has KillSprite, which scores 1. If no static sprite is
     * solid, the result is empty.
     */
    private static ArrayList<String> getBorderSprites(GameDescription description){
        ArrayList<String> solid = getSolidSprites(description.getStatic(), description);
        ArrayList<SpriteData> moveable = description.getMoving();
        moveable.addAll(description.getAvatar());
        moveable.addAll(description.getNPC());

        HashMap<String, Integer> otherInteractions = new HashMap<>();

        for(String s : solid){
            otherInteractions.put(s, 0);
            for(SpriteData sp : moveable){
                ArrayList<InteractionData> allInteractions = description.getInteraction(s, sp.name);
                allInteractions.addAll(description.getInteraction(sp.name, s));
                for(InteractionData i : allInteractions){
                    if(!solidInteractions.contains(i.type)){
                        otherInteractions.put(s, otherInteractions.get(s) + 1);
                    }
                }
            }
        }

        return getMin(otherInteractions);
    }

    /**
     * Counts how many characters each sprite is mapped under and returns the most frequent
     * sprites. For example, a floor sprite under '.', 'A' and 'w' counts 3.
     */
    private static ArrayList<String> getBackgroundSprites(GameDescription description){
        HashMap<Character, ArrayList<String>> charMap = description.getLevelMapping();
        HashMap<String, Integer> count = new HashMap<>();

        for(Map.Entry<Character, ArrayList<String>> pair : charMap.entrySet()){
            for(String s : pair.getValue()){
                if(!count.containsKey(s)){
                    count.put(s, 0);
                }
                count.put(s, count.get(s) + 1);
            }
        }
        return getMax(count);
    }

    /**
     * Collects every character whose mapping contains any given sprite. A character that holds two
     * of the sprites appears twice, which the removal loops in main then drop.
     */
    private static ArrayList<Character> getAllCharacter(ArrayList<String> sprites, GameDescription description){
        HashMap<Character, ArrayList<String>> charMap = description.getLevelMapping();
        ArrayList<Character> finalCharacters = new ArrayList<>();

        for(String common : sprites){
            for(Map.Entry<Character, ArrayList<String>> pair : charMap.entrySet()) {
                ArrayList<String> val = pair.getValue();
                if (val.contains(common)) finalCharacters.add(pair.getKey());
            }
        }
        return finalCharacters;
    }

    /**
     * The size bound i grows from 1 up to the largest mapping size and stops at the first bound
     * that matches anything. For example, if the floor sprite is under '.' alone and under 'A'
     * with an avatar, only '.' is chosen at i=1. An empty sprite list returns an empty result.
     */
    private static ArrayList<Character> getCharacter(ArrayList<String> sprites, GameDescription description){
        HashMap<Character, ArrayList<String>> charMap = description.getLevelMapping();
        int maxSprites = 0;
        for(Map.Entry<Character, ArrayList<String>> pair : charMap.entrySet()) {
            if (pair.getValue().size() > maxSprites) maxSprites = pair.getValue().size();
        }
        ArrayList<Character> finalCharacters = new ArrayList<>();

        // Prefer characters mapped to the fewest sprites
        for(int i = 1; i <= maxSprites; i++){
            for(String common : sprites){
                for(Map.Entry<Character, ArrayList<String>> pair : charMap.entrySet()) {
                    ArrayList<String> val = pair.getValue();
                    if (val.contains(common) && val.size() <= i) finalCharacters.add(pair.getKey());
                }
            }
            if(finalCharacters.size() > 0) break;
        }

        return finalCharacters;
    }

    /**
     * Computes the min and max for each character separately from that character's own sprites.
     */
    private static String getPrintableString(ArrayList<Character> chars, String type, GameDescription description){
        String result = "";
        for(Character c : chars){
            result += c + "," + type + "," + getMinTileNumber(c, description)+ "," + getMaxTileNumber(c, description) + "\n";
        }
        return result;
    }

    /**
     * Gives every character the same fixed min and max.
     */
    private static String getPrintableString(ArrayList<Character> chars, String type, int min, int max){
        String result = "";
        for(Character c : chars){
            result += c + "," + type + "," + min+ "," + max + "\n";
        }
        return result;
    }

    private static ArrayList<String> getStringFromSpriteData(ArrayList<SpriteData> data){
        ArrayList<String> result = new ArrayList<>();
        for(SpriteData d : data) result.add(d.name);
        return result;
    }

    /**
     * Builds new lists in a new map, so main can remove claimed characters without changing the
     * description's own level mapping.
     */
    private static HashMap<Character, ArrayList<String>> getCharMapCopy(GameDescription description){
        HashMap<Character, ArrayList<String>> charMap = description.getLevelMapping();
        HashMap<Character, ArrayList<String>> clone = new HashMap<>();

        for(Map.Entry<Character, ArrayList<String>> pair : charMap.entrySet()){
            // Skip a lone 'w' mapping when the wall sprite takes part in no interaction
            if(pair.getValue().size() == 1 && pair.getKey() == 'w'){
                // The check uses the sprite named "wall", not whichever sprite 'w' maps to.
                ArrayList<SpriteData> data = description.getAllSpriteData();
                ArrayList<InteractionData> allInteractions = new ArrayList<>();
                for(SpriteData d : data){
                    allInteractions.addAll(description.getInteraction(d.name, "wall"));
                    allInteractions.addAll(description.getInteraction("wall", d.name));
                }
                if(allInteractions.size() == 0) continue;
            }

            clone.put(pair.getKey(), new ArrayList<>());
            for(String s : pair.getValue()){
                clone.get(pair.getKey()).add(s);
            }
        }

        return clone;
    }

    public static void main(String[] args){
        // args[0] is the game name without the extension, and its level files are not read here.
        GameDescription description = getGameDescription("examples/gridphysics/" + args[0] + ".txt");
        HashMap<Character, ArrayList<String>> charMap = getCharMapCopy(description);

        // Background goes first, so its characters are claimed before every other category.
        ArrayList<Character> characters = getCharacter(getBackgroundSprites(description), description);
        // Claims each character still in the copy. A character that is already claimed or was
        // never copied is dropped from the list instead, and i-- keeps the next element from being
        // skipped after a removal. Each category below repeats this step.
        for(int i = 0; i < characters.size(); i++){
            if(charMap.containsKey(characters.get(i))) charMap.remove(characters.get(i));
            else {
                characters.remove(i);
                i--;
            }
        }
        System.out.print(getPrintableString(characters, "background", Integer.MAX_VALUE, Integer.MAX_VALUE));

        // Border is chosen among characters with the fewest sprites, after background has taken
        // its characters.
        characters = getCharacter(getBorderSprites(description), description);
        for(int i = 0; i < characters.size(); i++){
            if(charMap.containsKey(characters.get(i))) charMap.remove(characters.get(i));
            else {
                characters.remove(i);
                i--;
            }
        }
        System.out.print(getPrintableString(characters, "border", Integer.MAX_VALUE, Integer.MAX_VALUE));

        // Avatar characters always print with min and max fixed at 1.
        characters = getCharacter(getStringFromSpriteData(description.getAvatar()), description);
        for(int i = 0; i < characters.size(); i++){
            if(charMap.containsKey(characters.get(i))) charMap.remove(characters.get(i));
            else {
                characters.remove(i);
                i--;
            }
        }
        System.out.print(getPrintableString(characters, "avatar", 1, 1));

        // From here on, getAllCharacter takes every matching character instead of only the
        // fewest-sprite ones. In each group, harmful runs before collectible and then other, so a
        // sprite that fits two roles prints under the first.
        characters = getAllCharacter(getHarmfulSprites(description.getNPC(), description), description);
        for(int i = 0; i < characters.size(); i++){
            if(charMap.containsKey(characters.get(i))) charMap.remove(characters.get(i));
            else {
                characters.remove(i);
                i--;
            }
        }
        System.out.print(getPrintableString(characters, "harmfulNPC", description));

        characters = getAllCharacter(getCollectibleSprites(description.getNPC(), description), description);
        for(int i = 0; i < characters.size(); i++){
            if(charMap.containsKey(characters.get(i))) charMap.remove(characters.get(i));
            else {
                characters.remove(i);
                i--;
            }
        }
        System.out.print(getPrintableString(characters, "collectibleNPC", description));

        // The other NPC category takes every NPC character that the harmful and collectible NPC
        // categories left unclaimed.
        characters = getAllCharacter(getStringFromSpriteData(description.getNPC()), description);
        for(int i = 0; i < characters.size(); i++){
            if(charMap.containsKey(characters.get(i))) charMap.remove(characters.get(i));
            else {
                characters.remove(i);
                i--;
            }
        }
        System.out.print(getPrintableString(characters, "otherNPC", description));

        // Spawners are found by type, so a spawner that is also an NPC has already been claimed
        // above.
        characters = getAllCharacter(getHarmfulSprites(getSpawnerSprites(description), description), description);
        for(int i = 0; i < characters.size(); i++){
            if(charMap.containsKey(characters.get(i))) charMap.remove(characters.get(i));
            else {
                characters.remove(i);
                i--;
            }
        }
        System.out.print(getPrintableString(characters, "harmfulSpawner", description));

        characters = getAllCharacter(getCollectibleSprites(getSpawnerSprites(description), description), description);
        for(int i = 0; i < characters.size(); i++){
            if(charMap.containsKey(characters.get(i))) charMap.remove(characters.get(i));
            else {
                characters.remove(i);
                i--;
            }
        }
        System.out.print(getPrintableString(characters, "collectibleSpawner", description));

        characters = getAllCharacter(getStringFromSpriteData(getSpawnerSprites(description)), description);
        for(int i = 0; i < characters.size(); i++){
            if(charMap.containsKey(characters.get(i))) charMap.remove(characters.get(i));
            else {
                characters.remove(i);
                i--;
            }
        }
        System.out.print(getPrintableString(characters, "otherSpawner", description));

        // Moving sprites are classified after NPCs and spawners, so only the characters those
        // groups did not claim remain.
        characters = getAllCharacter(getHarmfulSprites(description.getMoving(), description), description);
        for(int i = 0; i < characters.size(); i++){
            if(charMap.containsKey(characters.get(i))) charMap.remove(characters.get(i));
            else {
                characters.remove(i);
                i--;
            }
        }
        System.out.print(getPrintableString(characters, "harmfulMoving", description));

        characters = getAllCharacter(getCollectibleSprites(description.getMoving(), description), description);
        for(int i = 0; i < characters.size(); i++){
            if(charMap.containsKey(characters.get(i))) charMap.remove(characters.get(i));
            else {
                characters.remove(i);
                i--;
            }
        }
        System.out.print(getPrintableString(characters, "collectibleMoving", description));

        characters = getAllCharacter(getStringFromSpriteData(description.getMoving()), description);
        for(int i = 0; i < characters.size(); i++){
            if(charMap.containsKey(characters.get(i))) charMap.remove(characters.get(i));
            else {
                characters.remove(i);
                i--;
            }
        }
        System.out.print(getPrintableString(characters, "otherMoving", description));

        // Static sprites reaching this point exclude the characters already taken by border and
        // background.
        characters = getAllCharacter(getHarmfulSprites(description.getStatic(), description), description);
        for(int i = 0; i < characters.size(); i++){
            if(charMap.containsKey(characters.get(i))) charMap.remove(characters.get(i));
            else {
                characters.remove(i);
                i--;
            }
        }
        System.out.print(getPrintableString(characters, "harmfulStatic", description));

        characters = getAllCharacter(getCollectibleSprites(description.getStatic(), description), description);
        for(int i = 0; i < characters.size(); i++){
            if(charMap.containsKey(characters.get(i))) charMap.remove(characters.get(i));
            else {
                characters.remove(i);
                i--;
            }
        }
        System.out.print(getPrintableString(characters, "collectibleStatic", description));

        characters = getAllCharacter(getStringFromSpriteData(description.getStatic()), description);
        for(int i = 0; i < characters.size(); i++){
            if(charMap.containsKey(characters.get(i))) charMap.remove(characters.get(i));
            else {
                characters.remove(i);
                i--;
            }
        }
        System.out.print(getPrintableString(characters, "otherStatic", description));

        // Resources have no harmful or collectible step; all remaining resource characters print
        // together.
        characters = getAllCharacter(getStringFromSpriteData(description.getResource()), description);
        for(int i = 0; i < characters.size(); i++){
            if(charMap.containsKey(characters.get(i))) charMap.remove(characters.get(i));
            else {
                characters.remove(i);
                i--;
            }
        }
        System.out.print(getPrintableString(characters, "resource", description));

        // Portals get only collectible and other steps. Any character that no category claims is
        // never printed.
        characters = getAllCharacter(getCollectibleSprites(description.getPortal(), description), description);
        for(int i = 0; i < characters.size(); i++){
            if(charMap.containsKey(characters.get(i))) charMap.remove(characters.get(i));
            else {
                characters.remove(i);
                i--;
            }
        }
        System.out.print(getPrintableString(characters, "collectiblePortal", description));

        characters = getAllCharacter(getStringFromSpriteData(description.getPortal()), description);
        for(int i = 0; i < characters.size(); i++){
            if(charMap.containsKey(characters.get(i))) charMap.remove(characters.get(i));
            else {
                characters.remove(i);
                i--;
            }
        }
        System.out.print(getPrintableString(characters, "otherPortal", description));
    }
}
