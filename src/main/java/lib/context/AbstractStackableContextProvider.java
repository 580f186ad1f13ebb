/*
 * Keeps one stack of context frames per thread in a ThreadLocal, so code can push a context, run
 * under it, and pop back to the one before. Establish lays down the bottom frame, push and pop
 * work on the top, and release sends pop callbacks down the whole stack and then drops the
 * thread's stack. Public operations fetch this thread's ContextStack once and hand it to private
 * helpers, so the read and the change act on the same instance. Contexts that implement
 * ReleaseableContext or its Stackable subtype are sent onEstablish, onPush, onPop, onReestablish
 * and onRelease callbacks as frames come and go.
 */
package lib.context;

import com.google.common.collect.Lists;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.EmptyStackException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * An AbstractStackableContextProvider keeps a per-thread stack of contexts so that
 * you can push a different context at will, to run code in that context, and pop
 * back to the previous one afterwards.
 */

public abstract class AbstractStackableContextProvider<C extends Context> extends AbstractContextProvider<C> implements StackableContextProvider<C>
{
    /**
     * Constant true, so release and releaseFully remove this thread's ThreadLocal entry rather
     * than store a fresh empty stack; the next getStack then builds a new one through
     * initialValue.
     */
    private static final boolean REMOVE_ON_RELEASE = Boolean.TRUE;

    private final ThreadLocal<ContextStack<C>> tl = new ContextStackThreadLocal<>();

    /**
     * Supplies a new empty ContextStack the first time a thread reads the ThreadLocal, and again
     * after remove, so getStack does not return null.
     */
    final static class ContextStackThreadLocal<X extends Context> extends ThreadLocal<ContextStack<X>>
    {
        @Override
        protected ContextStack<X> initialValue()
        {
            return new ContextStack<>();
        }
    }

    protected AbstractStackableContextProvider()
    {
    }

    /**
     * The stack state for the context stack
     */
    final static class ContextStack<C extends Context>
    {
        /**
         * lastContext and lastFrame cache the top of frames; add and remove keep them in step, and
         * both are null when depth is 0.
         */
        private C lastContext;
        private ContextFrame<C> lastFrame;
        /**
         * Equals frames.size() after every constructor, add and remove; established, isEmpty and
         * the depth <= 1 shortcuts read it instead of the deque.
         */
        private int depth;
        private final Deque<ContextFrame<C>> frames;

        public ContextStack()
        {
            this.frames = new ArrayDeque<ContextFrame<C>>(6);
        }

        public ContextStack(ContextStack<C> toCopy)
        {
            this.lastContext = toCopy.lastContext;
            this.lastFrame = toCopy.lastFrame;
            // A new deque over the same frame objects, so pushes and pops on the copy leave the
            // source's stack unchanged.
            this.frames = new ArrayDeque<ContextFrame<C>>(toCopy.frames);
            this.depth = toCopy.depth;
        }

        public C getLastContext()
        {
            return lastContext;
        }

        public ContextFrame<C> getLastFrame()
        {
            return lastFrame;
        }

        public int size()
        {
            return depth;
        }

        public C getFirstContext()
        {
            // With one frame the bottom is also the top, so the cached value answers; with none
            // this yields null. Example: establish A, push B, push C gives frames [A, B, C], so
            // this returns A while getLastContext returns C.
            return depth <= 1 ? lastContext : frames.getFirst().getContext();
        }

        private void setLastContext(C context)
        {
            this.lastContext = context;
        }

        private void setLastFrame(ContextFrame<C> frame)
        {
            this.lastFrame = frame;
        }

        public boolean established()
        {
            return depth != 0;
        }

        public boolean isEmpty()
        {
            return depth == 0;
        }

        public void add(ContextFrame<C> frame)
        {
            setLastFrame(frame);
            setLastContext(frame.getContext());
            frames.add(frame);
            depth++;
        }

        /**
         * Takes the tail off and caches the new tail. Example: [A, B, C] becomes [A, B] with B
         * cached; removing the only frame nulls both caches. On an empty deque removeLast throws
         * NoSuchElementException, so callers check established first.
         */
        public ContextFrame<C> remove()
        {
            ContextFrame<C> result = frames.removeLast();
            if (--depth > 0)
            {
                ContextFrame<C> newLastFrame = frames.getLast();
                setLastFrame(newLastFrame);
                setLastContext(newLastFrame.getContext());
            }
            else
            {
                setLastFrame(null);
                setLastContext(null);
            }
            return result;
        }

