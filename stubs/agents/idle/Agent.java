package agents.idle;

import core.player.AbstractPlayer;

import java.util.Random;

/**
 * Stand-in agent for the engine stand-in: never moves.
 */
public class Agent extends AbstractPlayer {
    public int act(Random random){
        return NIL;
    }
}
