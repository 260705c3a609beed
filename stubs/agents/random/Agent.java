package agents.random;

import core.player.AbstractPlayer;

import java.util.Random;

/**
 * Stand-in agent for the engine stand-in: a random move each tick.
 */
public class Agent extends AbstractPlayer {
    public int act(Random random){
        return random.nextInt(RIGHT + 1);
    }
}
