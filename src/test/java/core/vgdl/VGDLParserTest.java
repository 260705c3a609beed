/*
 * Writes a small game to a temporary file, parses it and checks the views GameDescription gives of
 * it: which sprites are leaves and what they inherit, the category lists, stype parameters
 * expanded to leaves, interactions found through parent sprites, terminations, and fresh lists
 * from the getters. orc and ghost are indented under monsters, which makes monsters a parent.
 */
package core.vgdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import core.game.GameDescription;
import core.game.GameDescription.InteractionData;
import core.game.GameDescription.SpriteData;
import core.game.GameDescription.TerminationData;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VGDLParserTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private GameDescription description;

    @Before
    public void parse() throws Exception {
        File game = folder.newFile("game.txt");
        Files.write(game.toPath(), List.of(
                "BasicGame",
                "    SpriteSet",
                "        ground > Immovable",
                "        hero > ShootAvatar stype=bolt",
                "        bolt > Missile",
                "        monsters > Chaser stype=hero",
                "            orc >",
                "            ghost > Fleeing",
                "        exit > Door",
                "        mana > Resource",
                "        hive > SpawnPoint stype=monsters",
                "    LevelMapping",
                "        A > ground hero",
                "    InteractionSet",
                "        hero ground > stepBack",
                "        monsters hero > killSprite scoreChange=2",
                "        hero orc ghost > transformTo stype=monsters",
                "    TerminationSet",
                "        MultiSpriteCounter stype1=orc stype2=exit limit=1 win=True",
                "        Timeout limit=50 win=False"));
        // Both singletons are reset before each parse; without the factory table, Chaser, Fleeing
        // and the rest would fall into the moving category.
        VGDLFactory.GetInstance().init();
        VGDLRegistry.GetInstance().init();
        description = new GameDescription(new VGDLParser().parseGame(game.getPath()));
    }

    private static List<String> names(ArrayList<SpriteData> sprites){
        List<String> result = new ArrayList<>();
        for(SpriteData sd : sprites) result.add(sd.name);
        return result;
    }

    @Test
    public void nestedSpritesInheritAndOnlyLeavesAreSprites(){
        // monsters is left out because orc and ghost are nested under it; the rest keep their
        // declared order.
        assertEquals(List.of("ground", "hero", "bolt", "orc", "ghost", "exit", "mana", "hive"), names(description.getAllSpriteData()));
        SpriteData orc = description.getNPC().get(0);
        SpriteData ghost = description.getNPC().get(1);
        // "orc >" names no class, so it takes Chaser from monsters.
        assertEquals("Chaser", orc.type);
        assertEquals("Fleeing", ghost.type);
        // ghost states its own class but still inherits stype=hero from monsters.
        assertEquals(List.of("hero"), ghost.sprites);
        assertEquals(List.of("hero"), names(description.getAvatar()));
        assertEquals(List.of("orc", "ghost"), names(description.getNPC()));
        // Missile is not in the factory table, so bolt defaults to moving.
        assertEquals(List.of("bolt"), names(description.getMoving()));
        assertEquals(List.of("ground", "hive"), names(description.getStatic()));
        assertEquals(List.of("mana"), names(description.getResource()));
        assertEquals(List.of("exit"), names(description.getPortal()));
        assertEquals(List.of("ground", "hero"), description.getLevelMapping().get('A'));
    }

    @Test
    public void parametersStandForTheLeavesNestedUnderThem(){
        // Index 1 of the static list is hive, whose stype=monsters becomes its two leaves.
        assertEquals(List.of("orc", "ghost"), description.getStatic().get(1).sprites);
        assertEquals(List.of("orc", "ghost"), description.getInteraction("hero", "ghost").get(0).sprites);
        assertEquals(List.of("orc", "exit"), description.getTerminationConditions().get(0).sprites);
    }

    @Test
    public void interactionsApplyThroughTheSpritesNestedOver(){
        // The walk tries (ghost, hero), then (monsters, hero), and only the second pair holds an
        // interaction, so one is found.
        ArrayList<InteractionData> kill = description.getInteraction("ghost", "hero");
        assertEquals(1, kill.size());
        // killSprite gets its first letter upper-cased.
        assertEquals("KillSprite", kill.get(0).type);
        assertEquals(2, kill.get(0).scoreChange);
        assertEquals("TransformTo", description.getInteraction("hero", "orc").get(0).type);
        assertEquals("StepBack", description.getInteraction("hero", "ground").get(0).type);
        // Pairs are ordered: hero ground was declared, not ground hero.
        assertTrue(description.getInteraction("ground", "hero").isEmpty());
        // Lookups climb from each name to its parents only, so monsters does not reach
        // interactions declared for orc or ghost.
        assertTrue(description.getInteraction("hero", "monsters").isEmpty());
        // An unregistered name gives -1, so the lookup loop never runs.
        assertTrue(description.getInteraction("wall", "hero").isEmpty());
    }

    @Test
    public void terminationsKeepTheirTypeLimitAndWin(){
        TerminationData counter = description.getTerminationConditions().get(0);
        TerminationData timeout = description.getTerminationConditions().get(1);
        assertEquals("MultiSpriteCounter", counter.type);
        assertEquals(1, counter.limit);
        // Boolean.parseBoolean ignores case, so "True" gives true and "False" gives false.
        assertTrue(counter.win);
        assertEquals("Timeout", timeout.type);
        assertEquals(50, timeout.limit);
        assertEquals(false, timeout.win);
    }

    @Test
    public void eachCallHandsOutANewList(){
        // Each getter used here builds a new list, so these changes don't reach the parsed game
        // and the counts below stay at 2, 8 and 1.
        description.getNPC().addAll(description.getAvatar());
        description.getAllSpriteData().clear();
        description.getInteraction("orc", "hero").addAll(description.getInteraction("hero", "orc"));
        assertEquals(2, description.getNPC().size());
        assertEquals(8, description.getAllSpriteData().size());
        assertEquals(1, description.getInteraction("orc", "hero").size());
    }
}