        public ContextFrame<C> getFirstFrame()
        {
            return depth <= 1 ? lastFrame : frames.getFirst();
        }

        /**
         * Walks the live deque from top to bottom, so the stack must not change during the
         * iteration.
         */
        public Iterator<ContextFrame<C>> unsafeDescendingIterator()
        {
            return frames.descendingIterator();
        }

        public List<C> getContexts()
        {
            if (depth == 0)
            {
                return Collections.emptyList();
            }
            else if (depth == 1)
            {
                return Collections.singletonList(getLastContext());
            }
            else
            {
                // Copies the frames so later pushes and pops do not show through, then maps each
                // to its context lazily; the list runs from the bottom frame to the top.
                return Lists.transform(new ArrayList<ContextFrame<C>>(frames),
                    ContextFrame.getContextTransform());
            }
        }

    }

    /**
     * You override this if you don't need an establish before each push, this is
     * only designed to be an optimization
     */
    protected boolean requireEstablishBeforePush()
    {
        return true;
    }

    /**
     * When calling get while not established, whether the initial value should
     * be established on the stack (true) or just returned (false)
     */
    @Override
    protected boolean shouldAutoEstablish()
    {
        return false;
    }

    /**
     * Establish the initial context.
     * <p>
     * Only to be called to set the initial context
     */
    @Override
    public void establish(C context)
    {
        super.establish(context, true, null);
    }

    /*
     * We want to control all access to tl here to make it as thread safe as possible
     */
    final ContextStack<C> getStack()
    {
        return tl.get();
    }

    final void setStack(ContextStack<C> newStack)
    {
        // Checked only when assertions are enabled.
        assert newStack != null : "You cannot set the stack to be null";
        tl.set(newStack);
    }

    @Override
    public final boolean established()
    {
        return getStack().established();
    }

    @Override
    public final C get()
    {
        return get(getStack());
    }

    /**
     * Takes the stack from its caller so getAndPush reads and pushes on one instance. When nothing
     * is established it falls back to getInitialValue: null throws, otherwise the value goes on
     * the stack only if shouldAutoEstablish says so, and is returned either way.
     */
    private final C get(ContextStack<C> stack)
    {
        if (stack.established())
        {
            return stack.getLastContext();
        }

        C value = getInitialValue();
        if (value == null)
        {
            throw notEstablishedEx();
        }

        if (shouldAutoEstablish())
        {
            establish(value, false, stack);
        }

        return value;
    }

    public final C getOrNull()
    {
        return getStack().getLastContext();
    }

    /**
     * Get the current context and push the given one, both on the same
     * stack instance
     */
    protected final C getAndPush(C context)
    {
        ContextStack<C> stack = getStack();
        // Read before pushing, so the caller gets the context that was current before this push.
        C value = get(stack);
        push(stack, context);
        return value;
    }

    /**
     * Get the context associated with the original parent, i.e.
     * the context that was initial established
     */
    protected final C getFirstContext()
    {
        // Same fallback as get when nothing is established, but an established stack answers with
        // its bottom context rather than its top.
        ContextStack<C> stack = getStack();
        if (stack.established())
        {
            return stack.getFirstContext();
        }
        else
        {
            C value = getInitialValue();
            if (value == null)
            {
                throw notEstablishedEx();
            }

            if (shouldAutoEstablish())
            {
                establish(value, false, stack);
            }
            return value;
        }
    }

    protected final C getFirstContextOrNull()
    {
        // Returns null instead of the initial value and never establishes anything.
        ContextStack<C> stack = getStack();
        if (stack.established())
        {
            return stack.getFirstContext();
        }
        else
        {
            return null;
        }
    }

    /**
     * Get the latest or the first frame, establishing the initial value if the
     * stack is empty and auto establish is enabled
     */
    @Override
    final @NonNull
    ContextFrame<C> getFrameAndEstablishIfNecessary(boolean getLatest, boolean returnNullIfNotEstablished)
    {
        ContextStack<C> stack = getStack();
        if (stack.established())
        {
            return getLatest ? stack.getLastFrame() : stack.getFirstFrame();
        }

        C value = getInitialValue();
        if (value == null)
        {
            if (returnNullIfNotEstablished)
            {
                return null;
            }
            throw notEstablishedEx();
        }

        // Only an auto-established value yields a frame; otherwise even a non-null initial value
        // counts as not established and either returns null or throws.
        if (shouldAutoEstablish())
        {
            establish(value, false, stack);
            return stack.getLastFrame();
        }
        else if (returnNullIfNotEstablished)
        {
            return null;
        }

        throw notEstablishedEx();
    }

