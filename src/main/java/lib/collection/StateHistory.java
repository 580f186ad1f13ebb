/*
 * Keeps the last 10000 states in a bounded deque with the newest at the tail; changeTo appends a
 * state and drops the oldest ones when the deque is full. Queries walk from newest to oldest:
 * hasSeen looks for any equal state, and hasTransition looks for an adjacent pair. getCurrent
 * throws when the history is empty.
 */
package lib.collection;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.LinkedBlockingDeque;

public class StateHistory<S>
{
    public static final int HISTORY_LENGTH = 10000;

    private final LinkedBlockingDeque<S> history;

    public StateHistory()
    {
        history = new LinkedBlockingDeque<S>(HISTORY_LENGTH);
    }

    public S getCurrent()
    {
        if (history.isEmpty())
            throw new NoSuchElementException();
        return history.peekLast();
    }

    public boolean hasSeen(S state)
    {
        if (state == null)
            throw new NullPointerException();
        // Loop never changes the state of the deque
        for (S s : Iterators.asIterable(history.descendingIterator()))
        {
            if (state.equals(s))
                return true;
        }
        return false;
    }

    public boolean hasTransition(S from, S to)
    {
        if (from == null)
            throw new NullPointerException();
        if (to == null)
            throw new NullPointerException();

        // Walks from the newest state back, comparing each state with its successor
        Iterator<S> it = history.descendingIterator();
        if (it.hasNext())
        {
            // With history A, B, C the walk yields C, B, A, so the pairs checked are B then C, and
            // A then B; a single state forms no pair.
            S successor = it.next();
            while (it.hasNext())
            {
                S current = it.next();
                if (from.equals(current) && to.equals(successor))
                    return true;
                successor = current;
            }
        }

        return false;
    }

    /**
     * LinkedBlockingDeque rejects null, so a null state throws NullPointerException here instead
     * of being recorded.
     */
    public void changeTo(S state)
    {
        // drop the oldest states until the new one fits
        while (!history.offerLast(state))
        {
            history.poll();
        }
    }
}
