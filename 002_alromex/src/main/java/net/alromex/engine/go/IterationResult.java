package net.alromex.engine.go;

/** Result of one Monte-Carlo simulation/iteration, for one thread in threadpool */
public class IterationResult extends OwnerStat {
    /** Score 2 times instead of float to avoid calculation errors */
    int score2;
    /** AMAF/RAVE part */
    final AmafStat amafStat;

    /**
     * Ownership and AMAF buffers are sized by arraySize so a worker can reuse them across
     * iterations after clear.
     */
    IterationResult(int arraySize) {
        super(arraySize);
        amafStat = new AmafStat(arraySize);
    }

    public void clear() {
        super.clear();
        score2 = 0;
        amafStat.clear();
    }
}