    @Override
    final void establishRaw(C context, Object handle)
    {
        // A null handle means this thread's stack; get, peek and the other fallbacks pass the
        // stack they already hold. The frame is built without the previous-frame argument that
        // push passes.
        if (handle == null)
        {
            getStack().add(new ContextFrame<C>(context, getStackTracesForEstablish()));
        }
        else
        {
            ((ContextStack<C>) handle).add(new ContextFrame<C>(context, getStackTracesForEstablish()));
        }
    }

    /**
     * Release the current context, sending pop messages down the stack and
     * removing this thread's stack afterwards
     */
    @Override
    public final void release()
    {
        try
        {
            try
            {
                ContextFrame<C> lastContextFrame = null;
                ContextStack<C> stack = getStack();
                // Walks from the top down, sending each context above the bottom onPop toward the
                // frame beneath it, without onReestablish. Example: with [A, B, C], C is popped to
                // B, then B to A, leaving lastContextFrame on A, which alone gets onRelease.
                Iterator<ContextFrame<C>> i = stack.unsafeDescendingIterator();
                while (i.hasNext())
                {
                    ContextFrame<C> frame = i.next();
                    if (lastContextFrame != null)
                    {
                        sendOnPopMessage(lastContextFrame.getContext(), frame, false);
                    }
                    lastContextFrame = frame;
                }
                if (lastContextFrame != null && lastContextFrame.getContext() instanceof ReleaseableContext)
                {
                    ((ReleaseableContext) lastContextFrame.getContext()).onRelease();
                }
            }
            finally
            {
                // runs even if one of the callbacks above throws
                onRelease();
            }
        }
        finally
        {
            // Runs after the provider's onRelease, so an exception from a callback still leaves
            // the thread without its old stack.
            if (REMOVE_ON_RELEASE)
            {
                tl.remove();
            }
            else
            {
                tl.set(new ContextStack<>());
            }
        }
    }

    @Override
    final Throwable releaseFully(Throwable previousEx)
    {
        // An exception from release becomes the result instead of propagating, replacing
        // previousEx; previousEx is returned when release succeeds, and the ThreadLocal is cleared
        // again either way.
        try
        {
            release();
        }
        catch (Throwable ex)
        {
            return ex;
        }
        finally
        {
            if (REMOVE_ON_RELEASE)
            {
                tl.remove();
            }
            else
            {
                tl.set(new ContextStack<>());
            }
        }

        return previousEx;
    }

    /**
     * Callback when the stack is released
     */
    protected void onRelease()
    {
    }

    /**
     * Nice thing about peek is it doesn't need to mutate the tl at all, only what's in it
     */
    @Override
    public final C peek()
    {
        ContextStack<C> stack = getStack();
        // An unestablished stack throws when establish is required; otherwise the initial value is
        // either stacked and read back, or returned without touching the stack.
        if (!stack.established())
        {
            if (requireEstablishBeforePush())
            {
                throw notEstablishedEx();
            }
            if (shouldAutoEstablish())
            {
                establish(getInitialValue(), false, stack);
            }
            else
            {
                return getInitialValue();
            }
        }
        return stack.getLastContext();
    }

    @Override
    public final Traceable getEstablishInfo()
    {
        ContextStack<C> stack = getStack();
        if (!stack.established())
        {
            throw notEstablishedEx();
        }
        return stack.getLastFrame();
    }

    @Override
    public final C pop(C ctx) throws EmptyStackException
    {
        // Captured before popping so the error can show the popped frame's trace.
        Traceable trace = null;
        ContextStack<C> stack = getStack();
        if (stack.established())
        {
            trace = stack.getLastFrame();
        }

        C poppedCtx = pop(stack);
        // Compares by identity, not equals.
        if (poppedCtx != ctx)
        {
            throw new IllegalStateException(
                "You popped a context which you never pushed, check for unbalanced push and pops: "
                    + (trace != null ? trace : poppedCtx));
        }
        return poppedCtx;
    }

    @Override
    public final void popIfNotNull(C ctx) throws EmptyStackException
    {
        if (ctx != null)
        {
            this.pop(ctx);
        }
    }

    @Override
    public final C pop() throws EmptyStackException
    {
        return pop(getStack());
    }

