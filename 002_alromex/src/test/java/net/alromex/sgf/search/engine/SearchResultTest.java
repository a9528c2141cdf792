/*
 * Checks SearchResult as it takes each game's match list from search threads and serves it through
 * ResultIterator. A stub SearchTask offers matches with diff 0 and 5. SearchResult lowers the
 * task's ignore limit as it fills, and the stub applies that limit to later games. One test reads
 * while two threads feed, and searchDone ends the iteration. The other shows where the size limits
 * cut.
 */
package net.alromex.sgf.search.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import net.alromex.sgf.search.ResultIterator;
import net.alromex.sgf.search.SearchMatchPosition;
import net.alromex.sgf.util.GameData;

class SearchResultTest {

    /** The search engine's part: each game has an exact match and one at diff 5, within the limit. */
    static class Task implements SearchTask {
        /**
         * volatile so that each feeding thread sees a limit lowered by the other.
         */
        volatile int limit = 50;
        public int getIgnoreMatchLimit() { return limit; }
        public void setIgnoreMatchLimit(int l) { limit = l; }
        /**
         * Taking the minimum means concurrent calls can only lower the limit.
         */
        public synchronized void lowerIgnoreMatchLimit(int l) { limit = Math.min(limit, l); }
        public String getSortKey() { return "DT"; }
        public ArrayList<SearchAlgoMatchInfo> searchGame(FastBoardData b) {
            ArrayList<SearchAlgoMatchInfo> l = new ArrayList<>();
            for (int diff : new int[] {0, 5}) {
                // A match is offered only while its diff is below the current limit.
                if (diff < limit) l.add(new SearchAlgoMatchInfo(12, diff, null));
            }
            return l;
        }
    }

    private static void feed(SearchResult res, Task task, PackedGameInfo info, int games) {
        // The stub ignores its board argument, so null is passed; games are numbered 0 to games-1.
        for (int i = 0; i < games; i++) res.addGame(task, new GameData("g.sgf", i), info, task.searchGame(null));
    }

    @Test
    @Timeout(20)
    void readerIteratesWhileTwoThreadsFeed() throws Exception {
        Task task = new Task();
        SearchResult res = new SearchResult(10, 10, 100);
        PackedGameInfo info = TextGameFilterTest.games().get(0).getInfo();
        Thread a = new Thread(() -> feed(res, task, info, 20));
        Thread b = new Thread(() -> feed(res, task, info, 20));
        Thread closer = new Thread(() -> {
            try {
                a.join();
                b.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            res.searchDone();
        });
        // The iterator exists before feeding starts, so it reads while results arrive and stops
        // only after searchDone.
        ResultIterator it = res.getIterator();
        a.start();
        b.start();
        closer.start();
        int n = 0;
        while (it.hasNext()) {
            assertEquals("1986-05-01", ((EngineMatchPosition) it.next()).getSortValue());
            n++;
        }
        // Past the end, next returns null, and the count read equals the final size.
        assertNull(it.next());
        assertEquals(n, it.getSize());
        // Exact matches pile up past maxSize but stay within matchSize: only they are kept.
        assertEquals(1, task.limit);
        List<SearchMatchPosition> all = new ArrayList<>();
        // A fresh iterator hands every stored match to updateResult.
        res.getIterator().updateResult(all::add);
        assertEquals(n, all.size());
    }

    @Test
    void exactMatchesCutPastMatchSizeAndDiffsPastHistogramDropped() {
        Task task = new Task();
        SearchResult res = new SearchResult(10, 10, 10);
        feed(res, task, null, 20);
        // With the smaller size the limit falls to 0, so the stub offers no more matches.
        assertEquals(0, task.limit);
        ResultIterator it = res.getIterator();
        int size = it.getSize();
        // A match with diff 50 given directly is not stored, so the size stays the same.
        res.addGame(task, new GameData("g.sgf", 99), null, List.of(new SearchAlgoMatchInfo(3, 50, null)));
        assertEquals(size, it.getSize());
    }
}
