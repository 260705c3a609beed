package core.player;

import java.util.Random;

/**
 * Stand-in for the engine's agent base class: an agent picks one move each tick.
 */
public abstract class AbstractPlayer {
    /**
     * The engine's act takes the game state and a timer and returns a Types.ACTIONS value, not an
     * int.
     */
    public static final int NIL = 0;
    public static final int UP = 1;
    public static final int DOWN = 2;
    public static final int LEFT = 3;
    public static final int RIGHT = 4;

    /**
     * Returns the move for this tick, one of NIL, UP, DOWN, LEFT and RIGHT.
     */
    public abstract int act(Random random);
}