    private final C pop(ContextStack<C> stack) throws EmptyStackException
    {
        if (!stack.established())
        {
            // With neither establish-before-push nor auto-establish, popping an empty stack
            // returns the initial value, tripping the assertion when assertions are on; every
            // other mode throws.
            if (!requireEstablishBeforePush() && !shouldAutoEstablish())
            {
                assert false : "Why are you popping without a push";
                return getInitialValue();
            }
            throw notEstablishedEx();
        }

        ContextFrame<C> result = stack.remove();

        // When establish is required the bottom frame belongs to establish and is ended only by
        // release, so emptying the stack here throws.
        if (requireEstablishBeforePush() && stack.isEmpty())
        {
            throw new IllegalStateException(
                "You cannot pop without a corresponding push (you must release here)");
        }

        // The popped context gets onPop and the new top onReestablish; if the stack is now empty,
        // the popped context gets onRelease and the provider's onRelease runs instead.
        ContextFrame<C> newContext = stack.getLastFrame();
        sendOnPopMessage(result.getContext(), newContext, true);
        return result.getContext();
    }

    final ReleaseableContext.Stackable<C> asReleaseable(C context)
    {
        return (ReleaseableContext.Stackable<C>) context;
    }

    @Override
    public final void push(C context)
    {
        push(getStack(), context);
    }

    private final void push(ContextStack<C> stack, C context)
    {
        // An empty stack takes a push only when establish is not required, and that first frame
        // then gets onEstablish instead of onPush.
        if (requireEstablishBeforePush() && !stack.established())
        {
            throw new IllegalStateException("You must call establish on the first call");
        }

        // Read before add, because add replaces the cached top with the new frame.
        ContextFrame<C> lastContext = stack.getLastFrame();
        stack.add(new ContextFrame<C>(context, getStackTracesForEstablish(), lastContext));

        sendOnPushMessage(context, lastContext);
    }

    protected final C pushAndReturn(C ctx)
    {
        push(ctx);
        return ctx;
    }

    final void sendOnPushMessage(C context, ContextFrame<C> lastContext)
    {
        // A null previous frame means the context is first on the stack, so it is told it was
        // established; otherwise only Stackable contexts hear of the push, together with the
        // context they now cover.
        if (lastContext == null)
        {
            if (context instanceof ReleaseableContext)
            {
                ((ReleaseableContext) context).onEstablish();
            }
        }
        else if (context instanceof ReleaseableContext.Stackable)
        {
            asReleaseable(context).onPush(lastContext.getContext());
        }
    }

    final void sendOnPopMessage(C context, ContextFrame<C> newContext, boolean sendReestablish)
    {
        if (newContext == null)
        {
            if (context instanceof ReleaseableContext)
            {
                ((ReleaseableContext) context).onRelease();
            }
            onRelease();
            return;
        }
        else if (context instanceof ReleaseableContext.Stackable)
        {
            asReleaseable(context).onPop(newContext.getContext());
            // release passes false so contexts on their way down are not reestablished.
            if (sendReestablish && newContext.getContext() instanceof ReleaseableContext.Stackable)
            {
                asReleaseable(newContext.getContext()).onReestablish(context);
            }
        }
    }

    @Override
    public final List<C> getContexts()
    {
        return getStack().getContexts();
    }

    /** Number of frames on this thread's stack */
    protected final int getStackSize()
    {
        return getStack().size();
    }

    /**
     * Wrap a callable so that it runs under the given context
     */
    @Override
    public <V> Callable<V> wrap(C context, Callable<V> callable)
    {
        // The context is fixed now; the stack used is that of whichever thread later runs call.
        return new StackableContextWrapper<V>(context, callable);
    }

    final class StackableContextWrapper<V> implements Callable<V>
    {

        private final Callable<V> callable;
        private final C context;

        StackableContextWrapper(C context, Callable<V> callable)
        {
            this.callable = callable;
            this.context = context;
        }

        @Override
        public V call() throws Exception
        {
            ContextStack<C> stack = getStack();
            // True only when establish is required and the running thread has nothing established;
            // the context then becomes the bottom frame and release ends it, clearing the thread's
            // stack. Otherwise it is pushed and popped around the call.
            boolean needToRelease = requireEstablishBeforePush() && !stack.established();
            if (needToRelease)
            {
                establish(context);
            }
            else
            {
                push(stack, context);
            }
            try
            {
                return callable.call();
            }
            finally
            {
                if (needToRelease)
                {
                    release();
                }
                else
                {
                    // Removes the top frame without comparing it to context.
                    pop(stack);
                }
            }
        }
    }

    @Override
    public ContextPriority getContextPriority()
    {
        // Sits between REQUEST and USER in ContextPriority's weak-to-strong order.
        return ContextPriority.OPERATION;
    }

}
