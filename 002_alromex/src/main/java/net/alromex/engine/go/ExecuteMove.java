package net.alromex.engine.go;

public interface ExecuteMove {

    /** Move to execute while playout */
    int GEN_ATARI = 1;
    int GEN_PAT3X3 = 2;
    int GEN_RANDOM = 3;

    /** Execute move in playout with some conditions, true if move generated */
    boolean execute(int pos, int genType, int capSize);
}
