package core.vgdl;

import core.game.Game;
import core.game.GameDescription.InteractionData;
import core.game.GameDescription.SpriteData;
import core.game.GameDescription.TerminationData;
import tools.IO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a VGDL game description, nested by indentation: the game's line, then the blocks
 * SpriteSet, LevelMapping, InteractionSet and TerminationSet.
 */
public class VGDLParser {
    /**
     * Registers every sprite name in the VGDLRegistry. Each sprite named in a stype parameter
     * stands for the leaf sprites nested under it, and a leaf for itself.
     */
    public Game parseGame(String gameFile){
        Game game = new Game();
        VGDLRegistry registry = VGDLRegistry.GetInstance();
        ArrayList<String> spriteNames = new ArrayList<>();
        HashMap<String, String> parentOf = new HashMap<>();
        HashMap<String, String> classes = new HashMap<>();
        HashMap<String, LinkedHashMap<String, String>> parameters = new HashMap<>();
        // The sprites that the current SpriteSet line may be nested under, outermost first
        ArrayList<String> open = new ArrayList<>();
        ArrayList<Integer> indents = new ArrayList<>();
        // Every list of names read from stype parameters, expanded to leaves at the end
        ArrayList<ArrayList<String>> named = new ArrayList<>();
        String block = "";

        // Lines before the first block header match no branch, so the game's own line is skipped.
        for(String line : new IO().readFile(gameFile)){
            String text = line.trim();
            if(text.isEmpty()) continue;
            if(text.matches("SpriteSet|LevelMapping|InteractionSet|TerminationSet")){
                block = text;
                continue;
            }
            String[] sides = text.split(">", 2);
            String[] left = words(sides[0]);
            String[] right = sides.length > 1 ? words(sides[1]) : new String[0];

            if(block.equals("SpriteSet")){
                int indent = line.indexOf(text);
                // Closes each open sprite at the same or a deeper indent, leaving the parent last.
                // Example: exit at 8 closes orc at 12 and monsters at 8.
                while(!indents.isEmpty() && indents.get(indents.size() - 1) >= indent){
                    open.remove(open.size() - 1);
                    indents.remove(indents.size() - 1);
                }
                String name = left[0];
                String parent = open.isEmpty() ? null : open.get(open.size() - 1);
                // A nested sprite takes the class and parameters of its parent unless it states its
                // own; a top-level sprite with no class is Immovable.
                String spriteClass = parent == null ? "Immovable" : classes.get(parent);
                // The last word without = is the class; with none, the inherited class, or
                // Immovable, stays.
                for(String w : right) if(!w.contains("=")) spriteClass = w;
                classes.put(name, spriteClass);
                // Starts from a copy of the parent's parameters, so the child's own words override
                // them without changing the parent's.
                parameters.put(name, readParameters(right, parent == null ? new LinkedHashMap<>() : new LinkedHashMap<>(parameters.get(parent))));
                spriteNames.add(name);
                parentOf.put(name, parent);
                game.parents.put(registry.registerSprite(name), parent == null ? -1 : registry.getRegisteredSpriteValue(parent));
                open.add(name);
                indents.add(indent);
            }
            else if(block.equals("LevelMapping")){
                // A later line for the same first character replaces the earlier one.
                game.levelMapping.put(left[0].charAt(0), new ArrayList<>(Arrays.asList(right)));
            }
            else if(block.equals("InteractionSet")){
                // The effect's class name: stepBack is StepBack
                String type = Character.toUpperCase(right[0].charAt(0)) + right[0].substring(1);
                LinkedHashMap<String, String> params = readParameters(right, new LinkedHashMap<>());
                int scoreChange = Integer.parseInt(params.getOrDefault("scoreChange", "0"));
                // The first name pairs with each later one: "hero orc ghost" declares (hero, orc)
                // and (hero, ghost).
                for(int i = 1; i < left.length; i++){
                    List<Integer> pair = List.of(registry.registerSprite(left[0]), registry.registerSprite(left[i]));
                    game.interactions.computeIfAbsent(pair, k -> new ArrayList<>()).add(new InteractionData(type, getNamed(params, named), scoreChange));
                }
            }
            else if(block.equals("TerminationSet")){
                // win is true only for "true" in any letter case; limit defaults to 0.
                LinkedHashMap<String, String> params = readParameters(left, new LinkedHashMap<>());
                game.terminations.add(new TerminationData(left[0], getNamed(params, named),
                        Integer.parseInt(params.getOrDefault("limit", "0")), Boolean.parseBoolean(params.get("win"))));
            }
        }

        // Only sprites with nothing nested under them are sprites of the game
        for(String name : spriteNames){
            // A leaf keeps what it inherited: ghost gets stype=hero from monsters.
            if(!parentOf.containsValue(name)) game.sprites.add(new SpriteData(name, classes.get(name), getNamed(parameters.get(name), named)));
        }
        // Rewrites each named list in place, so the data objects holding it see leaves. Example:
        // stype=monsters becomes orc, ghost.
        for(ArrayList<String> names : named){
            ArrayList<String> leaves = new ArrayList<>();
            for(SpriteData leaf : game.sprites){
                // A leaf counts if it or a sprite over it is named; leaves keep SpriteSet order,
                // each once.
                for(String s = leaf.name; s != null; s = parentOf.get(s)){
                    if(names.contains(s) && !leaves.contains(leaf.name)) leaves.add(leaf.name);
                }
            }
            names.clear();
            names.addAll(leaves);
        }
        return game;
    }

    private static String[] words(String text){
        return text.trim().isEmpty() ? new String[0] : text.trim().split("\\s+");
    }

    /**
     * Puts each key=value word into params, over what it holds, and returns it.
     */
    private static LinkedHashMap<String, String> readParameters(String[] words, LinkedHashMap<String, String> params){
        for(String w : words){
            int equals = w.indexOf('=');
            // Only the first = splits, and a word starting with = is skipped.
            if(equals > 0) params.put(w.substring(0, equals), w.substring(equals + 1));
        }
        return params;
    }

    /**
     * The names held by the stype parameters (stype, stype1, stype2 ...), as a list that is also
     * added to named.
     */
    private static ArrayList<String> getNamed(LinkedHashMap<String, String> params, ArrayList<ArrayList<String>> named){
        ArrayList<String> result = new ArrayList<>();
        for(Map.Entry<String, String> p : params.entrySet()){
            if(p.getKey().startsWith("stype")) result.add(p.getValue());
        }
        named.add(result);
        return result;
    }
}
