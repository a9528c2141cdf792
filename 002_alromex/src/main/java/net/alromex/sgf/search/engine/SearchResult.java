/*
 * Collects search matches from a producer thread and hands them to consumer iterators that can
 * block until results arrive. addGame filters a game's matches by their diff, keeps a histogram of
 * diffs in matchDist, and publishes the new positions through addAndNotify. Each time the running
 * count crosses a multiple of maxSize, addGame tightens the task's ignore-match limit. The lock
 * and moreData condition guard data and searchTerminated, so iterators wait on moreData until new
 * data or searchDone wakes them. searchDone must be called for blocking iterators to see the end.
 */
package net.alromex.sgf.search.engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.alromex.sgf.SGFUtil;
import net.alromex.sgf.search.ResultIterator;
import net.alromex.sgf.search.SearchMatchPosition;
import net.alromex.sgf.search.SearchResultListener;
import net.alromex.sgf.util.GameData;

public class SearchResult {


    /**
     * Each iterator keeps its own read position, so several iterators can read the same shared
     * list independently.
     */
    class ResultIteratorImpl implements ResultIterator {

        int pos = 0;


        @Override
        public int getSize() {
            lock.lock();
            try {
                return data.size();
            } finally {
                lock.unlock();
            }
        }

        /**
         * Blocks until an unread entry exists, and returns false only once the list is exhausted
         * and searchDone has been called.
         */
        @Override
        public boolean hasNext() {
            lock.lock();
            try {
                while (pos >= data.size()) {
                    if (searchTerminated) return false;
                    moreData.awaitUninterruptibly();
                }
                return true;
            } finally {
                lock.unlock();
            }
        }

        /**
         * Non-blocking check of what is already buffered, without waiting for the search.
         */
        @Override
        public boolean hasNextReady() {
            lock.lock();
            try {
                return (pos < data.size());
            } finally {
                lock.unlock();
            }
        }

        /**
         * Waits like hasNext but returns null, not an exception, when the search has finished and
         * every entry has been read.
         */
        @Override
        public SearchMatchPosition next() {
            lock.lock();
            try {
                while (pos >= data.size()) {
                    if (searchTerminated) return null;
                    moreData.awaitUninterruptibly();
                }
                return data.get(pos++);
            } finally {
                lock.unlock();
            }
        }

        /**
         * Drains every entry currently buffered past pos in one locked step, then advances pos so
         * the same entries are never delivered twice.
         */
        private void addBlock(Collection<SearchMatchPosition> c) {
            lock.lock();
            try {
                c.addAll(data.subList(pos, data.size()));
                pos = data.size();
            } finally {
                lock.unlock();
            }
        }

        @Override
        public void updateResult(SearchResultListener patterns) {
            // The entries are copied under the lock and delivered afterwards, so listener
            // callbacks run without holding the lock.
            ArrayList<SearchMatchPosition> all = new ArrayList<>();
            addBlock(all);
            if (all.isEmpty()) {
                return;
            }
            for (int ct=0;ct< all.size();ct++) {
                try {
                    // A failing listener call is logged and skipped, so the remaining entries are
                    // still delivered.
                    patterns.add(all.get(ct));
                } catch (RuntimeException e) {
                    SGFUtil.logInternal("Search showing", e);
                }
            }
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Remove not supported.");
        }
    }

    private final ArrayList<SearchMatchPosition> data = new ArrayList<>();

    protected int foundCount;

    /**
     * Histogram of accepted matches by diff; its length is the largest ignore-match limit seen so
     * far.
     */
    protected int matchDist[];

    protected int maxSize;

    protected int limitSize;

    protected int limitMatchSize;

    final Lock lock = new ReentrantLock();
    final Condition moreData = lock.newCondition();

    boolean searchTerminated;


    public SearchResult(int size, int limSize, int matchSize) {
        this.maxSize = size;
        this.limitSize = limSize;
        this.limitMatchSize = matchSize;
    }

    public ResultIterator getIterator() {
        return new ResultIteratorImpl();
    }

    protected void addAndNotify(Collection<? extends SearchMatchPosition> lst) {
        lock.lock();
        try {
            data.addAll(lst);
            moreData.signalAll();
        } finally {
            lock.unlock();
        }
    }

    public void searchDone() {
        lock.lock();
        try {
            searchTerminated = true;
            moreData.signalAll();
        } finally {
            lock.unlock();
        }
    }


    /**
     * matchDist only grows, so matches whose diff falls below an earlier, larger limit are still
     * counted. Only matches with diff below the histogram length are kept and counted.
     */
    public synchronized void addGame(SearchTask target, GameData g, PackedGameInfo info, List<SearchAlgoMatchInfo> mplst) {
        int matchLimit = target.getIgnoreMatchLimit();
        String sortKey = target.getSortKey();
        if (matchDist == null) {
            matchDist = new int[matchLimit];
        } else if (matchDist.length < matchLimit) {
            matchDist = Arrays.copyOf(matchDist, matchLimit);
        }
        int len = mplst.size();
        List<EngineMatchPosition> lst = new ArrayList<>(len);
        for (SearchAlgoMatchInfo mp : mplst) {
            int diff = mp.getDiff();
            if (matchDist.length > diff) {
                String sortVal = null;
                if (info != null) {
                    sortVal = info.getKey(sortKey);
                }
                EngineMatchPosition p = new EngineMatchPosition(g, mp, info, sortVal);
                lst.add(p);
                matchDist[diff]++;
            }
        }
        addAndNotify(lst);
        // maxSize must be nonzero because it divides here. With maxSize 100, foundCount 95 and len
        // 10, the quotients are 0 and 1, so the limit is re-tuned once per hundred matches.
        if (foundCount / maxSize != (foundCount + len) / maxSize) {
            int sum = 0;
            for (int ct = 0; ct < matchLimit; ct++) {
                if (matchDist[ct] > 0) {
                    // The first nonempty diff bucket caps the limit at that diff plus 20.
                    matchLimit = Math.min(matchLimit, ct + 20);
                    target.lowerIgnoreMatchLimit(matchLimit);
                }
                sum += matchDist[ct];
                if (sum >= maxSize) {
                    // Example: maxSize 100, limitSize 150 and buckets [30, 200]. At ct 1 the sum
                    // is 230, which is over 150 with ct above 0, so the limit drops to 1 and only
                    // diff 0 is kept from then on.
                    if (sum > limitSize && ((ct > 0) || (sum > limitMatchSize))) {
                        target.lowerIgnoreMatchLimit(ct);
                    } else {
                        target.lowerIgnoreMatchLimit(ct + 1);
                    }
                    break;
                }
            }
        }
        foundCount+= lst.size();
    }

}
