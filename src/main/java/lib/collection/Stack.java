/*
 * Stack kept in an ArrayList with the top at the end of the list. pop and peek return null on an
 * empty stack instead of throwing, so null is ambiguous if null was pushed. Iteration and toArray
 * run from bottom to top.
 */
package lib.collection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Stack<T> implements Iterable<T> {
    private final List<T> list;

    public Stack(){
        list = new ArrayList<T>();
    }

    public Stack(int size){
        list = new ArrayList<T>(size);
    }

    public boolean isEmpty(){
        return list.isEmpty();
    }

    public void push(T o){
        list.add(o);
    }

    public T pop(){
        if(list.isEmpty())
            return null;
        int last = list.size() - 1;
        return list.remove(last);
    }

    public T peek(){
        if(list.isEmpty())
            return null;
        int last = list.size() - 1;
        return list.get(last);
    }

    public boolean contains(T o){
        return list.contains(o);
    }

    /**
     * Appends s from bottom to top, so the top of s becomes the top of this stack.
     */
    public void addAll(Stack<T> s){
        list.addAll(s.list);
    }

    public void addAll(T[] values) {
        for(T value : values)
            list.add(value);
    }

    @Override
    public Iterator<T> iterator() {
        return list.iterator();
    }

    public <E> E[] toArray(E[] a) {
        return list.toArray(a);
    }
}
